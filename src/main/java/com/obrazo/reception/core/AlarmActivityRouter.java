package com.obrazo.reception.core;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the flavour's alarm screen for the alarm with the given inner (database) id.
 */
public interface AlarmActivityRouter {
    /**
     * Only builds the intent; starting it, and adding any flags, is left to the caller.
     */
    Intent prepareStartIntent(Context context, long alarmId);
}
