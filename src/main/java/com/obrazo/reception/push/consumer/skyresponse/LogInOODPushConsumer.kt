/*
 * Handles a push saying the user logged in on another device. In the background it logs the user
 * out and shows an auth error notification. In the foreground it hands a bus event to the UI
 * through the handler.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.content.Context
import android.os.Handler

import com.obrazo.reception.R
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.Push
import com.obrazo.reception.notification.AlarmNotificationService
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface
import com.obrazo.reception.ui.events.PushEvent

import commandexecutorservice.ServiceHelper

class LogInOODPushConsumer(
        val context: Context,
        val serviceHelper: ServiceHelper,
        val handler: Handler,
        val LOG: ObrazoLogger
) : SkyresponsePushConsumerInterface {
    override fun consume(push: Push) {
        if (!ObrazoCore.getInstance().isForeground()) {
            BusinessLogicRules.logout(context)
            AlarmNotificationService
                    .showAuthErrorMessage(context,
                            context.getString(R.string.message_logged_in_on_other_device))
        } else {
            // Posting defers the bus event to the handler's thread instead of the calling one.
            handler.post {
                ObrazoCore.getInstance().bus.post(PushEvent(PushEvent.Action.LOGGED_IN_ON_OTHER_DEVICE))
            }
        }
        // Confirmation runs on both branches, with no response body.
        sendPushDeliveryConfirmation(serviceHelper, push, null, LOG)
    }
}
