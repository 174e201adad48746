/*
 * Wakes the device, shows over the lock screen and asks the system to dismiss the keyguard, then
 * closes itself shortly after becoming visible. onResume applies window flags and a
 * version-specific unlock: requestDismissKeyguard from API 26, a KeyguardLock before that, plus
 * setTurnScreenOn and setShowWhenLocked from API 27. onPostResume schedules finish() 300 ms later
 * on a main-thread handler, and onDestroy drops pending callbacks and re-enables any keyguard that
 * was disabled through the lock.
 */
package com.obrazo.reception.ui.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.obrazo.reception.log.ObrazoLogger;

public class WakeUpUnlockActivity extends AppCompatActivity {

    private final ObrazoLogger LOG = ObrazoLogger.getLogger("TwilioIncomingCallActivity");

    /**
     * Bound to the main looper so the delayed finish() runs on the UI thread; onDestroy clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Used only below API 26; created once and reused across resumes so onDestroy re-enables the
     * same lock it disabled.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, WakeUpUnlockActivity.class);
        // Android requires this flag when the given context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.trace("TwilioIncomingCallActivity onCreate, this:" + this + ",savedInstanceState:" + savedInstanceState
                + ",getIntent().getAction():" + getIntent().getAction());
    }

    @Override
    protected void onResume() {

        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            keyguardManager.requestDismissKeyguard(this, null);
        } else {
            if (mKeyguardLock == null) {
                mKeyguardLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("SkyresponseKeyguardLock");
            }
            mKeyguardLock.disableKeyguard();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true);
            setShowWhenLocked(true);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Each resume posts another finish, so the activity stays visible for about 300 ms after
        // resuming.
        handler.postDelayed(this::finish, 300);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LOG.trace("onAttachedToWindow");
    }

    @Override
    protected void onPause() {
        super.onPause();

        LOG.trace("TwilioIncomingCallActivity onPause, this:" + this);
        // Cancels input events still queued for the first child of the content view so they are
        // not delivered after the pause.
        if (Build.VERSION.SDK_INT >= 19) {

            ViewGroup pDecorView = (ViewGroup) findViewById(android.R.id.content);

            if (pDecorView != null && pDecorView.getChildCount() > 0) {

                ViewGroup pWrapperView = (ViewGroup) pDecorView.getChildAt(0);
                if (pWrapperView != null) {
                    pWrapperView.cancelPendingInputEvents();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending finish() so it cannot run on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
        LOG.trace("onDestroy, this:" + this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
