/*
 * Sends a command for an alarm to the central API, with optional arguments and message, and
 * returns the server's reply text. The four inputs are read from the intent at construction.
 * doAndHandleHttpRequest stores the reply in response under a lock shared by all instances, and
 * postSuccess dereferences response, so it must only run after a successful request. Three
 * prepareParameters overloads build the intent extras, with or without a message or a nested
 * command.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralCommandResponse

class SendCommandCommand(applicationContext: Context?, intent: Intent) :
    HttpCommand(applicationContext, intent) {
    /**
     * All four may be null here; the null checks happen only when the request is sent.
     */
    private val alarmId: String?
    private val commandId: String?
    private val commandArgs: String?
    private val message: String?
    private var response: CentralCommandResponse? = null

    init {
        alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)
        commandId = intent.getStringExtra(EXTRA_VALUE_COMMAND_ID)
        commandArgs = intent.getStringExtra(EXTRA_VALUE_COMMAND_ARGS)
        message = intent.getStringExtra(EXTRA_VALUE_COMMAND_MESSAGE)
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val centralApiService = CentralApiClient.getRestApiClient(context)
            val auth = String.format(
                "%s %s",
                ObrazoCore.getInstance().userSettings.authTokenType,
                authToken
            )
            // alarmId and commandId must be present or !! throws. Missing arguments or message are
            // sent as empty strings, so a bundle from the three-argument prepareParameters, which
            // sets no message, sends "" for it.
            response = centralApiService.sendCommand(
                auth,
                alarmId!!,
                commandId!!,
                commandArgs ?: "",
                message ?: ""
            )
        }
    }

    override fun postSuccess() {
        val result = Bundle()
        // The reply text is null when the response has no data, and it is then stored as a null
        // string under EXTRA_VALUE_MESSAGE.
        result.putString(EXTRA_VALUE_MESSAGE, response!!.data?.response)
        super.postResult(0, result)
    }

    companion object {
        /**
         * These keys are package-based, e.g. the alarm id key is
         * com.obrazo.reception.command.ALARM_ID, the same key
         * SendAssignedAlarmDeliveryConfirmationCommand uses.
         */
        val EXTRA_VALUE_ALARM_ID = SendCommandCommand::class.java.getPackage()
            .name + ".ALARM_ID"

        val EXTRA_VALUE_COMMAND_ID = SendCommandCommand::class.java.getPackage()
            .name + ".COMMAND_ID"

        val EXTRA_VALUE_COMMAND_ARGS = SendCommandCommand::class.java.getPackage()
            .name + ".COMMAND_ARGS"

        /**
         * This is the key of the result bundle, separate from EXTRA_VALUE_COMMAND_MESSAGE, which
         * carries the outgoing message in the intent.
         */
        @JvmField
        val EXTRA_VALUE_MESSAGE = SendCommandCommand::class.java.`package`
            .name + ".MESSAGE"

        val EXTRA_VALUE_COMMAND_MESSAGE = SendCommandCommand::class.java.`package`
            .name + ".COMMAND_MESSAGE"

        // Shared by all instances so commands are sent one at a time
        private val LOCK = Any()

        @JvmStatic
        fun prepareParameters(alarmId: String?, commandId: String?, commandArgs: String?): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            parameters.putString(EXTRA_VALUE_COMMAND_ID, commandId)
            parameters.putString(EXTRA_VALUE_COMMAND_ARGS, commandArgs)
            return parameters
        }

        @JvmStatic
        fun prepareParameters(
            alarmId: String?, commandId: String?, commandArgs: String?,
            message: String?
        ): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            parameters.putString(EXTRA_VALUE_COMMAND_ID, commandId)
            parameters.putString(EXTRA_VALUE_COMMAND_ARGS, commandArgs)
            parameters.putString(EXTRA_VALUE_COMMAND_MESSAGE, message)
            return parameters
        }

        @JvmStatic
        fun prepareParameters(
            alarmId: String?, commandId: String?, commandArgs: String?,
            nestedCommandClassName: String?, nestedCommandExtras: Bundle?
        ): Bundle {
            // Delegates to the three-argument overload, so a bundle built this way carries no
            // message.
            val parameters = prepareParameters(alarmId, commandId, commandArgs)
            parameters.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            parameters.putParcelable(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS",
                nestedCommandExtras
            )
            return parameters
        }
    }
}
