/*
 * Dagger bindings for the fill-medication select-operation screen: an interactor and a presenter
 * built around a new view state. The presenter binding takes the interactor from this module's own
 * binding. The schedulers, the common interactor and the resource manager must come from the
 * enclosing graph, since this module does not provide them.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationContract;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationViewState;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.interactor.FMSelectOperationInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.interactor.FMSelectOperationInteractorImpl;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class FMSelectOperationModule {

    /**
     * Has no scope annotation, so every injection point that asks for the interactor gets a new
     * instance.
     */
    @Provides
    public FMSelectOperationInteractor provideInteractor() {
        return new FMSelectOperationInteractorImpl();
    }


    /**
     * Each call builds a new presenter with its own new FMSelectOperationViewState, so two
     * injections never share view state.
     */
    @Provides
    public FMSelectOperationContract.Presenter<FMSelectOperationViewState> providePresenter(RxSchedulersAbs rxSchedulers, FMSelectOperationInteractor interactor,
                                                                                     DosellCommonInteractor commonInteractor, MVPResourceManager resourceManager) {
        return new FMSelectOperationPresenter<>(new FMSelectOperationViewState(),
                rxSchedulers,
                resourceManager,
                interactor,
                commonInteractor);
    }
}
