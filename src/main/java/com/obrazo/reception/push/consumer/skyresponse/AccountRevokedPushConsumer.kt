/*
 * Handles account-revoked pushes in two ways, depending on whether the app is in the foreground.
 * In the background, it logs out and shows an auth error notification itself. In the foreground,
 * it posts an ACCOUNT_REVOKED PushEvent on the bus instead.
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

/**
 * Push consumer for incoming push events with type [PUSH_TYPE_ACCOUNT_REVOKED] that fire on account
 * revoking
 */
class AccountRevokedPushConsumer(
    val context: Context,
    val serviceHelper: ServiceHelper,
    val handler: Handler,
    val LOG: ObrazoLogger
) : SkyresponsePushConsumerInterface {

    override fun consume(push: Push) {
        if (!ObrazoCore.getInstance().isForeground) {
            BusinessLogicRules.logout(context)
            AlarmNotificationService.showAuthErrorMessage(
                context,
                context.getString(R.string.message_account_revoked)
            )
        } else {
            // The bus post runs on the handler's thread, and the subscribers decide the reaction.
            handler.post {
                ObrazoCore.getInstance().bus.post(PushEvent(PushEvent.Action.ACCOUNT_REVOKED))
            }
        }
        // Delivery is confirmed in both branches.
        sendPushDeliveryConfirmation(serviceHelper, push, log = LOG)
    }
}
