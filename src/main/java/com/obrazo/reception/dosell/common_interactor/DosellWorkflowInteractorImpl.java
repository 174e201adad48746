/*
 * Implements the workflow contract by delegating each call to a shared DosellWorkflowState, so
 * flags set here can be seen by any other holder of that state.
 */
package com.obrazo.reception.dosell.common_interactor;

import com.obrazo.reception.dosell.repository.workflowstate.DosellWorkflowState;

import io.reactivex.Single;

public class DosellWorkflowInteractorImpl implements DosellWorkflowInteractor {

    private DosellWorkflowState dosellWorkflowState;

    public DosellWorkflowInteractorImpl(DosellWorkflowState dosellWorkflowState) {
        this.dosellWorkflowState = dosellWorkflowState;
    }

    @Override
    public Single<String> getDosellToken() {
        // Single.just reads the token when this method is called, not when the Single is
        // subscribed to. In RxJava 2 a null token makes Single.just throw at once.
        return Single.just(dosellWorkflowState.getDosellToken());
    }

    @Override
    public Single<DosellWorkflowState.AccountType> getAccountType() {
        return Single.just(dosellWorkflowState.getAccountType());
    }

    @Override
    public boolean isNeededFinishDosellNow() {
        return dosellWorkflowState.isNeededFinishDosellNow();
    }

    @Override
    public void needFinishDosellWorkflowNow(boolean needFinish) {
        dosellWorkflowState.needFinishDosellWorkflowNow(needFinish);
    }

    @Override
    public void dosellIsResetting(boolean resetting) {
        dosellWorkflowState.dosellIsResetting(resetting);
    }

    @Override
    public boolean isDosellResetting() {
        return dosellWorkflowState.isDosellResetting();
    }
}
