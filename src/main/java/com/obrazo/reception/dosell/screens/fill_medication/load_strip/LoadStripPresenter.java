/*
 * Drives the screen that loads a medication strip into the device and reports how the load ended.
 * Confirming pushes a value into loadSubject, which feeds one reactive chain built in
 * initSequences: it may first write the last dispense date, then sends the Load command and reacts
 * to device status. From there it asks the user to close the hatch, checks the next dispensing
 * time, starts dispensing once the cover is closed, and reports success or failure. Each outcome
 * is shown if a view is attached and also kept in loadStripState, which attachView replays once
 * and then clears. Dialog buttons navigate through the router.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractor;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class LoadStripPresenter<S extends LoadStripContract.ViewState> extends MVPBasePresenter<LoadStripContract.View, S, LoadStripContract.Router>
        implements LoadStripContract.Presenter<S> {
    private RxSchedulersAbs rxSchedulers;
    private DosellWorkflowInteractor dosellWorkflowInteractor;
    private DosellCommonInteractor commonInteractor;
    private LoadStripInteractor interactor;
    private MVPResourceManager resourceManager;
    /**
     * Trigger for the load chain; each emission starts one pass. It is replaced with a fresh
     * subject whenever the chain is torn down, because a BehaviorSubject replays its latest value
     * to a new subscriber and the old true would otherwise restart loading at once.
     */
    private BehaviorSubject<Boolean> loadSubject=BehaviorSubject.create();
    private ObrazoLogger LOG=ObrazoLogger.getLogger("LoadStripPresenter");
    /**
     * Last outcome that still has to be shown; null means nothing is pending. The chain sets it
     * even while no view is attached, so attachView can replay it when a view comes back.
     */
    private LoadStripState loadStripState;
    private DosellInfoMapper dosellInfoMapper;
    public LoadStripPresenter(S loadStripViewState, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers,
                              DosellWorkflowInteractor dosellWorkflowInteractor, DosellCommonInteractor commonInteractor,
                              LoadStripInteractor interactor, DosellInfoMapper dosellInfoMapper){
        super(loadStripViewState);

        this.rxSchedulers=rxSchedulers;
        this.dosellWorkflowInteractor=dosellWorkflowInteractor;
        this.commonInteractor =commonInteractor;
        this.interactor=interactor;
        this.resourceManager=resourceManager;
        this.dosellInfoMapper=dosellInfoMapper;
    }

    @Override
    public void onPresenterCreated() {
        super.onPresenterCreated();
        LOG.trace("onPresenterCreated");
        // The chain is built once here per presenter lifetime; later rebuilds happen only from
        // inside the chain after a failure.
        initSequences();
    }

    @Override
    public void onPresenterDestroy() {
        super.onPresenterDestroy();
        LOG.trace("onPresenterDestroy");
    }

    @Override
    public void attachView(LoadStripContract.View view) {
        super.attachView(view);
        LOG.trace("attachView, loadStripState:"+loadStripState);
        // Hidden first because the state replay below may show a different dialog in place of the
        // progress.
        getView().hideProgress();
        String title=null;
        String infoDescription=null;
        String confirmDescription=null;
        int resIdVideo=0;
        // Operation types 0, 1 and 2 pick the insert, splice and reload texts, and all three use
        // the same instruction video. Any other value leaves the strings null and the video id 0,
        // and these are passed to the view unchanged.
        switch (getViewState().getMedicalOperationType()){
            case 0:
                title=resourceManager.getString(R.string.insert_new_strip);
                infoDescription=resourceManager.getString(R.string.dialog_title_load_strip);
                confirmDescription=resourceManager.getString(R.string.dialog_message_load_strip);
                resIdVideo=R.raw.load_strip;
                break;
            case 1:
                title=resourceManager.getString(R.string.splice_current_strip);
                infoDescription=resourceManager.getString(R.string.dialog_title_load_strip_for_splicing);
                confirmDescription=resourceManager.getString(R.string.dialog_message_load_strip_for_splicing);
                resIdVideo=R.raw.load_strip;
                break;
            case 2:
                title=resourceManager.getString(R.string.reloading_strip);
                infoDescription=resourceManager.getString(R.string.dialog_title_load_strip_for_reload);
                confirmDescription=resourceManager.getString(R.string.dialog_message_load_strip_for_reload);
                resIdVideo=R.raw.load_strip;
                break;

        }
        getView().showTitle(title);
        getView().showInfoDescription(infoDescription);
        getView().showConfirmDescription(confirmDescription);
        getView().loadInstructions(resIdVideo);
        // Each case repeats what the chain showed while no view was attached, so a recreated view
        // shows the same dialog; HatchIsClosed also swaps the plain progress for the one with an
        // OK button.
        if(loadStripState!=null){
            switch (loadStripState){
                case Progress:
                    getView().hideDialogToCloseHatch();
                    getView().showProgress(resourceManager.getString(R.string.dialog_message_please_wait_strip_loading));
                    break;
                case SuccessLoadStrip:
                    getView().hideDialogToCloseHatch();
                    getView().showSuccessLoadStripDialog(resourceManager.getString(R.string.dialog_message_load_refill_strip_complete,
                            dosellInfoMapper.getFullNextDispensingTime(getViewState().getNextDispensingTime())));
                    break;
                case DialogToCloseHatch:
                    getView().showDialogToCloseHatch();
                    break;
                case ErrorAboutNextDispenseTime:
                    getView().hideDialogToCloseHatch();
                    getView().showErrorAboutNextDispenseTime();
                    break;
                case ErrorAboutLoadingFailed:
                    getView().hideDialogToCloseHatch();
                    getView().showErrorAboutLoadingFailed();
                    break;
                case HatchIsClosed:
                    getView().hideDialogToCloseHatch();
                    getView().hideProgress();
                    getView().showProgressWithButton(resourceManager.getString(R.string.dialog_message_please_wait_strip_loading), resourceManager.getString(android.R.string.ok));
                    break;
                case UnexpectedDosellError:
                    getView().hideDialogToCloseHatch();
                    getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                    break;
            }
            // Reset after the replay so a later attach does not show the same dialog again.
            setLoadStripState(null);
        }
    }

    @Override
    public void confirmPositive() {
        // Shows progress and records Progress before the chain runs, so the state is right even
        // with no view; the chain's first step repeats both.
        if(isViewAttached()){
            getView().showProgress(resourceManager.getString(R.string.dialog_message_please_wait_strip_loading));
        }
        setLoadStripState(LoadStripState.Progress);
        loadSubject.onNext(true);
    }

    @Override
    public void confirmNegative() {
        if(isRouterAttached()){
            getRouter().back();
        }
    }

    @Override
    public void confirmSuccessLoadStrip() {
        if(isRouterAttached()){
            getRouter().backToMenu();
        }
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        if(isRouterAttached()){
            disconnect();
            getRouter().finish();
        }
    }

    @Override
    public void pressedProgressDialogButton() {
        if(isRouterAttached()){
            getRouter().backToMenu();
        }
    }

    @Override
    public void pressedCancelErrorDialogAboutNextDispenseTime() {
        if(isRouterAttached()){
            getRouter().backToMenu();
        }
    }

    private void disconnect(){
        LOG.trace("disconnect");
        dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
        commonInteractor.disconnect();
    }

    private void initSequences(){
        LOG.trace("initSequences");
        // Loading starts on each loadSubject value, observed on the main thread, and stops for
        // good once the disconnect observable emits; every pass first marks Progress.
        Observable<Boolean> sequence=loadSubject.compose(rxSchedulers.getMainToMainTransformer())
                .takeUntil(commonInteractor.getDisconnectObservable())
                .doOnNext(v->{
                            if (isViewAttached()) {
                                getView().showProgress(resourceManager.getString(R.string.dialog_message_please_wait_strip_loading));
                            }
                            setLoadStripState(LoadStripState.Progress);
                        }
                );

        Observable<Dosell.LoadControl> loadControlSequence;
        // With a known last-sachet date, Load is sent only after the date update emits, because
        // the two calls are chained with flatMap; without a date, Load is sent directly.
        if(getViewState().getDateOfLastSatchet()!=null){
            loadControlSequence=sequence.flatMap(v-> commonInteractor.updateLastDispenseDate(getViewState().getDateOfLastSatchet())
                    .flatMap(o-> commonInteractor.setLoadControl(Dosell.LoadControl.Load))
            );
        }
        else{
            loadControlSequence=sequence.flatMap(v-> commonInteractor.setLoadControl(Dosell.LoadControl.Load));
        }

        // Each reply to the Load command switches to the two status sources merged, so the later
        // stages see status values from either while loading runs.
        presenterLiveCompositeDisposable.add(loadControlSequence.flatMap(dosellLoadControl->{
                    return Observable.merge(commonInteractor.subscribeOnChangesDosellStatusObservable(), commonInteractor.getDosellStatusObservable());
                })
                        .compose(rxSchedulers.getMainToMainTransformer())
                        .flatMap(dosellStatus -> {
                            // While the device reports Loading, only the hatch prompt changes: an
                            // open cover asks the user to close it, and a closed cover shows
                            // progress with an OK button. The status is swallowed so the later
                            // stages never act on it.
                            if (dosellStatus.getLoadStatus() == Dosell.LoadStatus.Loading) {
                                if (dosellStatus.getCoverStatus() == Dosell.CoverStatus.Open) {
                                    if (isViewAttached()) {
                                        getView().showDialogToCloseHatch();
                                    }
                                    setLoadStripState(LoadStripState.DialogToCloseHatch);
                                } else {
                                    setLoadStripState(LoadStripState.HatchIsClosed);
                                    if (isViewAttached()) {
                                        getView().hideDialogToCloseHatch();
                                        getView().hideProgress();
                                        getView().showProgressWithButton(resourceManager.getString(R.string.dialog_message_please_wait_strip_loading), resourceManager.getString(android.R.string.ok));
                                    }
                                }
                                return Observable.empty();
                            } else if (dosellStatus.getLoadStatus() == Dosell.LoadStatus.Loaded) {
                                // Once Loaded, the next dispensing time is checked against the
                                // clock; for example with now at 1000 ms, a time of 900 or 1000 is
                                // rejected and 1001 is stored for the success text. A stored time
                                // then leads back to the status sources, whose values go on to the
                                // success and dispense stages.
                                return commonInteractor.getNextDispensingTimeObservable()
                                        .doOnNext(nextDispensingTime -> {
                                            if (nextDispensingTime <= System.currentTimeMillis()) {
                                                if (isViewAttached()) {
                                                    getView().hideProgress();
                                                    getView().showErrorAboutNextDispenseTime();
                                                }
                                                setLoadStripState(LoadStripState.ErrorAboutNextDispenseTime);
                                                // restart the loading chain so the user can try again
                                                presenterLiveCompositeDisposable.clear();
                                                loadSubject = BehaviorSubject.create();
                                                initSequences();
                                            } else {
                                                getViewState().setNextDispensingTime(nextDispensingTime);
                                            }
                                        })
                                        .flatMap(nextDispensingTime -> Observable.merge(commonInteractor.subscribeOnChangesDosellStatusObservable(), commonInteractor.getDosellStatusObservable()))
                                        .compose(rxSchedulers.getMainToMainTransformer());
                            } else if (dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloading) {
                                // Unloading is passed on untouched so the last flatMap can report
                                // the load as failed.
                                return Observable.just(dosellStatus);
                            } else {
                                return Observable.empty();
                            }
                        })
                        .doOnNext(dosellStatus -> {
                            // A status reporting dispensing Started, outside Unloading, is treated
                            // as success and shown with the stored next dispensing time. The chain
                            // is then disposed and a fresh subject made, but no new chain is built
                            // here, so a later confirmation reaches no chain.
                            if (dosellStatus.getLoadStatus() != Dosell.LoadStatus.Unloading && dosellStatus.getDispenseStatus() == Dosell.DispenseStatus.Started) {
                                if (isViewAttached()) {
                                    getView().hideProgress();
                                    getView().hideDialogToCloseHatch();
                                    getView().showSuccessLoadStripDialog(resourceManager.getString(R.string.dialog_message_load_refill_strip_complete,
                                            dosellInfoMapper.getFullNextDispensingTime(getViewState().getNextDispensingTime())));
                                }
                                setLoadStripState(LoadStripState.SuccessLoadStrip);
                                presenterLiveCompositeDisposable.clear();
                                loadSubject = BehaviorSubject.create();
                            }
                        })
                        .flatMap(dosellStatus -> {
                            // Unloading is reported as a failed load, and the chain is rebuilt the
                            // same way as in the dispensing-time error so the user can confirm
                            // again.
                            if (dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloading) {
                                if (isViewAttached()) {
                                    getView().hideProgress();
                                    getView().showErrorAboutLoadingFailed();
                                }
                                setLoadStripState(LoadStripState.ErrorAboutLoadingFailed);
                                presenterLiveCompositeDisposable.clear();
                                loadSubject = BehaviorSubject.create();
                                initSequences();
                                return Observable.empty();
                            } else if (dosellStatus.getCoverStatus() == Dosell.CoverStatus.Closed) {
                                return commonInteractor.setDispenseControl(Dosell.DispenseControl.Start);
                            } else {
                                return Observable.empty();
                            }
                        })
                        .doFinally(() -> {
                                    if (isViewAttached()){
                                    getView().hideProgress();
                                }
                                }
                        )
                        .subscribe(
                                v -> {
                                },
                                e -> {
                                    // A BLE disconnect never shows the error dialog. With a view
                                    // attached, every error still records UnexpectedDosellError;
                                    // without one, a disconnect leaves nothing to replay, while
                                    // other errors are kept for the next attach.
                                    LOG.trace("error:" + e);
                                    if (isViewAttached()) {
                                        getView().hideProgress();
                                        if (!(e instanceof BleDisconnectedException)) {
                                            getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                                        }
                                        setLoadStripState(LoadStripState.UnexpectedDosellError);
                                    } else {
                                        if (!(e instanceof BleDisconnectedException)) {
                                            setLoadStripState(LoadStripState.UnexpectedDosellError);
                                        } else {
                                            setLoadStripState(null);
                                        }
                                    }

                                }
                        )
        );
    }

    /**
     * Every state change goes through here, so each transition is logged together with the
     * previous value.
     */
    private void setLoadStripState(LoadStripState state){
        LOG.trace("setLoadStripState:"+state+", prev:"+loadStripState);
        loadStripState=state;
    }
}
