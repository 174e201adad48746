package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.GetRespondentsCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.database.greeendao.Respondent;
import com.obrazo.reception.storage.database.greeendao.RespondentGroup;

import commandexecutorservice.CommandExecutorService;
import commandexecutorservice.ServiceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The ExpandableListAdapter provides views for screen and also data for group items and child items.
 * BaseExpandableListAdapter implements the ExpandableListAdapter interface and then handles almost all of the interface methods.
 */
public class OtherRespondentsGroupsAdapter extends BaseExpandableListAdapter {
    /**
     * The constructor replaces this list with the caller's list, and setData and clear mutate it
     * in place, so the caller's list changes too.
     */
    private List<RespondentGroup> groupsList = new ArrayList<>();
    /**
     * This map is keyed by the group's database id, and every group in groupsList must have an
     * entry here, otherwise getChild and getChildrenCount throw.
     */
    private HashMap<Long, List<Respondent>> respondents;
    private Context context;
    private Respondent currentRespondent;
    private LayoutInflater inflater;

    private RespondentsGroupsListener respondentsGroupsListener;

    public OtherRespondentsGroupsAdapter(Context context, List<RespondentGroup> groupsList, HashMap<Long, List<Respondent>> respondents,
                                         Respondent currentRespondent, RespondentsGroupsListener respondentsGroupsListener) {
        this.context = context;
        this.groupsList = groupsList;
        this.respondents = respondents;
        this.currentRespondent = currentRespondent;
        // The inflater is taken from the given context, so the rows use that context's theme.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.respondentsGroupsListener = respondentsGroupsListener;
    }

    /**
     * Gets the data associated with the specified group and child position.
     * @param groupPosition - The position of the group that contains the child.
     * @param childPosition - The position of the child within the group for which the child is desired.
     * @return The data associated with the specified group's child.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        RespondentGroup group = groupsList.get(groupPosition);
        // This assumes the map holds a list for the group id; a missing key throws a
        // NullPointerException.
        return respondents.get(group.getId()).get(childPosition);
    }

    /**
     * Gets the ID for the child at the given position within the group.
     * @param groupPosition - The position of the group for which the ID is wanted.
     * @param childPosition - The position of the child within the group for which the ID is wanted.
     * @return The ID associated with the specified group's child.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and are not stable, which matches hasStableIds returning false.
        return childPosition;
    }

    /**
     * Gets a View that displays the data for the specified group's child.
     * @param groupPosition - The position of the group that contains the child.
     * @param childPosition - The position of the child within the group for which the view is returned.
     * @param isLastChild - Whether the child is the last child within the group.
     * @param convertView - The recycled view to populate.
     * @param parent - The parent that this view will eventually be attached to.
     * @return The view corresponding to the child at the specified position.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Respondent child = (Respondent) getChild(groupPosition, childPosition);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.respondent_list_item, parent, false);
        }

        TextView textViewRespondentName = convertView.findViewById(R.id.respondentName);
        // The content description encodes both positions as one number, so each row gets a unique
        // tag. For example, group 2, child 7 gives "respondent_10007". The tags stay unique only
        // while a group has fewer than 5000 children.
        textViewRespondentName.setContentDescription(
                String.format(Locale.getDefault(), "respondent_%d", groupPosition * 5000 + childPosition));
        TextView locationAndTimeTextView = convertView.findViewById(R.id.textViewLocationAndTimeText);

        textViewRespondentName.setText(BusinessLogicRules.getRespondentDisplayName(child));
        // The current respondent's own colour takes precedence over the online and offline
        // colours.
        if (currentRespondent != null && child.getId().equals(currentRespondent.getId()))
            textViewRespondentName.setTextColor(ContextCompat.getColor(context, R.color.respondent_my_group));
        else {
            // A null login state counts as offline.
            if (child.getLoggedIn() != null && child.getLoggedIn())
                textViewRespondentName.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            else
                textViewRespondentName.setTextColor(ContextCompat.getColor(context, R.color.offline_respondent));
        }
        // Show location text and time
        if (TextUtils.isEmpty(child.getLocationText()) && child.getLocationTime() == null)
            locationAndTimeTextView.setVisibility(View.GONE);
        else {
            locationAndTimeTextView.setVisibility(View.VISIBLE);

            String locationText = child.getLocationText();
            if (child.getLocationTime() != null) {
                String locationTime = BusinessLogicRules.getDateTimeStringByDate(child.getLocationTime());
                if (!TextUtils.isEmpty(locationText))
                    locationText = String.format("%s  -  %s", locationText, locationTime);
                else
                    locationText = locationTime;
            }

            locationAndTimeTextView.setText(locationText);
        }

        return convertView;
    }

    /**
     * Gets the number of children in a specified group.
     * @param groupPosition - The position of the group for which the children count should be returned
     * @return The children count in the specified group
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Guard against a position past the end of the groups list
        if (groupsList.size() <= groupPosition)
            return 0;

        RespondentGroup group = groupsList.get(groupPosition);
        // This throws if the map has no entry for the group id.
        return respondents.get(group.getId()).size();
    }

    /**
     * Gets the data associated with the given group.
     * @param groupPosition - The group position for which the data is wanted.
     * @return The data associated with the specified group.
     */
    @Override
    public Object getGroup(int groupPosition) {
        // Guard against a position past the end of the groups list
        if(groupsList.size() <= groupPosition)
            return null;

        return groupsList.get(groupPosition);
    }

    /**
     * Gets the number of groups.
     * @return The number of groups.
     */
    @Override
    public int getGroupCount() {
        return groupsList.size();
    }

    /**
     * Gets the ID for the group at the given position. This ID must be unique across groups.<br>
     * The combined ID (see getCombinedGroupId(long)) must be unique across ALL items (groups and all children)
     * @param groupPosition - The position of the group for which the ID is wanted.
     * @return The ID associated with the specified group.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Gets a View that displays the given group.
     * @param groupPosition - The position of the group for which the view is returned.
     * @param isExpanded - Whether the group is expanded.
     * @param convertView - The recycled view to populate. The view should have the appropriate layout but be populated with new data.
     * @param parent - The parent that this view will eventually be attached to.
     * @return The view corresponding to the group at the specified position.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RespondentGroup group = (RespondentGroup) getGroup(groupPosition);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_respondent_group, parent, false);
        }
        TextView textViewRespondentGroupName = convertView.findViewById(R.id.respondentGroupName);
        TextView textViewRespondentActiveCount = convertView.findViewById(R.id.respondentActiveCount);
        TextView textViewRespondentTotalCount = convertView.findViewById(R.id.respondentTotalCount);

        textViewRespondentGroupName.setText(group.getDescription());
        textViewRespondentActiveCount.setText(String.valueOf(group.getActiveRespondents()));
        textViewRespondentTotalCount.setText(String.valueOf(group.getTotalRespondents()));

        if (group.getSelected() != null && group.getSelected()) {
            textViewRespondentGroupName.setTextColor(ContextCompat.getColor(context, R.color.respondent_my_group));
            textViewRespondentGroupName.setTypeface(null, Typeface.BOLD);
        } else {
            textViewRespondentGroupName.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            textViewRespondentGroupName.setTypeface(null, Typeface.NORMAL);
        }
        // The tag carries the server id, so click handlers can find the group without knowing its
        // position.
        convertView.setTag(group.getServerId());

        // Setup progress bar for loading respondents
        ProgressBar progressBar = convertView.findViewById(R.id.progress_wheel);
        // Each time a group is drawn, this checks whether a respondents request with the same
        // parameters is still pending for that group, and shows the spinner while it is.
        ServiceHelper serviceHelper = ObrazoCore.getInstance().getServiceHelper();
        android.os.Bundle parameters = GetRespondentsCommand.prepareParameters(group.getServerId());
        Intent intent = serviceHelper.prepareIntent(GetRespondentsCommand.class.getName(),
                parameters, 0L, CommandExecutorService.class);
        Long pendingRequestId = serviceHelper.getPendingRequestWithTheSameParameters(intent);
        if (pendingRequestId != null) {
            progressBar.setVisibility(View.VISIBLE);
            // This can fire on every rebind of a loading group, so the listener may be called more
            // than once for the same request id.
            respondentsGroupsListener.createGroupViewForLoadingRespondents(group, pendingRequestId);
        }
        else
            progressBar.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Indicates whether the child (and group) ids are stable across changes to the underlying data.
     * @return Whether or not the same ID always refers to the same object.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Whether the child at the specified position is selectable.
     * @param groupPosition - The position of the group that contains the child.
     * @param childPosition - The position of the child within the group.
     * @return Whether the child is selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Clears the groups and respondents data and notify the listener to create list view from the data
     * @param groups - list of groups
     * @param respondentsByGroup - map - key is a group and the value is list of respondents refer to the group
     * @param currentRespondent - current respondent (his or her own)
     */
    public void setData(List<RespondentGroup> groups, HashMap<Long, List<Respondent>> respondentsByGroup,
                        Respondent currentRespondent) {
        // The lists are cleared and refilled in place rather than reassigned, so the caller's
        // lists are overwritten. If the caller passes the same list as the argument, clearing
        // empties it first.
        groupsList.clear();
        groupsList.addAll(groups);
        respondents.clear();
        respondents.putAll(respondentsByGroup);
        this.currentRespondent = currentRespondent;

        notifyDataSetChanged();
    }

    /**
     * Clears the respondents and the groups data.
     */
    public void clear() {
        groupsList.clear();
        respondents.clear();
        notifyDataSetChanged();
    }
    /**
     * An interface must be implemented by classes can use OtherRespondentsGroupsAdapter.<br>
     * <p>createGroupViewForLoadingRespondents method is called when a group's respondents are still being loaded.</p>
     */
    public interface RespondentsGroupsListener {
        /**
         * The first parameter is the group whose respondents are loading.
         */
        void createGroupViewForLoadingRespondents(RespondentGroup responded, long pendingRequestId);
    }
}
