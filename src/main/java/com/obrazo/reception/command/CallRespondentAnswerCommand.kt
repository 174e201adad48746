/*
 * Sends a respondent's reply for an alarm to the central server and, when the reply was positive,
 * marks the alarm locally as the user's responsibility. The companion writes alarm id, positive
 * flag and reply text into a bundle, optionally with nested-command entries, and the constructor
 * reads them back under the same keys. The request runs under this class's own lock, so two
 * replies never overlap while other command classes are not blocked by it. Server errors pass
 * through unchanged, and any other failure becomes a ParseErrorOfResponseException.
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
import com.obrazo.reception.model.AlarmCategory
import com.obrazo.reception.model.central.CentralCallRespondentAnswerRequest
import com.obrazo.reception.storage.Repository
import retrofit.RetrofitError
import kotlin.jvm.JvmStatic

class CallRespondentAnswerCommand(
    context: Context?,
    intent: Intent
) : HttpCommand(context, intent) {

    companion object {
        /**
         * The alarm-id key equals AcceptAlarmCommand's public key, because both classes live in
         * the same package and append the same suffix.
         */
        private val EXTRA_VALUE_ALARM_ID = CallRespondentAnswerCommand::class.java.`package`!!.name + "ALARM_ID"
        private val EXTRA_VALUE_REPLY_POSITIVE = CallRespondentAnswerCommand::class.java.`package`!!.name + "REPLY_POSITIVE"
        private val EXTRA_VALUE_REPLY_TEXT = CallRespondentAnswerCommand::class.java.`package`!!.name + "REPLY_TEXT"

        private val LOCK = Any()


        @JvmStatic
        fun prepareParameters(
            alarmId: String?,
            isPositive: Boolean,
            replyText: String?
        ): Bundle {
            val parameters = HttpCommand.prepareParameters()

            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            parameters.putBoolean(EXTRA_VALUE_REPLY_POSITIVE, isPositive)
            parameters.putString(EXTRA_VALUE_REPLY_TEXT, replyText)

            return parameters
        }


        @JvmStatic
        fun prepareParameters(
            alarmId: String,
            isPositive: Boolean,
            replyText: String,
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ) :Bundle
        {
            val parameters = prepareParameters(alarmId, isPositive, replyText)
            parameters.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            parameters.putParcelable("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS", nestedCommandExtras)

            return parameters
        }
    }

    /**
     * Both string extras are asserted non-null, so the constructor throws if a caller passed null
     * to the first prepareParameters; a missing boolean defaults to false.
     */
    private val alarmId: String = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
    private val replyPositive: Boolean = intent.getBooleanExtra(EXTRA_VALUE_REPLY_POSITIVE, false)
    private val replyText: String = intent.getStringExtra(EXTRA_VALUE_REPLY_TEXT)!!

    private var repository: Repository = ObrazoCore.getInstance().repository

    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }

            val service = CentralApiClient.getRestApiClient(context)
            val fullAuthToken = String.format("%s %s",
                    ObrazoCore.getInstance().userSettings.authTokenType, authToken)

            try {
                // The request carries only the id and the text; replyPositive is never sent and
                // only decides the local update below.
                service.callRespondentAnswer(fullAuthToken, CentralCallRespondentAnswerRequest(alarmId, replyText))
                if(replyPositive)
                {
                    repository.updateAlarmCategory(alarmId, AlarmCategory.AlarmMyResponsibility)
                }
            }
            catch (httpException: RetrofitError)
            {
                throw httpException
            }
            catch (ex: Exception)
            {
                ex.printStackTrace()
                throw ParseErrorOfResponseException()
            }
        }
    }
}
