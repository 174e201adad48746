/*
 * Dagger subcomponent that injects OpenHatchFragment with the bindings from OpenHatchModule.
 */
package com.obrazo.reception.dosell.screens.open_hatch.di;

import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchFragment;

import dagger.Subcomponent;

@Subcomponent(modules = {OpenHatchModule.class})
public interface OpenHatchComponent {
    void inject(OpenHatchFragment fragment);
}
