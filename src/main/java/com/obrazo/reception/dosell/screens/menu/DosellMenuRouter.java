/*
 * Drives the dosell menu activity's fragment back stack through its support FragmentManager. Each
 * method fetches the activity first and does nothing, or returns null or false, when it is gone.
 * back() refuses on the main menu fragment by returning its name. Otherwise it falls through to
 * forceBack, which pops one entry or finishes the activity when the stack is empty.
 */
package com.obrazo.reception.dosell.screens.menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragment;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class DosellMenuRouter extends MVPBaseRouter implements DosellMenuContract.Router {

    private ObrazoLogger obrazoLogger = ObrazoLogger.getLogger(getClass());

    DosellMenuRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean isContentPresented() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return ActivityUtils.isFragmentShown(activity.getSupportFragmentManager());
        }
        return false;
    }

    @Override
    public String back() {
        obrazoLogger.trace("back");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Fragment frag = ActivityUtils.getVisibleFragment(activity.getSupportFragmentManager());
            // Returning the canonical name here tells the presenter to ask about disconnecting
            // instead of leaving.
            if (frag != null && frag instanceof DosellMenuFragment) {
                return frag.getClass().getCanonicalName();
            }

            forceBack();
        }
        return null;
    }

    @Override
    public void forceBack() {
        obrazoLogger.trace("forceBack");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // For example, with two entries one is popped; with none, the activity itself
            // finishes.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void openMainMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActivityUtils.replaceNewFragment(activity,
                    activity.getSupportFragmentManager(),
                    DosellMenuFragment.class.getName(),
                    R.id.content_frame,
                    DosellMenuFragment.class.getName());
        }
    }

    @Override
    public void backToMainMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment fragment = ActivityUtils.getVisibleFragment(fm);
            // A null visible fragment also passes this check.
            if (!(fragment instanceof DosellMenuFragment)) {
                // popBackStackImmediate runs synchronously, so the count drops on each pass. For
                // example, three entries take three passes and leave the stack empty.
                while (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStackImmediate();
                }
            }
        }
    }

    @Override
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
