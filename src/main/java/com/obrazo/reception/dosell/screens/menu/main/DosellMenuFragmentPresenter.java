/*
 * Drives the device menu screen. When a view attaches, it merges patient data, device status, the
 * next and last dispensing times and a device clock check into one DosellMenuData per emission,
 * and renders that to the view. User actions go to the router or to the interactors. The only
 * state shared between methods is warningAboutCurrentTimeSubj: pressing the clock warning's
 * positive button pushes true into it, and the stream built in attachView then updates the device
 * time instead of only checking it.
 */
package com.obrazo.reception.dosell.screens.menu.main;

import androidx.core.util.Pair;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.dto.PatientViewData;
import com.obrazo.reception.dosell.exception.IllegalTimeZoneException;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.screens.menu.main.interactor.DosellMenuFragmentInteractor;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.obrazo.reception.util.RxUtils;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.Observable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.subjects.PublishSubject;

public class DosellMenuFragmentPresenter<S extends DosellMenuFragmentContract.ViewState> extends MVPBasePresenter<DosellMenuFragmentContract.View, S, DosellMenuFragmentContract.Router> implements DosellMenuFragmentContract.Presenter<S> {
    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());

    private DosellCommonInteractor dosellCommonInteractor;
    private MVPResourceManager resourceManager;
    private RxSchedulersAbs rxSchedulers;
    private DosellMenuFragmentInteractor interactor;
    private DosellCommonInteractor commonInteractor;
    private DosellWorkflowInteractor dosellWorkflowInteractor;
    private DosellInfoMapper dosellInfoMapper;
    /**
     * Feeds the clock branch of the menu stream; a PublishSubject replays nothing, so a true sent
     * while no attachView subscription is live is lost.
     */
    private PublishSubject<Boolean> warningAboutCurrentTimeSubj = PublishSubject.create();

    public DosellMenuFragmentPresenter(S viewState, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers,
                                       DosellCommonInteractor commonInteractor, DosellMenuFragmentInteractor interactor, DosellWorkflowInteractor dosellWorkflowInteractor, DosellInfoMapper dosellInfoMapper) {
        super(viewState);
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.commonInteractor = commonInteractor;
        this.interactor = interactor;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.dosellInfoMapper = dosellInfoMapper;
    }

    @Override
    public void attachView(DosellMenuFragmentContract.View view) {
        super.attachView(view);


        // startWith(false) gives combineLatest a clock value at once, so the first render needs no
        // button press; false only checks whether the device time needs updating, while true
        // performs the update. The emitted pair carries whether a warning is needed, plus a time
        // value and a zone byte. flatMap keeps earlier inner streams subscribed, so each press
        // adds one more.
        Observable<Pair<Boolean, Pair<Long, Byte>>> updateTimeObsFile = warningAboutCurrentTimeSubj.startWith(false)
                .doOnNext(updateTime -> {
                    // Progress is shown here only for an update; the initial check relies on the
                    // progress shown at subscribe.
                    if (updateTime && isViewAttached())
                        getView().showProgress(resourceManager.getString(R.string.loading_progress));
                })
                .flatMap(updateTime -> {
                    if (updateTime)
                        return interactor.updateDosellCurrentTime();
                    else
                        return interactor.isNeededUpdateDosellCurrentTime();
                });

        // combineLatest renders nothing until every one of the five sources has emitted once;
        // after that, any emission rebuilds the whole DosellMenuData from each source's latest
        // value. An error from any source ends the combined stream, and it is not resubscribed
        // here.
        viewLiveCompositeDisposable.add(
                Observable.combineLatest(
                        commonInteractor.getPatientObservable().map(data -> dosellInfoMapper.getPatientViewData(data)),
                        Observable.merge(commonInteractor.subscribeOnChangesDosellStatusObservable(), commonInteractor.getDosellStatusObservable()),
                        commonInteractor.getNextDispensingTimeObservable().map(time -> dosellInfoMapper.getFullNextDispensingTime(time)),
                        commonInteractor.getLastDispensingDateObservable().map(date -> dosellInfoMapper.getLastDispensingDate(date)), updateTimeObsFile,
                        (patient, dosellStatus, nextDispensingTime, lastDispensingDate, updateTime) -> {
                            // The battery label and the numeric level are both derived from the
                            // same getBatteryLevel() value of the status.
                            return new DosellMenuData(dosellStatus, patient, dosellInfoMapper.getBatteryLevelLabel(dosellStatus.getBatteryLevel()),
                                    dosellInfoMapper.getBatteryLevel(dosellStatus.getBatteryLevel()),
                                    nextDispensingTime, lastDispensingDate, updateTime);
                        }
                )
                        .compose(rxSchedulers.getMainToMainTransformer())
                        .compose(RxUtils.debugObservable(LOG, "vLCDCombineLatest"))
                        .doOnSubscribe(disposable -> {
                            // This progress stays up until the first data item or an error hides
                            // it.
                            if (isViewAttached())
                                getView().showProgress(resourceManager.getString(R.string.loading_progress));
                        })
                        .subscribe(
                                data -> {
                                    // Results that arrive after the view has detached are dropped
                                    // without rendering.
                                    if (isViewAttached()) {
                                        getView().hideProgress();
                                        getView().showPatientInfo(data.patientViewData);
                                        getView().showBatteryLevel(data.batteryLevelLabel, data.batteryLevel);
                                        // Loaded shows the next dispensing time only while
                                        // dispensing is Started, and the stopped text otherwise;
                                        // filling medication is allowed for every load status
                                        // except Loading. A status outside these four leaves the
                                        // strip text and the fill option as the previous render
                                        // set them.
                                        if (data.dosellStatus.getLoadStatus() == Dosell.LoadStatus.Loaded) {
                                            if (data.dosellStatus.getDispenseStatus() == Dosell.DispenseStatus.Started)
                                                getView().showStripState(data.nextDispensingTime, true);
                                            else
                                                getView().showStripState(resourceManager.getString(R.string.strip_state_loaded_dispense_stopped), false);
                                            getView().updateFillMedicationPossibility(true);
                                        } else if (data.dosellStatus.getLoadStatus() == Dosell.LoadStatus.Loading) {
                                            getView().showStripState(resourceManager.getString(R.string.strip_state_loading), false);
                                            getView().updateFillMedicationPossibility(false);
                                        } else if (data.dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloading) {
                                            getView().showStripState(resourceManager.getString(R.string.strip_state_unloading), false);
                                            getView().updateFillMedicationPossibility(true);
                                        } else if (data.dosellStatus.getLoadStatus() == Dosell.LoadStatus.Unloaded) {
                                            getView().showStripState(resourceManager.getString(R.string.strip_state_unloaded), false);
                                            getView().updateFillMedicationPossibility(true);
                                        }
                                        getView().showLastDispensingDate(data.lastDispensingDate);
                                        // combineLatest reuses the last clock value, so while
                                        // first stays true the dialog is shown again on every
                                        // emission, for example after a status change.
                                        if (data.currentTimeStatus.first) {
                                            // The device time and zone from the clock pair and the
                                            // phone's current time and zone go through the same
                                            // formatter, so the warning compares two strings in
                                            // one format.
                                            String currentTimeFile = dosellInfoMapper.getCurrentTimeString(data.currentTimeStatus.second.first, data.currentTimeStatus.second.second);
                                            String currentTimeNow = dosellInfoMapper.getCurrentTimeString(System.currentTimeMillis(), dosellInfoMapper.getCurrentTimeZone());
                                            String warningMessage = resourceManager.getString(R.string.warning_about_current_time, currentTimeFile, currentTimeNow);
                                            getView().showWarningDialogAboutCurrentTime(warningMessage);
                                        }
                                    }
                                },
                                e -> {
                                    LOG.trace("error:", e);
                                    if (isViewAttached()) {
                                        getView().hideProgress();
                                        // The time zone error is matched whether it is thrown
                                        // directly or reported as the cause of a
                                        // CompositeException; its dialog leads to
                                        // pressedErrorDialogAboutIllegalTimeZoneButton.
                                        if (e instanceof IllegalTimeZoneException || (e instanceof CompositeException && e.getCause() instanceof IllegalTimeZoneException)) {
                                            getView().showErrorDialogAboutIllegalTimeZone(dosellInfoMapper.getCurrentTimeZoneId());
                                        } else if (e instanceof BleDisconnectedException) {
                                            // no error message for a lost BLE connection
                                        } else
                                            getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                                    }
                                }
                        )
        );
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void disconnectPressed() {
        // This only asks for confirmation; the disconnect itself happens in confirmDisconnect.
        if (isViewAttached())
            getView().showDisconnectConfirmationDialog();
    }

    @Override
    public void openFillMedication() {
        // Each navigation call here is skipped without notice when no router is attached.
        if (isRouterAttached())
            getRouter().openFillMedication();
    }

    @Override
    public void unloadStrip() {
        // Unloading the strip opens the hatch screen rather than sending anything to the device
        // from here.
        if (isRouterAttached())
            getRouter().openHatch();
    }

    @Override
    public void openConfiguration() {
        if (isRouterAttached())
            getRouter().openConfiguration();
    }

    @Override
    public void openManuals() {
        if (isRouterAttached())
            getRouter().openManuals();
    }

    @Override
    public void confirmDisconnect() {
        // With no router attached nothing happens, not even the disconnect; otherwise the device
        // is disconnected and the workflow flagged to finish before back() closes the activity.
        if (isRouterAttached()) {
            disconnect();
            dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
            getRouter().back();
        }
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        // Runs the same sequence as confirmDisconnect, but is reached from the generic error
        // dialog.
        if (isRouterAttached()) {
            disconnect();
            dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
            getRouter().back();
        }
    }

    @Override
    public void pressedWarningCurrentTimeDialogPositiveButton() {
        // Not guarded by isViewAttached: the value reaches the flatMap in attachView, which shows
        // progress and calls updateDosellCurrentTime.
        warningAboutCurrentTimeSubj.onNext(true);
    }

    @Override
    public void pressedErrorDialogAboutIllegalTimeZoneButton() {
        // Unlike the other exits, this one ends with finish(), which the router maps to finishing
        // the activity's whole affinity rather than this activity alone.
        if (isRouterAttached()) {
            disconnect();
            dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
            getRouter().finish();
        }
    }

    /**
     * The single place where the presenter drops the device connection, shared by the three exit
     * handlers.
     */
    private void disconnect() {
        LOG.trace("disconnect");
        commonInteractor.disconnect();
    }

    /**
     * Holds one combined emission of the menu stream; it is built in the combineLatest function
     * and read field by field in the subscriber.
     */
    class DosellMenuData {
        Dosell.DosellStatus dosellStatus;
        PatientViewData patientViewData;
        String batteryLevelLabel;
        int batteryLevel;
        String nextDispensingTime;
        String lastDispensingDate;
        /**
         * first tells whether the clock warning must be shown; second holds the device time value
         * and zone byte passed to getCurrentTimeString.
         */
        Pair<Boolean, Pair<Long, Byte>> currentTimeStatus;

        DosellMenuData(Dosell.DosellStatus dosellStatus, PatientViewData patientViewData, String batteryLevelLabel, int batteryLevel, String nextDispensingTime, String lastDispensingDate, Pair<Boolean, Pair<Long, Byte>> currentTimeStatus) {
            this.dosellStatus = dosellStatus;
            this.patientViewData = patientViewData;
            this.batteryLevelLabel = batteryLevelLabel;
            this.batteryLevel = batteryLevel;
            this.nextDispensingTime = nextDispensingTime;
            this.lastDispensingDate = lastDispensingDate;
            this.currentTimeStatus = currentTimeStatus;
        }

    }
}
