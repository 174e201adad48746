/*
 * Reports the device location to the central API and passes any alarm strings the server returns
 * on as the command's result. Under a class-wide lock, doAndHandleHttpRequest sends the location
 * with the stored authorization and reads the whole body as text. It then tries to parse that text
 * into a location response, which it keeps in alarmsResponse. postSuccess turns that field into a
 * result bundle. The field is the only state the two methods share, so postSuccess depends on the
 * request having run first.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.central.CentralLocationEmptyResponse
import com.obrazo.reception.model.central.CentralLocationResponse
import kotlin.io.readText

class ReportLocationCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {
    private val location: String?
    private var alarmsResponse: CentralLocationResponse? = null

    companion object {
        private val LOCK = Any()

        val EXTRA_VALUE_LOCATION = ReportLocationCommand::class.java.`package`.name + ".LOCATION"

        /**
         * Result-bundle key for the returned alarm list. The key is absent from the bundle when
         * the list is null or empty.
         */
        val EXTRA_ALARMS = ReportLocationCommand::class.java.`package`.name + ".EXTRA_ALARMS"

        @JvmStatic
        fun prepareParameters(location: String?): Bundle {
            val parameters = HttpCommand.prepareParameters()
            parameters.putString(EXTRA_VALUE_LOCATION, location)
            return parameters
        }
    }

    init {
        location = intent.getStringExtra(EXTRA_VALUE_LOCATION)
    }

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val restApiClient = CentralApiClient.getRestApiClient(context)
            val auth = String.format("%s %s",
                    ObrazoCore.getInstance().userSettings.authTokenType, authToken)
            // A null location is sent as an empty string, and the third argument is always empty.
            val response = restApiClient.reportLocation(auth, location ?: "", "")

            // Reading the body into a string lets it be parsed a second time if the first parse
            // fails.
            val responseAsString = response.body.`in`().bufferedReader().readText()

            try {
                val theType = object : TypeToken<CentralLocationResponse>() {}.type
                alarmsResponse = CentralApiClient.getGson().fromJson<CentralLocationResponse>(responseAsString, theType)
            } catch (jse: JsonSyntaxException) {
                // On a syntax error alarmsResponse is left unset and the body is parsed as
                // CentralLocationEmptyResponse. A failure of that second parse propagates out of
                // the method.
                LOG.trace("parse exception", jse)
                CentralApiClient.getGson().fromJson(responseAsString,
                        CentralLocationEmptyResponse::class.java)
            }

        }
    }

    override fun postSuccess() {
        val dataBundle = Bundle()
        val response = alarmsResponse
        if (null != response) {
            val alarms = response.data
            if (null != alarms && alarms.isNotEmpty()) {
                LOG.trace("report location, response.getAlarms size:" + alarms.size)
                dataBundle.putStringArrayList(EXTRA_ALARMS, response.data)
            } else {
                LOG.trace("report location, response.getAlarms size:0")
            }
        } else {
            LOG.trace("report location, response.getAlarms size:0")
        }
        // The result code is 0 in every case. For example, data ["a","b"] gives a bundle holding
        // that list under EXTRA_ALARMS, while a null, empty or unparsed response gives an empty
        // bundle.
        postResult(0, dataBundle)
    }
}
