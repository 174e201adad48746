/*
 * Opens the empty-sachet confirmation once the date of the last sachet is entered, passing the
 * operation type and that date on as fragment arguments. The router keeps no state of its own, and
 * it does nothing if the activity is gone.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

/**
 * Leads from the date of the last sachet to the confirmation that the empty sachet is removed.
 */
public class EnterDateLastSatchetRouter extends MVPBaseRouter implements EnterDateLastSatchetContract.Router {

    public EnterDateLastSatchetRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openRemovingFirstSatchetConfirmation(int medicalOperationType, long dateOfLastSatchet) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Added to the back stack, so popping it from the confirmation step returns to the
            // date entry.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity,
                    activity.getSupportFragmentManager(),
                    ConfirmRemoveEmptySatchetFragment.class.getName(),
                    R.id.content_frame,
                    ConfirmRemoveEmptySatchetFragment.createArguments(medicalOperationType, dateOfLastSatchet),
                    ConfirmRemoveEmptySatchetFragment.class.getName());
        }
    }
}
