/*
 * Navigation for this screen is inherited entirely from the shared confirm router. This class only
 * ties it to this screen's Router contract.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base.ConnectConfirmRouter;

public class ConfirmNotConfiguredRouter
        extends ConnectConfirmRouter
        implements ConfirmNotConfiguredContract.Router {

    public ConfirmNotConfiguredRouter(FragmentActivity source) {
        super(source);
    }

}
