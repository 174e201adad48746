/*
 * View state for the hatch screen. It adds the operation type to the saved instructions state and
 * writes it to, and reads it from, the Bundle next to the parent's data.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import android.os.Bundle;

import com.obrazo.reception.dosell.screens.instructions.InstructionsViewState;

public class OpenHatchViewState extends InstructionsViewState implements OpenHatchContract.ViewState {
    /**
     * The key is prefixed with the class's canonical name so it cannot clash with keys the parent
     * writes into the same Bundle.
     */
    private static final String KEY_MEDICAL_OPERATION_TYPE = OpenHatchViewState.class.getCanonicalName() + ".extra.KEY_MEDICAL_OPERATION_TYPE";
    private int medicalOperationType;

    public OpenHatchViewState(int instructionsUri, int medicalOperationType) {
        super(false, instructionsUri);
        this.medicalOperationType = medicalOperationType;
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putInt(KEY_MEDICAL_OPERATION_TYPE, medicalOperationType);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // A null bundle keeps the constructor's value. A bundle without the key gives 0 from
        // getInt, which the presenter treats as loading.
        if (savedInstanceState != null) {
            medicalOperationType = savedInstanceState.getInt(KEY_MEDICAL_OPERATION_TYPE);
        }
    }

    @Override
    public int getMedicalOperationType() {
        return medicalOperationType;
    }

    @Override
    public void setMedicalOperationType(int medicalOperationType) {
        this.medicalOperationType = medicalOperationType;
    }
}
