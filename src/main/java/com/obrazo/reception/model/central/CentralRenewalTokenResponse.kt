/*
 * A token renewal response with nullable CentralRenewalTokenData and a nullable list of
 * CentralError values.
 */
package com.obrazo.reception.model.central

import com.obrazo.reception.model.centralimport.CentralError

class CentralRenewalTokenResponse(
    var data: CentralRenewalTokenData? = null,
    var errors: ArrayList<CentralError>? = null
)
