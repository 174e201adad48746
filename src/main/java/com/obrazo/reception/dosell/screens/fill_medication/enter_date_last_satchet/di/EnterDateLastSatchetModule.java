/*
 * Supplies the Dagger bindings for the enter-date-last-satchet screen: a presenter and the
 * interactor it uses. The module is constructed with an operation type. It keeps that value and
 * hands it to a fresh view state each time a presenter is provided, so the value chosen when the
 * module is created reaches the presenter. Neither binding has a scope annotation, so each request
 * builds new objects.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di;

import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetViewState;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.interactor.EnterDateLastSatchetInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.interactor.EnterDateLastSatchetInteractorImpl;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class EnterDateLastSatchetModule {

    /**
     * Copied into every view state this module creates, and fixed once the module is constructed.
     */
    private int fmOperationType;

    public EnterDateLastSatchetModule(int fmOperationType) {
        this.fmOperationType = fmOperationType;
    }

    @Provides
    public EnterDateLastSatchetContract.Presenter<EnterDateLastSatchetViewState> providePresenter(MVPResourceManager MVPResourceManager,
                                                                                           DosellInfoMapper dosellInfoMapper,
                                                                                           RxSchedulersAbs rxSchedulers,
                                                                                           EnterDateLastSatchetInteractor interactor) {

        // The view state is built here rather than injected, so that it carries this module's
        // operation type.
        EnterDateLastSatchetViewState viewState = new EnterDateLastSatchetViewState(fmOperationType);
        return new EnterDateLastSatchetPresenter<>(viewState, MVPResourceManager, dosellInfoMapper, rxSchedulers, interactor);
    }

    @Provides
    public EnterDateLastSatchetInteractor provideInteractor() {
        return new EnterDateLastSatchetInteractorImpl();
    }
}
