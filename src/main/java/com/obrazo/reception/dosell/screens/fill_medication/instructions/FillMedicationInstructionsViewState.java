/*
 * Extends the generic instructions view state with the fill-medication operation type. The type is
 * saved and restored with instance state alongside the base values.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions;

import android.os.Bundle;

import com.obrazo.reception.dosell.screens.instructions.InstructionsViewState;

public class FillMedicationInstructionsViewState extends InstructionsViewState implements FillMedicationInstructionsContract.ViewState {

    /**
     * Derived from the canonical class name to keep it apart from the base class's keys in the
     * same bundle.
     */
    private static final String KEY_MEDICAL_OPERATION_TYPE = FillMedicationInstructionsViewState.class.getCanonicalName() + ".extra.KEY_MEDICAL_OPERATION_TYPE";

    private int medicalOperationType;

    public FillMedicationInstructionsViewState(int instructionsRaw, int medicalOperation) {
        // false matches the first value FillMedicationInstructionsFragment.createArguments passes
        // to the generic instructions arguments.
        super(false, instructionsRaw);
        this.medicalOperationType = medicalOperation;
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putInt(KEY_MEDICAL_OPERATION_TYPE, medicalOperationType);
    }

    @Override
    public void restoreState(Bundle previousInstanceState) {
        super.restoreState(previousInstanceState);
        // A null bundle keeps the constructor value, and a bundle without the key yields 0 from
        // getInt.
        if (previousInstanceState != null) {
            medicalOperationType = previousInstanceState.getInt(KEY_MEDICAL_OPERATION_TYPE);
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
