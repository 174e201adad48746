/*
 * Dagger module that builds the presenter for the already-configured confirmation screen. The
 * provider method has no scope annotation, so each request creates a new presenter together with a
 * new view state.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredPresenter;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class ConfirmAlreadyConfiguredFragmentModule {

    @Provides
    public ConfirmAlreadyConfiguredContract.Presenter<ConfirmAlreadyConfiguredViewState> providePresenter(DosellInfoMapper dosellInfoMapper,
                                                                                                            MVPResourceManager resourceManager,
                                                                                                            RxSchedulersAbs rxSchedulersAbs,
                                                                                                            DosellCommonInteractor dosellCommonInteractor) {
        // The view state is created here rather than injected, so each presenter owns its own
        // instance. The other four collaborators come from the enclosing graph and are passed on
        // unchanged.
        return new ConfirmAlreadyConfiguredPresenter<>(new ConfirmAlreadyConfiguredViewState(), dosellInfoMapper, resourceManager, rxSchedulersAbs, dosellCommonInteractor);
    }

}
