/*
 * Sends the whole chosen set of group ids to the server, then saves the same set locally, under a
 * lock private to this class. The local save happens only after the request returns without
 * throwing. A network or HTTP failure therefore leaves the stored selection as it was, and
 * HttpCommand posts -1.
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
 * Joins the user to the chosen respondent groups on the server, then marks exactly those groups
 * as selected in the local database.
 */
class SetRespondentGroupsCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {
    /**
     * The unchecked cast throws at construction if the extra is missing, since null is not a
     * non-null HashSet<String>, or if it holds another class; the element type is not checked.
     */
    @Suppress("UNCHECKED_CAST")
    private val respondentGroupIds: HashSet<String> =
        intent.getSerializableExtra(EXTRA_VALUE_GROUP_IDS) as HashSet<String>

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val userSettings = ObrazoCore.getInstance().userSettings
            val authToken = userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restApiClient = CentralApiClient.getRestApiClient(context)
            restApiClient.joinRespondentGroups(respondentGroupIds, String.format("%s %s", userSettings.authTokenType, authToken))
            // Given the same set that was sent, so the local selection matches what the server was
            // told.
            repository.saveSelectedRespondedGroups(respondentGroupIds)
        }
    }

    companion object {
        private val LOCK = Any()

        private val EXTRA_VALUE_GROUP_IDS = SetRespondentGroupsCommand::class.java.`package`!!.name + ".GROUP_IDS"

        @JvmStatic
        fun prepareParameters(respondentGroupIds: HashSet<String>?, nestedCommandClassName: String?, nestedCommandExtras: Bundle?): Bundle {
            val bundle = HttpCommand.prepareParameters()
            bundle.putSerializable(EXTRA_VALUE_GROUP_IDS, respondentGroupIds)
            bundle.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            bundle.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)
            return bundle
        }
    }
}
