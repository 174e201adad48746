package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName

/**
 * Registers this device and its push token with the server; phone and push token may be null.
 */
class CentralRegisterRequest(
    @SerializedName("AppName")
    val appName: String,
    @SerializedName("Phone")
    val phone: String?,
    @SerializedName("PushToken")
    val pushToken: String?,
    @SerializedName("Sandbox")
    val sandbox: Boolean,
    @SerializedName("Active")
    val active: Boolean,
    @SerializedName("AppId")
    val appId: String,
    @SerializedName("Version")
    val version: String
)
