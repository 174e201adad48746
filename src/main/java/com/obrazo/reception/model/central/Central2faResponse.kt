package com.obrazo.reception.model.central

import com.obrazo.reception.model.centralimport.CentralError

/**
 * A rejected code comes back as a non-empty errors list; an accepted one carries the final token
 * in data.
 */
class Central2faResponse(
    var data: CentralTokenResponse? = null,
    var errors: ArrayList<CentralError>? = null
)
