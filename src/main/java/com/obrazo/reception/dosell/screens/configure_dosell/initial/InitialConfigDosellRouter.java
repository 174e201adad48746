/*
 * Navigation for the initial configuration screen: forward replaces the content frame with
 * DosellConfigFragment, and back pops the back stack or closes the activity. Both do nothing when
 * the activity is null.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

class InitialConfigDosellRouter extends MVPBaseRouter implements InitialConfigDosellContract.Router {

    public InitialConfigDosellRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openDosellConfig() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // The class name serves as both the fragment to create and its tag.
            ActivityUtils.replaceNewFragment(activity,
                    activity.getSupportFragmentManager(),
                    DosellConfigFragment.class.getName(),
                    R.id.content_frame,
                    DosellConfigFragment.createArguments(false),
                    DosellConfigFragment.class.getName());
        }
    }

    @Override
    public void back() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // With an empty back stack there is nothing to pop, so the activity itself is
            // finished.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                activity.finish();
            }
        }
    }
}
