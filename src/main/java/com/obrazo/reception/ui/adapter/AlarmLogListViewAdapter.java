/*
 * Binds AlarmLog rows into a list view, reusing row views through a ViewHolder stored as each
 * row's tag. Each row shows the message and a formatted date, then either an alarm-type icon or
 * the respondent's initials, depending on whether the log has an icon reference. The icon name is
 * resolved at run time to a drawable, falling back to a second reference and then to a default.
 * setAlarmLog replaces the contents in place in the list handed to the constructor, the same list
 * ArrayAdapter reads from.
 */
package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.storage.database.greeendao.AlarmLog;

import java.util.List;

public class AlarmLogListViewAdapter extends ArrayAdapter<AlarmLog> {

    private final LayoutInflater layoutInflater;
    /**
     * Same list instance ArrayAdapter was built with, so changing it changes what getItem returns.
     */
    private List<AlarmLog> alarmLogList;

    public AlarmLogListViewAdapter(Context context, List<AlarmLog> alarmLogList) {
        // Resource 0 because getView inflates the row layout itself.
        super(context, 0, alarmLogList);
        layoutInflater = LayoutInflater.from(context);
        this.alarmLogList = alarmLogList;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        View layoutItemAlarm;
        TextView textViewAlarmName;
        TextView textViewAlarmDate;
        ImageView imageViewAlarmType;
        TextView textViewInitialsOfRespondent;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlarmLog alarmLog = getItem(position);
        ViewHolder viewHolder;

        // A null convertView means no recycled row is available; otherwise the holder is taken
        // back from the tag set below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_alarm_log, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.layoutItemAlarm = convertView.findViewById(R.id.layoutItemAlarm);
            viewHolder.textViewAlarmName = (TextView) convertView.findViewById(R.id.textViewAlarmName);
            viewHolder.textViewAlarmDate = (TextView) convertView.findViewById(R.id.textViewAlarmDate);
            viewHolder.imageViewAlarmType = (ImageView) convertView.findViewById(R.id.imageViewAlarmType);
            viewHolder.textViewInitialsOfRespondent = (TextView) convertView.findViewById(R.id.textViewInitialsOfRespondent);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textViewAlarmName.setText(alarmLog.getMessage());
        viewHolder.textViewAlarmDate.setText(BusinessLogicRules.getDateTimeStringByDate(alarmLog.getDate()));
        // An icon reference shows the icon view and hides the initials; with none, the initials
        // are shown instead.
        if (!TextUtils.isEmpty(alarmLog.getIconRef())) {
            viewHolder.imageViewAlarmType.setVisibility(View.VISIBLE);
            viewHolder.textViewInitialsOfRespondent.setVisibility(View.GONE);
            // Example: iconRef "12" looks up drawable "ic_alarm_12", and getIdentifier returns 0
            // when no such drawable exists. The package name is taken from a known resource ID
            // rather than from the context.
            int resId = getContext().getResources().getIdentifier(String.format("ic_alarm_%s", alarmLog.getIconRef()),
                    "drawable", getContext().getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
            //if no icon was found, try the fallback icon reference, otherwise use alarm icon 0
            if (resId != 0) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
                viewHolder.imageViewAlarmType.setImageDrawable(drawable);
            } else {
                int resIdFallback = getContext().getResources().getIdentifier(String.format("ic_alarm_%s", alarmLog.getIconRefFallback()),
                        "drawable", getContext().getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
                if (resIdFallback != 0) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), resIdFallback);
                    viewHolder.imageViewAlarmType.setImageDrawable(drawable);
                } else {
                    viewHolder.imageViewAlarmType.setImageResource(R.drawable.ic_alarm_0);
                }
            }
        } else {
            viewHolder.imageViewAlarmType.setVisibility(View.GONE);
            viewHolder.textViewInitialsOfRespondent.setVisibility(View.VISIBLE);
            // Null or empty initials show a dash.
            viewHolder.textViewInitialsOfRespondent.setText(TextUtils.isEmpty(alarmLog.getInitials()) ? "-" : alarmLog.getInitials());
        }
        return convertView;
    }

    public void setAlarmLog(List<AlarmLog> alarmLog) {
        // Clears and refills in place rather than swapping the reference, so the adapter keeps
        // reading the same list before notifyDataSetChanged redraws the rows.
        alarmLogList.clear();
        alarmLogList.addAll(alarmLog);
        notifyDataSetChanged();
    }
}
