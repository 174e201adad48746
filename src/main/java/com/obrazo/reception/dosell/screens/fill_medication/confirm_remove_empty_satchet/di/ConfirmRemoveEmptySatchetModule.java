/*
 * Supplies the confirm-remove-empty-satchet presenter, building its view state from an operation
 * type fixed when the module is created.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di;

import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetPresenter;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetViewState;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class ConfirmRemoveEmptySatchetModule {

    /**
     * Set once per module instance, and every presenter this module provides gets a fresh view
     * state carrying this value.
     */
    private int fmOperationType;

    public ConfirmRemoveEmptySatchetModule(int fmOperationType) {
        this.fmOperationType = fmOperationType;
    }

    @Provides
    public ConfirmRemoveEmptySatchetContract.Presenter<ConfirmRemoveEmptySatchetViewState> providePresenter(MVPResourceManager resourceManager) {
        // A new presenter and view state are built on each call, so nothing here is shared between
        // injections.
        return new ConfirmRemoveEmptySatchetPresenter<>(new ConfirmRemoveEmptySatchetViewState(fmOperationType), resourceManager);
    }
}
