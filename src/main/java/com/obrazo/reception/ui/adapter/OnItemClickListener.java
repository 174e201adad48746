package com.obrazo.reception.ui.adapter;

import android.view.View;

/**
 * An interface for detecting clicks on the recycler view items.<br>
 */
public interface OnItemClickListener {
    /**
     * The position is the adapter position captured when the click happened, not the one from bind
     * time.
     */
    void onItemClick(View view, int position);
}
