/*
 * Dagger module for the load-strip screen. It is built with the operation type and the date of the
 * last sachet and keeps both. Each time it provides a presenter, it feeds them into a fresh
 * LoadStripViewState. The interactor it provides goes into that presenter, while the resource
 * manager, schedulers, workflow and common interactors and the info mapper are resolved from the
 * rest of the graph.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripContract;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripViewState;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractorImpl;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

/**
 * Carries the operation type and the date of the last sachet (null when none was entered) into
 * the load-strip presenter's view state.
 */
@Module
public class LoadStripModule {

    private int medicalOperationType;
    /**
     * The boxed Long lets null reach the view state unchanged; it is never unboxed here.
     */
    private Long dateOfLastSatchet;

    public LoadStripModule(int medicalOperationType, Long dateOfLastSatchet) {
        this.medicalOperationType = medicalOperationType;
        this.dateOfLastSatchet = dateOfLastSatchet;
    }

    @Provides
    public LoadStripInteractor provideInteractor() {
        // Also unscoped: every injection gets a new LoadStripInteractorImpl, built without
        // dependencies.
        return new LoadStripInteractorImpl();
    }

    /**
     * Unscoped: each call builds a new presenter with its own view state.
     */
    @Provides
    public LoadStripContract.Presenter<LoadStripViewState> providePresenter(MVPResourceManager resourceManager,
                                                                            RxSchedulersAbs rxSchedulers,
                                                                            DosellWorkflowInteractor dosellWorkflowInteractor,
                                                                            DosellCommonInteractor dosellCommonInteractor,
                                                                            LoadStripInteractor interactor,
                                                                            DosellInfoMapper dosellInfoMapper) {
        // The view state is created here rather than injected, so its starting values always come
        // from this module's two fields.
        return new LoadStripPresenter<>(new LoadStripViewState(medicalOperationType, dateOfLastSatchet),
                resourceManager, rxSchedulers, dosellWorkflowInteractor, dosellCommonInteractor, interactor, dosellInfoMapper);
    }
}
