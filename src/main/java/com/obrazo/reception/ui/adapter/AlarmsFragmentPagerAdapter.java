/*
 * Supplies three alarm-list tabs to a ViewPager, one AlarmsListFragment per AlarmsTab, with the
 * array order setting the tab order. Titles come from string resources chosen by tab.
 */
package com.obrazo.reception.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obrazo.reception.R;
import com.obrazo.reception.ui.fragment.AlarmsListFragment;

public class AlarmsFragmentPagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    /**
     * Position i maps to alarms[i]; getCount, getItem and getPageTitle all index this array.
     */
    private final AlarmsTab[] alarms = {AlarmsTab.TabAlarmMyAndNotResponded, AlarmsTab.TabAlarmResponded, AlarmsTab.TabAlarmDeactivated};

    public AlarmsFragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
        // Only the fragment on screen is moved to the resumed state; the others stop at started.
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public int getCount() {
        return alarms.length;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so a
        // new instance per call is expected.
        return AlarmsListFragment.newInstance(alarms[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (alarms[position]){
            case TabAlarmMyAndNotResponded:
                return context.getString(R.string.alarms_my_and_not_responded);
            case TabAlarmDeactivated:
                return context.getString(R.string.alarms_deactivated);
            case TabAlarmResponded:
                return context.getString(R.string.alarms_responded);
        }
        // Not reached for the three tabs; Java still requires a return after a switch over an
        // enum.
        return "";
    }

    public enum AlarmsTab{TabAlarmMyAndNotResponded, TabAlarmResponded, TabAlarmDeactivated};
}
