package com.obrazo.reception.model.central

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * lastPushDate is when the server last sent this device a push; null if it never did.
 */
class CentralReportResponse(
    @SerializedName("LastPushDate")
    var lastPushDate: Date? = null
)
