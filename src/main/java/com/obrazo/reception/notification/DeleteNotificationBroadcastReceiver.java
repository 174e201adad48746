/*
 * Handles removal of an alarm notification from the tray. An intent with the ALARM_ID key is
 * treated as a single alarm, and anything else as a group carrying ALARMS_ID_LIST. Both paths pass
 * false to AlarmNotificationService, so records are marked canceled without another tray removal.
 * For a group, no group notification rebuild follows.
 */
package com.obrazo.reception.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrazo.reception.log.ObrazoLogger;

import java.util.ArrayList;

/**
 *  Receiver runs when user removes notification from notification bar
 */

public class DeleteNotificationBroadcastReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        ObrazoLogger logger = ObrazoLogger.getLogger(getClass());
        logger.trace("onReceive");
        if (intent.getExtras() != null && intent.getExtras().containsKey(AlarmNotificationService.ALARM_ID)) {
            // A missing or non-long value yields -1, which the service ignores as a negative id.
            long alarmId = intent.getLongExtra(AlarmNotificationService.ALARM_ID, -1);
            logger.trace("AlarmNotificationService.ALARM_ID,alarmId:"+alarmId);
            AlarmNotificationService.cancelAlarmNotification(context,alarmId,false);
        }else {
            ArrayList<Long> alarmsIdsList = (ArrayList<Long>) intent.getSerializableExtra(AlarmNotificationService.ALARMS_ID_LIST);
            AlarmNotificationService.cancelGroupAlarmsNotification(context,alarmsIdsList,false);
            logger.trace("AlarmNotificationService.ALARMS_ID_LIST,alarmIdsList:"+alarmsIdsList);
        }
    }
}
