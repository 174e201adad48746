/*
 * Dagger bindings for the menu activity. The interactor is built around the injected
 * DosellManager, then passed along with the mapper, schedulers, common interactor and workflow
 * interactor to a new DosellMenuPresenter. Neither method is scoped, so each request builds a new
 * object.
 */
package com.obrazo.reception.dosell.screens.menu.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.menu.DosellMenuContract;
import com.obrazo.reception.dosell.screens.menu.DosellMenuPresenter;
import com.obrazo.reception.dosell.screens.menu.DosellMenuViewState;
import com.obrazo.reception.dosell.screens.menu.interactor.DosellMenuInteractor;
import com.obrazo.reception.dosell.screens.menu.interactor.DosellMenuInteractorImpl;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class DosellMenuActivityModule {
    /**
     * Wraps the injected manager in the only implementation shown, so code asking for
     * DosellMenuInteractor gets a DosellMenuInteractorImpl.
     */
    @Provides
    DosellMenuInteractor provideInteractor(DosellManager dosellManager){
        return new DosellMenuInteractorImpl(dosellManager);
    }

    @Provides
    DosellMenuContract.Presenter<DosellMenuViewState> providePresenter(MVPResourceManager managerResource,
                                                    DosellInfoMapper dosellInfoMapper,
                                                    RxSchedulersAbs schedulers,
                                                    DosellCommonInteractor commonInteractor,
                                                    DosellWorkflowInteractor workflow,
                                                    DosellMenuInteractor interactor
    ) {
        // A new DosellMenuViewState is created on every call, so each presenter gets its own view
        // state and never shares it with another instance.
        return new DosellMenuPresenter<>(new DosellMenuViewState(), managerResource,
                                        dosellInfoMapper, schedulers, commonInteractor, workflow, interactor);
    }
}
