/*
 * Calls the central API's takeCall for one alarm and fails unless the response reports success as
 * true. The alarm id comes from an intent extra written by prepareParameters. The whole sequence
 * runs while holding a companion-level lock shared by every instance in the process, so only one
 * take-call request runs at a time. A missing token raises EmptyAuthTokenException. A
 * RetrofitError passes through, and other failures or an unsuccessful reply raise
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
import com.obrazo.reception.model.central.CentralTakeCallResponse
import retrofit.RetrofitError

class TakeCallCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {

    private val alarmId: String = intent
            .getStringExtra(EXTRA_VALUE_ALARM_ID)!!

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        // Holding LOCK for the whole request means a second TakeCallCommand blocks here until the
        // first one's HTTP call has finished or thrown.
        synchronized(LOCK) {

            val userSettings = ObrazoCore.getInstance().userSettings
            val authToken = userSettings.authToken

            if (TextUtils.isEmpty(authToken))
                throw EmptyAuthTokenException()

            val centralApiService = CentralApiClient.getRestApiClient(context)

            val authorizationString = String.format("%s %s", ObrazoCore.getInstance()
                    .userSettings
                    .authTokenType, authToken)
            var takeCallResponse: CentralTakeCallResponse
            try {
                takeCallResponse = centralApiService.takeCall(authorizationString, alarmId)
            } catch (e: RetrofitError) {
                // Retrofit errors are rethrown as they are, without logging, so the caller sees
                // the network or HTTP failure itself.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                throw ParseErrorOfResponseException()
            }

            // A null success is treated exactly like false, so only an explicit true counts as a
            // taken call.
            if (takeCallResponse.success == null || !takeCallResponse.success!!) throw ParseErrorOfResponseException()
        }
    }

    companion object {
        /**
         * This key has no dot before the suffix, so its value is
         * "com.obrazo.reception.commandALARM_ID". It differs from SendSmsCommand's alarm key.
         */
        val EXTRA_VALUE_ALARM_ID = TakeCallCommand::class.java.`package`.name + "ALARM_ID"

        private val LOCK = Any()

        @JvmStatic
        fun prepareParameters(alarmId: String): Bundle {
            val params = HttpCommand.prepareParameters()
            params.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            return params
        }

        @JvmStatic
        fun prepareParameters(alarmId: String, nestedCommandClassName: String?, nestedCommandExtras: Bundle?, cancelPreviousNestedRequest: Boolean): Bundle {
            val params = prepareParameters(alarmId)
            params.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            params.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            // Unlike SendSmsCommand's overload, this one also stores a flag under the
            // cancel-the-same-request key.
            params.putBoolean("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CANCEL_THE_SAME_REQUEST", cancelPreviousNestedRequest)
            return params
        }
    }
}
