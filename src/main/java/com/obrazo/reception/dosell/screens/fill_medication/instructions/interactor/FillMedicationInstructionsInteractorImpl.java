/*
 * Implements the instructions interactor; since the interface is empty, it holds no state or
 * logic.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions.interactor;

public class FillMedicationInstructionsInteractorImpl implements FillMedicationInstructionsInteractor {
    public FillMedicationInstructionsInteractorImpl() {
    }
}
