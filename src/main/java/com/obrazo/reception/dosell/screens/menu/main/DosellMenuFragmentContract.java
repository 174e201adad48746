/*
 * MVP contract for the menu screen. It defines the presenter methods the fragment calls on user
 * actions, the view methods that update the screen, and the router's navigation targets. Presenter
 * is generic over its view state type, which is bounded by this contract's ViewState.
 */
package com.obrazo.reception.dosell.screens.menu.main;

import androidx.annotation.NonNull;

import com.obrazo.reception.dosell.dto.PatientViewData;
import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface DosellMenuFragmentContract {
    /**
     * Each method matches a button, the disconnect menu item or a dialog button in
     * DosellMenuFragment.
     */
    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
        void openFillMedication();

        void unloadStrip();

        void openConfiguration();

        void openManuals();

        void disconnectPressed();

        void confirmDisconnect();

        void pressedErrorDialogPositiveButton();

        void pressedErrorDialogAboutIllegalTimeZoneButton();

        void pressedWarningCurrentTimeDialogPositiveButton();
    }

    /**
     * Implemented by DosellMenuFragment. The show and update methods touch views, so they are only
     * valid while its view exists.
     */
    interface View extends MVPLoadBaseContract.View {
        void showPatientInfo(@NonNull PatientViewData patientViewData);

        void showBatteryLevel(String label, int level);

        void showStripState(String stripState, boolean needShowNextDispensingTimeLabel);

        void updateFillMedicationPossibility(boolean isPossible);

        void showLastDispensingDate(String label);

        void showDisconnectConfirmationDialog();

        void showWarningDialogAboutCurrentTime(String warningMessage);

        void showErrorDialogAboutIllegalTimeZone(String errorMessage);
    }

    interface Router extends MVPLoadBaseContract.Router {
        void back();

        void openFillMedication();

        void openHatch();

        void openConfiguration();

        void openManuals();

        void finish();
    }

    /**
     * Adds nothing to the base view state; it serves only as the bound for Presenter's type
     * parameter.
     */
    interface ViewState extends MVPLoadBaseContract.ViewState {
    }
}
