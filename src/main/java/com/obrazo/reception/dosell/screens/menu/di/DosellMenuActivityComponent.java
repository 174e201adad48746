/*
 * Dagger subcomponent that injects DosellMenuActivity using the bindings from
 * DosellMenuActivityModule.
 */
package com.obrazo.reception.dosell.screens.menu.di;

import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity;

import dagger.Subcomponent;

@Subcomponent(modules = {DosellMenuActivityModule.class})
public interface DosellMenuActivityComponent {
    void inject(DosellMenuActivity dosellMenuActivity);
}
