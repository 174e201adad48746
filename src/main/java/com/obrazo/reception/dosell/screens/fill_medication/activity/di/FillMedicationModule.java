/*
 * Supplies the fill-medication activity's interactor and presenter to Dagger. Neither method
 * carries a scope annotation, so each request builds new objects. The presenter binding takes that
 * interactor plus workflow, common, scheduler and resource dependencies, which Dagger must resolve
 * from elsewhere in the graph because this module does not provide them.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationContract;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationViewState;
import com.obrazo.reception.dosell.screens.fill_medication.activity.interactor.FillMedicationInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.activity.interactor.FillMedicationInteractorImpl;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class FillMedicationModule {

    @Provides
    FillMedicationInteractor provideInteractor() {
        // Returns a new implementation that holds no state; the interface it satisfies declares no
        // methods.
        return new FillMedicationInteractorImpl();
    }

    @Provides
    FillMedicationContract.Presenter<FillMedicationViewState> providePresenter(DosellWorkflowInteractor workflowInteractor,
                                                                               DosellCommonInteractor commonInteractor,
                                                                               FillMedicationInteractor interactor,
                                                                               RxSchedulersAbs rxSchedulers,
                                                                               MVPResourceManager resourceManager) {
        // A new FillMedicationViewState is built on every call, so presenters never share view
        // state. The resource manager is passed second, right after the view state, which differs
        // from this method's own parameter order.
        return new FillMedicationPresenter<>(new FillMedicationViewState(),
                resourceManager,
                workflowInteractor,
                commonInteractor,
                interactor,
                rxSchedulers);
    }
}
