/*
 * Runs the hatch-opening screen of a strip operation on the device. On attach it loads the
 * instructions, picks a title and description from the operation type, and builds a reactive chain
 * that waits for the user to confirm. A confirmation goes into a BehaviorSubject, which starts
 * listening to device status until disconnect. Each status then leads to one of four outcomes: a
 * closed-hatch warning, an Unload command, a success dialog, or routing forward. Every
 * subscription lives in viewLiveCompositeDisposable, so clearing it stops the chain, and
 * initSequences needs confirmSubject to exist first.
 */
package com.obrazo.reception.dosell.screens.open_hatch;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.screens.open_hatch.interactor.OpenHatchInteractor;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class OpenHatchPresenter<S extends OpenHatchContract.ViewState>
            extends MVPBasePresenter<OpenHatchContract.View, S, OpenHatchContract.Router>
            implements OpenHatchContract.Presenter<S> {
    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass().getSimpleName());
    /**
     * A BehaviorSubject replays its last value to each new subscriber, so a rebuilt chain sees an
     * earlier confirmation at once and does not need the user to press again.
     */
    private BehaviorSubject<Boolean> confirmSubject;
    private OpenHatchInteractor interactor;
    private MVPResourceManager resourceManager;
    private RxSchedulersAbs rxSchedulers;
    private DosellWorkflowInteractor dosellWorkflowInteractor;
    private DosellCommonInteractor commonInteractor;
    /**
     * Keeps the confirmation across view reattachment, because attachView replaces confirmSubject
     * with an empty one that would otherwise lose it.
     */
    private boolean confirmOpenHatch = false;

    public OpenHatchPresenter(S viewState,
                              MVPResourceManager resourceManager,
                              RxSchedulersAbs rxSchedulers,
                              DosellWorkflowInteractor dosellWorkflowInteractor,
                              DosellCommonInteractor commonInteractor,
                              OpenHatchInteractor interactor) {
        super(viewState);
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.commonInteractor = commonInteractor;
        this.interactor = interactor;
    }

    @Override
    public void attachView(OpenHatchContract.View view) {
        super.attachView(view);
        getView().loadInstructions(getViewState().getInstructionsUri());
        String title = null, description = null;
        // The codes follow the inline labels; a code outside 0–3 matches no case, so null title
        // and description are passed to the view.
        switch (getViewState().getMedicalOperationType()) {
            case 3: // unloading
                title = resourceManager.getString(R.string.unload_strip);
                description = resourceManager.getString(R.string.confirm_message_open_hatch_unloading);
                break;
            case 0: // loading
                title = resourceManager.getString(R.string.insert_new_strip);
                description = resourceManager.getString(R.string.confirm_message_open_hatch_loading);
                break;
            case 2: // reloading
                title = resourceManager.getString(R.string.reloading_strip);
                description = resourceManager.getString(R.string.confirm_message_open_hatch_loading);
                break;
            case 1: // splice
                title = resourceManager.getString(R.string.splice_current_strip);
                description = resourceManager.getString(R.string.confirm_message_open_hatch_unloading);
                break;
        }

        getView().showTitle(title);
        getView().showDescription(description);
        // A fresh subject is made on each attach, so the confirmation is only restored through
        // confirmOpenHatch below.
        confirmSubject = BehaviorSubject.create();
        initSequences();
        // This runs after initSequences so the restored confirmation reaches the chain that was
        // just built.
        if (confirmOpenHatch) confirmPositive();
    }

    @Override
    public void confirmPositive() {
        // The flag is set before emitting so that a later attachView can replay the confirmation.
        confirmOpenHatch = true;
        confirmSubject.onNext(true);
    }

    @Override
    public void confirmNegative() {
        // Both router implementations leave the screen here, by popping the fragment back stack or
        // finishing the activity.
        if (isRouterAttached()) getRouter().back();
    }

    @Override
    public void confirmSuccessUnloadStrip() {
        // With OpenHatchRouterForUnloadStrip, forward is the same as back.
        if (isRouterAttached()) getRouter().forward();
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        if (isRouterAttached()) {
            // Ends the workflow and drops the connection before the activity closes, so nothing
            // keeps the device session alive after the screen is gone.
            disconnect();
            getRouter().finish();
        }
    }

    @Override
    public void pressedPositiveButtonInWarningDialogHatchIsClosed() {
        //drop current subscriptions and subscribe again
        viewLiveCompositeDisposable.clear();
        // confirmSubject still holds true, so the rebuilt chain reads the device status again
        // right away and checks the hatch once more.
        initSequences();
    }

    private void disconnect() {
        LOG.trace("disconnect");
        // The workflow is flagged to finish before the connection is dropped.
        dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
        commonInteractor.disconnect();
    }

    private void initSequences() {
        // Progress is shown for each confirmation, and then each status from the merged status
        // streams is handled. The chain ends when the disconnect observable emits, which completes
        // it through takeUntil.
        viewLiveCompositeDisposable.add(confirmSubject.doOnNext(result -> {
            if (isViewAttached()) getView().showProgress(resourceManager.getString(R.string.loading_progress));
        }).compose(rxSchedulers.getMainToMainTransformer())
                //подписываемся на изменения статуса устройства
                .flatMap(empty -> Observable.merge(commonInteractor.subscribeOnChangesDosellStatusObservable(),
                        commonInteractor.getDosellStatusObservable()))
                .takeUntil(commonInteractor.getDisconnectObservable())
                .observeOn(rxSchedulers.getMainThreadScheduler())
                .flatMap(dosellStatus -> {
                    // A closed hatch is an error except in one case: unloading (3) with the strip
                    // already Unloaded. That case falls through to the success handling below.
                    if (dosellStatus.getCoverStatus() != Dosell.CoverStatus.Open) {
                        //крышка закрыта

                        //при выгрузке (unloading), если полоса уже выгружена, закрытая крышка не считается ошибкой
                        if ((getViewState().getMedicalOperationType() == 3 && dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloaded)) {
                            //do nothing

                        } else {
                            if (isViewAttached()) {
                                getView().hideProgress();
                                getView().hideWarningThatHatchIsClosed();
                                getView().showWarningThatHatchIsClosed(resourceManager.getString(R.string.warning_dialog_hatch_is_closed));
                            }
                            // An empty result only skips this status. The chain keeps listening,
                            // so a later status with the hatch open is handled normally.
                            return Observable.empty();
                        }
                    }
                    //нужно скрыть диалоговое окно, если оно было показано
                    if (isViewAttached()) getView().hideWarningThatHatchIsClosed();

                    // Unloading and splice wait for the device to unload the strip. Every other
                    // type moves forward on the first status that gets past the hatch check.
                    switch (getViewState().getMedicalOperationType()) {
                        case 3: // unloading
                        case 1: // splice
                            // While the strip is Unloading, nothing is done and the code waits for
                            // the next status. It only acts once the strip is Unloaded, or when it
                            // is in some other state and an unload must be started.
                            if (dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloaded || dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloading) {
                                if (dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloaded) {
                                    if (isViewAttached()) {
                                        getView().hideProgress();
                                        // Example trace for type 3: a status of Unloaded with the
                                        // hatch Open shows the close-hatch dialog. A later status
                                        // of Unloaded with the hatch closed passes the exception
                                        // at the top, hides that dialog and shows success. Splice
                                        // goes straight to success.
                                        if (getViewState().getMedicalOperationType() == 3 && dosellStatus.getCoverStatus() == Dosell.CoverStatus.Open) {
                                            //выгрузка прошла успешно, но пользователь не закрыл крышку - ждем, когда он ее закроет
                                            getView().showDialogToCloseHatch();
                                        } else {
                                            if (getViewState().getMedicalOperationType() == 3) getView().hideDialogToCloseHatch();
                                            getView().showSuccessUnloadStripDialog();
                                            // Disposing the chain here stops later statuses from
                                            // showing the success dialog again. From this point
                                            // the user continues through
                                            // confirmSuccessUnloadStrip.
                                            viewLiveCompositeDisposable.clear();
                                        }
                                    }

                                }
                            } else {
                                if (isViewAttached()) {
                                    getView().hideProgress();
                                    getView().showProgress(resourceManager.getString(R.string.dialog_message_please_wait_strip_unloading));
                                }
                                // The command's emissions reach the subscriber, which ignores
                                // them. The unload result arrives later as a new status on the
                                // merged stream.
                                return commonInteractor.setLoadControl(Dosell.LoadControl.Unload);
                            }
                            break;

                        // Loading and reloading only need the hatch open, so the first qualifying
                        // status moves the screen forward.
                        default: // loading, reloading and any other operation
                            if (isViewAttached()) getView().hideProgress();
                            if (isRouterAttached()) getRouter().forward();
                            break;
                    }
                    return Observable.empty();
                })
                .doFinally(() -> {
                    // Runs on completion, on error and on disposal, so progress is never left
                    // showing after disconnect or after the chain is cleared.
                    if (isViewAttached()) getView().hideProgress();
                })
                .observeOn(rxSchedulers.getMainThreadScheduler()).subscribe(o -> {

                }, error -> {
                    if (isViewAttached()) {
                        getView().hideProgress();
                        // A BLE disconnect only hides progress, while any other error shows the
                        // generic device error. In both cases the error ends the chain.
                        if (!(error instanceof BleDisconnectedException))
                            getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                    }
                }));
    }
}
