/*
 * Accepts an alarm on the central server for the signed-in user, then marks it locally as the
 * user's responsibility. The companion builds the parameter bundle, optionally with nested-command
 * entries, and the constructor reads the alarm id back under the same key. doAndHandleHttpRequest
 * holds the lock shared with alarm fetching, checks the stored token, calls the server and only
 * then updates the repository.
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
import kotlin.jvm.JvmStatic

class AcceptAlarmCommand(
    context: Context?,
    intent: Intent
) : HttpCommand(context, intent) {

    companion object {
        /**
         * The key is the package name with "ALARM_ID" appended directly, with no dot between them,
         * so it reads "com.obrazo.reception.commandALARM_ID".
         */
        val EXTRA_VALUE_ALARM_ID = AcceptAlarmCommand::class.java.`package`!!.name + "ALARM_ID"

        fun prepareParameters(
            alarmId: String?
        ): Bundle {
            val parameters = HttpCommand.prepareParameters()

            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)

            return parameters
        }


        /**
         * Extends the one-argument bundle with three nested-command entries; the cancel flag is
         * stored as a plain boolean, so false is written explicitly rather than left absent.
         */
        @JvmStatic
        fun prepareParameters(alarmId: String?, nestedCommandClassName: String?, nestedCommandExtras: Bundle?, cancelPreviousNestedRequest: Boolean) :Bundle
        {
            val parameters = prepareParameters(alarmId)
            parameters.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            parameters.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            parameters.putBoolean("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CANCEL_THE_SAME_REQUEST", cancelPreviousNestedRequest)
            return parameters
        }
    }

    /**
     * Null when the extra is missing; the !! at the server call then throws after the token check
     * but before acceptAlarm runs.
     */
    private val alarmId: String? = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)

    override fun doAndHandleHttpRequest()
    {
        // Same lock as GetAlarmsCommand
        synchronized(GetAlarmsCommand.LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }

            val service = CentralApiClient.getRestApiClient(context)
            val fullAuthToken = String.format("%s %s",
                    ObrazoCore.getInstance().userSettings.authTokenType, authToken)

            service.acceptAlarm(fullAuthToken, alarmId!!)
            // Reached only if acceptAlarm returned without throwing, so a failed request leaves
            // the local category unchanged.
            repository.updateAlarmCategory(alarmId, AlarmCategory.AlarmMyResponsibility)
        }
    }
}
