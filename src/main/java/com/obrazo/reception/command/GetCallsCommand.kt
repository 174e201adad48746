/*
 * Downloads the call list from the central API and returns it as a result. doAndHandleHttpRequest
 * fills the calls field under LOCK. postSuccess then posts that field with code 0 under the CALLS
 * key, so it carries null unless a request has completed first.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent

import androidx.core.os.bundleOf

import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralCall

class GetCallsCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {

    private var calls: ArrayList<CentralCall>? = null

    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (authToken.isNullOrEmpty()) {
                throw EmptyAuthTokenException()
            }
            // Despite its name, restAdapter holds the list returned by getCalls, not the API
            // client.
            val restAdapter = CentralApiClient.getRestApiClient(context).run {
                getCalls(String.format("%s %s", ObrazoCore.getInstance().userSettings.authTokenType, authToken))
            }
            calls = restAdapter
        }
    }

    override fun postSuccess() {
        postResult(0, bundleOf(Pair(CALLS, calls)))
    }

    companion object {

        @JvmStatic
        val LOCK : String = ""
        @JvmStatic
        val CALLS = "GetCallsCommand.CALLS"

    }

}
