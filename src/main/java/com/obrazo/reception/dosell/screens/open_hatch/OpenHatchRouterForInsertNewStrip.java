/*
 * Open-hatch router for inserting a new strip. Its forward pushes the last-sachet date screen onto
 * the back stack, passing on the operation type held by the base router, and does nothing when the
 * activity is gone.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetFragment;
import com.obrazo.reception.util.ActivityUtils;

public class OpenHatchRouterForInsertNewStrip extends OpenHatchRouter {
    /**
     * Package-private, so only code in the open_hatch package can create this variant.
     */
    OpenHatchRouterForInsertNewStrip(FragmentActivity activity, int medicalOperationType) {
        super(activity, medicalOperationType);
    }

    /**
     * With the hatch open, a new strip needs the date of its last sachet next.
     */
    @Override
    public void forward() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ActivityUtils.replaceNewFragmentUsingBackStack(activity,
                    activity.getSupportFragmentManager(),
                    EnterDateLastSatchetFragment.class.getName(),
                    R.id.content_frame,
                    EnterDateLastSatchetFragment.createArguments(medicalOperationType),
                    EnterDateLastSatchetFragment.class.getName());
        }
    }
}
