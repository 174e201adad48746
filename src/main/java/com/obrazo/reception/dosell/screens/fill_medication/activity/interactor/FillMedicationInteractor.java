/*
 * Marker interface for the fill-medication activity's interactor; it declares no operations.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity.interactor;

public interface FillMedicationInteractor {
}
