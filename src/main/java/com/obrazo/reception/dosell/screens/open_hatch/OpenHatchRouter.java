/*
 * Shared navigation for the hatch screen. back pops the fragment back stack, or finishes the
 * activity when the stack is empty, and finish always closes the activity. forward is left to
 * subclasses.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welrirel.mvp_template.MVPBaseRouter;

public abstract class OpenHatchRouter extends MVPBaseRouter implements OpenHatchContract.Router {
    /**
     * Stored for subclasses; the routing here does not depend on it.
     */
    int medicalOperationType;

    OpenHatchRouter(FragmentActivity activity, int medicalOperationType) {
        super(activity);
        this.medicalOperationType = medicalOperationType;
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        // getActivity may return null, and then both methods do nothing.
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) activity.finish();
    }
}
