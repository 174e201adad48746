/*
 * Declares the scope that injects a ConfirmRemoveEmptySatchetFragment with the objects from
 * ConfirmRemoveEmptySatchetModule, including its presenter.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di;

import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetFragment;

import dagger.Subcomponent;

@Subcomponent(modules = ConfirmRemoveEmptySatchetModule.class)
public interface ConfirmRemoveEmptySatchetComponent {

    void inject(ConfirmRemoveEmptySatchetFragment fragment);
}
