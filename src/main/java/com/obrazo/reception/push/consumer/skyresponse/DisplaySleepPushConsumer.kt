/*
 * Puts the display to sleep when respondent groups are selected and automatic display is on. It
 * acts only if the mode is not already Sleep. The mode is switched at once, before anything is
 * posted. The posted block then cancels the scheduled display-sleep alarm and opens
 * BlackSleepActivity. That alarm was scheduled by DisplayWakePushConsumer.
 */
package com.obrazo.reception.push.consumer.skyresponse

import android.content.Context
import android.os.Handler

import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.business.SleepMode
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.model.Push
import com.obrazo.reception.push.consumer.skyresponse.base.SkyresponsePushConsumerInterface
import com.obrazo.reception.receiver.SleepDisplayReceiver
import com.obrazo.reception.ui.activity.BlackSleepActivity
import com.obrazo.reception.util.SchedulerUtil

import commandexecutorservice.ServiceHelper

/**
 * Push consumer for incoming push events with type [PUSH_TYPE_DISPLAY_SLEEP] that fire on
 * Display sleep condition.
 */
class DisplaySleepPushConsumer(
    val context: Context,
    val handler: Handler,
    val serviceHelper: ServiceHelper,
    val LOG: ObrazoLogger
) : SkyresponsePushConsumerInterface {

    override fun consume(push: Push) {
        if (ObrazoCore.getInstance().userSettings.isSelectedRespondentGroups()) {
            LOG.trace("DisplaySleepPushConsumer sleepMode:${ObrazoCore.getInstance().sleepMode}, automaticDisplay:${BusinessLogicRules.isAutomaticDisplay()}")
            if ((ObrazoCore.getInstance().sleepMode != SleepMode.Sleep) && BusinessLogicRules.isAutomaticDisplay()) {
                // Setting Sleep before posting means a repeat push handled before the posted block
                // runs already sees Sleep and skips relaunching the activity.
                ObrazoCore.getInstance().sleepMode = SleepMode.Sleep
                handler.post {
                    // Cancels the alarm under REQUEST_CODE_SLEEP_DISPLAY and SleepDisplayReceiver,
                    // the same pair DisplayWakePushConsumer schedules with, so it no longer fires
                    // once the display is already asleep.
                    SchedulerUtil.unSchedule(
                        context,
                        null,
                        REQUEST_CODE_SLEEP_DISPLAY,
                        LOG,
                        SleepDisplayReceiver::class.java
                    )
                    BlackSleepActivity.start(context)
                }
            }
            // Confirmation is sent whenever groups are selected, including when the display was
            // already asleep or automatic display is off.
            sendPushDeliveryConfirmation(serviceHelper, push, log = LOG)
        }
    }

}
