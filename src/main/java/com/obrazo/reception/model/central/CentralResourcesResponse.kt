package com.obrazo.reception.model.central

import com.obrazo.reception.model.centralimport.CentralError

/**
 * Both lists stay null unless the payload includes them; a null or empty errors list means
 * success.
 */
class CentralResourcesResponse(
    var data: ArrayList<CentralResource>? = null,
    var errors: ArrayList<CentralError>? = null
)
