/*
 * Processes a remove-alarm push whose argument is logged as the alarm id. It requests
 * RemoveAlarmCommand, optionally chained with GetAlarmsCommand. It then posts a REMOVE bus event
 * through the handler and confirms delivery.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.os.Handler
import android.text.TextUtils

import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.command.GetAlarmsCommand
import com.obrazo.reception.command.RemoveAlarmCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.Push
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface
import com.obrazo.reception.ui.events.PushEvent

import commandexecutorservice.ServiceHelper

class RemoveAlarmPushConsumer(
        val serviceHelper: ServiceHelper,
        val handler: Handler,
        val LOG: ObrazoLogger
) : SkyresponsePushConsumerInterface {
    override fun consume(push: Push) {
        if (!ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups) return
        // A null or empty argument skips both the removal and the event, so only the confirmation
        // runs.
        if (!TextUtils.isEmpty(push.argument)) {
            // When this rule holds, the removal parameters also embed GetAlarmsCommand's name and
            // parameters, with a true flag.
            if (BusinessLogicRules.needUpdateAlarmListOnPush()) {
                serviceHelper.getRequest(
                        RemoveAlarmCommand::class.java.name,
                        RemoveAlarmCommand.prepareParameters(
                                push.argument, GetAlarmsCommand::class.java.name, GetAlarmsCommand
                                .prepareParameters(), true
                        ), false, false)
            } else {
                serviceHelper.getRequest(
                        RemoveAlarmCommand::class.java.name,
                        RemoveAlarmCommand.prepareParameters(push.argument), false, false
                )
            }
            // The REMOVE event carries the push's silent flag. It is posted on the handler's
            // thread whichever request branch ran.
            handler.post {
                LOG.trace("send remove alarm push event, with id:" + push.argument)
                ObrazoCore.getInstance().bus.post(
                        PushEvent(push.argument, PushEvent.Action.REMOVE, push.isSilent)
                )
            }
        }
        sendPushDeliveryConfirmation(serviceHelper, push, push.argument, LOG)
    }
}
