/*
 * Checks the stored token, builds the "type token" authorization header, fetches the objects and
 * hands them to the repository, all under a lock private to this class so two of these refreshes
 * never overlap. Any exception leaves through HttpCommand.doWork, which turns it into result -1.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore

/**
 * Downloads the objects with their actions and replaces the stored ones.
 */
class GetObjectsCommand(context: Context?, intent: Intent?) : HttpCommand(context, intent) {

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val userSettings = ObrazoCore.getInstance().userSettings
            val authToken = userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restApiClient = CentralApiClient.getRestApiClient(context)
            // With token type "T" and token "k" the header value becomes "T k".
            val objects = restApiClient.getObjects(String.format("%s %s", userSettings.authTokenType, authToken))
            LOG.trace("getObjects size:" + objects.size)
            repository.saveObjects(objects)
        }
    }

    companion object {
        private val LOCK = Any()

        @JvmStatic
        fun prepareParameters(nestedCommandClassName: String?, nestedCommandExtras: Bundle?): Bundle {
            val bundle = HttpCommand.prepareParameters()
            bundle.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            bundle.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            return bundle
        }
    }
}
