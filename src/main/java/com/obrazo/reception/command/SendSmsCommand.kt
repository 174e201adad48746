/*
 * Sends an SMS for an alarm through the central API. The constructor reads the alarm id, phone
 * number and message from the intent extras. doAndHandleHttpRequest checks the stored auth token,
 * builds the Authorization value and passes a SendSmsRequest to sendSms. The companion's
 * prepareParameters overloads put values into a Bundle under the same keys the constructor reads.
 * A RetrofitError is rethrown unchanged, and any other exception becomes
 * ParseErrorOfResponseException.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.SendSmsRequest
import retrofit.RetrofitError

class SendSmsCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {

    /**
     * The !! means a missing extra throws NullPointerException as soon as the command is
     * constructed, before any request is attempted.
     */
    private val alarmId: String = intent
            .getStringExtra(EXTRA_VALUE_ALARM_ID)!!
    private val phoneNumber: String = intent
            .getStringExtra(EXTRA_VALUE_PHONE_NUMBER)!!
    private val message: String = intent
            .getStringExtra(EXTRA_VALUE_MESSAGE)!!

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        val userSettings = ObrazoCore.getInstance().userSettings
        val authToken = userSettings.authToken

        // A null or empty token fails here, before a REST client is created or any network call is
        // made.
        if (TextUtils.isEmpty(authToken))
            throw EmptyAuthTokenException()

        val centralApiService = CentralApiClient.getRestApiClient(context)

        // The token type and token are joined by one space, so type "T" and token "abc" give "T
        // abc".
        val authorizationString = String.format("%s %s", ObrazoCore.getInstance()
                .userSettings
                .authTokenType, authToken
        )
        try {
            // The call's return value is ignored, so success here only means sendSms returned
            // without throwing.
            centralApiService.sendSms(
                    authorizationString,
                    alarmId,
                    SendSmsRequest(message, phoneNumber)
            )

        } catch (e: RetrofitError) {
            LOG.trace("retrofit error in during of sending operator info:$e")
            throw e
        } catch (e: Exception) {
            // Any non-Retrofit failure is reported as a parse error, and its original cause is
            // kept only in the stack trace and the log.
            e.printStackTrace()
            LOG.trace("exception in during of sending operator info:", e)
            throw ParseErrorOfResponseException()
        }
    }

    companion object {

        /**
         * Each key is the package name plus a dotted suffix, e.g.
         * "com.obrazo.reception.command.ALARM_ID".
         */
        val EXTRA_VALUE_ALARM_ID = SendSmsCommand::class.java.`package`.name + ".ALARM_ID"
        val EXTRA_VALUE_PHONE_NUMBER = SendSmsCommand::class.java.`package`.name + ".PHONE_NUMBER"
        val EXTRA_VALUE_MESSAGE = SendSmsCommand::class.java.`package`.name + ".MESSAGE"

        @JvmStatic
        fun prepareParameters(alarmId: String, phoneNumber: String, message: String): Bundle {
            val params = HttpCommand.prepareParameters()
            params.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            params.putString(EXTRA_VALUE_PHONE_NUMBER, phoneNumber)
            params.putString(EXTRA_VALUE_MESSAGE, message)
            return params
        }

        @JvmStatic
        fun prepareParameters(alarmId: String, phoneNumber: String, message: String, nestedCommandClassName: String?, nestedCommandExtras: Bundle?): Bundle {
            val params = prepareParameters(alarmId, phoneNumber, message)
            // Null class names or extras are stored as null values under these fixed executor
            // keys.
            params.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            params.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            return params
        }
    }
}
