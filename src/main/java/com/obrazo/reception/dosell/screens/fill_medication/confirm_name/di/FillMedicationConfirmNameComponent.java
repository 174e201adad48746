/*
 * Dagger subcomponent that applies FillMedicationConfirmNameModule's bindings and fills the
 * injected members of a FillMedicationConfirmNameFragment passed to inject.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di;

import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {FillMedicationConfirmNameModule.class})
public interface FillMedicationConfirmNameComponent {
    void inject(FillMedicationConfirmNameFragment fillMedicationConfirmNameFragment);
}
