/*
 * List preference whose summary always shows the display entry of the current value. setSummary
 * ignores its argument and uses getEntry(), and setValue calls it after each store.
 */
package com.obrazo.reception.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class ListPreferenceWithSummary extends ListPreference{
    public ListPreferenceWithSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListPreferenceWithSummary(Context context) {
        super(context);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        setSummary(value);
    }

    @Override
    public void setSummary(CharSequence value) {
        super.setSummary(getEntry());
    }

}
