package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.storage.database.greeendao.Respondent;

import java.util.List;

public class RespondentListRecyclerAdapter extends RecyclerView.Adapter<RespondentListRecyclerAdapter.RespondedListViewHolder> {

  private final Context context;
  private List<Respondent> respondents;
  private OnItemClickListener listener;
  private Respondent currentRespondent;

  public RespondentListRecyclerAdapter(Context context, Respondent currentRespondent,
      List<Respondent> respondents, OnItemClickListener listener) {
    this.context = context;
    this.respondents = respondents;
    this.listener = listener;
    this.currentRespondent = currentRespondent;
  }

  /**
   * Adds a new item to the respondents list at the desired position
   * @param respondent - a new item to add
   * @param position - the position where to insert a new item
   */
  public void add(Respondent respondent, int position) {
    // A position of -1 means append at the end.
    if(position == -1)
      position = getItemCount();
    respondents.add(position, respondent);
    notifyItemInserted(position);
  }

  /**
   * Removes item at position from the respondents list
   * @param position - index of the respondent to remove
   */
  public void remove(int position) {
    // Only the upper bound is checked; a negative position still reaches List.remove.
    if (position < getItemCount()) {
      respondents.remove(position);
      notifyItemRemoved(position);
    }
  }

  /**
   * Sets new list as a data source for RecyclerView
   *
   * @param respondents
   */
  public void setRespondents(List<Respondent> respondents) {
    // The held list is cleared and refilled in place, so the list passed to the constructor
    // changes as well. If the argument is that same list, it is emptied first.
    this.respondents.clear();
    if (respondents != null)
      this.respondents.addAll(respondents);
    notifyDataSetChanged();
  }

  public Respondent getItem(int position) {
    // The null check here does not protect getItemCount or setRespondents, which both use the list
    // directly.
    return respondents == null ? null : respondents.get(position);
  }

  /**
   * Remove all items from the adapter
   */
  public void clear() {
    if (respondents != null) {
      respondents.clear();
      notifyDataSetChanged();
    }
  }


  /**
   * Called when RecyclerView needs a new {@link RespondedListViewHolder} of the given type to
   * represent
   * an item.
   *
   * @param parent   The ViewGroup into which the new View will be added after it is bound to
   *                 an adapter position.
   * @param viewType The view type of the new View.
   * @return A new RespondedListViewHolder that holds a View of the given view type.
   */
  @NonNull
  @Override
  public RespondedListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View item = LayoutInflater.from(context)
        .inflate(R.layout.respondent_list_item, parent, false);
    return new RespondedListViewHolder(item);
  }


  /**
   * Called by RecyclerView to display the data at the specified position.
   *
   * @param holder   The RespondedListViewHolder which should be updated to represent the contents of
   *                 the
   *                 item at the given position in the data set.
   * @param position The position of the item within the adapter's data set.
   */
  @Override
  public void onBindViewHolder(@NonNull RespondedListViewHolder holder, int position) {
    Respondent data = getItem(position);

    holder.title.setText(BusinessLogicRules.getRespondentDisplayName(data));

    // The current respondent is shown bold in the "my group" colour. Every other row is reset so
    // that recycled views lose that style.
    if (currentRespondent != null && data.getId().equals(currentRespondent.getId())) {
      holder.title
          .setTextColor(ContextCompat.getColor(context, R.color.respondent_my_group));
      holder.title.setTypeface(null, Typeface.BOLD);
    } else {
      holder.title.setTextColor(ContextCompat.getColor(context, android.R.color.black));
      holder.title.setTypeface(null, Typeface.NORMAL);
    }

    holder.title.setOnClickListener(v -> {
      int position1 = holder.getAdapterPosition();
      if (position1 != RecyclerView.NO_POSITION) {
        // The listener is called without a null check, so a listener is required.
        listener.onItemClick(v, position1);
      }
    });
  }

  /**
   * Returns the total number of items in the data set held by the adapter.
   *
   * @return The total number of items in this adapter.
   */
  @Override
  public int getItemCount() {
    return respondents.size();
  }

  public static class RespondedListViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;

    /**
     * Custom constructor. It is useful in cases already been built a custom
     * {@link View} that doesn't fit with the standard structure.
     *
     * @param itemView The custom view to be set as the root view of the ViewHolder
     */
    public RespondedListViewHolder(@NonNull View itemView) {
      super(itemView);
      this.title = itemView.findViewById(R.id.respondentName);
    }
  }
}
