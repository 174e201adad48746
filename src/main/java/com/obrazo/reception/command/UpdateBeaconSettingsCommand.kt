/*
 * Downloads beacon configuration JSON from the URL stored in the BEACON_SETTINGS_URL app setting.
 * It checks that the JSON parses as BeaconsConfig and saves the raw text in user settings. The
 * outcome is posted as result 0 with an empty Bundle, or -1 with a Bundle holding one true flag
 * under URL_IS_EMPTY, IO_EXCEPTION or PARSE_EXCEPTION. The work runs while holding
 * CognitoLoginCommand.LOCK, so it is serialized with any code that synchronizes on that lock.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.response.BeaconsConfig
import commandexecutorservice.Command
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

class UpdateBeaconSettingsCommand constructor(context: Context, intent: Intent) : Command(context, intent) {

    @Throws(Exception::class)
    override fun doWork() {
        synchronized(CognitoLoginCommand.LOCK) {
            val beaconsSetyingsUrl =
                    ObrazoCore.getInstance().getUserSettings().getAppSetting("BEACON_SETTINGS_URL")
            LOG.trace("beacons settings url:$beaconsSetyingsUrl")
            // A missing setting and an empty default value both take the else branch and post
            // URL_IS_EMPTY.
            if (beaconsSetyingsUrl != null && !TextUtils.isEmpty(beaconsSetyingsUrl.getDefaultValue()))
                try {
                    // A new OkHttpClient is built for every run, and execute() blocks this thread
                    // until the response arrives.
                    val client = OkHttpClient()
                    // A malformed URL makes OkHttp throw IllegalArgumentException, which neither
                    // catch handles, so it leaves doWork.
                    val request = Request.Builder()
                            .url(beaconsSetyingsUrl.getDefaultValue())
                            .build()

                    val response = client.newCall(request).execute()
                    // The body is read only after a successful HTTP status; any other status is
                    // reported as an IO failure.
                    if (!response.isSuccessful) {
                        response.close()
                        throw IOException("unexpected HTTP status " + response.code)
                    }
                    // string() reads the whole body into memory and closes the response.
                    val json = response.body!!.string()
                    // Parsing comes before saving, so text that Gson rejects is never stored. An
                    // empty body parses to null without an exception and is still saved.
                    val beaconsConfig = Gson().fromJson(json, BeaconsConfig::class.java)
                    ObrazoCore.getInstance().getUserSettings().saveBeaconsConfig(json)

                    LOG.trace("update beacons config successfully:$beaconsConfig by url:$beaconsSetyingsUrl")
                    postResult(0, Bundle())
                } catch (e: IOException) {
                    LOG.trace("ioexception in during of downloading beacon settings url, ex:", e)
                    val bundle = Bundle()
                    bundle.putBoolean(IO_EXCEPTION, true)
                    // This branch covers network failures and the non-2xx status thrown above.
                    postResult(-1, bundle)
                } catch (e: JsonSyntaxException) {
                    LOG.trace("jsonSyntaxException in during of parsing beacon settings url, ex:", e)
                    val bundle = Bundle()
                    bundle.putBoolean(PARSE_EXCEPTION, true)
                    postResult(-1, bundle)
                }

            else {
                val bundle = Bundle()
                bundle.putBoolean(URL_IS_EMPTY, true)
                postResult(-1, bundle)
            }
        }
    }

    companion object {

        @JvmField
        val LOCK = Any()
        @JvmField
        val URL_IS_EMPTY = "URL_IS_EMPTY"
        @JvmField
        val IO_EXCEPTION = "IO_EXCEPTION"
        @JvmField
        val PARSE_EXCEPTION = "JSON_EXCEPTION"
    }

}
