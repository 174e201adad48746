/*
 * Dagger subcomponent that injects a ManualsFragment with the presenter binding from
 * ManualsFragmentModule.
 */
package com.obrazo.reception.dosell.screens.manuals.main.di;

import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragment;

import dagger.Subcomponent;

@Subcomponent(modules = ManualsFragmentModule.class)
public interface ManualsFragmentComponent {

    void inject(ManualsFragment manualsFragment);
}
