/*
 * Fetches the respondents of one group from the central REST API and stores them in the local
 * repository under that group id. The group id arrives as an intent extra written by
 * prepareParameters. doAndHandleHttpRequest checks that an auth token is stored, builds the
 * authorization value from the token type and token, and hands the response straight to the
 * repository.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore

class GetRespondentsCommand(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {

    private val respondentGroupId: String

    init {
        // This extra is required: if the group id is missing, construction fails here with a
        // null-pointer exception, before any request is made.
        this.respondentGroupId = intent.getStringExtra(EXTRA_VALUE_GROUP_ID)!!
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        val currentAuthToken = ObrazoCore.getInstance().userSettings.authToken
        if (TextUtils.isEmpty(currentAuthToken)) {
            throw EmptyAuthTokenException()
        }
        val restApiClient = CentralApiClient.getRestApiClient(context)

        // Token type and token are joined with one space, so type "Bearer" and token "abc" give
        // "Bearer abc".
        val authData = String.format(
            "%s %s",
            ObrazoCore.getInstance().userSettings.authTokenType,
            currentAuthToken
        )
        val respondents = restApiClient.getRespondents(authData, respondentGroupId)
        repository.saveCentralRespondents(respondentGroupId, respondents)
    }

    companion object {

        @JvmField
        val EXTRA_VALUE_GROUP_ID =
            GetRespondentsCommand::class.java.`package`.name + "GROUP_ID"

        @JvmStatic
        fun prepareParameters(respondentGroupId: String?): Bundle {
            val bundle = HttpCommand.prepareParameters()
            bundle.putString(EXTRA_VALUE_GROUP_ID, respondentGroupId)
            return bundle
        }
    }
}
