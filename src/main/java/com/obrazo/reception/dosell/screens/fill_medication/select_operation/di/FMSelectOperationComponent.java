/*
 * Dagger subcomponent that fills the select-operation fragment's fields from
 * FMSelectOperationModule plus bindings inherited from its parent.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation.di;

import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationFragment;

import dagger.Subcomponent;

@Subcomponent(modules = FMSelectOperationModule.class)
public interface FMSelectOperationComponent {
    void inject(FMSelectOperationFragment fragment);
}
