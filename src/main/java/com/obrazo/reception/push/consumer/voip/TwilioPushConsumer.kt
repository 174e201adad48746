/*
 * Passes non-empty Firebase data to the Twilio Voice SDK, which calls back either with a call
 * invite or with a cancellation. Both callbacks post their work to the main-thread handler. An
 * invite is rejected when the Twilio controller reports busy at the moment that posted block runs.
 * Otherwise an incoming call is started, with an extra true flag when the caller matches the
 * TWILIO_AUTOANSWER_FROM setting. A cancellation stops ringing and ends the incoming call.
 */
package com.obrazo.reception.push.consumer.voip

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.google.firebase.messaging.RemoteMessage
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.response.AppSetting
import com.obrazo.reception.push.consumer.AbstractPushConsumer
import com.obrazo.reception.storage.UserSettings
import com.obrazo.reception.twilio.SoundPoolManager
import com.obrazo.reception.twilio.TwilioNotificationService
import com.twilio.voice.CallException
import com.twilio.voice.CallInvite
import com.twilio.voice.CancelledCallInvite
import com.twilio.voice.MessageListener
import com.twilio.voice.Voice

class TwilioPushConsumer(
        next: AbstractPushConsumer? = null,
        val userSettings: UserSettings,
        val LOG: ObrazoLogger,
        val handlerMainThread: Handler,
        val context: Context

) : AbstractPushConsumer(next) {


    override fun doConsume(remoteMessage: RemoteMessage): Boolean {

        val data: Map<String, String> = remoteMessage.data

        // Empty data returns false without calling the SDK. Otherwise the result is whatever
        // Voice.handleMessage reports about whether the data was a Twilio message.
        return if (data.isNotEmpty()) {
            // The SDK is given ObrazoCore's context, while rejecting and starting calls below use
            // the constructor's context.
            Voice.handleMessage(ObrazoCore.getInstance().context, data, object : MessageListener {

                override fun onCallInvite(callInvite: CallInvite) {
                    LOG.trace("onCallInvite from: ${callInvite.from}, callInvite to:${callInvite.to}, sid:${callInvite.callSid}" +
                            ", isBusy:${ObrazoCore.getInstance().twilioController.isBusy()}")

                    // TextUtils.equals handles null on either side. A missing setting, or a caller
                    // that differs from its default value, falls through to the else branch.
                    val appSetting: AppSetting? = userSettings.getAppSetting("TWILIO_AUTOANSWER_FROM")
                    if (appSetting != null && TextUtils.equals(
                                    appSetting.getDefaultValue(),
                                    callInvite.from)) {
                        // Busy is checked inside the posted block, so it reflects the state when
                        // the main thread runs it. The busy value logged above was read when the
                        // invite arrived and may differ.
                        handlerMainThread.post {
                            if (ObrazoCore.getInstance().twilioController.isBusy()) {
                                LOG.trace("client is busy now")
                                callInvite.reject(context)
                                return@post
                            }
                            LOG.trace("start twilio overlay service")
                            // Passing true as the third argument is the only difference from the
                            // else branch.
                            TwilioNotificationService.startIncomingCall(context, callInvite, true)

                        }
                    } else {
                        handlerMainThread.post {
                            if (ObrazoCore.getInstance().twilioController.isBusy()) {
                                LOG.trace("client is busy now")
                                callInvite.reject(context)
                                return@post
                            }
                            LOG.trace("start twilio overlay service")
                            TwilioNotificationService.startIncomingCall(context, callInvite)
                        }
                    }
                }

                // callException may be null and is only written to the log.
                override fun onCancelledCallInvite(cancelledCallInvite: CancelledCallInvite, callException: CallException?) {
                    LOG.trace("onCancelledCallInvite from:${cancelledCallInvite.from}, to:${cancelledCallInvite.to}, sid:${cancelledCallInvite
                            .callSid}, " +
                            "callException: $callException")
                    // Ringing is stopped before the incoming call is stopped, and both run on the
                    // main thread in that order.
                    handlerMainThread.post {
                        LOG.trace("stop twilio overlay service")
                        SoundPoolManager.getInstance(context).stopRinging()
                        TwilioNotificationService.stopIncomingCall(context, cancelledCallInvite)
                    }
                }
            })
        } else {
            false
        }
    }
}
