/*
 * Starts the screens reached from the premium screen. The connection screen opens on top of it,
 * while login replaces it, because openLogin finishes the activity right after starting the login
 * screen.
 */
package com.obrazo.reception.dosell.screens.premium;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellActivity;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.welrirel.mvp_template.MVPBaseRouter;

/**
 * Navigation of the Dosell premium screen; every method does nothing once the activity is gone.
 */
public class DosellPremiumRouter extends MVPBaseRouter implements DosellPremiumContract.Router {

    public DosellPremiumRouter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void openConnectToDosell() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ConnectToDosellActivity.startSelf(activity);
        }
    }

    @Override
    public void openLogin() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LoginActivity.start(activity);
            // Finishing here means back from the login screen does not return to this screen.
            activity.finish();
        }
    }
}
