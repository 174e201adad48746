/*
 * Sends a text message to the central API, tagged with the stored username, and falls back to the
 * device info when no text was given. A missing token ends the command with
 * EmptyAuthTokenException before any client is built.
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
import com.obrazo.reception.util.Utils
import retrofit.RetrofitError

class SendMessageCommand(applicationContext: Context?, intent: Intent) :
    HttpCommand(applicationContext, intent) {
    /**
     * This is a var because doAndHandleHttpRequest replaces a null or empty value with the device
     * info, which then stays on the instance.
     */
    private var text: String? =
        intent.getStringExtra(EXTRA_VALUE_TEXT)

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        val userSettings = ObrazoCore.getInstance().userSettings
        val authToken = userSettings.authToken
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }
        val centralApiService = CentralApiClient.getRestApiClient(context)
        // The device info lookup sits inside the try, so its failures also surface as
        // ParseErrorOfResponseException, while a RetrofitError passes through unchanged after a
        // trace log.
        try {
            // Without a text the device info is sent instead
            if (TextUtils.isEmpty(text)) {
                text = Utils.getDeviceInfo(context)
            }
            // The header value joins token type and token with one space, and a null text after
            // the fallback is sent as an empty string.
            centralApiService.sendMessage(
                String.format("%s %s", userSettings.authTokenType, authToken),
                userSettings.username,
                text ?: ""
            )
        } catch (e: RetrofitError) {
            LOG.trace("retrofit error in during of sending message:" + e)
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            LOG.trace("exception in during of sending message info:", e)
            throw ParseErrorOfResponseException()
        }
    }

    companion object {
        val EXTRA_VALUE_TEXT = SendMessageCommand::class.java.getPackage()
            .name + ".TEXT"

        @JvmStatic
        fun prepareParameters(text: String?): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_TEXT, text)
            return parameters
        }
    }
}
