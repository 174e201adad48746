/*
 * Dagger subcomponent that installs DosellConfigFragmentModule; its inject fills a
 * DosellConfigFragment's injected members from the module's bindings.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell.di;

import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {DosellConfigFragmentModule.class})
public interface DosellConfigFragmentComponent {
	void inject(DosellConfigFragment target);
}
