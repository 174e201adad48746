/*
 * Handles a tap on an alarm notification, either for a single alarm carrying ALARM_ID or for a
 * group carrying ALARMS_ID_LIST. It first asks AlarmNotificationService to mark the alarm or
 * alarms canceled and remove them from the tray. It then brings up the main screen, and for a
 * single alarm it may stack the alarm screen above it. The two routers that build the launch
 * intents are injected at the start of each onReceive, so neither field can be used before that
 * call.
 */
package com.obrazo.reception.notification;

import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.core.AlarmActivityRouter;
import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.CancelLockEvent;
import com.obrazo.reception.model.UnlockSetting;

import java.util.ArrayList;

import javax.inject.Inject;

public class AlarmNotificationBroadcastReceiver extends BroadcastReceiver {

    @Inject
    MainActivityRouter mainActivityRouter;
    @Inject
    AlarmActivityRouter alarmActivityRouter;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Fills mainActivityRouter and alarmActivityRouter. Both are used later in this method, so
        // this must run first.
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
        ObrazoLogger logger = ObrazoLogger.getLogger(getClass());
        logger.trace("onReceive");
        // The branch depends on whether the ALARM_ID key is present, not on its value. Any other
        // intent, including one with no extras at all, is handled as a group tap.
        if (intent.getExtras() != null && intent.getExtras().containsKey(AlarmNotificationService.ALARM_ID)) {
            long alarmId = intent.getLongExtra(AlarmNotificationService.ALARM_ID, -1);
            logger.trace("AlarmNotificationService.ALARM_ID:" + alarmId);
            // Passing true asks the service to also remove the notification from the tray. The
            // call only queues work, so the cancel runs on the service's worker thread while the
            // activities start here.
            AlarmNotificationService.cancelAlarmNotification(context, alarmId, true);
            Intent alarmActivityIntent = alarmActivityRouter.prepareStartIntent(context, alarmId);
            alarmActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Intent mainActivityIntent = mainActivityRouter.prepareStartIntent(context);
            // The main intent is the root of the built stack and carries NEW_TASK. SINGLE_TOP and
            // REORDER_TO_FRONT reuse an existing main screen instead of adding another one.
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
                // In Room mode the existing task is wiped, so the main screen starts again as the
                // only root.
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            UnlockSetting unlockSetting = BusinessLogicRules.getUnlockSetting();
            if (unlockSetting.getMode() == UnlockSetting.UnlockMode.SharedKey) {
                // Under shared-key unlock the alarm id travels with the main screen instead. The
                // alarm screen is never stacked in this mode, because the check below requires
                // UnlockMode.None.
                mainActivityIntent.putExtra(AlarmNotificationService.ALARM_ID, alarmId);
            }
            TaskStackBuilder builder = TaskStackBuilder.create(context).addNextIntent(mainActivityIntent);
            // open alarm activity on top of main activity only outside corridor mode and without unlock
            if (ObrazoCore.getInstance().getOperatingMode() != OperatingMode.Corridor && unlockSetting.getMode() == UnlockSetting.UnlockMode.None) {
                builder.addNextIntent(alarmActivityIntent);
            }
            // Starts the intents in the order they were added, so the alarm screen, when added,
            // ends up on top.
            builder.startActivities();
        } else {
            ArrayList<Long> alarmsIdsList = (ArrayList<Long>) intent.getSerializableExtra(AlarmNotificationService.ALARMS_ID_LIST);
            logger.trace("AlarmNotificationService.ALARMS_ID_LIST:" + alarmsIdsList);
            // Passing true again asks for tray removal of every listed alarm.
            AlarmNotificationService.cancelGroupAlarmsNotification(context, alarmsIdsList, true);
            // if operating mode is Room then cancel alarm lock
            if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {
                ObrazoCore.getInstance().getBus().post(new CancelLockEvent());
            }
            Intent mainActivityIntent = mainActivityRouter.prepareStartIntent(context);
            // A group tap only brings the main screen forward. No clear flags are added here, even
            // in Room mode.
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Starts the activity straight from the receiver's context, which is why NEW_TASK is
            // set above.
            context.startActivity(mainActivityIntent);
        }
    }
}
