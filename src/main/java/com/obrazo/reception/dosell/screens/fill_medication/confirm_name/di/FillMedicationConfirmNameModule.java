/*
 * Dagger module that binds the confirm-name screen's presenter contract to a
 * FillMedicationConfirmNamePresenter. Dagger resolves the mapper, resource manager, schedulers and
 * both interactors from the graph and hands them to providePresenter.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameContract;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNamePresenter;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class FillMedicationConfirmNameModule {
    @Provides
    FillMedicationConfirmNameContract.Presenter<FillMedicationConfirmNameViewState> providePresenter(
            DosellInfoMapper dosellInfoMapper,
            MVPResourceManager resourceManager,
            RxSchedulersAbs schedulers,
            DosellCommonInteractor commonInteractor,
            DosellWorkflowInteractor dosellWorkflowInteractor) {
        // A new view state is built on each call. Because the method carries no scope annotation,
        // Dagger calls it again for every request, so each injection gets its own presenter with
        // its own state.
        return new FillMedicationConfirmNamePresenter<>(new FillMedicationConfirmNameViewState(),
                dosellInfoMapper, resourceManager, schedulers, commonInteractor, dosellWorkflowInteractor);
    }
}
