/*
 * Reply to taking a call, filled by Gson. Every field is nullable, so a missing JSON key leaves
 * null.
 */
package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

class CentralTakeCallResponse(
    @SerializedName("Success")
    val success: Boolean?,
    @SerializedName("CallSid")
    val callSid: String?,
    @SerializedName("CallerId")
    val callerId: String?,
    @SerializedName("CallerText")
    val callerText: String?,
    @SerializedName("ErrorMessage")
    val errorMessage: String?
)
