package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

/**
 * Token fields use the same snake_case keys as CentralTokenResponse; any of them may be absent.
 */
class CentralRenewalTokenData(
    @SerializedName("access_token")
    var accessToken: String? = null,
    @SerializedName("token_type")
    var tokenType: String? = null,
    @SerializedName("renewal_token")
    var renewalToken: String? = null
)
