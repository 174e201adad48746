package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.obrazo.reception.R
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore

/**
 * Downloads this app's settings from the server and stores them in the user's settings.
 */
class GetAppSettingsCommand(context: Context?, intent: Intent?) : HttpCommand(context, intent) {

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        // Its own lock: two settings downloads never overlap, and other commands are not held up.
        synchronized(LOCK) {
            val userSettings = ObrazoCore.getInstance().userSettings
            val authToken = userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restApiClient = CentralApiClient.getRestApiClient(context)
            val auth = String.format("%s %s", userSettings.authTokenType, authToken)
            // The app is named as it is when the device registers for push.
            val settings = restApiClient.getAppSettings(auth, context.getString(R.string.app_name_for_push))
            LOG.trace("getAppSettings size:" + settings.size)
            // Reached only when the request succeeded; a failed one leaves the stored settings as
            // they were.
            userSettings.saveCentralAppSettings(settings)
        }
    }

    companion object {
        private val LOCK = Any()
    }
}
