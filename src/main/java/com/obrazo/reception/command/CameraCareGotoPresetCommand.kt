/*
 * Sends a goto-preset request for a camera linked to an alarm to the central server, passing the
 * alarm id, camera id and command id from the intent to sendCameraGotoPreset. The bundle built by
 * prepareParameters and the constructor's reads use the same keys. The call runs under this
 * class's own lock after a token check, with server errors passed through and other failures
 * reported as parse errors.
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

class CameraCareGotoPresetCommand(
    context: Context?,
    intent: Intent
) : HttpCommand(context, intent) {
    companion object {
        private val EXTRA_VALUE_ALARM_ID = CameraCareGotoPresetCommand::class.java.`package`!!.name + "extras.ALARM_ID"
        private val EXTRA_VALUE_CAMERA_ID = CameraCareGotoPresetCommand::class.java.`package`!!.name + "extras.CAMERA_ID"
        private val EXTRA_VALUE_COMMAND_ID = CameraCareGotoPresetCommand::class.java.`package`!!.name + "extras.COMMAND_ID"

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

    /**
     * The alarm id must be present or construction throws; camera and command ids fall back to 0,
     * which is then sent to the server unchanged.
     */
    private val alarmId: String = intent.getStringExtra(EXTRA_VALUE_ALARM_ID)!!
    private val cameraId: Long = intent.getLongExtra(EXTRA_VALUE_CAMERA_ID, 0)
    private val commandId: Int = intent.getIntExtra(EXTRA_VALUE_COMMAND_ID, 0)

    override fun doAndHandleHttpRequest()
    {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }

            val service = CentralApiClient.getRestApiClient(context)
            // The header value is the token type, a space, then the token; a type "Bearer" with
            // token "abc" yields "Bearer abc".
            val fullAuthToken = String.format("%s %s",
                    ObrazoCore.getInstance().userSettings.authTokenType, authToken)

            try {
                service.sendCameraGotoPreset(fullAuthToken, alarmId, cameraId, commandId)
            }
            catch (httpException: RetrofitError)
            {
                // Rethrowing keeps the server error intact for the caller instead of letting the
                // generic branch below wrap it.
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
