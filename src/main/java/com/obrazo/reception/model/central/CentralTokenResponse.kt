/*
 * Gson fills this token reply field by field from the server's JSON names, such as .expires and
 * access_token. expiresIn stays 0 when absent.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

import java.util.Date

class CentralTokenResponse {

    @SerializedName(".expires")
     var expires: Date? = null

    @SerializedName(".issued")
     var issued: Date? = null

    @SerializedName("expires_in")
     var expiresIn: Long = 0

    @SerializedName("access_token")
     var accessToken: String? = null

    @SerializedName("token_type")
     var tokenType: String? = null

    @SerializedName("twoFactorAuthType")
     var twoFactorAuthType: String? = null

    @SerializedName("renewal_token")
     var renewalToken: String? = null


    /**
     * Lists every field except accessToken and renewalToken.
     */
    override fun toString(): String {
        return "CentralTokenResponse(expires=$expires, issued=$issued, expiresIn=$expiresIn, tokenType=$tokenType, twoFactorAuthType=$twoFactorAuthType)"
    }


}
