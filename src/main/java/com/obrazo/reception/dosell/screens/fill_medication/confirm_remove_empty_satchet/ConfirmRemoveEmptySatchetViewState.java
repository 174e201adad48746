/*
 * Holds the medical operation type for the confirm-remove-empty-satchet screen. It writes that
 * type into a Bundle and reads it back under a class-qualified key, so the type outlives a
 * saved-state cycle.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class ConfirmRemoveEmptySatchetViewState extends MVPBaseViewState implements ConfirmRemoveEmptySatchetContract.ViewState {
    private static final String KEY_MEDICAL_OPERATION_TYPE = ConfirmRemoveEmptySatchetViewState.class.getCanonicalName() + ".extra.KEY_MEDICAL_OPERATION_TYPE";
    private int medicalOperationType;

    public ConfirmRemoveEmptySatchetViewState(int medicalOperationType) {
        this.medicalOperationType = medicalOperationType;
    }

    @Override
    public int getMedicalOperationType() {
        return medicalOperationType;
    }

    @Override
    public void setMedicalOperationType(int medicalOperationType) {
        this.medicalOperationType = medicalOperationType;
    }

    @Override
    public void saveState(Bundle outState) {
        // Only the operation type is saved; the base view state adds nothing here.
        outState.putInt(KEY_MEDICAL_OPERATION_TYPE, medicalOperationType);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // A null bundle keeps the constructor's value. A bundle without the key makes getInt
        // return 0, which overwrites that value.
        if (savedInstanceState != null) {
            medicalOperationType = savedInstanceState.getInt(KEY_MEDICAL_OPERATION_TYPE);
        }
    }
}
