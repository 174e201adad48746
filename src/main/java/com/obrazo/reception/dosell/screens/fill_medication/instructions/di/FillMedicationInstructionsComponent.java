/*
 * Dagger subcomponent that takes its bindings from FillMedicationInstructionsModule and fills the
 * injected fields of FillMedicationInstructionsFragment through inject.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions.di;

import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsFragment;

import dagger.Subcomponent;

@Subcomponent(modules = FillMedicationInstructionsModule.class)
public interface FillMedicationInstructionsComponent {
    void inject(FillMedicationInstructionsFragment fragment);
}
