/*
 * Groups the view, view-state, router and presenter interfaces for the patient-name confirmation
 * step, each extending the shared load-capable MVP contract. The presenter is parameterized by its
 * view state and bound to this contract's view and router.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name;

import com.obrazo.reception.dosell.dto.PatientViewData;
import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface FillMedicationConfirmNameContract {

    interface View extends MVPLoadBaseContract.View {

        void showPatientInfo(PatientViewData patientViewData);
    }

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface Router extends MVPLoadBaseContract.Router {

        void openFillMedicationSelectOperation();

        void finish();
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {

        void confirm();

        /**
         * Called after the user acknowledges the error dialog.
         */
        void pressedErrorDialogPositiveButton();
    }

}
