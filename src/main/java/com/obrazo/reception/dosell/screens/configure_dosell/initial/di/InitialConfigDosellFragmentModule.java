/*
 * Supplies this screen's interactor and presenter: the interactor wraps the DosellManager, and the
 * presenter gets a new InitialConfigDosellViewState plus the shared mappers, schedulers and
 * interactors. No scope annotation is present, so each request builds new objects.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellContract;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellPresenter;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellViewState;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.interactor.InitialConfigDosellInteractor;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.interactor.InitialConfigDosellInteractorImpl;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class InitialConfigDosellFragmentModule {

    @Provides
    public InitialConfigDosellInteractor provideInteractor(DosellManager dosellManager) {
        // The interactor talks to the device only through the given DosellManager.
        return new InitialConfigDosellInteractorImpl(dosellManager);
    }

    @Provides
    public InitialConfigDosellContract.Presenter<InitialConfigDosellViewState> providePresenter
            (DosellInfoMapper dosellInfoMapper,
             MVPResourceManager resourceManager,
             RxSchedulersAbs rxSchedulersAbs,
             DosellWorkflowInteractor dosellWorkflowInteractor,
             DosellCommonInteractor commonInteractor,
             InitialConfigDosellInteractor interactor) {
        // A new view state per call keeps each presenter's entered data separate; note the
        // constructor takes resourceManager before dosellInfoMapper, the reverse of this method's
        // parameters.
        return new InitialConfigDosellPresenter<>
                (
                        new InitialConfigDosellViewState(),
                        resourceManager,
                        dosellInfoMapper,
                        rxSchedulersAbs,
                        dosellWorkflowInteractor,
                        commonInteractor,
                        interactor
                );
    }
}
