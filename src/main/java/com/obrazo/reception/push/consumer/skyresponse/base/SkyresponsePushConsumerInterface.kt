/*
 * Defines the contract for per-command push handlers. Its default method sends a delivery
 * confirmation through ServiceHelper, first cancelling any confirmation requests still pending for
 * the same action.
 */
package com.obrazo.reception.push.consumer.skyresponse.base

import com.obrazo.reception.command.SendPushDeliveryConfirmationCommand
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.Push
import commandexecutorservice.ServiceHelper

interface SkyresponsePushConsumerInterface {

    fun consume(push: Push)

    fun sendPushDeliveryConfirmation(serviceHelper: ServiceHelper, push: Push, alarmId: String? = null, log: ObrazoLogger) {
        val LOG = log

        // Pending requests are matched by the command's class name, so every earlier confirmation
        // is cancelled and only the one queued below remains for this action.
        val pendingRequests = serviceHelper.getPendingRequestsWithTheSameAction(SendPushDeliveryConfirmationCommand::class.java.name)
        LOG.trace("SendPushDeliveryConfirmationCommand pending requests, number:" + pendingRequests.size)
        for (key in pendingRequests) {
            serviceHelper.cancelRequest(key)
        }
        try {
            // alarmId defaults to null for pushes that are not tied to an alarm.
            serviceHelper.getRequest(
                SendPushDeliveryConfirmationCommand::class.java.name,
                SendPushDeliveryConfirmationCommand.prepareParameters(push.pushId, alarmId, push.externalId),
                false,
                false
            )
        } catch (ex: IllegalStateException) {
            // The exception is logged and swallowed, so a failed confirmation never breaks the
            // caller's consume flow.
            LOG.trace("IllegalStateException in during of attempt send push delivery confirmation", ex)
        }
    }
}
