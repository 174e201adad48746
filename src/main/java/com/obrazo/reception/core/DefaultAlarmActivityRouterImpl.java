package com.obrazo.reception.core;

import android.content.Context;
import android.content.Intent;

import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.ui.activity.AlarmActivity;

/**
 * The default flavour's alarm screen is AlarmActivity. The alarm's inner id goes in the extra
 * AlarmNotificationService.ALARM_ID.
 */
public class DefaultAlarmActivityRouterImpl implements AlarmActivityRouter {

    @Override
    public Intent prepareStartIntent(Context context, long alarmId) {
        Intent intent = new Intent(context, AlarmActivity.class);
        // The id is put as a long, so it must be read back with a long getter under the same key.
        intent.putExtra(AlarmNotificationService.ALARM_ID, alarmId);
        return intent;
    }
}
