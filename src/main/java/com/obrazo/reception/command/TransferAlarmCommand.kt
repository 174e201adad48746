/*
 * Reads the alarm id, transfer option and comment from the intent at construction, all nullable
 * there. Only the first two are checked, when sending. The request runs under a lock private to
 * this class with the "type token" header. Nothing is stored locally, and success posts result 0
 * through HttpCommand.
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
 * Transfers an alarm to the chosen transfer option, with the user's comment when one was asked
 * for.
 */
class TransferAlarmCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {
    /**
     * Kept nullable so a missing value fails inside doAndHandleHttpRequest: the
     * NullPointerException from !! falls to HttpCommand's final catch and posts -1 with
     * ErrorParseServerResponse. An empty token is checked first and wins.
     */
    private val alarmId: String? = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)
    private val transfer: String? = intent.getStringExtra(EXTRA_VALUE_TRANSFER)
    /**
     * May be null; it is passed to the client as it is.
     */
    private val comment: String? = intent.getStringExtra(EXTRA_VALUE_COMMENT)

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val userSettings = ObrazoCore.getInstance().userSettings
            val authToken = userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restApiClient = CentralApiClient.getRestApiClient(context)
            val auth = String.format("%s %s", userSettings.authTokenType, authToken)
            // Throws if the alarm id or the transfer option is missing.
            restApiClient.transfer(auth, alarmId!!, transfer!!, comment)
        }
    }

    companion object {
        private val LOCK = Any()

        private val EXTRA_VALUE_ALARM_ID = TransferAlarmCommand::class.java.`package`!!.name + ".ALARM_ID"
        private val EXTRA_VALUE_TRANSFER = TransferAlarmCommand::class.java.`package`!!.name + ".TRANSFER"
        private val EXTRA_VALUE_COMMENT = TransferAlarmCommand::class.java.`package`!!.name + ".COMMENT"

        @JvmStatic
        fun prepareParameters(alarmId: String?, transfer: String?, comment: String?): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            parameters.putString(EXTRA_VALUE_TRANSFER, transfer)
            parameters.putString(EXTRA_VALUE_COMMENT, comment)
            return parameters
        }
    }
}
