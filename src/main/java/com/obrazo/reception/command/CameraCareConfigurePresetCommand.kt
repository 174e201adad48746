/*
 * Sends a configure-preset request for a camera linked to an alarm to the central server, passing
 * the alarm id, camera id and command id read from the intent. prepareParameters fills the bundle,
 * the constructor reads it back, and doAndHandleHttpRequest checks the auth token, builds the
 * header value and calls sendCameraConfigurePreset. Its lock is separate from those of the other
 * camera commands, so a preset configuration can run alongside a goto or camera command.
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

class CameraCareConfigurePresetCommand(
    context: Context?,
    intent: Intent
) : HttpCommand(context, intent) {
    companion object {
        private val EXTRA_VALUE_ALARM_ID = CameraCareConfigurePresetCommand::class.java.`package`!!.name + "extras.ALARM_ID"
        private val EXTRA_VALUE_CAMERA_ID = CameraCareConfigurePresetCommand::class.java.`package`!!.name + "extras.CAMERA_ID"
        private val EXTRA_VALUE_COMMAND_ID = CameraCareConfigurePresetCommand::class.java.`package`!!.name + "extras.COMMAND_ID"

        private val LOCK = Any()


        /**
         * The ids are nullable here but forced with !!, so a null camera or command id throws
         * while the bundle is built, not later in the constructor.
         */
        @JvmStatic 
        fun prepareParameters(
            alarmId: String?,
            cameraId: Long?,
            commandId: Int?
        ): Bundle {
            val parameters = HttpCommand.prepareParameters()

            parameters.putString(EXTRA_VALUE_ALARM_ID, alarmId)
            parameters.putLong(EXTRA_VALUE_CAMERA_ID, cameraId!!)
            parameters.putInt(EXTRA_VALUE_COMMAND_ID, commandId!!)

            return parameters
        }
    }

    private val alarmId: String = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
    private val cameraId: Long = intent.getLongExtra(EXTRA_VALUE_CAMERA_ID, 0)
    private val commandId: Int = intent.getIntExtra(EXTRA_VALUE_COMMAND_ID, 0)

    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            // TextUtils.isEmpty treats both null and a zero-length token as missing, so no request
            // is sent without a token.
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }

            val service = CentralApiClient.getRestApiClient(context)
            val fullAuthToken = String.format("%s %s",
                    ObrazoCore.getInstance().userSettings.authTokenType, authToken)

            try {
                service.sendCameraConfigurePreset(fullAuthToken, alarmId, cameraId, commandId)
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
