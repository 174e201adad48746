/*
 * Declares the MVP roles for Dosell connection confirmation. The presenter receives user actions
 * and answers each one through router navigation.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface ConnectConfirmContract {

    interface View extends MVPLoadBaseContract.View {

    }

    interface ViewState extends MVPLoadBaseContract.ViewState {

    }

    /**
     * Generic over view, state and router, so subclass screens can plug in their own types.
     */
    interface Presenter<V extends View, S extends ViewState, R extends Router> extends MVPLoadBaseContract.Presenter<V, S, R> {
        void openInstructions();

        void confirmDosell();

        void notConfirmDosell();

        void pressedErrorDialogPositiveButton();
    }

    interface Router extends MVPLoadBaseContract.Router {
        void openInstructions();

        void openConfigurationDosell();

        void back();
    }
}
