/*
 * Keeps the premium presenter's pending logout request id and saves it as a long in the
 * instance-state Bundle, so a logout started before recreation is still recognised afterwards.
 */
package com.obrazo.reception.dosell.screens.premium;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class DosellPremiumViewState extends MVPBaseViewState implements DosellPremiumContract.ViewState {

    private static final String KEY_LOGOUT_REQUEST_ID = DosellPremiumViewState.class.getCanonicalName() + ".extra.LOGOUT_REQUEST_ID";

    private long logoutRequestId = NO_REQUEST;

    public DosellPremiumViewState() {
    }

    @Override
    public long getLogoutRequestId() {
        return logoutRequestId;
    }

    @Override
    public void setLogoutRequestId(long logoutRequestId) {
        this.logoutRequestId = logoutRequestId;
    }

    @Override
    public void saveState(Bundle bundle) {
        bundle.putLong(KEY_LOGOUT_REQUEST_ID, logoutRequestId);
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            // A bundle without the key gives NO_REQUEST, not 0, and a null bundle keeps the
            // current value.
            logoutRequestId = bundle.getLong(KEY_LOGOUT_REQUEST_ID, NO_REQUEST);
        }
    }
}
