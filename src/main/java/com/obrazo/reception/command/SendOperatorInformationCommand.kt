/*
 * Sends an operator's information text for one alarm to the central API as a single HTTP command.
 * The caller packs the alarm id and text into a Bundle with prepareParameters, the init block
 * reads them back from the Intent, and doAndHandleHttpRequest builds an authorization header from
 * the stored token type and token before making one call. Retrofit errors are rethrown unchanged,
 * while any other failure is replaced by ParseErrorOfResponseException.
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

class SendOperatorInformationCommand(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {
    /**
     * Declared nullable, but init either stores a non-null value or throws, so the !! in the
     * request cannot fail.
     */
    private val alarmId: String?
    private val info: String
    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        val authToken = ObrazoCore.getInstance().userSettings.authToken
        // TextUtils.isEmpty rejects both null and "", so no client is created and no request is
        // made without a token.
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }
        val centralApiClient = CentralApiClient.getRestApiClient(context)
        // Header value is the token type, one space, then the token; for example type "Bearer"
        // with token "abc" gives "Bearer abc".
        val auth = String.format(
            "%s %s",
            ObrazoCore.getInstance().userSettings.authTokenType,
            authToken
        )
        try {
            centralApiClient.sendOperatorInformation(auth, alarmId!!, info)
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
         * Key is the package name with "ALARM_ID" appended directly, with no separator; sender and
         * init must both use this constant.
         */
        val EXTRA_VALUE_ALARM_ID =
            SendOperatorInformationCommand::class.java.getPackage().getName() + "ALARM_ID"
        val EXTRA_VALUE_INFO =
            SendOperatorInformationCommand::class.java.getPackage().getName() + "INFO"

        @JvmStatic
        fun prepareParameters(alarmId: String, info: String): Bundle {
            val b: Bundle = HttpCommand.prepareParameters()
            b.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            b.putString(EXTRA_VALUE_INFO, info)
            return b
        }

        @JvmStatic
        fun prepareParameters(
            alarmId: String,
            info: String,
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ): Bundle {
            val b: Bundle =
                prepareParameters(alarmId, info)
            // The nested command class name and extras go under fixed string keys, and either may
            // be null.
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
        // Both extras are required: a missing one throws NullPointerException while the command is
        // constructed, before any request.
        alarmId = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
        info = intent.getStringExtra(EXTRA_VALUE_INFO)!!
    }
}
