/*
 * Dagger subcomponent that fills a ConfirmAlreadyConfiguredFragment's injected members, taking its
 * presenter from ConfirmAlreadyConfiguredFragmentModule.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di;

import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {ConfirmAlreadyConfiguredFragmentModule.class})
public interface ConfirmAlreadyConfiguredFragmentComponent {

    // Populates the given fragment's injected fields from this graph.
    public void inject(ConfirmAlreadyConfiguredFragment fragment);
}
