/*
 * Registers a call for an alarm with the central API. The companion's prepareParameters writes the
 * alarm id and an optional info text into a Bundle, init reads them back from the Intent, and
 * doAndHandleHttpRequest builds the authorization header and makes one sendRegisterCall request.
 * Retrofit errors are rethrown as they are; any other exception becomes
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

class SendRegisterCallCommand(context: Context?, intent: Intent) : HttpCommand(context,intent) {
    private val alarmId: String
    /**
     * Optional: a missing info extra stays null here and is sent as an empty string.
     */
    private val info: String?
    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        val authToken = ObrazoCore.getInstance().userSettings.authToken
        // Both null and empty tokens stop the command before any request is built.
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }
        // Produces "<token type> <token>", for example "Bearer abc".
        val auth = String.format(
            "%s %s",
            ObrazoCore.getInstance().userSettings.authTokenType,
            authToken
        )
        val centralApiClient = CentralApiClient.getRestApiClient(context)
        try {
            // The elvis operator guarantees the API call never receives a null info value.
            centralApiClient.sendRegisterCall(auth, alarmId, info ?: "")
        } catch (e: RetrofitError) {
            LOG.trace("retrofit error in during of sending operator info:$e")
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            LOG.trace("exception in during of sending operator info:", e)
            throw ParseErrorOfResponseException()
        }
    }

    companion object {
        /**
         * Key is the package name followed directly by "ALARM_ID" with no separator, the same
         * string as in SendOperatorInformationCommand.
         */
        val EXTRA_VALUE_ALARM_ID =
            SendRegisterCallCommand::class.java.getPackage().getName() + "ALARM_ID"
        val EXTRA_VALUE_INFO =
            SendRegisterCallCommand::class.java.getPackage().getName() + "INFO"

        @JvmStatic
        fun prepareParameters(alarmId: String?, info: String?): Bundle {
            val b: Bundle = HttpCommand.prepareParameters()
            b.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            b.putString(EXTRA_VALUE_INFO, info)
            return b
        }

        @JvmStatic
        fun prepareParameters(
            alarmId: String,
            info: String?,
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ): Bundle {
            val b: Bundle =
                prepareParameters(alarmId, info)
            // Nested command class and extras use fixed string keys, and either may be null.
            b.putString(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS",
                nestedCommandClassName
            )
            b.putParcelable(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS",
                nestedCommandExtras
            )
            return b
        }
    }

    init {
        // The alarm id is required and fails construction when absent; info may be absent.
        alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
        info = intent.getStringExtra(EXTRA_VALUE_INFO)
    }
}
