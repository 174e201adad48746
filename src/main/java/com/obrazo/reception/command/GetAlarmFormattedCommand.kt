/*
 * Fetches one alarm's formatted details from the central API and saves them through the
 * repository. The alarm id comes from the intent extra that prepareParameters writes. The request
 * runs under GetAlarmsCommand.LOCK, so it never overlaps a block that GetAlarmsCommand guards with
 * the same lock.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore

class GetAlarmFormattedCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {

    companion object {
        val EXTRA_VALUE_ALARM_ID = GetAlarmFormattedCommand::class.java.`package`.name + "ALARM_ID"

        @JvmStatic
        fun prepareParameters(alarmId: String): Bundle {
            val bundle = HttpCommand.prepareParameters()
            bundle.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            return bundle
        }
    }

    /**
     * If the extra is missing, !! throws a NullPointerException while the command is being
     * constructed.
     */
    private val alarmId: String = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!

    override fun doAndHandleHttpRequest() {
        val authToken = ObrazoCore.getInstance().userSettings.authToken
        // The token is read before the lock is taken but checked inside it, so an empty token
        // fails only after the lock is acquired.
        synchronized(GetAlarmsCommand.LOCK) {
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restAdapterAlarms = CentralApiClient.getAlarmFormattedRestApiClient(context)
            // The header is the token type and the token joined by one space; type T and token X
            // give "T X".
            val alarm = restAdapterAlarms.getAlarm(
                    String.format("%s %s", ObrazoCore.getInstance().userSettings.authTokenType, authToken),
                    alarmId,
                    BusinessLogicRules.getLocaleForApi(context))
            repository.saveAlarmDetails(alarm)
        }
    }

}
