/*
 * Navigates away from the name-confirmation screen, either by replacing the content frame with the
 * operation-selection fragment through the back-stack helper or by finishing the host activity.
 * Both actions do nothing if the activity reference is unavailable.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class FillMedicationConfirmNameRouter extends MVPBaseRouter implements FillMedicationConfirmNameContract.Router {

    public FillMedicationConfirmNameRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openFillMedicationSelectOperation() {
        FragmentActivity activity = getActivity();
        // The null check covers an activity reference that is no longer available, so the fragment
        // manager is never read from null.
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Targets R.id.content_frame, passing the selection fragment's class name for two of
            // the arguments and null for another.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity, fragmentManager,
                    FMSelectOperationFragment.class.getName(),
                    R.id.content_frame,
                    null,
                    FMSelectOperationFragment.class.getName());
        }
    }

    @Override
    public void finish() {
        // The same null guard as above makes finish a no-op once the activity is gone.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
