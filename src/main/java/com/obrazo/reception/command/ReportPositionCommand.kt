package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralReportRequest
import java.util.Date

/**
 * Reports the last known device position to the server (without coordinates when none is
 * stored). The server answers with the date of the last push it sent, which is posted with result
 * 0 so the alarm list can be refetched when a push may have been missed.
 */
class ReportPositionCommand(context: Context?, intent: Intent?) : HttpCommand(context, intent) {
    /**
     * Set while the request runs and read in postSuccess, which doWork calls next on the same
     * instance.
     */
    private var lastPushDate: Date? = null

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val userSettings = ObrazoCore.getInstance().userSettings
            val authToken = userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restApiClient = CentralApiClient.getRestApiClient(context)
            val auth = String.format("%s %s", userSettings.authTokenType, authToken)
            // Only the first element of the stored pair is sent; the second never reaches the
            // server.
            val devicePosition = userSettings.lastDevicePosition
            val request = CentralReportRequest(
                latitude = devicePosition?.first?.latitude,
                longitude = devicePosition?.first?.longitude
            )
            val response = restApiClient.report(auth, request)
            // Stored only after report returns; a failed request posts -1 and never reaches
            // postSuccess.
            lastPushDate = response.lastPushDate
            LOG.trace("report position, lastPushDate:$lastPushDate")
        }
    }

    override fun postSuccess() {
        val result = Bundle()
        // Left out when the server has no date, so receivers can test for the key.
        if (lastPushDate != null) {
            result.putSerializable(EXTRA_VALUE_LAST_PUSH_DATE, lastPushDate)
        }
        postResult(0, result)
    }

    companion object {
        private val LOCK = Any()

        @JvmField
        val EXTRA_VALUE_LAST_PUSH_DATE = ReportPositionCommand::class.java.`package`!!.name + ".LAST_PUSH_DATE"
    }
}
