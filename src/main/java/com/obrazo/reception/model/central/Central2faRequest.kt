package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

/**
 * Body of the second login step: the code the user typed, sent with the interim token in the
 * Authorization header.
 */
class Central2faRequest(
    @SerializedName("Code")
    val code: String,
    @SerializedName("RememberDevice")
    val rememberDevice: Boolean
)
