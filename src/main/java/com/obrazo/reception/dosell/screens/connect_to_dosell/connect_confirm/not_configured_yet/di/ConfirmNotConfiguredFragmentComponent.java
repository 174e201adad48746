/*
 * Dagger subcomponent that injects the fragment from its module's providers. The fragment gets it
 * by calling plus on the application component, passing a new module.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di;

import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredFragment;

import dagger.Subcomponent;

@Subcomponent(modules = ConfirmNotConfiguredFragmentModule.class)
public interface ConfirmNotConfiguredFragmentComponent {
    void inject(ConfirmNotConfiguredFragment fragment);
}
