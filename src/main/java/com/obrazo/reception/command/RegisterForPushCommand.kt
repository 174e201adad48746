/*
 * Registers the device's push token with the central API and stores the device token the server
 * returns. The constructor captures the token extra and the user settings. doAndHandleHttpRequest
 * saves the push token, then sends a register request built from the app name, the phone number
 * and the token. On success it marks the token as sent and records the returned device token.
 * Network errors pass through unchanged, while any other failure during the call is reported as a
 * parse error.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.R
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralRegisterRequest
import com.obrazo.reception.model.central.CentralRegisterResponse
import com.obrazo.reception.storage.UserSettings
import retrofit.RetrofitError

class RegisterForPushCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {
    private val token: String?
    private val userSettings: UserSettings

    init {
        token = intent.getStringExtra(EXTRA_VALUE_TOKEN)
        userSettings = ObrazoCore.getInstance().userSettings
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restApiClient = CentralApiClient.getRestApiClient(context)
            val auth = String.format("%s %s", ObrazoCore.getInstance().userSettings.authTokenType
                    , authToken)
            val response: CentralRegisterResponse
            try {
                // The token is saved before the request, so it stays stored even if registration
                // then fails.
                userSettings.savePushToken(token)
                val cellPhone = userSettings.phoneNumber
                response = restApiClient.register(
                        CentralRegisterRequest(context.getString(R.string.app_name_for_push),
                                if (null == cellPhone || cellPhone.isBlank()) null else userSettings.phoneNumber, token, false, true, "se.telenta.symphoni", "2.7-prod5"), auth)
            } catch (e: RetrofitError) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                throw ParseErrorOfResponseException()
            }

            userSettings.setDeviceTokenIsSent()
            // response.data must be non-null. A null value throws a NullPointerException here,
            // outside the try, so it is not turned into a parse error.
            userSettings.saveCentralDeviceToken(response.data!!.deviceToken)
        }
    }

    companion object {
        private val LOCK = Any()

        val EXTRA_VALUE_TOKEN = RegisterForPushCommand::class.java.`package`.name + ".TOKEN"

        @JvmStatic
        fun prepareParameters(token: String?): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_TOKEN, token)
            return parameters
        }
    }
}
