/*
 * Dagger subcomponent that installs InstructionsFragmentModule and injects its bindings, such as
 * the presenter, into an AbstractInstructionsFragment.
 */
package com.obrazo.reception.dosell.screens.instructions.di;

import com.obrazo.reception.dosell.screens.instructions.AbstractInstructionsFragment;

import dagger.Subcomponent;

@Subcomponent(
        modules = {
                InstructionsFragmentModule.class
        })
public interface InstructionsFragmentComponent {

    void inject(AbstractInstructionsFragment fragment);

}
