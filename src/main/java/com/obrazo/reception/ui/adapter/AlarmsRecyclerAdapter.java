/*
 * Shows a list of Alarm records in a RecyclerView and picks one of four row layouts from each
 * alarm's category and a planning flag. Each row is filled with theme colours, a date and time,
 * respondent data and an icon. getItemViewType maps the category and the flag to a number,
 * onCreateViewHolder inflates the layout for that number, and onBindViewHolder fills the views
 * that layout has, testing optional ones for null. The list given to the constructor is kept by
 * reference and changed in place by clear and setAlarmsList, each of which refreshes every row.
 * Row taps go to the listener, and taps on the respondent area open RespondentActivity.
 */
package com.obrazo.reception.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.User;
import com.obrazo.reception.ui.activity.RespondentActivity;
import com.obrazo.reception.util.ThemeUtils;

import java.util.Date;
import java.util.List;

/**
 * Extends the raw Adapter type, so onBindViewHolder must cast each holder to the inner ViewHolder;
 * the cast holds because onCreateViewHolder creates no other holder type.
 */
public class AlarmsRecyclerAdapter extends RecyclerView.Adapter {

    private final ObrazoLogger LOG = ObrazoLogger.getLogger(getClass().getCanonicalName());
    private final Context context;
    /**
     * Not copied: this is the caller's own list object, so edits made through this adapter are
     * seen by the caller. It must be non-null for getItemCount, getItem and setAlarmsList.
     */
    private List<Alarm> alarmsList;
    private OnAlarmItemClickListener itemClickListener;
    /**
     * Makes getItemViewType pick the scheduled layouts (types 2 and 3) and makes onBindViewHolder
     * show planned time and task type.
     */
    private boolean isShowingPlanningAlarmsEnabled;


    public AlarmsRecyclerAdapter(Context context, List<Alarm> alarmsList, OnAlarmItemClickListener itemClickListener, boolean isShowingPlanningAlarmsEnabled) {
        this.context = context;
        this.alarmsList = alarmsList;
        this.itemClickListener = itemClickListener;
        this.isShowingPlanningAlarmsEnabled = isShowingPlanningAlarmsEnabled;
        LOG.trace("AlarmsRecyclerAdapter isShowingPlanningAlarmsEnabled:" + isShowingPlanningAlarmsEnabled);
    }

    /**
     * No refresh is needed: row click handlers read this field when tapped, so a new listener also
     * applies to rows already bound, and null makes taps do nothing.
     */
    public void setItemClickListener(OnAlarmItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * With a null list this does nothing and sends no change notice.
     */
    public void clear() {
        if (alarmsList != null) {
            alarmsList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        Alarm alarm = getItem(position);
        // The returned type selects the layout in onCreateViewHolder: 0 is the layout with
        // respondent initials, 1 is the plain one, and 2 and 3 are their scheduled variants used
        // while planning display is on. Any category not listed, including AlarmAssigned, gets
        // the plain type.
        switch (AlarmCategory.fromInteger(alarm.getCategory())) {
            case AlarmResponded:
            case AlarmDeactivated:
            case AlarmMyResponsibility:
                return isShowingPlanningAlarmsEnabled ? 2 : 0;
            case AlarmAssigned:
            case AlarmNotResponded:
            default:
                return isShowingPlanningAlarmsEnabled ? 3 : 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view types 0 to 3 inflate a layout. Any other value leaves view null and the
        // ViewHolder constructor fails on it.
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_alarm_with_responded_initial, parent, false);
                break;

            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_alarm, parent, false);
                break;

            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_alarm_scheduled_with_responded_initial, parent, false);
                break;

            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_alarm_scheduled, parent, false);
                break;
        }
        return new ViewHolder(view);
    }

    /**
     * The flag selects the layouts with or without scheduling. It is part of the view type, so
     * after notifyDataSetChanged rows are bound to holders inflated with the matching layout.
     */
    public void setShowingPlanningAlarmsEnabled(boolean showingPlanningAlarmsEnabled) {
        isShowingPlanningAlarmsEnabled = showingPlanningAlarmsEnabled;
        notifyDataSetChanged();
    }

    /**
     * Refills the existing list object instead of swapping the reference, so the list held since
     * construction stays the one shown. notifyDataSetChanged rebinds every row without item
     * animations.
     */
    public void setAlarmsList(List<Alarm> alarms) {
        this.alarmsList.clear();
        this.alarmsList.addAll(alarms);
        this.notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ViewHolder itemHolder = (ViewHolder) holder;
        final Alarm alarm = getItem(position);
        // Worked out once and reused by every category test below.
        AlarmCategory alarmCategory = AlarmCategory.fromInteger(alarm.getCategory());


        // drawable holds the category circle until it becomes the icon view's background, then is
        // reused for the alarm icon. backgroundDrawable stays null for AlarmNotResponded and any
        // unlisted category.
        Drawable drawable = null;
        Drawable backgroundDrawable = null;

        // Each case asks ThemeUtils for a resource by alarm type and a name suffix, then colours
        // the name text; categories not listed here choose no drawables.
        switch (alarmCategory) {
            case AlarmResponded:
                // getPresence returns a Boolean; the null test avoids unboxing null, and null
                // counts as no presence.
                if (alarm.getPresence() != null && alarm.getPresence()) {
                    drawable = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, alarm.getType(), "circle_responded_presence"));

                    itemHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, alarm.getType(), "primary_responded_presence_alarm")));
                    backgroundDrawable = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, alarm.getType(), "circle_initials_presence_responded_alarm"));


                } else {
                    drawable = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, alarm.getType(), "circle_responded"));

                    itemHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, alarm.getType(), "primary_responded_alarm")));
                    backgroundDrawable = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, alarm.getType(), "circle_initials_responded_alarm"));

                }
                break;

            case AlarmDeactivated:
                drawable = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, alarm.getType(), "circle_deactivated"));

                itemHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, alarm.getType(), "primary_deactivated_alarm")));
                backgroundDrawable = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, alarm.getType(), "circle_initials_deactivated_alarm"));

                break;

            case AlarmAssigned:
                drawable = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, alarm.getType(), "circle_assigned"));

                itemHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, alarm.getType(), "primary_assigned_alarm")));
                backgroundDrawable = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, alarm.getType(), "circle_initials_assigned_alarm"));

                break;

            case AlarmNotResponded:
                drawable = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, alarm.getType(), "circle_not_responded"));

                itemHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, alarm.getType(), "primary_not_responded_alarm")));
                break;

            case AlarmMyResponsibility:
                if (alarm.getPresence() != null && alarm.getPresence()) {
                    drawable = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, alarm.getType(), "circle_my_presence_alarm"));

                    itemHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, alarm.getType(), "primary_my_presence_alarm")));
                    backgroundDrawable = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, alarm.getType(), "circle_initials_presence_my_alarm"));

                } else {
                    drawable = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, alarm.getType(), "circle_my_alarm"));

                    itemHolder.textViewAlarmName.setTextColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, alarm.getType(), "primary_my_alarm")));
                    backgroundDrawable = ContextCompat.getDrawable(context, ThemeUtils.getDrawable(context, alarm.getType(), "circle_initials_my_alarm"));

                }
                break;

        }


        // Must run before the icon lookup below reassigns drawable: the category circle is the
        // view's background and the alarm icon is drawn over it as the image.
        itemHolder.imageViewAlarmType.setBackground(drawable);
        // The lambda captures this row's alarm, so a recycled row reports the alarm it now shows.
        itemHolder.layoutItemAlarm.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(alarm);
            }
        });

        // Setting null when there is no user clears any name left from a recycled row.
        User user = alarm.getUser();
        if (user != null) {
            itemHolder.textViewAlarmName.setText(user.getName());
        } else {
            itemHolder.textViewAlarmName.setText(null);
        }

        // Deactivated alarms show when they were deactivated; the rest show the server alarm time.
        // Each new Date is built from the stored milliseconds before formatting.
        if (alarmCategory == AlarmCategory.AlarmDeactivated) {
            if (alarm.getDeactivatedAlarmTime() != null) {
                itemHolder.textViewAlarmDate.setText(BusinessLogicRules.getDateStringByDate(new Date(alarm.getDeactivatedAlarmTime().getTime())));
                itemHolder.textViewAlarmTime.setText(BusinessLogicRules.getTimeStringByDate(new Date(alarm.getDeactivatedAlarmTime().getTime())));
            }
        } else {
            if (alarm.getServerAlarmTime() != null) {
                Date time;
                // Example: planning on with both times set shows the planned time; planning off,
                // or no planned time, shows the server time. A planned time alone is never shown,
                // because this branch is skipped when the server time is null.
                if (isShowingPlanningAlarmsEnabled && alarm.getPlannedTime() != null) {
                    time = new Date(alarm.getPlannedTime().getTime());

                } else {
                    time = new Date(alarm.getServerAlarmTime().getTime());
                }

                itemHolder.textViewAlarmDate.setText(BusinessLogicRules.getDateStringByDate(time));
                itemHolder.textViewAlarmTime.setText(BusinessLogicRules.getTimeStringByDate(time));
            }
        }

        // This runs only when the layout has textViewInitialsOfRespondent, which is found by id
        // and may be null. The same categories use view type 0 or 2 in getItemViewType, so the
        // type mapping and this check must be kept in step.
        if (alarmCategory == AlarmCategory.AlarmResponded || alarmCategory == AlarmCategory.AlarmDeactivated || alarmCategory == AlarmCategory.AlarmMyResponsibility) {
            if (itemHolder.textViewInitialsOfRespondent != null) {
                // TextUtils.isEmpty is true for null as well as an empty string; a GONE view takes
                // no taps, so no respondent can be opened without an id.
                if (TextUtils.isEmpty(alarm.getRespondentId())) {
                    itemHolder.layoutRight.setVisibility(View.GONE);
                    itemHolder.layoutRight.setEnabled(false);
                } else {
                    itemHolder.layoutRight.setVisibility(View.VISIBLE);
                    itemHolder.layoutRight.setEnabled(true);
                }

                itemHolder.textViewInitialsOfRespondent.setVisibility(View.VISIBLE);
                // Missing initials are shown as a dash.
                itemHolder.textViewInitialsOfRespondent.setText(TextUtils.isEmpty(alarm.getRespondentInitials()) ? "-" : alarm.getRespondentInitials());

                // Set on every bind so that a recycled row opens the respondent of the alarm it
                // now shows.
                itemHolder.layoutRight.setOnClickListener(clickView -> {
                    LOG.trace("onclick layout right, respondent id:" + alarm.getRespondentId());
                    RespondentActivity.start(context, alarm.getRespondentId());
                });
            }

        } else if (alarmCategory == AlarmCategory.AlarmAssigned) {
            // Assigned alarms hide the respondent count that the other plain-layout categories
            // show below.
            if (itemHolder.imageViewMan != null) {
                itemHolder.imageViewMan.setVisibility(View.GONE);
                itemHolder.textViewAlarmCount.setVisibility(View.GONE);
            }
        } else {
            if (itemHolder.imageViewMan != null) {
                itemHolder.imageViewMan.setVisibility(View.VISIBLE);
                itemHolder.textViewAlarmCount.setVisibility(View.VISIBLE);
                // String.valueOf turns the count into text so that setText takes the text overload
                // and not the int resource-id one.
                itemHolder.textViewAlarmCount.setText(String.valueOf(alarm.getRespondentsCount()));
            }
        }

        // getIdentifier looks the drawable up by name at run time and returns 0 when none exists.
        // Example: icon ref 7 gives ic_alarm_7; if that is missing, the fallback ref is tried the
        // same way, and if that is missing too, ic_alarm_0 is used. The package name comes from a
        // known id resource, so the lookup uses the package the app's resources belong to.
        int reference = context.getResources().getIdentifier(String.format("ic_alarm_%s", alarm.getIconRef()), "drawable", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
        if (reference != 0) {
            drawable = ContextCompat.getDrawable(context, reference);
            itemHolder.imageViewAlarmType.setImageDrawable(drawable);
        } else {
            reference = context.getResources().getIdentifier(String.format("ic_alarm_%s", alarm.getIconRefFallback()), "drawable", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
            if (reference != 0) {
                drawable = ContextCompat.getDrawable(context, reference);
                itemHolder.imageViewAlarmType.setImageDrawable(drawable);
            } else {
                itemHolder.imageViewAlarmType.setImageResource(R.drawable.ic_alarm_0);
            }
        }

        // Runs after the category switch so the initials chip uses that category's background; a
        // null background clears the one from a recycled row.
        if (itemHolder.textViewInitialsOfRespondent != null) {
            itemHolder.textViewInitialsOfRespondent.setBackground(backgroundDrawable);
        }

        // The location copies the name's colour list, which the category switch set above, so both
        // lines share the category colour.
        if (!TextUtils.isEmpty(alarm.getLastlocation())) {
            itemHolder.textViewLocation.setTextColor(itemHolder.textViewAlarmName.getTextColors());
            itemHolder.textViewLocation.setText(alarm.getLastlocation());
            itemHolder.textViewLocation.setVisibility(View.VISIBLE);
        } else {
            itemHolder.textViewLocation.setVisibility(View.GONE);
        }

        // Room mode restyles name, date and time after the other binding steps have run.
        if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Room) {

            itemHolder.textViewAlarmName.setTextAppearance(context, R.style.RoomAlarmNameInList);
            itemHolder.textViewAlarmDate.setTextAppearance(context, R.style.RoomAlarmDateTimeInList);
            itemHolder.textViewAlarmTime.setTextAppearance(context, R.style.RoomAlarmDateTimeInList);

        }

        // This branch uses the planning views without null checks. It relies on the flag having
        // chosen the scheduled layouts (types 2 and 3) in getItemViewType.
        if (isShowingPlanningAlarmsEnabled) {

            if (alarm.getPlannedTime() != null) {
                itemHolder.plannedTimeViewGroup.setVisibility(View.VISIBLE);
                // Deactivated rows show the planned time but not the planned indicator.
                if (alarmCategory == AlarmCategory.AlarmDeactivated) {
                    itemHolder.imageViewTimePlannedAlarmIndicator.setVisibility(View.GONE);
                } else {
                    itemHolder.imageViewTimePlannedAlarmIndicator.setVisibility(View.VISIBLE);
                }
            } else {
                // INVISIBLE keeps the space the views take up, unlike GONE, so rows with and
                // without a planned time line up.
                itemHolder.plannedTimeViewGroup.setVisibility(View.INVISIBLE);
                itemHolder.imageViewTimePlannedAlarmIndicator.setVisibility(View.INVISIBLE);
            }

            // The task type fills the product line; a null or empty value hides both the label and
            // the value.
            if (!TextUtils.isEmpty(alarm.getTaskType())) {
                itemHolder.textViewProductAlarmValue.setVisibility(View.VISIBLE);
                itemHolder.textViewProductAlarm.setVisibility(View.VISIBLE);
                itemHolder.textViewProductAlarmValue.setText(alarm.getTaskType());
            } else {
                itemHolder.textViewProductAlarmValue.setVisibility(View.GONE);
                itemHolder.textViewProductAlarm.setVisibility(View.GONE);
            }

        } else if (itemHolder.plannedTimeViewGroup != null) {
            itemHolder.plannedTimeViewGroup.setVisibility(View.GONE);
            itemHolder.imageViewTimePlannedAlarmIndicator.setVisibility(View.GONE);
            itemHolder.textViewProductAlarm.setVisibility(View.GONE);
            itemHolder.textViewProductAlarmValue.setVisibility(View.GONE);
        }

    }

    /**
     * Positions come from RecyclerView, so they lie within 0 to getItemCount minus one as long as
     * every list change is followed by a notify call.
     */
    public Alarm getItem(int position) {
        return alarmsList.get(position);
    }

    @Override
    public int getItemCount() {
        return alarmsList.size();
    }

    /**
     * Holds view references from whichever of the four layouts was inflated. findViewById returns
     * null for ids a layout lacks, which is why onBindViewHolder tests the initials, man icon and
     * planning group before use.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        final View layoutItemAlarm;
        final TextView textViewAlarmName;
        final TextView textViewLocation;
        final TextView textViewAlarmTime;
        final TextView textViewAlarmDate;
        final ImageView imageViewAlarmType;
        final ImageView imageViewMan;
        final View layoutRight;
        final TextView textViewAlarmCount;
        final TextView textViewInitialsOfRespondent;

        final Group plannedTimeViewGroup;
        final TextView textViewProductAlarm;
        final TextView textViewProductAlarmValue;
        final ImageView imageViewTimePlannedAlarmIndicator;

        /**
         * Every lookup runs once per inflated view, so binding reuses these references instead of
         * searching the tree again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            layoutItemAlarm = itemView.findViewById(R.id.layoutItemAlarm);
            textViewAlarmName = itemView.findViewById(R.id.textViewAlarmName);
            textViewLocation = itemView.findViewById(R.id.textViewAlarmLocation);

            textViewAlarmTime = itemView.findViewById(R.id.textViewAlarmTime);
            textViewAlarmDate = itemView.findViewById(R.id.textViewAlarmDate);
            imageViewAlarmType = itemView.findViewById(R.id.imageViewAlarmType);
            imageViewMan = itemView.findViewById(R.id.imageViewMan);
            layoutRight = itemView.findViewById(R.id.layoutRight);
            textViewAlarmCount = itemView.findViewById(R.id.textViewAlarmCount);
            textViewInitialsOfRespondent = itemView.findViewById(R.id.textViewInitialsOfRespondent);

            plannedTimeViewGroup = itemView.findViewById(R.id.groupPlannedView);
            textViewProductAlarm = itemView.findViewById(R.id.textViewAlarmProduct);
            textViewProductAlarmValue = itemView.findViewById(R.id.textViewAlarmProductValue);
            imageViewTimePlannedAlarmIndicator = itemView.findViewById(R.id.imageViewTimePlannedIndicator);
        }
    }

    /**
     * Called from a row's click handler with the Alarm that row was last bound to.
     */
    public interface OnAlarmItemClickListener {
        void onItemClick(Alarm alarm);
    }
}
