/*
 * Open-hatch router for reloading a strip. Its forward skips date entry and pushes the load-strip
 * step straight onto the back stack with the inherited operation type and a null date.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripFragment;
import com.obrazo.reception.util.ActivityUtils;

public class OpenHatchRouterForReloadStrip extends OpenHatchRouter {
    /**
     * Package-private, so only code in the open_hatch package can create this variant.
     */
    OpenHatchRouterForReloadStrip(FragmentActivity activity, int medicalOperationType) {
        super(activity, medicalOperationType);
    }

    /**
     * A reloaded strip keeps the last dispense date the Dosell has, so loading follows at once,
     * without a date.
     */
    @Override
    public void forward() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Through the back-stack entry, back from load strip returns to the open-hatch step.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity,
                    activity.getSupportFragmentManager(),
                    LoadStripFragment.class.getName(),
                    R.id.content_frame,
                    LoadStripFragment.createArguments(medicalOperationType, null),
                    LoadStripFragment.class.getName());
        }
    }
}
