/*
 * Puts the display to sleep when this broadcast arrives, but only if the user is logged in, has
 * selected respondent groups and automatic display is on: it moves the core from no sleep mode to
 * Sleep and then covers the screen with BlackSleepActivity.
 */
package com.obrazo.reception.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.business.SleepMode
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger
import com.obrazo.reception.ui.activity.BlackSleepActivity
import com.obrazo.reception.util.Utils

class SleepDisplayReceiver : BroadcastReceiver() {

    override fun onReceive(context:Context, intent: Intent) {
        ObrazoLogger.getLogger("SleepDisplayReceiver").trace("onReceive, deviceInfo:" + Utils.getDeviceInfo(context))

        val userSettings = ObrazoCore.getInstance().userSettings
        if (userSettings.isLoginOn
            && userSettings.isSelectedRespondentGroups
            && BusinessLogicRules.isAutomaticDisplay()) {
            // Sleep is set before the activity starts, so a repeat broadcast that comes while
            // already asleep fails this check and opens no second black screen.
            if(ObrazoCore.getInstance().getSleepMode() == SleepMode.None) {
                ObrazoCore.getInstance().setSleepMode(SleepMode.Sleep);
                BlackSleepActivity.start(context);
            }
        }
    }

}
