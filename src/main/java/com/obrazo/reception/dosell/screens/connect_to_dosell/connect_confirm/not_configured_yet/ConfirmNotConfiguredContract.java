/*
 * Narrows the shared connect-confirm contract to this screen. Each nested interface extends its
 * base counterpart without adding members, and the presenter is tied to this screen's View and
 * Router.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet;

import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base.ConnectConfirmContract;

public interface ConfirmNotConfiguredContract {

    interface Presenter<S extends ViewState> extends ConnectConfirmContract.Presenter<View, S, Router> {
    }

    interface ViewState extends ConnectConfirmContract.ViewState {
    }

    interface Router extends ConnectConfirmContract.Router {
    }

    interface View extends ConnectConfirmContract.View {
    }
}
