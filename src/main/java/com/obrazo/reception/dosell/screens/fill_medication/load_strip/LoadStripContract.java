/*
 * Declares the four MVP roles of the load-strip screen on top of the shared load base contract.
 * The View shows text, dialogs and instructions, and the Router navigates. The ViewState keeps the
 * operation type and two timestamps. The Presenter receives the user's button and dialog actions.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface LoadStripContract {

    interface View extends MVPLoadBaseContract.View {
        void loadInstructions(int instructionsUri);

        void showErrorAboutNextDispenseTime();

        void showConfirmDescription(String description);

        void showInfoDescription(String description);

        void showSuccessLoadStripDialog(String message);

        void showDialogToCloseHatch();

        void hideDialogToCloseHatch();

        void showErrorAboutLoadingFailed();

        void showTitle(String title);
    }

    interface Router extends MVPLoadBaseContract.Router {
        void backToMenu();
        void back();
        void finish();
    }

    interface ViewState extends MVPLoadBaseContract.ViewState {
        int getMedicalOperationType();
        void setMedicalOperationType(int medicalOperationType);

        /**
         * This is a boxed Long, so null is a possible value, for example when the fragment's
         * arguments carry no date.
         */
        Long getDateOfLastSatchet();
        void setDateOfLastSatchet(Long dateOfLastSatchet);

        Long getNextDispensingTime();
        void setNextDispensingTime(Long nextDispensingTime);
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void confirmPositive();
        void confirmNegative();
        void confirmSuccessLoadStrip();
        void pressedErrorDialogPositiveButton();
        void pressedCancelErrorDialogAboutNextDispenseTime();
        void pressedProgressDialogButton();
    }
}
