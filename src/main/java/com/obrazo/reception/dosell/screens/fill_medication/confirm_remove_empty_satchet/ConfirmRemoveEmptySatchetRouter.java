/*
 * Moves from the empty-sachet confirmation on to the load-strip step, or back out. The date
 * captured at construction goes unchanged into the load-strip arguments together with the
 * operation type each call receives, and back pops the fragment back stack or finishes the
 * activity once the stack is empty.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

/**
 * Leads on to the load-strip step, passing the date of the last sachet the user entered.
 */
public class ConfirmRemoveEmptySatchetRouter extends MVPBaseRouter implements ConfirmRemoveEmptySatchetContract.Router {

    /**
     * Only the constructor sets it, so it stays the same for the router's lifetime; null stands
     * for no date.
     */
    @Nullable
    private Long dateOfLastSatchet;

    public ConfirmRemoveEmptySatchetRouter(FragmentActivity activity, @Nullable Long dateOfLastSatchet) {
        super(activity);
        this.dateOfLastSatchet = dateOfLastSatchet;
    }

    @Override
    public void openLoadStrip(int medicalOperationType) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The back-stack entry lets back from load strip return to this confirmation.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity,
                    activity.getSupportFragmentManager(),
                    LoadStripFragment.class.getName(),
                    R.id.content_frame,
                    LoadStripFragment.createArguments(medicalOperationType, dateOfLastSatchet),
                    LoadStripFragment.class.getName());
        }
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // For example, with this step reached and nothing stacked, the count is 0 and the
            // activity closes instead.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                activity.finish();
            }
        }
    }
}
