package com.obrazo.reception.dosell.screens.fill_medication.activity;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * Contract for the activity that hosts the fill-medication steps as fragments.
 */
public interface FillMedicationContract {

    interface View extends MVPLoadBaseContract.View {

        void showSystemError(String errorMessage);
    }

    /**
     * Counts the system error dialogs shown, so the screen is left only once all are confirmed.
     */
    interface ViewState extends MVPLoadBaseContract.ViewState {

        int getNumberOfDosellErrors();

        /**
         * Called once for every system error dialog shown.
         */
        void increaseNumberOfDosellErrors();

        /**
         * Called once for every confirmed dialog. The count is back at 0 when all of them are
         * closed.
         */
        void decreaseNumberOfDosellErrors();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {

        void pressedSystemErrorDialogPositiveButton();

        void pressBack();
    }

    interface Router extends MVPLoadBaseContract.Router {

        /**
         * True when a step is already shown, as after recreation.
         */
        boolean isContentPresented();

        void openConfirmName();

        void back();

        /**
         * Leaves the whole fill-medication flow, unlike back.
         */
        void backToMainMenu();
    }
}
