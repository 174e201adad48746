/*
 * Dagger module that carries the screen's parameters and provides its interactor and presenter.
 * The instructions resource and operation type passed to the constructor are placed into a new
 * OpenHatchViewState each time a presenter is provided. All other presenter dependencies come from
 * the enclosing graph.
 */
package com.obrazo.reception.dosell.screens.open_hatch.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchContract;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchPresenter;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchViewState;
import com.obrazo.reception.dosell.screens.open_hatch.interactor.OpenHatchInteractor;
import com.obrazo.reception.dosell.screens.open_hatch.interactor.OpenHatchInteractorImpl;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class OpenHatchModule {
    /**
     * Passed to the view state, which the presenter uses to load the instructions.
     */
    private int instructionsUri;
    /**
     * Chooses the texts and the status handling in the presenter. 0 is loading, 1 splice, 2
     * reloading and 3 unloading.
     */
    private int medicalOperationType;

    public OpenHatchModule(int instructionsUri, int medicalOperationType) {
        this.instructionsUri = instructionsUri;
        this.medicalOperationType = medicalOperationType;
    }

    @Provides
    public OpenHatchInteractor provideInteractor(DosellManager dosellManager) {
        return new OpenHatchInteractorImpl(dosellManager);
    }

    @Provides
    public OpenHatchContract.Presenter<OpenHatchViewState> providePresenter(MVPResourceManager resourceManager,
                                                                            RxSchedulersAbs rxSchedulers,
                                                                            DosellWorkflowInteractor dosellWorkflowInteractor,
                                                                            DosellCommonInteractor commonInteractor,
                                                                            OpenHatchInteractor interactor) {
        // Each call builds a new presenter with a fresh view state. Any saved operation type is
        // restored into it later through restoreState.
        return new OpenHatchPresenter<>(new OpenHatchViewState(instructionsUri, medicalOperationType),
                resourceManager, rxSchedulers, dosellWorkflowInteractor, commonInteractor, interactor);
    }
}
