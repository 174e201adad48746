/*
 * Answers a ping push by confirming delivery with the push argument and then requesting a position
 * report command.
 */
package com.obrazo.reception.push.consumer.skyresponse

import androidx.core.os.bundleOf

import com.obrazo.reception.command.ReportPositionCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.Push
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface

import commandexecutorservice.ServiceHelper

class PingPushConsumer(
        val serviceHelper: ServiceHelper,
        val LOG: ObrazoLogger
) : SkyresponsePushConsumerInterface {
    override fun consume(push: Push) {
        // With no groups selected there is no confirmation and no position report.
        if (!ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups) return
        val pushReponseBody = push.argument
        sendPushDeliveryConfirmation(serviceHelper, push, pushReponseBody, LOG)
        // ReportPositionCommand is requested with an empty parameter bundle.
        val bundle = bundleOf()
        serviceHelper.getRequest(ReportPositionCommand::class.java.name, bundle)
    }
}
