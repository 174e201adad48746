/*
 * Dagger subcomponent that uses the LoadStripModule bindings to inject dependencies into a
 * LoadStripFragment.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip.di;

import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripFragment;

import dagger.Subcomponent;

@Subcomponent(modules = { LoadStripModule.class })
public interface LoadStripComponent {
    void inject(LoadStripFragment fragment);
}
