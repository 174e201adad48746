/*
 * Tells the central API that the camera view for an alarm was looked at, sending the alarm id and
 * an info text. prepareParameters stores both values in a Bundle, init reads them back from the
 * Intent and requires both, and doAndHandleHttpRequest builds the authorization header and makes
 * one sendRegisterCameraViewed call. Retrofit errors are rethrown unchanged; any other exception
 * is logged and replaced by ParseErrorOfResponseException.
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

class SendRegisterCameraViewedCommand(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {
    private val alarmId: String
    /**
     * Unlike SendRegisterCallCommand, info here is mandatory and is passed on without a default.
     */
    private val info: String
    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        val authToken = ObrazoCore.getInstance().userSettings.authToken
        // Null and empty tokens are both rejected before a client is created.
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }
        val centralApiClient = CentralApiClient.getRestApiClient(context)
        // Header value is token type, a space, then the token, e.g. "Bearer abc".
        val auth = String.format(
            "%s %s",
            ObrazoCore.getInstance().userSettings.authTokenType,
            authToken
        )
        try {
            centralApiClient.sendRegisterCameraViewed(auth, alarmId, info)
        } catch (e: RetrofitError) {
            LOG.trace("retrofit error in during of sending register camera viewed:$e")
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            LOG.trace("exception in during of sending sending register camera viewed:", e)
            throw ParseErrorOfResponseException()
        }
    }

    companion object {
        /**
         * These keys equal those of SendRegisterCallCommand and SendOperatorInformationCommand,
         * since all three classes share a package and suffix.
         */
        val EXTRA_VALUE_ALARM_ID =
            SendRegisterCameraViewedCommand::class.java.getPackage().getName() + "ALARM_ID"
        val EXTRA_VALUE_INFO =
            SendRegisterCameraViewedCommand::class.java.getPackage().getName() + "INFO"

        @JvmStatic
        fun prepareParameters(alarmId: String?, info: String?): Bundle {
            val b: Bundle = HttpCommand.prepareParameters()
            b.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            b.putString(EXTRA_VALUE_INFO, info)
            return b
        }

        @JvmStatic
        fun prepareParameters(
            alarmId: String?, info: String?,
            nestedCommandClassName: String?, nestedCommandExtras: Bundle?
        ): Bundle {
            val b: Bundle =
                prepareParameters(alarmId, info)
            // Nested command class and extras go under fixed string keys, and either may be null.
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
        // Both extras are required; a missing one makes construction throw before any request is
        // made.
        alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
        info = intent.getStringExtra(EXTRA_VALUE_INFO)!!
    }
}
