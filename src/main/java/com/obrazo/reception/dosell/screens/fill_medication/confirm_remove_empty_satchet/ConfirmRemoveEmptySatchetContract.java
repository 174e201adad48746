/*
 * MVP contract for the confirm-remove-empty-satchet screen. The view shows instructions, a title
 * and two descriptions. The presenter reacts to the positive and negative answers. The router
 * either opens the load-strip screen for an operation type or goes back. The view state carries
 * that operation type.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet;

import com.welrirel.mvp_template.MVPBaseContract;

public interface ConfirmRemoveEmptySatchetContract {
    interface View extends MVPBaseContract.View{
        void loadInstructions(int instructions);
        void showInfoDescription(String infoDescription);
        void showConfirmDescription(String confirmDescription);
        void showTitle(String title);
    }
    interface Presenter<S extends ViewState> extends MVPBaseContract.Presenter<View, S, Router>{
        void confirmPositive();
        void confirmNegative();
    }
    interface Router extends MVPBaseContract.Router{
        void openLoadStrip(int medicalOperationType);
        void back();
    }
    interface ViewState extends MVPBaseContract.ViewState{
        int getMedicalOperationType();
        void setMedicalOperationType(int medicalOperationType);
    }
}
