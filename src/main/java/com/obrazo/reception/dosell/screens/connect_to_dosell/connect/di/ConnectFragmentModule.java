/*
 * Supplies the connect screen's presenter and Bluetooth connect interactor to Dagger. The
 * presenter binding asks for a ConnectToDosellInteractor, and the second method supplies it, so
 * Dagger calls provideInteractor before providePresenter. Neither method carries a scope
 * annotation, so each injection builds new objects.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragmentContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragmentPresenter;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragmentViewState;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.interactor.ConnectToDosellInteractor;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.interactor.ConnectToDosellInteractorImpl;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class ConnectFragmentModule {

    /**
     * Each call creates a new ConnectFragmentViewState, so a presenter never shares view state
     * with an earlier one. The constructor takes the interactor before dosellCommonInteractor,
     * which is the reverse of this method's parameter order, so keep that order if either
     * signature changes.
     */
    @Provides
    public ConnectFragmentContract.Presenter<ConnectFragmentViewState> providePresenter(DosellInfoMapper dosellInfoMapper,
                                                                                       MVPResourceManager resourceManager,
                                                                                       RxSchedulersAbs rxScheduler,
                                                                                       DosellCommonInteractor dosellCommonInteractor,
                                                                                       ConnectToDosellInteractor interactor) {
        return new ConnectFragmentPresenter<>(new ConnectFragmentViewState(), dosellInfoMapper, resourceManager, rxScheduler, interactor, dosellCommonInteractor);
    }


    /**
     * The Bluetooth manager and both shared interactors come from the parent graph. Only the
     * connect-specific interactor is built here.
     */
    @Provides
    public ConnectToDosellInteractor provideInteractor(DosellManager dosellManager,
                                                       DosellCommonInteractor dosellCommonInteractor,
                                                       DosellWorkflowInteractor dosellWorkflowInteractor) {
        return new ConnectToDosellInteractorImpl(dosellManager, dosellCommonInteractor, dosellWorkflowInteractor);
    }

}
