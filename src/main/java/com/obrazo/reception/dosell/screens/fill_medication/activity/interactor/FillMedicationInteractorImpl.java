/*
 * Empty interactor implementation with a no-argument constructor, built by FillMedicationModule.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity.interactor;

public class FillMedicationInteractorImpl implements FillMedicationInteractor {

    public FillMedicationInteractorImpl() {}
}
