/*
 * Reads the stored token and throws before any request when it is empty. Otherwise it fetches the
 * details with the "type token" header and keeps only one URL from them. Calls are serialized by a
 * lock private to this class, separate from the other commands' locks.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore

/**
 * Loads the signed-in user's details (XML) and keeps their administration page as the URL of the
 * drawer's "My details".
 */
class GetMyDetailsCommand(context: Context?, intent: Intent?) : HttpCommand(context, intent) {

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val userSettings = ObrazoCore.getInstance().userSettings
            val authToken = userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restApiClient = CentralApiClient.getAlarmFormattedRestApiClient(context)
            val myDetails = restApiClient.getMyDetails(String.format("%s %s", userSettings.authTokenType, authToken))
            // Only administrationurl is stored; the rest of the details is dropped.
            userSettings.saveMyDetailsUrl(myDetails.administrationurl)
        }
    }

    companion object {
        private val LOCK = Any()
    }
}
