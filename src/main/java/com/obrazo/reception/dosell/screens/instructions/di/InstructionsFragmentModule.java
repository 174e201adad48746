/*
 * Supplies the instructions screen presenter to Dagger by building an InstructionsPresenter around
 * a view state seeded with the two constructor arguments.
 */
package com.obrazo.reception.dosell.screens.instructions.di;

import com.obrazo.reception.dosell.screens.instructions.InstructionsContract;
import com.obrazo.reception.dosell.screens.instructions.InstructionsPresenter;
import com.obrazo.reception.dosell.screens.instructions.InstructionsViewState;

import dagger.Module;
import dagger.Provides;

@Module
public class InstructionsFragmentModule {

    private boolean useBackStack;
    private int instructionsUri;

    public InstructionsFragmentModule(boolean useBackStack, int instructionsUri) {
        this.useBackStack = useBackStack;
        this.instructionsUri = instructionsUri;
    }

    /**
     * There is no scope annotation, so each request builds a new presenter with its own
     * InstructionsViewState holding useBackStack and instructionsUri.
     */
    @Provides
    public InstructionsContract.Presenter<InstructionsViewState> providePresenter() {
        return new InstructionsPresenter<>(new InstructionsViewState(useBackStack, instructionsUri));
    }

}
