/*
 * Wakes the display when respondent groups are selected and automatic display is on. Unlike the
 * sleep consumer, it does not check the current mode, so a wake push always reruns the wake steps.
 * It sets the mode to None, then posts the UI work. That work schedules the next automatic sleep,
 * closes the black screen and opens the unlock activity.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.content.Context
import android.content.Intent
import android.os.Handler

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.business.SleepMode
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.Push
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface
import com.obrazo.reception.receiver.SleepDisplayReceiver
import com.obrazo.reception.ui.activity.WakeUpUnlockActivity
import com.obrazo.reception.util.SchedulerUtil

import commandexecutorservice.ServiceHelper

/**
 * Push consumer for incoming push events with type [PUSH_TYPE_DISPLAY_WAKE] that fire on
 * Display wake condition.
 */
class DisplayWakePushConsumer(
    val context: Context,
    val handler: Handler,
    val serviceHelper: ServiceHelper,
    val LOG: ObrazoLogger
) : SkyresponsePushConsumerInterface {

    override fun consume(push: Push) {
        if (ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups()) {
            LOG.trace("DisplayWakePushConsumer sleepMode:${ObrazoCore.getInstance().sleepMode}, automaticDisplay:${BusinessLogicRules.isAutomaticDisplay()}")
            if (BusinessLogicRules.isAutomaticDisplay()) {
                ObrazoCore.getInstance().sleepMode = SleepMode.None
                handler.post {
                    // Schedules SleepDisplayReceiver after getDisplaySleepTimeout() under
                    // REQUEST_CODE_SLEEP_DISPLAY. This is the request code and receiver
                    // DisplaySleepPushConsumer passes to unSchedule, which lets a later sleep push
                    // cancel it.
                    SchedulerUtil.schedule(
                        context,
                        BusinessLogicRules.getDisplaySleepTimeout(),
                        REQUEST_CODE_SLEEP_DISPLAY,
                        null,
                        LOG,
                        SleepDisplayReceiver::class.java
                    )
                    // Sent locally with a plain action string, so it reaches only receivers
                    // registered in this app for that exact action.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("black_screen_activity_action_close"))
                    WakeUpUnlockActivity.startSelf(context)
                }
            }
            // Confirmed whenever groups are selected, even if automatic display is off and nothing
            // changed.
            sendPushDeliveryConfirmation(serviceHelper, push, log = LOG)
        }
    }
}
