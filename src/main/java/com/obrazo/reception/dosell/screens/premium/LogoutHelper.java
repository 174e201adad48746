package com.obrazo.reception.dosell.screens.premium;

import android.content.Context;

import com.obrazo.reception.business.BusinessLogicRules;

/**
 * Ends the session on this device: the stored token, the services and the notifications go, as
 * in BusinessLogicRules.logout.
 */
public class LogoutHelper {

    /**
     * Held for the helper's whole life and passed on every logout.
     */
    private Context context;

    public LogoutHelper(Context context) {
        this.context = context;
    }

    public void logout() {
        BusinessLogicRules.logout(context);
    }
}
