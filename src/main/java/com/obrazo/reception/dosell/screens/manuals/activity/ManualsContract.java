/*
 * Declares the manuals screen's MVP roles: the view shows system errors, the presenter reacts to
 * back and dialog presses, the router navigates, and the view state counts the open error dialogs.
 */
package com.obrazo.reception.dosell.screens.manuals.activity;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface ManualsContract {

    interface View extends MVPLoadBaseContract.View {

        void showSystemError(String errorMessage);

    }

    interface Presenter<S extends ManualsContract.ViewState>
            extends MVPLoadBaseContract.Presenter<ManualsContract.View, S, Router> {

        void pressedSystemErrorDialogPositiveButton();

        void pressBack();

    }

    interface Router extends MVPLoadBaseContract.Router {

        void backToMainMenu();

        void openMainManuals();

        void back();

        /**
         * True when a fragment is already shown, which lets the presenter skip opening the main
         * manuals a second time.
         */
        boolean isContentPresented();

    }

    interface ViewState extends MVPLoadBaseContract.ViewState {

        int getNumberOfDosellErrors();

        void increaseNumberOfDosellErrors();

        void decreaseNumberOfDosellErrors();

    }
}
