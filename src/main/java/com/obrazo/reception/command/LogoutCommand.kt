/*
 * Signs the device out of the central API. With a stored token, it first flushes pending beacon
 * data when a beacon config exists, then calls unregister. The finally block stops the foreground
 * service whatever happens, including a missing token or a failed request.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.command.exception.EmptyAuthTokenException
import com.obrazo.reception.command.exception.ParseErrorOfResponseException
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.core.ObrazoForegroundService
import retrofit.RetrofitError

class LogoutCommand(context: Context?, intent: Intent?) :
    HttpCommand(context, intent) {

    @Throws(Exception::class)
    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            try {
                val currentAuthToken = ObrazoCore.getInstance().getUserSettings().getAuthToken()
                if (TextUtils.isEmpty(currentAuthToken)) {
                    throw EmptyAuthTokenException()
                }

                val authData = String.format(
                    "%s %s",
                    ObrazoCore.getInstance().userSettings.authTokenType,
                    currentAuthToken
                )
                val restApiClient = CentralApiClient.getRestApiClient(context)

                try {
                    // When a beacon config exists, beacon data is consumed and then uploaded
                    // synchronously on this thread, before the unregister call.
                    if (ObrazoCore.getInstance().getUserSettings().getBeaconsConfig() != null) {
                        ObrazoCore.getInstance().beaconsTrackingController.forceConsume()
                        val uploadBeaconsIntent = Intent()
                        val command = UploadBeaconsCommand(ObrazoCore.getInstance().context, uploadBeaconsIntent)
                        command.run()
                    }
                    restApiClient.unregister(authData)
                } catch (e: RetrofitError) {
                    // Every failure other than RetrofitError, including one from the beacon
                    // upload, becomes ParseErrorOfResponseException.
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw ParseErrorOfResponseException()
                }

            } finally {
                ObrazoForegroundService.stop(context)
            }

        }
    }

    companion object {

        /**
         * Serializes logouts across instances. It is separate from the lock in LoginCommand, so a
         * login and a logout can run at the same time.
         */
        private val LOCK = Any()
    }
}
