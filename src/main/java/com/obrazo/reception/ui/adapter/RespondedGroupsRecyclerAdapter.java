package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrazo.reception.R;
import com.obrazo.reception.storage.database.greeendao.RespondentGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter shows one checkable row per group. Forced groups are shown, but the user cannot
 * toggle them.
 */
public class RespondedGroupsRecyclerAdapter extends RecyclerView.Adapter {
    private List<RespondentGroup> groupsList = new ArrayList<>();
    private Context context;
    private OnChangeStatusGroup listener;

    public RespondedGroupsRecyclerAdapter(Context context, List<RespondentGroup> groupsList, OnChangeStatusGroup listener) {
        this.context = context;
        // This list is kept by reference, and setGroupsList and clear change the caller's list.
        this.groupsList = groupsList;
        this.listener = listener;
    }

    /**
     * Occur status changes of groups
     */
    public interface OnChangeStatusGroup {
        /**
         * Called when user changed status of the group
         * @param data
         */
        void onChangeStatusGroup(RespondentGroup data);
    }

    /**
     * Sets new listener
     * @param listener
     */
    public void setListener(OnChangeStatusGroup listener) {
        this.listener = listener;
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
        View item = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        return new ViewHolder(item);
    }


    /**
     * Sets new list of responder's groups
     * @param groupsList
     */
    public void setGroupsList(List<RespondentGroup> groupsList) {
        // If the argument is the same list that is held here, clear() empties it before addAll
        // runs, and the adapter ends up empty.
        this.groupsList.clear();
        this.groupsList.addAll(groupsList);
        notifyDataSetChanged();
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     * @param holder The ViewHolder which should be updated to represent the contents of the
     *               item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        RespondentGroup data = getItem(position);
        viewHolder.checkboxGroupName.setText(data.getDescription());
        // setChecked takes a primitive boolean, so a null selected flag throws here. The same
        // applies to the forced flag below.
        viewHolder.checkboxGroupName.setChecked(data.getSelected());

        if (!data.getForced()) {
            viewHolder.checkboxGroupName.setEnabled(true);
            // The listener is set only on enabled rows. A recycled row that was once enabled keeps
            // its old listener, but the disabled view ignores the clicks.
            viewHolder.checkboxGroupName.setOnClickListener(v -> {
                // The position is read again at click time, because the bound position may be out
                // of date after changes to the list.
                int position1 = viewHolder.getAdapterPosition();
                if (position1 != RecyclerView.NO_POSITION) {
                    RespondentGroup data1 = getItem(position1);

                    // The model is updated from the view's state after the toggle, so the two stay
                    // in step.
                    viewHolder.checkboxGroupName.toggle();
                    data1.setSelected(viewHolder.checkboxGroupName.isChecked());

                    if (listener != null)
                        listener.onChangeStatusGroup(data1);
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                viewHolder.checkboxGroupName.getCheckMarkDrawable().setAlpha(255);
        }
        else {
            viewHolder.checkboxGroupName.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                viewHolder.checkboxGroupName.getCheckMarkDrawable().setAlpha(51);
        }
    }

    /**
     * Returns the data of the item at the specified position in the data set.
     * @param position The position of the item to return.
     * @return {@link RespondentGroup}
     */
    public RespondentGroup getItem(int position)
    {
        return groupsList.get(position);
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return groupsList.size();
    }

    /**
     * Removes all items from the adapter
     */
    public void clear() {
        groupsList.clear();
        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView checkboxGroupName;

        /**
         * Custom constructor. It is useful in cases already been built a custom
         * {@link View} that doesn't fit with the standard structure.
         * @param itemView The custom view to be set as the root view of the ViewHolder
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.checkboxGroupName = itemView.findViewById(R.id.checkboxGroupName);
        }
    }
}
