package com.obrazo.reception.dosell.screens.configure_dosell.activity;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * Contract for the configuration activity, which hosts either the initial configuration (patient)
 * or the Dosell settings, depending on where it was opened from.
 */
public interface ConfigDosellContract {

    interface View extends MVPLoadBaseContract.View {

        void showSystemError(String errorMessage);
    }

    /**
     * fromDosellMenu: opened from the Dosell menu (settings) rather than right after connecting
     * to a Dosell without a patient (initial configuration). The error count tracks the system
     * error dialogs shown.
     */
    interface ViewState extends MVPLoadBaseContract.ViewState {

        boolean isFromDosellMenu();

        void setFromDosellMenu(boolean fromDosellMenu);

        int getNumberOfDosellErrors();

        /**
         * Raised once per system error dialog shown and lowered once per positive button. The
         * presenter leaves the screen when it reaches 0.
         */
        void increaseNumberOfDosellErrors();

        void decreaseNumberOfDosellErrors();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {

        void pressedSystemErrorDialogPositiveButton();

        void pressBack();
    }

    interface Router extends MVPLoadBaseContract.Router {

        /**
         * True when a fragment is already in the content frame, as after recreation.
         */
        boolean isContentPresented();

        void openInitialConfig();

        /**
         * Passed on to the fragment's arguments, where it decides between an apply item and plain
         * back.
         */
        void openDosellConfig(boolean fromDosellMenu);

        /**
         * Pops one fragment or finishes the activity.
         */
        void back();

        /**
         * Finishes the activity without popping fragments first.
         */
        void backToMainMenu();
    }
}
