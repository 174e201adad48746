/*
 * Posts an information request for a given user to the central API and returns the server's
 * response as a parcelable. The request object and user id come from the intent at construction.
 * doAndHandleHttpRequest stores the reply in response, and postSuccess packs it under RESPONSE. No
 * lock is taken here, so several instances may send at once.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralInformationRequest
import com.obrazo.reception.model.central.CentralInformationResponse

class SendInformationRequestCommand(applicationContext: Context?, intent: Intent?) :
    HttpCommand(applicationContext, intent) {
    private val request: CentralInformationRequest
    private val userId: String
    private var response: CentralInformationResponse? = null

    init {
        // Both extras are required: a missing one fails on !!, and a parcelable of another type
        // fails the cast, either way at construction.
        request =
            intent!!.getParcelableExtra<Parcelable>(EXTRA_PARAM_INFORMATION_REQUEST)!! as CentralInformationRequest
        userId = intent.getStringExtra(EXTRA_PARAM_USER_ID)!!
    }

    override fun doAndHandleHttpRequest() {
        val authToken = ObrazoCore.getInstance().userSettings.authToken
        // With an empty token nothing is sent and no exception is thrown, so response stays null
        // and postSuccess puts a null parcelable.
        if (!TextUtils.isEmpty(authToken)) {
            val centralApiService = CentralApiClient.getRestApiClient(context)
            val auth = String.format(
                "%s %s",
                ObrazoCore.getInstance().userSettings.authTokenType,
                authToken
            )
            response = centralApiService.informationRequest(auth, userId, request)
        }
    }

    override fun postSuccess() {
        val result = Bundle()
        result.putParcelable(RESPONSE, response)
        postResult(0, result)
    }

    companion object {
        /**
         * Keys are built from the full class name, e.g.
         * com.obrazo.reception.command.SendInformationRequestCommand.RESPONSE for the result.
         */
        private val EXTRA_PARAM_INFORMATION_REQUEST =
            SendInformationRequestCommand::class.java.name + ".EXTRA_PARAM_INFORMATION_REQUEST"
        private val EXTRA_PARAM_USER_ID =
            SendInformationRequestCommand::class.java.name + ".EXTRA_PARAM_USER_ID"
        val RESPONSE =
            SendInformationRequestCommand::class.java.name + ".RESPONSE"

        @JvmStatic
        fun prepareParameters(
            userId: String,
            request: CentralInformationRequest
        ): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_PARAM_USER_ID, userId)
            parameters.putParcelable(
                EXTRA_PARAM_INFORMATION_REQUEST, request
            )
            return parameters
        }

        @JvmStatic
        fun prepareParameters(
            userId: String,
            request: CentralInformationRequest,
            nestedCommandClassName: String?,
            nestedCommandExtras: Bundle?
        ): Bundle {
            // Wraps the two-argument overload and adds a follow-up command's class name and extras
            // under the nested-command keys.
            val parameters = prepareParameters(userId, request)
            parameters.putString("com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_CLASS", nestedCommandClassName)
            parameters.putParcelable(
                "com.welrirel.commandexecutorservice.extra.NESTED_COMMAND_EXTRAS",
                nestedCommandExtras
            )
            return parameters
        }
    }
}
