/*
 * Carries out the configuration presenter's navigation on the activity that getActivity returns:
 * replacing the fragment in the content frame, popping the fragment back stack or finishing the
 * activity. The presenter checks isContentPresented before opening a fragment, so a recreated
 * activity keeps its restored fragment rather than getting a second one.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragment;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

/**
 * Navigation inside the configuration activity; every method does nothing once the activity is
 * gone.
 */
public class ConfigDosellRouter extends MVPBaseRouter implements ConfigDosellContract.Router {

    public ConfigDosellRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean isContentPresented() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return ActivityUtils.isFragmentShown(activity.getSupportFragmentManager());
        }
        // With no activity this reports nothing shown; the open methods would then do nothing
        // anyway.
        return false;
    }

    @Override
    public void openInitialConfig() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActivityUtils.replaceNewFragment(activity,
                    activity.getSupportFragmentManager(),
                    InitialConfigDosellFragment.class.getName(),
                    R.id.content_frame,
                    InitialConfigDosellFragment.class.getName());
        }
    }

    @Override
    public void openDosellConfig(boolean fromDosellMenu) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Same replacement as openInitialConfig, plus an arguments bundle that
            // DosellConfigFragment reads in onCreate to learn fromDosellMenu.
            ActivityUtils.replaceNewFragment(activity,
                    activity.getSupportFragmentManager(),
                    DosellConfigFragment.class.getName(),
                    R.id.content_frame,
                    DosellConfigFragment.createArguments(fromDosellMenu),
                    DosellConfigFragment.class.getName());
        }
    }

    /**
     * Pops one fragment when the back stack has one, otherwise finishes the activity.
     */
    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            // Example: with one entry on the back stack the top fragment is popped and the
            // activity stays; with none the activity finishes.
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Finishes this activity, returning to the screen that opened it.
     */
    @Override
    public void backToMainMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Unlike back, this ignores the back stack and finishes even when fragments could be
            // popped.
            activity.finish();
        }
    }
}
