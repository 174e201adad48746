/*
 * Schedules a one-shot broadcast to a given receiver class after a delay through AlarmManager,
 * keyed by request code id, action and receiver. schedule first clears any matching alarm with
 * unSchedule, then registers a fresh PendingIntent. isScheduled and unSchedule rebuild the same
 * Intent through getIntent so that they find what schedule registered.
 */
package com.obrazo.reception.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.os.BuildCompat;

import com.obrazo.reception.log.ObrazoLogger;

/**
 * 스케줄링을 위한 유틸
 */
public final class SchedulerUtil {

    private SchedulerUtil() {
    }

    public static void schedule(Context context, long delay, int id, String action,
                                ObrazoLogger logger, Class receiverClass) {
        logger.trace("schedule, action:" + action + ",interval:" + delay);

        // Clearing first leaves at most one pending alarm for this action, id and receiver.
        unSchedule(context, action, id, logger, receiverClass);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, id, getIntent(context, action, receiverClass),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Wall-clock trigger time. For example, a delay of 60000 fires about one minute after now,
        // and RTC_WAKEUP wakes the device.
        long triggerAt = System.currentTimeMillis() + delay;
        // S and later use the idle-allowed inexact call, M to R use the exact idle-allowed call,
        // KitKat uses setExact, and older releases use plain set.
        if (BuildCompat.isAtLeastS()) {
            alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    public static boolean isScheduled(Context context,
                                      String action, int id, Class receiverClass) {
        PendingIntent scheduled = PendingIntent.getBroadcast(
                context, id, getIntent(context, action, receiverClass),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        // FLAG_NO_CREATE yields null when no matching PendingIntent exists, so non-null means one
        // is still registered.
        return scheduled != null;
    }

    public static void unSchedule(Context context,
                                  String action, int id, ObrazoLogger logger, Class receiverClass) {
        // pendingIntent.cancel() removes the match, so the next isScheduled check returns false.
        while (isScheduled(context, action, id, receiverClass)) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                    getIntent(context, action, receiverClass),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (pendingIntent != null) {
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmMgr.cancel(pendingIntent);
                pendingIntent.cancel();
                logger.trace("unSchedule, action:" + action);
            }
        }
    }

    /**
     * Callers must pass the same action and receiver they used in schedule, or no match is found.
     * A null action leaves the action unset.
     */
    public static Intent getIntent(Context context, String action, Class receiverClass) {
        Intent intent = new Intent(context, receiverClass);
        if (action != null)
            intent.setAction(action);
        return intent;
    }

}
