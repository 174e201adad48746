/*
 * Posts a note about an alarm to the central server, filed under the server user id of the user
 * stored with that alarm locally. It needs a saved auth token, looks the alarm up in the
 * repository by its server id, and sends the alarm id, note text and note type together. Unlike
 * the other commands alongside it, it takes no lock, so several notes may be sent at once.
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
import com.obrazo.reception.model.central.CentralUserNoteDetails

import retrofit.RetrofitError

class CreateUserNoteCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {
    private val alarmId = intent.getStringExtra(EXTRA_PARAM_ALARM_ID)
    /**
     * The note extra is required, so without it construction fails with NullPointerException. A
     * missing note type defaults to 0.
     */
    private val note = intent.getStringExtra(EXTRA_PARAM_NOTE)!!
    private val noteType = intent.getIntExtra(EXTRA_PARAM_NOTE_TYPE, 0)

    override fun doAndHandleHttpRequest() {
        val authToken = ObrazoCore.getInstance().userSettings.authToken
        if (TextUtils.isEmpty(authToken)) {
            throw EmptyAuthTokenException()
        }

        val authTokenHeader = String.format("%s %s", ObrazoCore.getInstance().userSettings.authTokenType, authToken)

        val restApiClient = CentralApiClient.getRestApiClient(context)
        // The lookup and the user field access sit outside the try, so any exception they raise
        // reaches the caller unchanged rather than as ParseErrorOfResponseException.
        val alarm = ObrazoCore.getInstance().repository.getAlarmByServerId(alarmId)
        val serverUserId: String = alarm.user.serverUserId
        try {
            restApiClient.createUserNote(authTokenHeader, serverUserId, CentralUserNoteDetails(alarmId, note, noteType))
        } catch (retrofitError: RetrofitError) {
            throw retrofitError
        } catch (ex: Exception) {
            LOG.trace("exception in create user note command, ex:", ex)
            throw ParseErrorOfResponseException()
        }
    }

    companion object {
        /**
         * These keys are private, so callers set the extras through prepareParameters.
         */
        private val EXTRA_PARAM_ALARM_ID = CreateUserNoteCommand::class.java.name + ".extra.ALARM_ID"
        private val EXTRA_PARAM_NOTE = CreateUserNoteCommand::class.java.name + ".extra.NOTE"
        private val EXTRA_PARAM_NOTE_TYPE = CreateUserNoteCommand::class.java.name + ".extra.NOTE_TYPE"

        @JvmStatic
        fun prepareParameters(alarmId: String?, note: String, noteType: Int): Bundle =
                HttpCommand.prepareParameters().apply {
                    putString(EXTRA_PARAM_ALARM_ID, alarmId)
                    putString(EXTRA_PARAM_NOTE, note)
                    putInt(EXTRA_PARAM_NOTE_TYPE, noteType)
                }
    }
}
