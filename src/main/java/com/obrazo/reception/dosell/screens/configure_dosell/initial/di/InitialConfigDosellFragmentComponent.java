/*
 * Injection entry that fills an InitialConfigDosellFragment with bindings from
 * InitialConfigDosellFragmentModule plus those of a parent graph.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial.di;

import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellFragment;

import dagger.Subcomponent;

@Subcomponent(modules = InitialConfigDosellFragmentModule.class)
public interface InitialConfigDosellFragmentComponent {
    void inject(InitialConfigDosellFragment initialConfigDosellFragment);
}
