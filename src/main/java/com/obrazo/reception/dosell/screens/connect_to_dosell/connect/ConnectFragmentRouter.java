/*
 * Performs navigation for the connect screen on the hosting activity. It can open the system
 * location or app settings, put the instructions fragment on the back stack, start the
 * configuration or menu activity, or finish the activity. Every method first fetches the activity
 * and does nothing when it is null.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellActivity;
import com.obrazo.reception.dosell.screens.connect_to_dosell.instructions.ConnectToDosellInstructionsFragment;
import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity;
import com.obrazo.reception.util.ActivityUtils;
import com.obrazo.reception.util.Utils;
import com.welrirel.mvp_template.MVPBaseRouter;

public class ConnectFragmentRouter extends MVPBaseRouter implements ConnectFragmentContract.Router {

    ConnectFragmentRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openLocationSettings() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Utils.openLocationSettings(activity);
        }
    }

    @Override
    public void openApplicationSettings() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Utils.openApplicationSettings(activity);
        }
    }

    @Override
    public void openInstructions() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The fragment class name serves both as the fragment to instantiate and as its
            // back-stack entry name. The arguments pass true and the connect_to_dosell raw
            // resource to the instructions screen.
            ActivityUtils.replaceNewFragmentUsingBackStack(activity, activity.getSupportFragmentManager(),
                    ConnectToDosellInstructionsFragment.class.getName(),
                    R.id.content_frame,
                    ConnectToDosellInstructionsFragment.createArguments(true, R.raw.connect_to_dosell),
                    ConnectToDosellInstructionsFragment.class.getName());
        }
    }

    @Override
    public void openConfigurationDosell() {
        if (getActivity() != null) {
            // The false flag is passed to the configuration activity as it stands.
            ConfigDosellActivity.startSelf(getActivity(), false);
        }
    }

    @Override
    public void openDosellMenu() {
        if (getActivity() != null) {
            DosellMenuActivity.startSelf(getActivity());
        }
    }

    @Override
    public void back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Finishes the whole activity rather than popping a fragment. The presenter calls this
            // after the user confirms an authorization error.
            activity.finish();
        }
    }
}
