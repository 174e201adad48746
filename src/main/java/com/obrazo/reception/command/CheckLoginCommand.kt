/*
 * Asks the central API whether a username can log in, and saves the returned login URL in user
 * settings when the response carries one. The constructor reads the username from the intent.
 * doAndHandleHttpRequest sends the request while holding this class's LOCK and keeps the response
 * in a field. postSuccess publishes that response's data through postResult. Callers build the
 * intent extras with prepareParameters.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralCheckLoginResponse
import com.obrazo.reception.model.response.CheckLoginResponse

import commandexecutorservice.Command

import retrofit.RetrofitError

class CheckLoginCommand(context: Context, intent: Intent) : HttpCommand(context, intent) {
    /**
     * This is a non-null assertion, so an intent without the username extra fails with
     * NullPointerException as soon as the command is constructed.
     */
    private val username = intent.getStringExtra(EXTRA_PARAM_USERNAME)!!
    private var checkLoginResponse: CentralCheckLoginResponse? = null

    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val restApiClient = CentralApiClient.getRestApiClient(context)
            try {
                checkLoginResponse = restApiClient.checkLogin(username)
                // A null response or null data throws NullPointerException here, and the generic
                // catch below turns it into ParseErrorOfResponseException.
                if (checkLoginResponse!!.data!!.url != null) {
                    ObrazoCore.getInstance().userSettings.saveADLoginURL(checkLoginResponse!!.data!!.url)
                }
            } catch (ex: RetrofitError) {
                throw ex
            } catch (ex: Exception) {
                LOG.trace("exception in check login command, ex:", ex)
                throw ParseErrorOfResponseException()
            }
        }
    }

    override fun postSuccess() {
        val parameters = Bundle()
        // If no response was stored, null is put under CHECK_LOGIN_RESPONSE.
        parameters.putParcelable(CHECK_LOGIN_RESPONSE, checkLoginResponse?.data)
        postResult(0, parameters)
    }

    companion object {
        @JvmStatic
        fun prepareParameters(username: String?): Bundle =
                Command.prepareParameters().apply {
                    putString(EXTRA_PARAM_USERNAME, username)
                }

        @JvmField
        val EXTRA_PARAM_USERNAME = CheckLoginCommand::class.java.canonicalName + ".extra.PARAM_USERNAME"

        @JvmField
        val CHECK_LOGIN_RESPONSE = CheckLoginResponse::class.java.canonicalName + ".extras.CHECK_LOGIN_RESPONSE"

        val LOCK = Object()

    }
}
