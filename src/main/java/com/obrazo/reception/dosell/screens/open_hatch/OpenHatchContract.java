/*
 * MVP contract for the open-hatch screen: the presenter drives the view's dialogs, title,
 * description and instructions, and hands navigation to a Router.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import com.obrazo.reception.dosell.screens.instructions.InstructionsContract;
import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface OpenHatchContract {
    /**
     * Adds a stored medical operation type to the instructions and loading view state.
     */
    interface ViewState extends InstructionsContract.ViewState, MVPLoadBaseContract.ViewState {
        void setMedicalOperationType(int medicalOperationType);
        int getMedicalOperationType();
    }

    interface View extends MVPLoadBaseContract.View {

        void hideDialogToCloseHatch();
        void hideWarningThatHatchIsClosed();

        void loadInstructions(int instruction);
        void showTitle(String title);
        void showDescription(String description);

        void showSuccessUnloadStripDialog();
        void showWarningThatHatchIsClosed(String textError);
        void showDialogToCloseHatch();
    }

    /**
     * Button and dialog callbacks from the view arrive here; the presenter is typed by its view
     * state S.
     */
    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void confirmSuccessUnloadStrip();
        void pressedErrorDialogPositiveButton();
        void pressedPositiveButtonInWarningDialogHatchIsClosed();
        void confirmPositive();
        void confirmNegative();
    }

    /**
     * Re-declares back from both parent routers as one method and adds finish.
     */
    interface Router extends InstructionsContract.Router, MVPLoadBaseContract.Router {
        @Override
        void back();

        void finish();
    }

}
