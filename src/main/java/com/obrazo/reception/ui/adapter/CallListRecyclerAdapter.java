/*
 * Shows Resource records as list rows, each with a title and up to three phone numbers.
 * onBindViewHolder builds the title from the name and relation. It packs the non-empty numbers
 * into the first phone views, stores the resource name as each view's tag, and hides the views
 * left unused. Tapping a number first asks the shared TwilioController to place the call. Only if
 * makeCall returns false, and only when CALL_PHONE is granted, does it send a "call:<number>"
 * message through the service helper and then start the system ACTION_CALL intent. The adapter
 * keeps the list it was given, so clear and setResources change that caller-owned list in place.
 */
package com.obrazo.reception.ui.adapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obrazo.reception.R;
import com.obrazo.reception.command.SendMessageCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.storage.database.greeendao.Resource;
import com.obrazo.reception.twilio.TwilioController;

import java.util.List;

public class CallListRecyclerAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Held by reference and never null-checked in getItemCount or onBindViewHolder. clear and
     * setResources change this same list rather than replacing it.
     */
    private List<Resource> resources;

    private ObrazoLogger LOG;

    public CallListRecyclerAdapter(Context context, List<Resource> resources){
        this.context = context;
        this.resources = resources;

        LOG = ObrazoLogger.getLogger(CallListRecyclerAdapter.class);
    }

    /**
     * Empties the held list and redraws. Does nothing when the list is null.
     */
    public void clear(){
        if(resources != null){
            resources.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_call_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder)viewHolder;
        // The title joins name and relation: name "A" with relation "B" gives "A, B". Name "A"
        // with an empty relation gives "A". An empty name gives the relation alone, which may
        // itself be empty.
        Resource resource = resources.get(i);
        String title = resource.getName();
        if(!TextUtils.isEmpty(title)) {
            if(!TextUtils.isEmpty(resource.getRelation())) {
                title = String.format("%s, %s", title, resource.getRelation());
            }
        }else {
            title = resource.getRelation();
        }
        holder.textViewTitle.setText(title);

        // Non-empty numbers fill the phone views in order, so gaps are skipped
        int i_index = 0;
        // i_index counts how many phone views are filled so far, so each number lands in the next
        // free view. Example: telephone1 empty, telephone2 and telephone3 set. telephone2 goes
        // into view 1 (i_index 0 to 1), telephone3 into view 2 (i_index 1 to 2), and view 3 is
        // hidden below.
        if(!TextUtils.isEmpty(resource.getTelephone1())){
            // Visibility is set back to VISIBLE because a recycled holder may carry GONE from an
            // earlier row.
            holder.textViewTelephone1.setVisibility(View.VISIBLE);
            holder.textViewTelephone1.setText(resource.getTelephone1());
            // The click listener reads this tag as the caller name for makeCall.
            holder.textViewTelephone1.setTag(resource.getName());

            ++i_index;
        }
        if(!TextUtils.isEmpty(resource.getTelephone2())) {
            if (i_index > 0) {
                holder.textViewTelephone2.setVisibility(View.VISIBLE);
                holder.textViewTelephone2.setText(resource.getTelephone2());
                holder.textViewTelephone2.setTag(resource.getName());
            } else {
                holder.textViewTelephone1.setVisibility(View.VISIBLE);
                holder.textViewTelephone1.setText(resource.getTelephone2());
                holder.textViewTelephone1.setTag(resource.getName());
            }
            ++i_index;
        }
        if(!TextUtils.isEmpty(resource.getTelephone3())) {
            if (i_index == 2) {
                holder.textViewTelephone3.setVisibility(View.VISIBLE);
                holder.textViewTelephone3.setText(resource.getTelephone3());
                holder.textViewTelephone3.setTag(resource.getName());
            }else if(i_index == 1) {
                holder.textViewTelephone2.setVisibility(View.VISIBLE);
                holder.textViewTelephone2.setText(resource.getTelephone3());
                holder.textViewTelephone2.setTag(resource.getName());
            }else {
                holder.textViewTelephone1.setVisibility(View.VISIBLE);
                holder.textViewTelephone1.setText(resource.getTelephone3());
                holder.textViewTelephone1.setTag(resource.getName());
            }
            ++i_index;
        }

        // The listener reads the number from the view's text and the name from its tag, so it
        // dials whatever number was packed into this view. A false result from makeCall falls back
        // to the phone dialer. Without CALL_PHONE the tap does nothing. The "call:" message is
        // sent before the dialer starts. A missing dial activity is only logged.
        holder.textViewTelephone1.setOnClickListener(v -> {
            TwilioController twilioController = ObrazoCore.getInstance().getTwilioController();
            if(!twilioController.makeCall((String) v.getTag(), ((TextView)v).getText().toString(), null, context)){
                Intent intentCalls = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+((TextView)v).getText()));
                    if(ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        ObrazoCore.getInstance().getServiceHelper().getRequest(
                                SendMessageCommand.class.getName(), SendMessageCommand.prepareParameters(String.format("call:%s", ((TextView)v).getText())),
                                false, false);

                        try {
                            context.startActivity(intentCalls);
                        } catch (ActivityNotFoundException exception) {
                            LOG.trace("call activityNotFound", exception);
                        }
                    }
            }
        });
        // Same flow as the first phone view, using the number and name packed into view 2.
        holder.textViewTelephone2.setOnClickListener(v -> {
            TwilioController twilioController = ObrazoCore.getInstance().getTwilioController();
            if(!twilioController.makeCall((String) v.getTag(), ((TextView)v).getText().toString(), null, context)){
                Intent intentCalls = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+((TextView)v).getText()));
                    if(ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        ObrazoCore.getInstance().getServiceHelper().getRequest(
                                SendMessageCommand.class.getName(), SendMessageCommand.prepareParameters(String.format("call:%s", ((TextView)v).getText())),
                                false, false);

                        try {
                            context.startActivity(intentCalls);
                        } catch (ActivityNotFoundException exception) {
                            LOG.trace("call activityNotFound", exception);
                        }
                    }
            }
        });
        // Same flow as the first phone view, using the number and name packed into view 3.
        holder.textViewTelephone3.setOnClickListener(v -> {
            TwilioController twilioController = ObrazoCore.getInstance().getTwilioController();
            if(!twilioController.makeCall((String) v.getTag(), ((TextView)v).getText().toString(), null, context)){
                Intent intentCalls = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+((TextView)v).getText()));
                    if(ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        ObrazoCore.getInstance().getServiceHelper().getRequest(
                                SendMessageCommand.class.getName(), SendMessageCommand.prepareParameters(String.format("call:%s", ((TextView)v).getText())),
                                false, false);

                        try {
                            context.startActivity(intentCalls);
                        } catch (ActivityNotFoundException exception) {
                            LOG.trace("call activityNotFound", exception);
                        }
                    }
            }
        });

        // Hide the phone views that got no number
        if(i_index == 2) {
            // Reached only when exactly two numbers were placed. With all three, no branch matches
            // and every view keeps the visibility set above.
            holder.textViewTelephone3.setVisibility(View.GONE);
        }else if(i_index == 1) {
            holder.textViewTelephone2.setVisibility(View.GONE);
            holder.textViewTelephone3.setVisibility(View.GONE);
        }else if(i_index == 0){
            holder.textViewTelephone1.setVisibility(View.GONE);
            holder.textViewTelephone2.setVisibility(View.GONE);
            holder.textViewTelephone3.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    /**
     * Copies the given entries into the held list instead of keeping the new reference, then
     * redraws every row.
     */
    public void setResources(List<Resource> resources) {
        this.resources.clear();
        this.resources.addAll(resources);
        notifyDataSetChanged();
    }


    /**
     * Looks up the title view and the three phone views once per inflated row, so binding skips
     * findViewById.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        final TextView textViewTitle;
        final TextView textViewTelephone1;
        final TextView textViewTelephone2;
        final TextView textViewTelephone3;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewTelephone1 = itemView.findViewById(R.id.textViewTelephone1);
            textViewTelephone2 = itemView.findViewById(R.id.textViewTelephone2);
            textViewTelephone3 = itemView.findViewById(R.id.textViewTelephone3);
        }
    }
}
