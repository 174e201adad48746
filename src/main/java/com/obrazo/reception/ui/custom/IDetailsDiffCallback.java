/*
 * Compares two lists of IDetails entries for DiffUtil, so a RecyclerView adapter learns which rows
 * were added, removed, moved or changed. Rows are matched by uid. A matched row counts as
 * unchanged only when its label, value, UTC date, render type and data all match.
 */
package com.obrazo.reception.ui.custom;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.obrazo.reception.storage.database.IDetails;
import com.obrazo.reception.util.Utils;

import java.util.List;

public class IDetailsDiffCallback<T extends IDetails> extends DiffUtil.Callback {
    private final List<T> oldList;
    private final List<T> newList;

    public IDetailsDiffCallback(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // TextUtils.equals treats two null uids as equal, so two entries that both lack a uid are
        // taken as the same row.
        return TextUtils.equals(oldList.get(oldItemPosition).getUid(),
                newList.get(newItemPosition).getUid());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final T oldEntity = oldList.get(oldItemPosition);
        final T newEntity = newList.get(newItemPosition);
        // Dates go through Utils.datesAreEquals, and render types are compared with ==.
        return TextUtils.equals(oldEntity.getLabel(), newEntity.getLabel()) &&
                TextUtils.equals(oldEntity.getValue(), newEntity.getValue()) &&
                Utils.datesAreEquals(oldEntity.getUtc(), newEntity.getUtc()) &&
                oldEntity.getRenderType() == newEntity.getRenderType() &&
                TextUtils.equals(oldEntity.getData(), newEntity.getData());
    }

    /**
     * The inherited default gives no payload, so a changed row is rebound as a whole.
     */
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Implement method if you're going to use ItemAnimator
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
