/*
 * Presenter for the dosell menu screen that reacts to the connection, patient and system error
 * streams from the common interactor. Attaching the router subscribes to patient data and shows
 * progress until it either opens the main menu or, when the data is empty, disconnects and goes
 * back. Attaching the view watches the connection state and system errors. Both subscriptions are
 * skipped when the workflow interactor says the dosell workflow must finish now, and the
 * disconnect actions set that flag before they navigate. Each stream handler checks that the view
 * or router is attached before using it.
 */
package com.obrazo.reception.dosell.screens.menu;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellState;
import com.obrazo.reception.dosell.screens.menu.interactor.DosellMenuInteractor;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.obrazo.reception.util.RxUtils;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

public class DosellMenuPresenter<S extends DosellMenuContract.ViewState> extends MVPBasePresenter<DosellMenuContract.View, S, DosellMenuContract.Router> implements DosellMenuContract.Presenter<S> {

    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass().getSimpleName());
    private MVPResourceManager resourceManager;
    private DosellInfoMapper dosellInfoMapper;
    private RxSchedulersAbs rxSchedulers;
    private DosellCommonInteractor commonInteractor;
    private DosellWorkflowInteractor dosellWorkflowInteractor;

    private DosellMenuInteractor interactor;

    public DosellMenuPresenter(S viewState,
                               MVPResourceManager resourceManager,
                               DosellInfoMapper dosellInfoMapper,
                               RxSchedulersAbs rxSchedulers,
                               DosellCommonInteractor commonInteractor,
                               DosellWorkflowInteractor dosellWorkflowInteractor,
                               DosellMenuInteractor interactor) {
        super(viewState);
        this.resourceManager = resourceManager;
        this.dosellInfoMapper = dosellInfoMapper;
        this.rxSchedulers = rxSchedulers;
        this.commonInteractor = commonInteractor;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.interactor = interactor;
    }

    @Override
    public void pressBack() {
        // router.back() either navigates and returns null, or returns the visible menu fragment's
        // name, which the view turns into the disconnect prompt.
        if (isRouterAttached()) {
            String val = getRouter().back();
            if (val != null && isViewAttached()) {
                getView().showReasonWhyNotBack(val);
            }
        }
    }

    @Override
    public void onUserLeaveHeant() {
        LOG.trace("onUserLeaveHeant disconnect");
    }

    @Override
    public void pressedSystemErrorDialogPositiveButton() {

    }

    @Override
    public void disconnectFromDosellAndBack() {
        // The connection is dropped and the finish flag is set before forceBack, so any later
        // attachRouter or attachView sees the flag and goes back or subscribes to nothing.
        if (isRouterAttached()) {
            disconnect();
            dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
            getRouter().forceBack();
        }
    }

    @Override
    public void attachView(DosellMenuContract.View view) {
        super.attachView(view);
        // While the finish flag is set, no streams are watched here; attachRouter handles going
        // back.
        if (dosellWorkflowInteractor.isNeededFinishDosellNow()) {

        } else {
            // Any state other than DOSELL_CONNECTED counts as a failure: progress is hidden and an
            // error is shown, with its own message for DOSELL_BLUETOOTH_OFF. The stream ends once
            // the disconnect observable emits.
            viewLiveCompositeDisposable.add(commonInteractor.getDosellStateObservable()
                    .compose(RxUtils.debugObservable(LOG, "rLCDCombineLatest"))
                    .takeUntil(commonInteractor.getDisconnectObservable())
                    .compose(rxSchedulers.getMainToMainTransformer())
                    .compose(RxUtils.debugObservable(LOG, "rLCDCombineLatestAfterTakeUntil"))
                    .subscribe(state -> {
                        if (state != DosellState.DOSELL_CONNECTED) {
                            if (isViewAttached()) {
                                getView().hideProgress();
                                if (state == DosellState.DOSELL_BLUETOOTH_OFF) {
                                    getView().showError(resourceManager.getString(R.string.dialog_message_connecting_dosell_failed_bluetooth_off));
                                } else {
                                    getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                                }
                            }
                        }
                    }, e -> {
                        LOG.trace("error:", e);
                        if (isViewAttached()) {
                            getView().hideProgress();
                            getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                        }
                    }));

            // A system error first sends the router back to the main menu, then shows the
            // non-cancellable system error dialog with the emitted message.
            viewLiveCompositeDisposable.add(commonInteractor.getOnSystemError()
                    .compose(rxSchedulers.getMainToMainTransformer())
                    .compose(RxUtils.debugObservable(LOG, "getOnSystemError dosellMenuPresenter"))
                    .subscribe(s -> {
                        if (isViewAttached()) {
                            getView().hideProgress();
                            if (isRouterAttached()) {
                                getRouter().backToMainMenu();
                            }
                            LOG.trace("showErrorMessage:" + s);
                            getView().showSystemError(s);
                        }
                    }, e -> {
                        LOG.trace("error:", e);
                        if (isViewAttached()) {
                            getView().hideProgress();
                            getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                        }
                    }));
        }
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        // Same teardown as disconnectFromDosellAndBack, except that the activity is finished
        // outright instead of going back one step.
        if (isRouterAttached()) {
            disconnect();
            dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
            getRouter().finish();
        }
    }

    @Override
    public void attachRouter(DosellMenuContract.Router router) {
        super.attachRouter(router);

        // When the workflow must finish, the screen goes back at once instead of loading patient
        // data.
        if (dosellWorkflowInteractor.isNeededFinishDosellNow()) {
            getRouter().forceBack();
        } else {

            // Progress is shown on subscribe and hidden in doFinally and on each emission. It
            // therefore clears whether the stream emits, fails or is cut off by the disconnect
            // observable.
            routerLiveCompositeDisposable.add(
                    commonInteractor.getPatientObservable()
                            .compose(RxUtils.debugObservable(LOG, "rLCDCombineLatest"))
                            .takeUntil(commonInteractor.getDisconnectObservable())
                            .compose(rxSchedulers.getMainToMainTransformer())
                            .compose(RxUtils.debugObservable(LOG, "rLCDCombineLatestAfterTakeUntil"))
                            .doOnSubscribe(disposable -> {
                                if (isViewAttached()) {
                                    getView().showProgress(resourceManager.getString(R.string.loading_progress));
                                }
                            })
                            .doFinally(() -> {
                                if (isViewAttached()) {
                                    getView().hideProgress();
                                }
                            })
                            .subscribe(data -> {
                                if (isViewAttached()) {
                                    getView().hideProgress();
                                }
                                if (isRouterAttached()) {
                                    // Empty patient data means there is nothing to show, so the
                                    // presenter disconnects and goes back. Each non-empty emission
                                    // calls openMainMenu.
                                    if (data.isEmpty()) {
                                        disconnect();
                                        getRouter().forceBack();
                                    } else {
                                        getRouter().openMainMenu();
                                    }
                                }
                            }, e -> {
                                LOG.trace("error:", e);
                                if (isViewAttached()) {
                                    getView().hideProgress();
                                    // A BLE disconnect error only hides the progress, with no
                                    // dialog; any other error shows the unexpected-error message.
                                    if (e instanceof BleDisconnectedException) {

                                    } else {
                                        getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                                    }
                                }
                            }));

        }
    }

    /**
     * Single place where the presenter drops the dosell connection, logged with a trace entry.
     */
    private void disconnect() {
        LOG.trace("disconnect");
        commonInteractor.disconnect();
    }
}
