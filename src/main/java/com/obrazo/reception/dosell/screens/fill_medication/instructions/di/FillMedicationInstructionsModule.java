/*
 * Dagger module for the medication instructions screen. It stores two ints from its creator and
 * turns them into a fresh view state inside every presenter it provides, along with a new
 * interactor. Because the constructor takes arguments, whoever builds the component has to pass in
 * the module instance.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions.di;

import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsContract;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsViewState;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.interactor.FillMedicationInstructionsInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.interactor.FillMedicationInstructionsInteractorImpl;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class FillMedicationInstructionsModule {
    /**
     * Both values go unchanged into the FillMedicationInstructionsViewState constructor; nothing
     * here checks their range.
     */
    private int instructionsUri;
    private int medicalOperationType;

    public FillMedicationInstructionsModule(int instructionsUri, int medicalOperationType) {
        this.instructionsUri = instructionsUri;
        this.medicalOperationType = medicalOperationType;
    }

    @Provides
    FillMedicationInstructionsInteractor provideInteractor() {
        return new FillMedicationInstructionsInteractorImpl();
    }

    @Provides
    FillMedicationInstructionsContract.Presenter<FillMedicationInstructionsViewState> providePresenter(
            MVPResourceManager resourceManager,
            RxSchedulersAbs rxSchedulers,
            FillMedicationInstructionsInteractor interactor) {
        // A new view state is built on every call, so two presenters from this module never share
        // a view state; Dagger supplies the interactor through provideInteractor.
        return new FillMedicationInstructionsPresenter<>(new FillMedicationInstructionsViewState(instructionsUri, medicalOperationType), resourceManager, rxSchedulers, interactor);
    }
}
