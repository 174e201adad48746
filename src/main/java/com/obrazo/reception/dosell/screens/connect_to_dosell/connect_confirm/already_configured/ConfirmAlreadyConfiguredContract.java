/*
 * Types for the confirmation screen shown when the device already has a patient: a view that also
 * shows patient details, and a router that can open the device menu. Each type extends the shared
 * connect-confirm contract.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured;

import com.obrazo.reception.dosell.dto.PatientViewData;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base.ConnectConfirmContract;

public interface ConfirmAlreadyConfiguredContract {

    /**
     * The view and router types are fixed here, and only the view state stays generic.
     */
    interface Presenter<S extends ViewState> extends ConnectConfirmContract.Presenter<ConfirmAlreadyConfiguredContract.View, S, ConfirmAlreadyConfiguredContract.Router> {
    }

    interface View extends ConnectConfirmContract.View {
        void showPatientInfo(PatientViewData patientViewData);
    }
    interface ViewState extends ConnectConfirmContract.ViewState {

    }
    interface Router extends ConnectConfirmContract.Router {
        void openDosellMenu();
    }

}
