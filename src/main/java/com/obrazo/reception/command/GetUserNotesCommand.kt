/*
 * Downloads the notes for one alarm and note type from the central API and saves them in the
 * repository under the alarm id. The request needs the user's server id, which is read from the
 * locally stored alarm before calling out, so the alarm must already be in the repository. Network
 * failures pass through unchanged as RetrofitError. Any other failure, and a null or empty result,
 * ends as ParseErrorOfResponseException.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralUserNote
import retrofit.RetrofitError

class GetUserNotesCommand(context: Context?, intent: Intent) :
    HttpCommand(context, intent) {

    private val alarmId: String
    private val noteType: Int

    init {
        this.alarmId = intent.getStringExtra(EXTRA_PARAM_ALARM_ID)!!
        // Defaults to 0 when the extra was not set.
        this.noteType = intent.getIntExtra(EXTRA_PARAM_NOTE_TYPE, 0)
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        val currentAuthToken = ObrazoCore.getInstance().getUserSettings().getAuthToken()
        if (TextUtils.isEmpty(currentAuthToken)) {
            throw EmptyAuthTokenException()
        }
        val restApiClient = CentralApiClient.getRestApiClient(context)
        val authData = String.format(
            "%s %s",
            ObrazoCore.getInstance().userSettings.authTokenType,
            currentAuthToken
        )
        var userNotes: List<CentralUserNote>? = null
        // The user id comes from the local alarm record. If no alarm is found, this line fails
        // before any request is sent.
        val userId =
            ObrazoCore.getInstance().repository.getAlarmByServerId(alarmId).user.serverUserId
        try {
            userNotes = restApiClient.getUserNotes(
                authData,
                userId,
                alarmId,
                1,
                10000,
                noteType
            )
        } catch (e: RetrofitError) {
            // Rethrown unchanged, so transport errors keep their type instead of becoming the
            // parse error below.
            throw e
        } catch (e: Exception) {
            LOG.trace("exception in get user notes command, ex:", e)
            throw ParseErrorOfResponseException()
        }

        // An empty list also counts as a failure, so the repository is never called with zero
        // notes.
        if (userNotes == null || userNotes.isEmpty()) {
            throw ParseErrorOfResponseException()
        }
        repository.saveUserNotesForAlarm(alarmId, userNotes)
    }

    companion object {

        private val EXTRA_PARAM_ALARM_ID =
            GetUserNotesCommand::class.java.name + ".extra.ALARM_ID"

        private val EXTRA_PARAM_NOTE_TYPE =
            GetUserNotesCommand::class.java.name + ".extra.NOTE_TYPE"

        @JvmStatic
        fun prepareParameters(alarmId: String?, noteType: Int): Bundle {
            val bundle = HttpCommand.prepareParameters()
            bundle.putString(EXTRA_PARAM_ALARM_ID, alarmId)
            bundle.putInt(EXTRA_PARAM_NOTE_TYPE, noteType)
            return bundle
        }
    }
}
