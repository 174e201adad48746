package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.storage.database.IDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes that carry a UTC time get a separate view type.
 */
public class UserNotesRecyclerAdapter extends RecyclerView.Adapter {
    private List<IDetails> detailsList = new ArrayList<>();
    private final Context context;

    public UserNotesRecyclerAdapter(Context context, List<? extends IDetails> detailsList) {
        this.context = context;
        // The constructor copies the items into its own list, so later changes to the caller's
        // list do not affect the adapter.
        this.detailsList.addAll(detailsList);
    }

    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     *               an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_usernote, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks notes that have a time. Both types inflate the same layout.
        if (getItem(position).getUtc() != null)
            return 1;
        return super.getItemViewType(position);
    }

    /**
     * Replaces the items with the new list and dispatches the already calculated diff, notifying
     * which elements were removed, moved, changed (with payload) or added.
     * @param newDetailsList
     * @param diffResult
     * @param callback - callback on how updates should be dispatched to RecyclerView
     */
    public void updateDetailsList(List<? extends IDetails> newDetailsList, DiffUtil.DiffResult diffResult, ListUpdateCallback callback) {
        // The list must be swapped in before dispatching, because the callback may bind rows
        // straight away and read the new data. The diff must have been computed against the old
        // list and this new list.
        detailsList.clear();
        detailsList.addAll(newDetailsList);
        diffResult.dispatchUpdatesTo(callback);
    }


    /**
     * Called by RecyclerView to display the data at the specified position.
     * @param holder The ViewHolder which should be updated to represent the contents of the
     *               item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final UserNotesRecyclerAdapter.ViewHolder viewHolder = (UserNotesRecyclerAdapter.ViewHolder) holder;

        IDetails details = getItem(position);
        viewHolder.textViewTitle.setText(details.getLabel());
        viewHolder.textViewText.setText(details.getValue());
        // The time view is not cleared when the time is null, but rows without a time use a
        // different view type from rows with one.
        if (details.getUtc() != null) {
            String dateTime = BusinessLogicRules.getDateTimeStringByDate(details.getUtc());
            viewHolder.textViewUtc.setText(dateTime);
        }
    }

    public IDetails getItem(int position) {
        return detailsList.get(position);
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return detailsList.size();
    }

    /**
     * Removes all items from the adapter
     */
    public void clear() {
        detailsList.clear();
        notifyDataSetChanged();
    }

    /**
     * This returns the live internal list, not a copy.
     */
    public List<IDetails> geItems() {
        return detailsList;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewTitle;
        final TextView textViewText;
        final TextView textViewUtc;

        /**
         * Custom constructor. It is useful in cases already been built a custom
         * {@link View} that doesn't fit with the standard structure.
         * @param itemView The custom view to be set as the root view of the ViewHolder
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.textViewTitle = itemView.findViewById(R.id.note_title);
            this.textViewText = itemView.findViewById(R.id.note_text);
            this.textViewUtc = itemView.findViewById(R.id.note_time);

        }
    }
}
