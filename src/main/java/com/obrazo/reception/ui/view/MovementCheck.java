package com.obrazo.reception.ui.view;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * MovementCheck class for handling link movements with exception handling.
 * Exceptions raised on some android devices while handling touches are swallowed.
 */
public class MovementCheck extends LinkMovementMethod {

    /**
     * Any exception from the base link handling is printed and the touch is reported as consumed,
     * so the event goes no further.
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
