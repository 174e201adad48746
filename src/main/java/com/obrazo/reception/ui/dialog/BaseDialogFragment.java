/*
 * Dialog fragment base that retries show when the fragment manager rejects it with
 * IllegalStateException. It retries up to eight times, 100 ms apart, and then only logs. On pause
 * it drops the view's pending input events.
 */
package com.obrazo.reception.ui.dialog;

import android.os.Build;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.log.ObrazoLogger;

public class BaseDialogFragment extends DialogFragment {
    private static final int SHOW_ATTEMPT_COUNTER_LIMIT = 8;
    private static final int DELAY_BETWEEN_SHOW_ATTEMPTS_MILLIS = 100;
    /**
     * Counts retries in a row; reset to 0 after a successful show.
     */
    private int showAttemptCounter = 0;
    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
            showAttemptCounter = 0;
        } catch (IllegalStateException e) {
            if (showAttemptCounter < SHOW_ATTEMPT_COUNTER_LIMIT) {
                // Handler() binds to the calling thread's looper, so show must be called on a
                // looper thread. Each retry calls this same method, and so can schedule the next
                // one.
                new Handler().postDelayed(() -> show(manager, tag), DELAY_BETWEEN_SHOW_ATTEMPTS_MILLIS);
                showAttemptCounter++;
            } else {
                LOG.trace("After all failed to show the dialog", e);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && getView() != null) {
            // cancelPendingInputEvents exists only from API 19, hence the version check.
            getView().cancelPendingInputEvents();
        }
    }

    /**
     * The host activity, as getActivity() gives it; null while the fragment is not attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
