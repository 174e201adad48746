package com.obrazo.reception.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Custom spinner that notifies its listener even when the selection is the same.
 */
public class SpinnerCustomHanlingSelection extends AppCompatSpinner {

    public SpinnerCustomHanlingSelection(Context context) {
        super(context);
    }

    public SpinnerCustomHanlingSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerCustomHanlingSelection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be read before calling super. Afterwards the selected position already equals the
     * requested one.
     */
    @Override
    public void setSelection(int position, boolean animate) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        // The listener gets the position passed in and the id of whatever is selected after the
        // base call.
        if (sameSelected  && getOnItemSelectedListener() != null) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        // Same rule as the two-argument overload: compare before the base call changes the
        // selection.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected  && getOnItemSelectedListener() != null) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
