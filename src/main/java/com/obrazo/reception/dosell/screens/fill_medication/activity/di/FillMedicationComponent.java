/*
 * Dagger subcomponent that builds the fill-medication activity graph from FillMedicationModule and
 * injects a FillMedicationActivity from it.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity.di;

import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationActivity;

import dagger.Subcomponent;

@Subcomponent(
        modules = {
                FillMedicationModule.class
        }
)
public interface FillMedicationComponent {

    void inject(FillMedicationActivity fillMedicationActivity);
}
