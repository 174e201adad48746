/*
 * Builds the Dosell workflow chain: a state object wrapping the user settings, and an interactor
 * wrapping that state. Both bindings are singleton-scoped, so everything that uses the interactor
 * shares one state instance. Resolving either binding first resolves the user settings, which the
 * application module supplies.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractorImpl;
import com.obrazo.reception.dosell.repository.workflowstate.DosellWorkflowState;
import com.obrazo.reception.dosell.repository.workflowstate.DosellWorkflowStateImpl;
import com.obrazo.reception.storage.UserSettings;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class DosellWorkflowModule {

    /**
     * The workflow state is built on the user settings, so it depends on ObrazoCore being ready.
     */
    @Provides
    @Singleton
    DosellWorkflowState provideDosellWorkflowState(UserSettings userSettings) {
        return new DosellWorkflowStateImpl(userSettings);
    }

    @Provides
    @Singleton
    DosellWorkflowInteractor provideDosellWorkflowInteractor(DosellWorkflowState dosellWorkflowState) {
        return new DosellWorkflowInteractorImpl(dosellWorkflowState);
    }
}
