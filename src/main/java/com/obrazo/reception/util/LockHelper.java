package com.obrazo.reception.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrazo.reception.ui.activity.LockScreenActivity;

/**
 * LockHelper class for handling lock and unlock.
 */
public class LockHelper {
    /**
     * The lock screen callback always runs on the main thread. This handler holds nothing but that
     * callback, so clearing all of its messages touches nothing else.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private long timeout;
    private Context context;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LockScreenActivity.start(context);
        }
    };

    /**
     * Start lock.
     *
     * @param context Context
     * @param timeout Timeout duration
     */
    public void start(Context context, long timeout) {
        // The timeout and context are kept for touch(), which restarts the countdown with the last
        // values given here.
        this.timeout = timeout;
        this.context = context;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, timeout);
    }

    /**
     * Touch reset for ready and timeout.
     */
    public void touch() {
        // Any touch restarts the full timeout.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, timeout);
    }


    /**
     * Stop callbacks.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
