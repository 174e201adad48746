/*
 * Lets callers build or start the main screen without naming the flavour's activity class.
 */
package com.obrazo.reception.core;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the flavour's main screen.
 */
public interface MainActivityRouter {
    Intent prepareStartIntent(Context context);

    void startMainActivity(Context context);
}
