/*
 * Shows greenDAO Object records as title-only rows and reports each tap to an OnItemClickListener
 * with the row's current adapter position. getItem maps that position back to the record. clear
 * and setObjects change the list passed to the constructor in place and then redraw.
 */
package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrazo.reception.R;

import java.util.List;

public class ObjectListRecyclerAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<com.obrazo.reception.storage.database.greeendao.Object> objects;
    /**
     * Read when a tap happens, so setItemClickListener also takes effect for rows bound earlier.
     * It must not be null when a row is tapped.
     */
    private OnItemClickListener itemClickListener;

    public ObjectListRecyclerAdapter(Context context,
                                     List<com.obrazo.reception.storage.database.greeendao.Object> objects,
                                     OnItemClickListener itemClickListener){
        this.context = context;
        this.objects = objects;
        this.itemClickListener = itemClickListener;
    }

    public void clear(){
        if(objects != null){
            objects.clear();
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_object_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder)viewHolder;
        com.obrazo.reception.storage.database.greeendao.Object object = objects.get(i);
        String title = object.getTitle();
        holder.textViewTitle.setText(title);
        // The position is read at tap time instead of using i, because inserts or removals can
        // shift the row after binding. NO_POSITION, reported during removal or before layout,
        // drops the tap.
        holder.layout.setOnClickListener((v) -> {
                int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public com.obrazo.reception.storage.database.greeendao.Object getItem(int position){
        return objects.get(position);
    }

    /**
     * Copies the entries into the held list instead of keeping the new reference, then redraws all
     * rows.
     */
    public void setObjects(List<com.obrazo.reception.storage.database.greeendao.Object> objects) {
        this.objects.clear();
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }


    private class ViewHolder extends RecyclerView.ViewHolder{
        final View layout;
        final TextView textViewTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole row view is stored as the click target, so a tap anywhere on the row
            // counts.
            layout = itemView;
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
        }
    }
}
