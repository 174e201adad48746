/*
 * Dagger subcomponent that takes the connect screen's bindings from ConnectFragmentModule and
 * injects them into a ConnectFragment.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di;

import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {ConnectFragmentModule.class})
public interface ConnectFragmentComponent {
    void inject(ConnectFragment fragment);
}
