/*
 * Contract for reading the signed-in dispenser token and account type, and for setting and reading
 * the finish-now and resetting flags.
 */
package com.obrazo.reception.dosell.common_interactor;

import com.obrazo.reception.dosell.repository.workflowstate.DosellWorkflowState;

import io.reactivex.Single;

public interface DosellWorkflowInteractor {

    Single<String> getDosellToken();
    Single<DosellWorkflowState.AccountType> getAccountType();

    boolean isNeededFinishDosellNow();

    void needFinishDosellWorkflowNow(boolean needFinish);

    void dosellIsResetting(boolean resetting);

    boolean isDosellResetting();
}
