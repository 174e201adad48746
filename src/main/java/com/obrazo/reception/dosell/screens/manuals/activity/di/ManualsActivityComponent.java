/*
 * Dagger subcomponent whose inject call fills ManualsActivity's injected members using the
 * bindings of ManualsActivityModule.
 */
package com.obrazo.reception.dosell.screens.manuals.activity.di;

import com.obrazo.reception.dosell.screens.manuals.activity.ManualsActivity;

import dagger.Subcomponent;

@Subcomponent(modules = {ManualsActivityModule.class})
public interface ManualsActivityComponent {
    void inject(ManualsActivity activity);
}
