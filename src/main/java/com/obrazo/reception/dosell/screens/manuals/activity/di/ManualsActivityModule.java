/*
 * Dagger module that binds the manuals activity presenter, wiring a new ManualsViewState together
 * with the resource manager, common interactor and schedulers taken from the parent graph.
 */
package com.obrazo.reception.dosell.screens.manuals.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsContract;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsPresenter;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class ManualsActivityModule {

    /**
     * Unscoped, so every injection request builds a new presenter with its own view state rather
     * than sharing one.
     */
    @Provides
    ManualsContract.Presenter<ManualsViewState> providePresenter(MVPResourceManager mvpResourceManager, DosellCommonInteractor dosellCommonInteractor, RxSchedulersAbs rxSchedulers) {
        return new ManualsPresenter<>(new ManualsViewState(), mvpResourceManager, dosellCommonInteractor, rxSchedulers);
    }

}
