package com.obrazo.reception.dosell.screens.fill_medication.activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

/**
 * Navigation of the fill-medication activity; every method does nothing once the activity is gone.
 */
public class FillMedicationRouter extends MVPBaseRouter implements FillMedicationContract.Router {

    public FillMedicationRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean isContentPresented() {
        // getActivity() is null once the activity is gone, so the router then reports no content
        // instead of failing.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return ActivityUtils.isFragmentShown(activity.getSupportFragmentManager());
        }
        return false;
    }

    /**
     * The first step, without back stack: back from it leaves the activity.
     */
    @Override
    public void openConfirmName() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // No back stack entry is added, so the back stack stays empty on this step and back()
            // finishes the activity instead of popping.
            ActivityUtils.replaceNewFragment(activity,
                    activity.getSupportFragmentManager(),
                    FillMedicationConfirmNameFragment.class.getName(),
                    R.id.content_frame,
                    FillMedicationConfirmNameFragment.class.getName());
        }
    }

    /**
     * Pops one step when there is one on the back stack, otherwise finishes the activity.
     */
    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            // A count of 0 means the first step is showing. Popping would do nothing, so the
            // activity is finished instead.
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Finishes this activity, which returns to the Dosell menu.
     */
    @Override
    public void backToMainMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Finishes even with steps on the back stack, so every step of the flow closes at
            // once.
            activity.finish();
        }
    }
}
