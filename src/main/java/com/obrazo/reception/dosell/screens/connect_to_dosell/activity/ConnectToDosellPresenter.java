/*
 * Coordinates back navigation and the start of the connect flow. On router attach it reads two
 * shared workflow flags from DosellWorkflowInteractor to decide whether to open the first step,
 * close the screen or pop a step, and it clears whichever flag it acted on. Back presses go
 * through the router, and only a non-null answer reaches the view.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity;

import androidx.annotation.NonNull;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

public class ConnectToDosellPresenter<T extends ConnectToDosellContract.ViewState>
        extends MVPBasePresenter<ConnectToDosellContract.View, T, ConnectToDosellContract.Router>
        implements ConnectToDosellContract.Presenter<T> {

    private DosellWorkflowInteractor dosellWorkflowInteractor;
    private MVPResourceManager resourceManager;
    private RxSchedulersAbs rxSchedulers;
    private DosellCommonInteractor dosellCommonInteractor;

    public ConnectToDosellPresenter(@NonNull final T viewState,
                                    @NonNull final MVPResourceManager resourceManager,
                                    @NonNull final RxSchedulersAbs rxSchedulers,
                                    @NonNull final DosellCommonInteractor dosellCommonInteractor,
                                    @NonNull final DosellWorkflowInteractor dosellWorkflowInteractor) {
        super(viewState);
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.dosellCommonInteractor = dosellCommonInteractor;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
    }

    @Override
    public void attachView(final ConnectToDosellContract.View view) {
        super.attachView(view);
    }

    @Override
    public void attachRouter(@NonNull final ConnectToDosellContract.Router router) {
        super.attachRouter(router);

        // No shown fragment means a fresh start. Both flags are cleared so values left from an
        // earlier run cannot close the screen, then the first connect step is opened.
        if (!getRouter().isContentPresented()) {
            dosellWorkflowInteractor.needFinishDosellWorkflowNow(false);
            dosellWorkflowInteractor.dosellIsResetting(false);
            getRouter().openConnectToDosell();
        } else {
            // If at this point we reset dosell
            if (dosellWorkflowInteractor.isDosellResetting()) {
                // The resetting flag is checked first. If both flags are set, only this branch
                // runs, and the finish-now flag stays set for a later attach.
                dosellWorkflowInteractor.dosellIsResetting(false);
                getRouter().finish();
                return;
            // If at this point we need to finish dosell connection
            } else if (dosellWorkflowInteractor.isNeededFinishDosellNow()) {
                // The flag is cleared before popping, so a repeated attach does not pop again. The
                // pop runs immediately rather than being queued.
                dosellWorkflowInteractor.needFinishDosellWorkflowNow(false);
                getRouter().forceBackImmediate();
            }
        }
    }

    @Override
    public void pressBack() {
        if (isRouterAttached()) {
            // back() either navigates and returns null, or returns the name of a visible
            // confirmation fragment without navigating.
            final String className = getRouter().back();
            if (null != className) {
                if (isViewAttached()) {
                    getView().showReasonWhyNotBack(className);
                }
            }
        }
    }

    @Override
    public void disconnectFromDosellAndBack() {
        if (isRouterAttached()) {
            // Disconnects first, then calls forceBack, which skips the confirmation-fragment check
            // that back() applies.
            dosellCommonInteractor.disconnect();
            getRouter().forceBack();
        }
    }
}
