package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralAlarm
import com.obrazo.reception.notification.AlarmNotificationService
import java.util.Date

/**
 * Downloads the alarm list, mirrors it into the local database, records when that was done and
 * brings the alarm notifications up to date.
 */
class GetAlarmsCommand(context: Context?, intent: Intent?) : HttpCommand(context, intent) {

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        // The whole download and save holds LOCK, so a push handled meanwhile waits and is applied
        // after the list has been replaced.
        synchronized(LOCK) {
            val userSettings = ObrazoCore.getInstance().userSettings
            val authToken = userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restApiClient = CentralApiClient.getRestApiClient(context)
            val auth = String.format("%s %s", userSettings.authTokenType, authToken)
            // Taken before the request, so a push the server sends while it runs counts as newer.
            val requestDate = Date()
            // Deactivated alarms are listed too: they fill the deactivated tab.
            val response = if (repository.isShowingPlanningAlarmsEnabled()) {
                restApiClient.getAlarmsWithScheduledAlarms(auth, false, MODE_PLANNING)
            } else {
                restApiClient.getAlarms(auth, false)
            }
            // The whole body is read into memory. A body that is not a JSON alarm list throws
            // JsonParseException, which is posted as a parse error.
            val responseAsString = response.body.`in`().bufferedReader().readText()
            val type = object : TypeToken<ArrayList<CentralAlarm>>() {}.type
            // Gson returns null for an empty body, and that null is handed to saveCentralAlarms as
            // it is.
            val centralAlarms: ArrayList<CentralAlarm>? = CentralApiClient.getGson().fromJson(responseAsString, type)
            LOG.trace("getAlarms size:" + centralAlarms?.size)
            repository.saveCentralAlarms(centralAlarms)
            // Stored only after the alarms are saved, so a failed save keeps the previous date.
            userSettings.saveAlarmsLastUpdatedDate(requestDate)
        }
        // Outside the lock, so pushes waiting on LOCK are not held up by notification work. It is
        // reached only when the refresh did not throw.
        AlarmNotificationService.updateAlarmNotifications(context)
    }

    companion object {
        /**
         * Shared by the commands that change stored alarms, so their writes never interleave with
         * a refresh of the list.
         */
        @JvmField
        val LOCK = Any()

        private const val MODE_PLANNING = "planning"

        // Java callers reach HttpCommand.prepareParameters(), which gives the same.
        fun prepareParameters(): Bundle {
            return HttpCommand.prepareParameters()
        }
    }
}
