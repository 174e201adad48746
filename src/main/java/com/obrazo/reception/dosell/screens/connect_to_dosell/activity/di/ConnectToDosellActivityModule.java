/*
 * Tells Dagger how to build the connect-to-dosell activity's presenter from the resource manager,
 * the Rx schedulers and the two Dosell interactors. The generated factory calls providePresenter
 * whenever the activity's subcomponent needs a presenter.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellPresenter;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

/**
 * Each subcomponent instance is given an instance of this class, which the generated factory keeps
 * and calls.
 */
@Module
public class ConnectToDosellActivityModule {

    /**
     * Unscoped: each injection builds a new presenter with its own empty view state.
     */
    @Provides
    ConnectToDosellContract.Presenter<ConnectToDosellViewState> providePresenter(MVPResourceManager resourceManager,
                                                                                 RxSchedulersAbs rxSchedulers,
                                                                                 DosellCommonInteractor dosellCommonInteractor,
                                                                                 DosellWorkflowInteractor dosellWorkflowInteractor) {
        // The view state is created here rather than injected, so the presenter is the only holder
        // of it.
        return new ConnectToDosellPresenter<>(new ConnectToDosellViewState(), resourceManager, rxSchedulers,
                dosellCommonInteractor, dosellWorkflowInteractor);
    }
}
