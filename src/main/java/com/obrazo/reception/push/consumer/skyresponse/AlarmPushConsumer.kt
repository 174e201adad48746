/*
 * Handles alarm pushes only when respondent groups are selected. Otherwise it does nothing at all,
 * not even a delivery confirmation. With a non-empty argument, it queues HandlePushAlarmCommand
 * through the service helper. When the business rule asks for an alarm-list refresh, it also
 * passes GetAlarmsCommand's name and parameters. It then posts a PushEvent carrying the argument
 * on the handler.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.os.Handler
import android.text.TextUtils

import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.command.GetAlarmsCommand
import com.obrazo.reception.command.HandlePushAlarmCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.Push
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface
import com.obrazo.reception.ui.events.PushEvent

import commandexecutorservice.ServiceHelper

/**
 * Push consumer for incoming push events with type [PUSH_TYPE_ALARM] that fire on incoming alarm
 * events
 */
class AlarmPushConsumer(
    val serviceHelper: ServiceHelper,
    val handler: Handler,
    val LOG: ObrazoLogger
) : SkyresponsePushConsumerInterface {

    override fun consume(push: Push) {
        if (ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups()) {
            if (!TextUtils.isEmpty(push.argument)) {
                LOG.trace("AlarmPushConsumer needUpdateAlarmListOnPush:${BusinessLogicRules.needUpdateAlarmListOnPush()}")
                if (BusinessLogicRules.needUpdateAlarmListOnPush()) {
                    // GetAlarmsCommand is passed by class name and prepared parameters and is
                    // handed to HandlePushAlarmCommand.prepareParameters, not run here.
                    val getAlarmsCommandNameTmp = GetAlarmsCommand::class.java.name
                    serviceHelper.getRequest(
                        HandlePushAlarmCommand::class.java.name,
                        HandlePushAlarmCommand.prepareParameters(
                            push,
                            getAlarmsCommandNameTmp,
                            GetAlarmsCommand.prepareParameters(),
                            true
                        ), false, false
                    )
                } else {
                    serviceHelper.getRequest(
                        HandlePushAlarmCommand::class.java.name,
                        HandlePushAlarmCommand.prepareParameters(push), false, false
                    )
                }
                handler.post {
                    LOG.trace("send push event, with id:${push.argument}")
                    ObrazoCore.getInstance().bus.post(PushEvent(push.argument))
                }
            }
            // The confirmation carries the argument and is sent even when the argument is empty,
            // which skips the command and the event.
            sendPushDeliveryConfirmation(serviceHelper, push, push.argument, LOG)
        }
    }
}
