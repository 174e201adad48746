/*
 * Router that shows instructions for a chosen topic by replacing the content frame with a new
 * ManualInstructionsFragment.
 */
package com.obrazo.reception.dosell.screens.manuals.main;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.manuals.instructions.ManualInstructionsFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class ManualsFragmentRouter extends MVPBaseRouter implements ManualsFragmentContract.Router {

    public ManualsFragmentRouter(FragmentActivity lifecycleActivity) {
        super(lifecycleActivity);
    }

    @Override
    public void openInstructions(int rawRes) {
        FragmentActivity activity = getActivity();
        // Nothing happens if the router has no activity.
        if(activity != null) {
            // The class name serves both as the fragment to instantiate and as its tag, and the
            // raw resource id travels in the arguments built by createArguments with its flag set
            // to false.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity, activity.getSupportFragmentManager(), ManualInstructionsFragment.class.getName(), R.id.content_frame,
                    ManualInstructionsFragment.createArguments(false, rawRes), ManualInstructionsFragment.class.getName());
        }
    }
}
