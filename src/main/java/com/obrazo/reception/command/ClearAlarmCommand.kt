/*
 * Deactivates one alarm on the central server, then marks it AlarmDeactivated in the local
 * repository. The work holds GetAlarmsCommand.LOCK, so it never overlaps code synchronized on that
 * same object, and it needs a saved auth token. The two prepareParameters overloads build the
 * alarm id extra, and the second also adds a nested command class name and its extras.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.AlarmCategory
import com.obrazo.reception.storage.Repository

class ClearAlarmCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {
    private val repository: Repository = ObrazoCore.getInstance().repository

    private val alarmId: String? = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)

    override fun doAndHandleHttpRequest() {
        synchronized(GetAlarmsCommand.LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            // This is checked before any network call, and a null or empty token raises
            // EmptyAuthTokenException.
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }

            val restApiClient = CentralApiClient.getRestApiClient(context)
            // The header is the token type, a space, then the token: type "T" with token "abc"
            // gives "T abc".
            val authTokenHeader = String.format("%s %s", ObrazoCore.getInstance().userSettings.authTokenType, authToken)

            // The repository is updated only if this call returns without throwing. A missing
            // alarm id extra fails here with NullPointerException.
            restApiClient.deactivateAlarm(authTokenHeader, alarmId!!)
            repository.updateAlarmCategory(alarmId, AlarmCategory.AlarmDeactivated)
        }
    }

    companion object {
        val EXTRA_VALUE_ALARM_ID = ClearAlarmCommand::class.java.`package`.name + "ALARM_ID"

        @JvmStatic
        fun prepareParameters(alarmId: String?): Bundle =
                HttpCommand.prepareParameters().apply {
                    putString(EXTRA_VALUE_ALARM_ID, alarmId)
                }

        @JvmStatic
        fun prepareParameters(alarmId: String?, nestedCommandClassName: String?, nestedCommandExtras: Bundle?): Bundle =
                prepareParameters(alarmId).apply {
                    putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
                    putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
                }
    }
}
