/*
 * Holds the fill-medication activity's error count, which callers raise and lower by one at a
 * time, and writes it to and reads it back from the instance-state Bundle.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class FillMedicationViewState extends MVPBaseViewState implements FillMedicationContract.ViewState {

    /**
     * The canonical class name prefix keeps the key apart from other entries in the same Bundle.
     */
    private static final String KEY_NUMBER_OF_DOSELL_ERRORS = FillMedicationViewState.class.getCanonicalName() + ".extra.number_of_dosell_errors";

    /**
     * Saved with the instance state so the count survives recreation along with its dialogs.
     */
    private int numberOfDosellErrors = 0;

    public FillMedicationViewState() {
    }

    @Override
    public int getNumberOfDosellErrors() {
        return numberOfDosellErrors;
    }

    @Override
    public void increaseNumberOfDosellErrors() {
        numberOfDosellErrors++;
    }

    @Override
    public void decreaseNumberOfDosellErrors() {
        numberOfDosellErrors--;
    }

    @Override
    public void saveState(Bundle bundle) {
        bundle.putInt(KEY_NUMBER_OF_DOSELL_ERRORS, numberOfDosellErrors);
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            // A null bundle keeps the current value, and a bundle without the key gives getInt's
            // default of 0.
            numberOfDosellErrors = bundle.getInt(KEY_NUMBER_OF_DOSELL_ERRORS);
        }
    }
}
