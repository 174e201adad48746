/*
 * Runs an authenticated object search against the central API and returns the results as a
 * parcelable list. The query is read from the intent when the command is built.
 * doAndHandleHttpRequest fills searchObjects, and postSuccess then packs that list under
 * SEARCH_RESULTS.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralSearchObject

class SearchObjectsCommand(applicationContext: Context?, intent: Intent?) :
    HttpCommand(applicationContext, intent) {
    /**
     * Read eagerly with !!, so building the command from an intent without the query extra throws
     * at construction.
     */
    private val query: String =
        intent!!.getStringExtra(EXTRA_PARAM_QUERY)!!
    private var searchObjects: ArrayList<CentralSearchObject>?

    init {
        // Starts as an empty list. If the auth token is empty no request is made, and postSuccess
        // still reports an empty result rather than null.
        searchObjects = ArrayList()
    }

    override fun doAndHandleHttpRequest() {
        val authToken = ObrazoCore.getInstance().userSettings.authToken
        if (!TextUtils.isEmpty(authToken)) {
            val centralApiService = CentralApiClient.getRestApiClient(context)
            val auth = String.format(
                "%s %s",
                ObrazoCore.getInstance().userSettings.authTokenType,
                authToken
            )
            searchObjects = centralApiService.searchObjects(auth, query)
        }
    }

    override fun postSuccess() {
        val result = Bundle()
        result.putParcelableArrayList(SEARCH_RESULTS, searchObjects)
        postResult(0, result)
    }

    companion object {
        private val EXTRA_PARAM_QUERY =
            SearchObjectsCommand::class.java.name + ".extra.QUERY"
        val SEARCH_RESULTS =
            SearchObjectsCommand::class.java.name + ".SEARCH_RESULTS"

        @JvmStatic
        fun prepareParameters(query: String): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_PARAM_QUERY, query)
            return parameters
        }
    }
}
