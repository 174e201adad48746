/*
 * Turns the operation code chosen on the select-operation screen into a fragment replacement on
 * the activity's content frame. The code is passed along as an argument to whichever screen it
 * opens.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsFragment;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

/**
 * Maps the confirmed operation code to the next fill-medication screen.
 */
public class FMSelectOperationRouter extends MVPBaseRouter implements FMSelectOperationContract.Router {
    FMSelectOperationRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void forward(int op) {
        FragmentActivity activity = getActivity();
        // If the router's activity is gone, the call does nothing and the screen does not change.
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // Only code 1 (splice) opens the instructions screen with the splice_strip resource.
            // Every other value, including negatives, goes to the open-hatch screen.
            if (op == 1) {
                // op is passed on even though it is always 1 here, so the instructions screen
                // receives the splice code.
                ActivityUtils.replaceNewFragmentUsingBackStack(
                        activity,
                        fm,
                        FillMedicationInstructionsFragment.class.getName(),
                        R.id.content_frame,
                        FillMedicationInstructionsFragment.createArguments(R.raw.splice_strip, op),
                        FillMedicationInstructionsFragment.class.getName()
                );
            } else {
                // The open-hatch screen gets the raw code, so it has to tell insert, reload and
                // any unexpected value apart itself.
                ActivityUtils.replaceNewFragmentUsingBackStack(
                        activity,
                        fm,
                        OpenHatchFragment.class.getName(),
                        R.id.content_frame,
                        OpenHatchFragment.createArguments(R.raw.open_hatch, op),
                        OpenHatchFragment.class.getName()
                );
            }
        }
    }
}
