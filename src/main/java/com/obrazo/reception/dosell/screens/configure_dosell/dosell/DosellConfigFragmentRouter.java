/*
 * Turns the presenter's navigation requests into activity changes. Each method acts only while the
 * base router still holds an activity, and every path finishes the current activity, starting the
 * dosell menu or the initial configuration screen when asked.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellActivity;
import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity;
import com.welrirel.mvp_template.MVPBaseRouter;

class DosellConfigFragmentRouter
        extends MVPBaseRouter
        implements DosellConfigFragmentContract.Router {

    public DosellConfigFragmentRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openDosellMenu() {
        if(getActivity() != null) {
            DosellMenuActivity.startSelf(getActivity());
            getActivity().finish();
        }
    }

    @Override
    public void openInitialConfig() {
        FragmentActivity activity = getActivity();

        // The same activity reference is used to finish and then to start ConfigDosellActivity
        // with false.
        if (activity != null) {
            activity.finish();
            ConfigDosellActivity.startSelf(activity, false);
        }
    }

    @Override
    public void finishDosellWorkflow() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            activity.finish();
        }
    }
}
