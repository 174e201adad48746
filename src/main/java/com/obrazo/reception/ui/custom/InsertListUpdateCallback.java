/*
 * Forwards each DiffUtil update to a RecyclerView adapter unchanged. It also records the lowest
 * position at which anything was inserted, which getFirstInsert reports.
 */
package com.obrazo.reception.ui.custom;

import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

public class InsertListUpdateCallback implements ListUpdateCallback {
    private RecyclerView.Adapter adapter;

    public int getFirstInsert() {
        return firstInsert;
    }

    /**
     * -1 until the first insert. It is never reset, so one instance covers one diff dispatch.
     */
    private int firstInsert = -1;

    public InsertListUpdateCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInserted(int position, int count) {
        // Keeps the smallest position seen; inserts at 5 and then at 2 leave 2.
        if (firstInsert == -1 || firstInsert > position) {
            firstInsert = position;
        }
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position, count, payload);
    }
}
