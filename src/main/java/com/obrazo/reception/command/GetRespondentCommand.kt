/*
 * Loads either the signed-in user or a given respondent from the central API and saves the result
 * through the repository. A null respondent id selects the current-user request, which then also
 * updates local user settings; a non-null id only saves the fetched respondent. The second
 * prepareParameters packs a nested command's class name and extras instead of an id, so it leaves
 * the id null and leads to the current-user path.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.obrazo.reception.R
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.storage.UserSettings

class GetRespondentCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {

    companion object {
        private val EXTRA_PARAM_RESPONDENT_ID = GetRespondentCommand::class.java.name + "RESPONDENT_ID"
        private val LOCK = Any()

        @JvmStatic
        fun prepareParameters(respondentId: String?): Bundle {
            val bundle = HttpCommand.prepareParameters()
            bundle.putString(EXTRA_PARAM_RESPONDENT_ID, respondentId)
            return bundle
        }

        @JvmStatic
        fun prepareParameters(nestedCommandClassName: String?, nestedCommandExtras: Bundle?): Bundle {
            val bundle = HttpCommand.prepareParameters()
            bundle.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            bundle.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            return bundle
        }
    }

    private val respondentId = intent.getStringExtra(EXTRA_PARAM_RESPONDENT_ID)
    /**
     * Captured at construction for the header type and the settings updates, while the token
     * itself is re-read inside the lock.
     */
    private val userSettings: UserSettings = ObrazoCore.getInstance().userSettings

    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restAdapter = CentralApiClient.getRestApiClient(context)
            val respondent = when (respondentId) {
                null -> {
                    restAdapter.getMe(
                            String.format("%s %s",
                                userSettings.authTokenType, authToken)
                    )
                }
                else -> {
                    val r = restAdapter.getRespondent(
                            String.format("%s %s",
                                userSettings.authTokenType, authToken),
                            respondentId)
                    // The respondent call wraps its result in data; a null data field throws here,
                    // before anything is saved.
                    r.data!!
                }
            }
            repository.saveRespondent(respondent)
            // Only the current-user path continues, since the status and login name below describe
            // the signed-in user.
            if (respondentId != null) return
            LOG.trace("me remote id:"
                + respondent.remoteId + ", respondentId id:"
                + respondent.respondentId)

            val userStatuses = context.resources.getStringArray(R.array.userstatus)
            // Busy maps to entry 1 of the userstatus array and not busy to entry 0, and both the
            // text and its index are saved; isBusy true saves userStatuses[1] with index 1.
            when (respondent.isBusy) {
                true -> userSettings.saveUserStatusAndIndex(userStatuses[1], 1)
                false -> userSettings.saveUserStatusAndIndex(userStatuses[0], 0)
            }
            // The username is saved as the AD username only when it is non-empty and an AD login
            // URL is set.
            if (!respondent.username.isNullOrEmpty() && userSettings.adLoginUrl != null) {
                userSettings.saveAdUsername(respondent.username)
            }
        }
    }

}
