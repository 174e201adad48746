package com.obrazo.reception.core;

import android.content.Context;
import android.content.Intent;

import com.obrazo.reception.ui.activity.MainActivity;

/**
 * The default flavour's main screen is MainActivity.
 */
public class DefaultMainActivityRouterImpl implements MainActivityRouter {

    @Override
    public Intent prepareStartIntent(Context context) {
        // No flags are added here; callers that don't go through startMainActivity must add any
        // they need.
        return new Intent(context, MainActivity.class);
    }

    /**
     * NEW_TASK lets a non-activity context start it; CLEAR_TOP brings back a running main screen
     * instead of stacking a second one.
     */
    @Override
    public void startMainActivity(Context context) {
        Intent intent = prepareStartIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
