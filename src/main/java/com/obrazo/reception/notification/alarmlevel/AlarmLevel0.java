/*
 * Alarm level 0 hides the notification; everything else comes from the base class.
 */
package com.obrazo.reception.notification.alarmlevel;

import android.content.Context;

public class AlarmLevel0 extends AlarmLevel {

    public AlarmLevel0(Context context) {
        super(context);
    }

    @Override
    public boolean isShowNotification() {
        return false;
    }

}
