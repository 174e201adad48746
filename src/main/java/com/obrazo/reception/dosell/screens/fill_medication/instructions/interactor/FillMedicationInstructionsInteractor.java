/*
 * Interactor type for the instructions screen; it declares no methods.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions.interactor;

public interface FillMedicationInstructionsInteractor {
}
