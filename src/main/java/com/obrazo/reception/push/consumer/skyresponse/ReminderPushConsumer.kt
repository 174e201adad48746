/*
 * Turns a reminder push into a RemindAlarmCommand request built from the push argument, level and
 * sound flag, then confirms delivery.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.text.TextUtils

import com.obrazo.reception.command.RemindAlarmCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.Push
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface

import commandexecutorservice.ServiceHelper

class ReminderPushConsumer(
        val serviceHelper: ServiceHelper,
        val LOG: ObrazoLogger
) : SkyresponsePushConsumerInterface {
    override fun consume(push: Push) {
        // Pushes are ignored entirely while no respondent groups are selected.
        if (!ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups) return
        // A null or empty argument skips the command, but delivery is still confirmed with that
        // argument.
        if (!TextUtils.isEmpty(push.argument)) {
            val params = RemindAlarmCommand.prepareParameters(push.argument, push.level, push.useSound)
            serviceHelper.getRequest(RemindAlarmCommand::class.java.name, params)
        }
        sendPushDeliveryConfirmation(serviceHelper, push, push.argument, LOG)
    }
}
