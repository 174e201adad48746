/*
 * Handles navigation for the Dosell connection-confirmation screens, using the activity held by
 * MVPBaseRouter. Each method does nothing when that activity is null.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellActivity;
import com.obrazo.reception.dosell.screens.connect_to_dosell.instructions.ConnectToDosellInstructionsFragment;
import com.obrazo.reception.util.ActivityUtils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class ConnectConfirmRouter extends MVPBaseRouter implements ConnectConfirmContract.Router {

    public ConnectConfirmRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openConfigurationDosell() {
        if (getActivity() != null) {
            // Starts the configuration activity, passing false as its second argument.
            ConfigDosellActivity.startSelf(getActivity(), false);
        }
    }

    @Override
    public void openInstructions() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Replaces the content frame with the instructions fragment and adds it to the back
            // stack. The class name serves as both fragment name and tag, so going back returns to
            // this screen.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity,
                    activity.getSupportFragmentManager(),
                    ConnectToDosellInstructionsFragment.class.getName(),
                    R.id.content_frame, ConnectToDosellInstructionsFragment.createArguments(true,
                            R.raw.connect_to_dosell),
                    ConnectToDosellInstructionsFragment.class.getName());
        }
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Pops the top back-stack entry when there is one; with an empty stack it finishes the
            // whole activity instead.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                activity.finish();
            }
        }
    }

}
