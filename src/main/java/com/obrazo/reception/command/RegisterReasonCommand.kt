/*
 * Posts a reason for an alarm to the central REST API with the stored authorization, and no
 * response is read. prepareParameters writes the alarm id and info into a Bundle, and its
 * four-argument overload also attaches a nested command class and extras. The constructor pulls
 * both values back out of the intent. doAndHandleHttpRequest then checks the token, builds the
 * header and calls reason, all under a lock private to this class.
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
class RegisterReasonCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {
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
            // The check runs before the client is obtained, so an empty or null token never
            // reaches the network.
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restApiClient = CentralApiClient.getRestApiClient(context)
            // The header takes the form "type token", e.g. "Bearer" plus "abc" becomes "Bearer
            // abc".
            val auth = String.format("%s %s", ObrazoCore.getInstance().userSettings.authTokenType,
                    authToken)
            // A NullPointerException is thrown here if either extra was absent from the intent.
            restApiClient.reason(auth, info!!, alarmId!!)
        }
    }

    companion object {
        private val LOCK = Any()

        val EXTRA_VALUE_ALARM_ID = RegisterReasonCommand::class.java.`package`.name + "ALARM_ID"
        val EXTRA_VALUE_INFO = RegisterReasonCommand::class.java.`package`.name + "INFO"

        @JvmStatic
        fun prepareParameters(alarmId: String?, info: String?): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            parameters.putString(EXTRA_VALUE_INFO, info)
            return parameters
        }

        @JvmStatic
        fun prepareParameters(alarmId: String?, info: String?,
                              nestedCommandClassName: String?, nestedCommandExtras: Bundle?): Bundle {
            val parameters = prepareParameters(alarmId, info)
            parameters.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            parameters.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            return parameters
        }
    }
}
