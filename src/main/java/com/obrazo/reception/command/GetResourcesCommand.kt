/*
 * Fetches the central resources with the stored auth token. It then either saves the returned data
 * through the repository or posts the returned errors. prepareParameters lets a caller attach a
 * nested command's class name and extras to the parameters.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore

class GetResourcesCommand(context: Context?, intent: Intent?) : HttpCommand(context, intent) {

    companion object {

        private val LOCK = Any()

        @JvmStatic
        fun prepareParameters(nestedCommandClassName: String?, nestedCommandExtras: Bundle?): Bundle {
            val bundle = HttpCommand.prepareParameters()
            // These two keys carry the nested command's class name and its extras; this command
            // itself never reads them.
            bundle.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            bundle.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            return bundle
        }
    }

    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val userSettings = ObrazoCore.getInstance().userSettings
            val restAdapter = CentralApiClient.getRestApiClient(context)
            val response = restAdapter.getResources(String.format("%s %s",
                userSettings.authTokenType, authToken))
            // A null or empty error list means success: the data is saved and the method returns
            // without posting anything itself.
            if (response.errors.isNullOrEmpty()) {
                repository.saveCentralResources(response.data)
                return
            }
            val errors = Bundle()
            errors.putParcelableArrayList("ERROR", response.errors)
            // Errors are posted with code -1 under the key ERROR, and no data is saved.
            postResult(-1, errors)
        }
    }

}
