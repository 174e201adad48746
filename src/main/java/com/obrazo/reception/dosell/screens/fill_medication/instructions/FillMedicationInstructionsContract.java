/*
 * Defines the MVP contract for the fill-medication instructions screen on top of the general
 * instructions contract. The view can also show a title, the presenter handles confirmation, and
 * the view state carries the operation type.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions;

import com.obrazo.reception.dosell.screens.instructions.InstructionsContract;
import com.welrirel.mvp_template.MVPBaseContract;

public interface FillMedicationInstructionsContract {
    interface View extends InstructionsContract.View {
        void showTitle(String title);
    }

    interface Router extends InstructionsContract.Router {
    }

    interface Presenter<S extends ViewState> extends MVPBaseContract.Presenter<View, S, Router> {

        void confirm();
    }

    interface ViewState extends InstructionsContract.ViewState {

        int getMedicalOperationType();

        void setMedicalOperationType(int medicalOperationType);

    }
}
