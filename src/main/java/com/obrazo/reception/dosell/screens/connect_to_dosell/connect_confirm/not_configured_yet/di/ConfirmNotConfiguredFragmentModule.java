/*
 * Dagger module that supplies the presenter for the not-yet-configured confirm screen. It combines
 * four dependencies from the parent graph with a view state that it creates itself.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredPresenter;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class ConfirmNotConfiguredFragmentModule {

    /**
     * This method is unscoped, so every request builds a new presenter with a freshly constructed
     * view state. The mapper, resource manager, schedulers and interactor arrive as arguments from
     * the enclosing graph.
     */
    @Provides
    public ConfirmNotConfiguredContract.Presenter<ConfirmNotConfiguredViewState> providePresenter(DosellInfoMapper DosellInfoMapper, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulersAbs, DosellCommonInteractor interactor) {
        return new ConfirmNotConfiguredPresenter<>(
                new ConfirmNotConfiguredViewState(),
                DosellInfoMapper,
                resourceManager,
                rxSchedulersAbs,
                interactor
        );
    }

}
