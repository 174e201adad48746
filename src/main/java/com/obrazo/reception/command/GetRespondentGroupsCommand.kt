/*
 * Follows the same steps as the other Central fetches: an empty token throws before any request,
 * the header is built as "type token", and the groups are logged by count and handed to the
 * repository, all under a class-private lock.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore

/**
 * Downloads the respondent groups the user may join and mirrors them into the local database.
 */
class GetRespondentGroupsCommand(context: Context?, intent: Intent?) : HttpCommand(context, intent) {

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val userSettings = ObrazoCore.getInstance().userSettings
            val authToken = userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restApiClient = CentralApiClient.getRestApiClient(context)
            val respondentGroups = restApiClient.getRespondentGroups(String.format("%s %s", userSettings.authTokenType, authToken))
            LOG.trace("getRespondentGroups size:" + respondentGroups.size)
            // If saving throws an SQLException, HttpCommand reports ErrorSaveInStorageResults even
            // though the request itself succeeded.
            repository.saveCentralRespondentGroups(respondentGroups)
        }
    }

    companion object {
        private val LOCK = Any()
    }
}
