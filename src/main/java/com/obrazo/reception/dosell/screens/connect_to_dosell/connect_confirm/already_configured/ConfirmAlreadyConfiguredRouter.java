/*
 * Navigation for the already-configured screen: opening the device menu starts DosellMenuActivity
 * from the held activity.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base.ConnectConfirmRouter;
import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity;

public class ConfirmAlreadyConfiguredRouter extends ConnectConfirmRouter implements ConfirmAlreadyConfiguredContract.Router {

    public ConfirmAlreadyConfiguredRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openDosellMenu() {
        // If the activity is no longer available, the call returns without navigating.
        if (getActivity() != null) {
            DosellMenuActivity.startSelf(getActivity());
        }
    }
}
