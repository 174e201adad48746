package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.storage.database.greeendao.Respondent;

public class RespondentDetailsRecyclerAdapter extends RecyclerView.Adapter {
    private final ObrazoLogger LOG = ObrazoLogger.getLogger("RespondentDetailsRecyclerAdapter");

    private Context context;
    private Respondent respondent;

    public RespondentDetailsRecyclerAdapter(Context context, Respondent respondent) {
        this.context = context;
        this.respondent = respondent;
    }

    /**
     * Updates item count and notifies the RecycleView to reflect the change.
     * @param respondent
     */
    public void setRespondent(@NonNull Respondent respondent) {
        // The counts before and after are compared to choose precise notifications. A row count
        // can be 0 (no respondent), 3, or 4 (when location data is present).
        int previousCount = getItemCount();
        this.respondent = respondent;
        int newCount = getItemCount();

        LOG.trace("setRespondent previousCount:" + previousCount + ", currentCount:" + newCount +
                ", respondent serverId:" + respondent.getServerId());

        if (previousCount == 0)
            notifyItemRangeInserted(0, newCount);
        else {
            if (previousCount < newCount) {
                // Going from 3 rows to 4 refreshes rows 0 to 2 and inserts row 3.
                notifyItemRangeChanged(0, previousCount);
                notifyItemRangeInserted(previousCount, newCount - previousCount);
            }
            else if (previousCount > newCount) {
                // Going from 4 rows to 3 removes row 3 first, then refreshes rows 0 to 2.
                notifyItemRangeRemoved(newCount, previousCount - newCount);
                notifyItemRangeChanged(0, newCount);
            }
            else
                notifyItemRangeChanged(0, newCount);
        }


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
        View item = LayoutInflater.from(context).inflate(R.layout.item_details, parent, false);
        return new ViewHolder(item);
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

        // Rows are fixed by position: 0 is the name, 1 the status, 2 the login state and 3 the
        // location. The getItemCount rule controls whether row 3 exists.
        switch (position) {
            case 0:
                viewHolder.textViewLabel.setText(R.string.name);
                viewHolder.textViewValue.setText(BusinessLogicRules.getRespondentDisplayName(respondent));
                break;
            case 1:
                viewHolder.textViewLabel.setText(R.string.status);
                // A null busy flag is shown as on duty.
                viewHolder.textViewValue.setText(respondent.getBusy() != null && respondent.getBusy()
                        ? R.string.busy : R.string.on_duty);
                break;
            case 2:
                viewHolder.textViewLabel.setText(R.string.logged_in);
                viewHolder.textViewValue.setText(respondent.getLoggedIn() != null && respondent.getLoggedIn()
                        ? R.string.yes : R.string.no);
                break;
            case 3:
                viewHolder.textViewLabel.setText(R.string.location);
                // Row 3 exists only when a location text or a time is present, so one of these
                // three branches always sets the value.
                if (!TextUtils.isEmpty(respondent.getLocationText()) && respondent.getLocationTime() != null)
                    viewHolder.textViewValue.setText(String.format("%s - %s",
                            respondent.getLocationText(), BusinessLogicRules.getDateTimeStringByDate(respondent.getLocationTime())));
                else if (!TextUtils.isEmpty(respondent.getLocationText()))
                    viewHolder.textViewValue.setText(respondent.getLocationText());
                else if (respondent.getLocationTime() != null)
                    viewHolder.textViewValue.setText(BusinessLogicRules.getDateTimeStringByDate(respondent.getLocationTime()));
                break;
        }
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        if (respondent == null)
            return 0;

        int count = 0;
        // The location row is counted when there is either a text or a time, which matches the
        // branches in onBindViewHolder.
        if (!TextUtils.isEmpty(respondent.getLocationText()) || respondent.getLocationTime() != null)
            count = 4;
        else
            count = 3;
        return count;
    }

    /**
     * Return the view type of the item at <code>position</code> for the purposes
     * of view recycling.
     *
     * <p>The default implementation of this method returns 0, making the assumption of
     * a single view type for the adapter. Unlike ListView adapters, types need not
     * be contiguous. Consider using id resources to uniquely identify item view types.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewLabel;
        final TextView textViewValue;

        /**
         * Custom constructor. It is useful in cases already been built a custom
         * {@link View} that doesn't fit with the standard structure.
         * @param itemView The custom view to be set as the root view of the ViewHolder
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textViewLabel = itemView.findViewById(R.id.textViewLabel);
            this.textViewValue = itemView.findViewById(R.id.textViewValue);
        }
    }
}
