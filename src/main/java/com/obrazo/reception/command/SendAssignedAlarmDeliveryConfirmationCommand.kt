/*
 * Sends a delivery confirmation for the alarm id taken from the intent to the central API. The
 * request runs under a lock shared by every instance of this class. Failures leave as exceptions:
 * a missing token as EmptyAuthTokenException, a RetrofitError unchanged, and any other error as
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
import retrofit.RetrofitError

class SendAssignedAlarmDeliveryConfirmationCommand(
    applicationContext: Context?,
    intent: Intent
) : HttpCommand(applicationContext, intent) {
    /**
     * Read with !!, so an intent lacking the alarm id extra fails at construction.
     */
    private val alarmId: String =
        intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }

            val centralApiService = CentralApiClient.getRestApiClient(context)
            // The header value is the token type and the token joined by one space, e.g. type
            // Bearer and token abc give "Bearer abc".
            val auth = String.format(
                "%s %s",
                ObrazoCore.getInstance().userSettings.authTokenType,
                authToken
            )
            // Retrofit errors keep their type, while any other exception from the call is printed
            // and replaced by a parse error.
            try {
                centralApiService.sendDeliveryConfirmation(auth, alarmId)
            } catch (e: RetrofitError) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                throw ParseErrorOfResponseException()
            }
        }
    }

    companion object {
        /**
         * Resolves to the package name plus ".ALARM_ID", the same key SendCommandCommand uses for
         * its alarm id.
         */
        val EXTRA_VALUE_ALARM_ID = SendAssignedAlarmDeliveryConfirmationCommand::class.java
            .getPackage().name + ".ALARM_ID"

        // Shared by all instances so confirmations are sent one at a time
        private val LOCK = Any()

        @JvmStatic
        fun prepareParameters(alarmId: String?): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            return parameters
        }

        @JvmStatic
        fun prepareParameters(
            alarmId: String?, nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ): Bundle {
            // Builds the plain alarm bundle first, then adds a follow-up command's class name and
            // extras under the nested-command keys.
            val parameters = prepareParameters(alarmId)
            parameters.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            parameters.putParcelable(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS",
                nestedCommandExtras
            )
            return parameters
        }
    }
}
