/*
 * Carries out the manuals screen's navigation on the hosting FragmentActivity and does nothing
 * when getActivity returns null. It places ManualsFragment into R.id.content_frame and reports
 * whether a fragment is already shown. Back pops the fragment back stack, or finishes the activity
 * when the stack is empty.
 */
package com.obrazo.reception.dosell.screens.manuals.activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class ManualsRouter extends MVPBaseRouter implements ManualsContract.Router {

    public ManualsRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean isContentPresented() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            return ActivityUtils.isFragmentShown(activity.getSupportFragmentManager());
        } else {
            return false;
        }
    }

    @Override
    public void openMainManuals() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            ActivityUtils.replaceNewFragment(activity,
                    activity.getSupportFragmentManager(),
                    ManualsFragment.class.getName(),
                    R.id.content_frame,
                    ManualsFragment.class.getName());
        }
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();

            // With one or more entries, the pop reveals the previous fragment; with zero entries
            // there is nothing to reveal, so the activity closes.
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void backToMainMenu() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            // Finishes this activity outright, without popping any fragments, whatever the back
            // stack holds.
            activity.finish();
        }
    }

}
