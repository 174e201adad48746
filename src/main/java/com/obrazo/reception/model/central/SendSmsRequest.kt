/*
 * Request body pairing an SMS message with its destination telephone number.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

data class SendSmsRequest(
    @SerializedName("Message")
    val message: String,
    @SerializedName("TelephoneNumber")
    val telephoneNumber: String
)
