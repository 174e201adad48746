/*
 * Requests the camera view for one camera of one alarm and returns it as a parcelable result.
 * prepareParameters writes the alarm server id and the camera id under private keys, and the
 * constructor reads them back. doAndHandleHttpRequest fetches the response under a lock private to
 * this class. postSuccess then posts it with code 0 under EXTRA_CAMERA_CARE.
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
import com.obrazo.reception.model.central.CentralCameraViewResponse
import com.obrazo.reception.model.response.CameraCare

import retrofit.RetrofitError

class GetCameraCareCommand(context: Context?, intent: Intent) : HttpCommand(context, intent) {

    /**
     * prepareParameters accepts a null alarm server id, but a null one makes !! throw here during
     * construction.
     */
    private val alarmId: String = intent.getStringExtra(ALARM_SERVER_ID)!!
    /**
     * A missing camera id is read as 0.
     */
    private val cameraId: Long = intent.getLongExtra(CAMERA_ID, 0L)
    private var response: CentralCameraViewResponse? = null

    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val authToken = ObrazoCore.getInstance().userSettings.authToken
            if (TextUtils.isEmpty(authToken)) {
                throw EmptyAuthTokenException()
            }
            val authString = String.format("%s %s",
                    ObrazoCore.getInstance().userSettings.authTokenType,
                    authToken)
            val api = CentralApiClient.getRestApiClient(context)
            // RetrofitError is rethrown unchanged, so network and HTTP failures keep their type;
            // any other exception is printed and turned into ParseErrorOfResponseException.
            response = try {
                api.getCameraView(authString, alarmId, cameraId)
            } catch (e: RetrofitError) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                throw ParseErrorOfResponseException()
            }
            // A call that returns null also counts as a parse error, so a request that completes
            // always leaves a non-null response for postSuccess.
            if (response == null) {
                throw ParseErrorOfResponseException()
            }
        }
    }

    override fun postSuccess() {
        postResult(0, Bundle()
                .apply { putParcelable(EXTRA_CAMERA_CARE, response) })
    }

    companion object {
        @JvmField
        val EXTRA_CAMERA_CARE = GetCameraCareCommand::class.java.canonicalName +
                ".extras.CAMERA_CARE"
        private val LOCK = Any()
        private val ALARM_SERVER_ID = GetCameraCareCommand::class.java.canonicalName +
                ".extras.ALARM_SERVER_ID"
        private val CAMERA_ID = GetCameraCareCommand::class.java.canonicalName +
                ".extras.CAMERA_ID"

        @JvmStatic
        fun prepareParameters(alarmServerId: String?, cameraCare: CameraCare): Bundle {
            // Starts from an empty Bundle and stores only the camera's id, not the whole
            // CameraCare.
            return Bundle().apply {
                putString(ALARM_SERVER_ID, alarmServerId)
                putLong(CAMERA_ID, cameraCare.id)
            }
        }

    }

}
