/*
 * Sends one camera command, identified by a numeric command id, for a camera attached to an alarm
 * to the central server. prepareParameters stores alarm id, camera id and command id in a bundle,
 * and the constructor reads them back under identical keys. The request runs under a lock private
 * to this class, and only after confirming that a stored auth token exists.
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
import retrofit.RetrofitError
import kotlin.jvm.JvmStatic

class CameraCareCommand(
        context: Context?,
        intent: Intent
    ) : HttpCommand(context, intent) {

    companion object {
        private val METHOD = "cameracommand"

        /**
         * With no separator before "extras", each key is the package name followed directly by the
         * suffix; the two preset commands build the same three strings.
         */
        private val EXTRA_VALUE_ALARM_ID = CameraCareCommand::class.java.`package`!!.name + "extras.ALARM_ID"
        private val EXTRA_VALUE_CAMERA_ID = CameraCareCommand::class.java.`package`!!.name + "extras.CAMERA_ID"
        private val EXTRA_VALUE_COMMAND_ID = CameraCareCommand::class.java.`package`!!.name + "extras.COMMAND_ID"

        private val LOCK = Any()


        @JvmStatic
        fun prepareParameters(
            alarmId: String,
            cameraId: Long,
            commandId: Int
        ): Bundle {
            val parameters = HttpCommand.prepareParameters()

            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            parameters.putLong(EXTRA_VALUE_CAMERA_ID, cameraId)
            parameters.putInt(EXTRA_VALUE_COMMAND_ID, commandId)

            return parameters
        }
    }

    private val alarmId: String = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
    /**
     * A missing camera or command id reads as 0 rather than failing, while a missing alarm id
     * throws at construction.
     */
    private val cameraId: Long = intent.getLongExtra(EXTRA_VALUE_CAMERA_ID, 0)
    private val commandId: Int = intent.getIntExtra(EXTRA_VALUE_COMMAND_ID, 0)

    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }

            val service = CentralApiClient.getRestApiClient(context)
            val fullAuthToken = String.format("%s %s",
                    ObrazoCore.getInstance().userSettings.authTokenType, authToken)

            // A RetrofitError is rethrown as is; every other exception is printed and replaced by
            // ParseErrorOfResponseException.
            try {
                service.sendCameraCommand(fullAuthToken, alarmId, cameraId, commandId)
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
