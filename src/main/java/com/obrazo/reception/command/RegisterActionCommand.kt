/*
 * Sends an action for an alarm to the central REST API with the stored authorization, and no
 * response is read. Callers build the intent extras with prepareParameters, which can also add a
 * nested command class and its extras under the command-executor keys. The constructor reads the
 * alarm id and info back out, and doAndHandleHttpRequest checks the token, builds the header and
 * posts. A class-wide lock lets only one request of this type run at a time.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore

/**
 * no response
 */
class RegisterActionCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {
    private val alarmId: String?
    private val info: String?

    init {
        alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)
        info = intent.getStringExtra(EXTRA_VALUE_INFO)
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            // A null or empty token fails fast with EmptyAuthTokenException before any network
            // client is built.
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restApiClient = CentralApiClient.getRestApiClient(context)
            // The header is the token type and the token joined by one space, e.g. type "Bearer"
            // and token "abc" give "Bearer abc".
            val auth = String.format("%s %s", ObrazoCore.getInstance().userSettings.authTokenType,
                    authToken)
            // Both extras must have been set, because a missing one throws a NullPointerException
            // here while the lock is held.
            restApiClient.action(auth, info!!, alarmId!!)
        }
    }

    companion object {
        private val LOCK = Any()
        val EXTRA_VALUE_ALARM_ID = RegisterActionCommand::class.java.`package`.name + "ALARM_ID"
        val EXTRA_VALUE_INFO = RegisterActionCommand::class.java.`package`.name + "INFO"
        @JvmStatic
        fun prepareParameters(alarmId: String?, info: String?): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            parameters.putString(EXTRA_VALUE_INFO, info)
            return parameters
        }
        @JvmStatic
        fun prepareParameters(alarmId: String?, info: String?, nestedCommandClassName: String?,
                              nestedCommandExtras: Bundle?): Bundle {
            val parameters = prepareParameters(alarmId, info)
            parameters.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            parameters.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            return parameters
        }
    }
}
