/*
 * Supplies the menu screen's presenter and its screen interactor to the Dagger graph. The
 * presenter method takes the screen interactor as a parameter, so Dagger resolves that argument
 * through provideInteractor below. Neither method is scoped here, so each request builds new
 * objects.
 */
package com.obrazo.reception.dosell.screens.menu.main.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragmentContract;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragmentPresenter;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragmentViewState;
import com.obrazo.reception.dosell.screens.menu.main.interactor.DosellMenuFragmentInteractor;
import com.obrazo.reception.dosell.screens.menu.main.interactor.DosellMenuFragmentInteractorImpl;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class DosellMenuFragmentModule {
    @Provides
    DosellMenuFragmentContract.Presenter<DosellMenuFragmentViewState> providePresenter(
            DosellCommonInteractor interactor,
            MVPResourceManager resourceManager,
            RxSchedulersAbs rxSchedulersAbs,
            DosellMenuFragmentInteractor dosellMenuFragmentInteractor,
            DosellWorkflowInteractor dosellWorkflowInteractor,
            DosellInfoMapper dosellInfoMapper) {
        // Each presenter gets its own new DosellMenuFragmentViewState. The constructor order
        // differs from the parameter order: the resource manager and schedulers come before the
        // interactors.
        return new DosellMenuFragmentPresenter<>(new DosellMenuFragmentViewState(),
                resourceManager,
                rxSchedulersAbs,
                interactor,
                dosellMenuFragmentInteractor,
                dosellWorkflowInteractor,
                dosellInfoMapper);
    }

    /**
     * The same DosellInfoMapper type feeds both this interactor and the presenter.
     */
    @Provides
    DosellMenuFragmentInteractor provideInteractor(DosellManager dosellManager, DosellInfoMapper dosellInfoMapper) {
        return new DosellMenuFragmentInteractorImpl(dosellManager, dosellInfoMapper);
    }
}
