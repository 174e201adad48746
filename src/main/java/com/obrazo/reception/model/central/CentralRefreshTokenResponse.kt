package com.obrazo.reception.model.central

import com.obrazo.reception.model.centralimport.CentralError

/**
 * Answer of the access token refresh: the new access token, its type and the next renewal token.
 */
class CentralRefreshTokenResponse(
    var data: CentralRenewalTokenData? = null,
    var errors: ArrayList<CentralError>? = null
)
