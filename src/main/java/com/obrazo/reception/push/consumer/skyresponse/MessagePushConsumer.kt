/*
 * Relays a text message push. In the background it is shown as a notification; in the foreground
 * it is sent as a MESSAGE bus event through the handler. It is then confirmed with the message
 * text as body.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.content.Context
import android.os.Handler

import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.Push
import com.obrazo.reception.notification.AlarmNotificationService
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface
import com.obrazo.reception.ui.events.PushEvent

import commandexecutorservice.ServiceHelper

class MessagePushConsumer(
        val context: Context,
        val serviceHelper: ServiceHelper,
        val handler: Handler,
        val LOG: ObrazoLogger
) : SkyresponsePushConsumerInterface {
    override fun consume(push: Push) {
        // Without selected respondent groups the push is dropped, and it is never confirmed.
        if (!ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups) return
        if (!ObrazoCore.getInstance().isForeground()) {
            AlarmNotificationService.showMessage(context, push.argument)
        } else {
            handler.post {
                val pushEvent = PushEvent(PushEvent.Action.MESSAGE)
                pushEvent.message = push.argument
                ObrazoCore.getInstance().bus.post(pushEvent)
            }
        }
        sendPushDeliveryConfirmation(serviceHelper, push, push.argument, LOG)
    }
}
