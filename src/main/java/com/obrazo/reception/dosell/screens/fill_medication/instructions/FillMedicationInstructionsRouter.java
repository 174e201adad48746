/*
 * Navigates away from the fill-medication instructions screen. forward opens the open-hatch screen
 * and passes it the stored operation type. back returns to the previous back-stack entry, or
 * closes the activity when there is none.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class FillMedicationInstructionsRouter extends MVPBaseRouter implements FillMedicationInstructionsContract.Router {

    int medicalOperationType;

    public FillMedicationInstructionsRouter(FragmentActivity activity, int operationType) {
        super(activity);
        this.medicalOperationType = operationType;
    }

    @Override
    public void forward() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The open-hatch fragment goes into content_frame through the back-stack helper, with
            // its class name as both the fragment name and the tag. It receives the open_hatch raw
            // resource and the same operation type.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity,
                    activity.getSupportFragmentManager(),
                    OpenHatchFragment.class.getName(),
                    R.id.content_frame,
                    OpenHatchFragment.createArguments(R.raw.open_hatch, medicalOperationType),
                    OpenHatchFragment.class.getName());
        }
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // With an empty back stack there is nothing to pop, so the activity is finished
            // instead.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                activity.finish();
            }
        }
    }
}
