/*
 * Receives Firebase Cloud Messaging callbacks and routes incoming data messages to a push consumer
 * chain, but only while the user is logged in. Messages go to a SkyresponsePushConsumer that is
 * given a TwilioPushConsumer with no next consumer. The service reads the user settings and the
 * service helper from the ObrazoCore singleton when it is constructed. On a token refresh it marks
 * the device token for sending. It starts registration only when logged in.
 */
package com.obrazo.reception.push

import android.os.Handler
import android.os.Looper

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.push.consumer.PushConsumer
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumer
import com.obrazo.reception.push.consumer.voip.TwilioPushConsumer

/**
 * Service for receiving messages from firebase cloud message service
 * */
class SkyresponseFirebaseListenerService : FirebaseMessagingService() {

    private val handlerMainThread = Handler(Looper.getMainLooper())
    private val LOG = ObrazoLogger.getLogger(javaClass)
    private val userSettings = ObrazoCore.getInstance().userSettings
    private val serviceHelper = ObrazoCore.getInstance().serviceHelper

    /**
     * Built lazily so that applicationContext is first read when a message is handled, after the
     * service has its context, rather than during construction.
     */
    private val pushConsumer: PushConsumer by lazy {
        SkyresponsePushConsumer(
            TwilioPushConsumer(
                next = null,
                userSettings = userSettings,
                LOG = LOG,
                handlerMainThread = handlerMainThread,
                context = applicationContext
            ),
            applicationContext,
            serviceHelper,
            handlerMainThread,
            LOG
        )
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        LOG.trace("push data message id:${remoteMessage.messageId},sent time:${remoteMessage.sentTime},ttl:${remoteMessage.ttl},current time:${System.currentTimeMillis()},isLoginOn:${userSettings.isLoginOn()}isSelectedRespondentGroups:${userSettings.isSelectedRespondentGroups()}")
        if (userSettings.isLoginOn()) {
            // The consume call sits inside the log string, so removing or changing this trace line
            // also stops dispatch. While logged out, the message is logged and dropped.
            LOG.trace("pushConsumer.consume : ${pushConsumer.consume(remoteMessage)}")
        }
    }

    override fun onSendError(s: String, e: java.lang.Exception) {
        super.onSendError(s, e)
        LOG.trace("send error string:$s", e)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LOG.trace("onNewToken:$token, isLoggedIn:${ObrazoCore.getInstance().userSettings.isLoginOn()}")
        // The flag is set before the login check, so a logged-out device still records that its
        // token needs sending.
        ObrazoCore.getInstance().userSettings.setDeviceTokenNeedSend()
        if (ObrazoCore.getInstance().userSettings.isLoginOn()) {
            RegistrationIntentService.start(this)
        }
    }

}
