/*
 * Presenter for the screen that connects to a Dosell device over Bluetooth. It checks runtime
 * permissions and location settings, then pushes a trigger into a subject that the connect
 * interactor consumes. It combines the latest Bluetooth state with the patient data read from the
 * device, and shows progress or a matching error for each state. On failure it tears the pipeline
 * down and rebuilds it. When real patient data arrives it pairs it with the device status, reports
 * system errors and routes to configuration or the menu, or shows a battery error. The subject
 * exists only after attachView has run initSequences.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect;

import android.Manifest;
import android.util.Log;

import androidx.core.os.BuildCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.dto.PatientViewData;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellState;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.repository.dto.PatientData;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.interactor.ConnectToDosellInteractor;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ConnectFragmentPresenter<S extends ConnectFragmentContract.ViewState>
        extends MVPBasePresenter<ConnectFragmentContract.View, S, ConnectFragmentContract.Router>
        implements ConnectFragmentContract.Presenter<S> {

    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    private final ObrazoLogger LOG = ObrazoLogger.getLogger(getClass().getSimpleName());

    private DosellInfoMapper dosellInfoMapper;
    private MVPResourceManager resourceManager;
    private RxSchedulersAbs rxSchedulers;
    private ConnectToDosellInteractor interactor;
    private DosellCommonInteractor dosellCommonInteractor;
    /**
     * A new subject is created on every initSequences call. Emitting true starts the connection
     * through the interactor and shows progress.
     */
    private PublishSubject<Boolean> connectSubject;
    /**
     * Holds the last device info the subscriber received, so that confirmSystemError can resume
     * routing once the user dismisses the system error.
     */
    private DosellInfoContainer dosellInfoContainer;

    public ConnectFragmentPresenter(S viewState,
                                    DosellInfoMapper dosellInfoMapper,
                                    MVPResourceManager resourceManager,
                                    RxSchedulersAbs rxSchedulers,
                                    ConnectToDosellInteractor interactor,
                                    DosellCommonInteractor dosellCommonInteractor) {
        super(viewState);
        this.dosellInfoMapper = dosellInfoMapper;
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.interactor = interactor;
        this.dosellCommonInteractor = dosellCommonInteractor;
    }

    @Override
    public void openInstructions() {
        if (isRouterAttached()) {
            getRouter().openInstructions();
        }
    }

    @Override
    public void onPresenterCreated() {
        super.onPresenterCreated();
        // Drops any existing device connection, so the screen starts from a disconnected state.
        dosellCommonInteractor.disconnect();
    }

    @Override
    public void handlePermissionSuccess() {
        if (isViewAttached()) {
            // From Android 12 the location check is skipped here. connectToDosell, by contrast,
            // asks the view about location enabling on every version.
            if (!BuildCompat.isAtLeastS() && getView().isLocationEnablingNeeded()) {
                getView().showLocationEnablingWarning();
            } else {
                realConnectToDosell();
            }
        }
    }

    @Override
    public void handlePermissionFail(boolean neverAskAgain) {
        if (isViewAttached()) {
            getView().showPermissionError(neverAskAgain);
        }
    }

    @Override
    public void handlePositiveButtonClickOfWarningLocationPermissionDialog(boolean openApplicationSettings) {
        // A true flag sends the user to the app settings page. Otherwise the permissions are
        // requested again.
        if (openApplicationSettings) {
            if (isRouterAttached()) {
                getRouter().openApplicationSettings();
            }
        } else {
            checkPermissions();
        }
    }

    /**
     * Android 12 adds the BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime permissions to the location
     * pair. The view's result, checked with request code 1, is what connectToDosell treats as the
     * go-ahead.
     */
    private boolean checkPermissions() {
        String[] requiredPermissions;
        if (BuildCompat.isAtLeastS()) {
            requiredPermissions = new String[]{ /*Android 12*/
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else {
            requiredPermissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        return getView().checkPermissions(requiredPermissions, 1);
    }

    @Override
    public void handlePositiveButtonClickOnLocationEnablingDialog() {
        if (isRouterAttached()) {
            getRouter().openLocationSettings();
        }
    }


    @Override
    public void cancelLoading() {
        disconnect();
    }

    @Override
    public void confirmAuthErrorDialog() {
        if (isRouterAttached()) {
            getRouter().back();
        }
    }

    @Override
    public void confirmBatteryErrorDialog() {
        disconnect();
    }

    @Override
    public void confirmSystemError() {
        // Resumes the routing that was held back while the system error was on screen, using the
        // stored device info.
        proceedDosellInfoStatus(dosellInfoContainer);
    }

    @Override
    public void connectToDosell() {
        if (isViewAttached() && checkPermissions()) {
            if (getView().isLocationEnablingNeeded()) {
                getView().showLocationEnablingWarning();
            } else {
                realConnectToDosell();
            }
        }
    }

    private void realConnectToDosell() {
        // The true value passes through the interactor input's doOnNext, which shows progress
        // before connecting.
        connectSubject.onNext(true);
    }

    @Override
    public void attachView(ConnectFragmentContract.View view) {
        super.attachView(view);
        // Rebuilds the pipeline on every attach, giving it a fresh subject and subscribing it into
        // the view-lifetime disposables.
        initSequences();
    }

    @Override
    public void detachView() {
        Log.d("ConnectFragmentPres", "detachView");
        // Stops any connection still in progress and hides progress before the base class detaches
        // the view.
        interactor.stopConnecting();
        getView().hideProgress();
        super.detachView();
    }

    private void disconnect() {
        // clear() disposes the current subscriptions but keeps the composite usable. Rebuilding
        // the sequences afterwards lets a later connectToDosell start a new attempt.
        viewLiveCompositeDisposable.clear();
        dosellCommonInteractor.disconnect();
        initSequences();
    }

    private void initSequences() {

        connectSubject = PublishSubject.create();

        // startWith(false) gives the interactor a first value that does not show progress. The
        // outer startWith(PatientData.INITIAL) lets combineLatest emit as soon as the state
        // observable does. For example, a DOSELL_BLUETOOTH_OFF state that arrives before any
        // connection is combined with INITIAL, shows its error, and is then filtered out
        // downstream.
        Observable<PatientData> connectToCard = interactor.connectToDosell(connectSubject.startWith(false)
                .doOnNext(needShowProgress -> {
                    if (needShowProgress && isViewAttached()) {
                        getView().showProgress(resourceManager.getString(R.string.loading_progress), true);
                    }
                }))
                .startWith(PatientData.INITIAL);

        // Each state change is paired with the latest patient data. After the state handling,
        // INITIAL placeholders are dropped and real data is mapped to view data. Every emission of
        // the device status observable is then paired with that view data.
        viewLiveCompositeDisposable.add(Observable.combineLatest(dosellCommonInteractor.getDosellStateObservable(), connectToCard, ConnectDosellInfoContainer::new)
                .compose(rxSchedulers.getMainToMainTransformer())
                .doOnNext(infoContainer -> {

                    LOG.trace("presenter dosellState:" + infoContainer.dosellState);
                    if (isViewAttached()) {

                        DosellState _dosellState = infoContainer.dosellState;

                        // Searching and connected are in-progress states that keep the progress
                        // shown. Every other state hides the progress and, where it has one, shows
                        // its own message.
                        if (_dosellState == DosellState.DOSELL_SEARCHING_AND_CONNECTING ||
                                _dosellState == DosellState.DOSELL_CONNECTED) {
                            getView().showProgress(resourceManager.getString(R.string.loading_progress), true);
                        } else {

                            getView().hideProgress();

                            if (_dosellState == DosellState.DOSELL_BLUETOOTH_OFF) {
                                getView().showError(resourceManager.getString(R.string.dialog_message_connecting_dosell_failed_bluetooth_off));
                            } else if (_dosellState == DosellState.DOSELL_LOCATION_PERMISSION_NOT_GRANTED) {
                                getView().showPermissionError(false);
                            } else if (_dosellState == DosellState.DOSELL_LOCATION_SERVICES_NOT_ENABLED) {
                                getView().showLocationEnablingWarning();
                            } else if (_dosellState == DosellState.DOSELL_SCAN_NOT_FOUND) {
                                getView().showError(resourceManager.getString(R.string.dialog_message_connecting_dosell_failed_can_not_find_any));
                            } else if (_dosellState == DosellState.DOSELL_SCAN_UNEXPECTED_ERROR) {
                                getView().showError(resourceManager.getString(R.string.dialog_message_connecting_dosell_failed_can_not_find_any));
                            } else if (_dosellState == DosellState.DOSELL_DISCONNECTED) {
                                getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                            } else if (_dosellState == DosellState.DOSELL_NOT_AUTHORIZED) {
                                getView().showAuthError();
                            }

                            // Every state except DOSELL_NOT_USED reaching this branch resets the
                            // connection and rebuilds the pipeline, so the user can retry after
                            // the message.
                            if (_dosellState != DosellState.DOSELL_NOT_USED) {
                                disconnect();
                            }
                        }
                    }

                })
                .filter(infoContainer -> !infoContainer.patientData.isInitial())
                .map(infoContainer -> dosellInfoMapper.getPatientViewData(infoContainer.patientData))
                .flatMap(patientCardData -> dosellCommonInteractor.getDosellStatusObservable(), (patientCardData, deviceStatus) ->
                        new DosellInfoContainer(patientCardData, deviceStatus))
                .subscribe(next -> {

                    // Stored before any check, so confirmSystemError can later route with this
                    // data.
                    dosellInfoContainer = next;

                    if (isViewAttached()) {
                        getView().hideProgress();
                    }
                    // take(1) reports at most one system error for this status.
                    dosellCommonInteractor.getOnSystemError(next.dosellStatus).take(1).subscribe(systemError -> {
                        if (isViewAttached()) {
                            getView().showSystemError(systemError);
                        }
                    });

                    // a system status of 0 means no system error
                    if (next.dosellStatus.getSystemStatus() == 0) {
                        // When a system error is present, routing waits for confirmSystemError.
                        proceedDosellInfoStatus(next);
                    }

                }, e -> {

                    // Any error in the chain hides progress, shows the generic connection failure
                    // and rebuilds the pipeline.
                    LOG.trace("throwable:", e);

                    if (isViewAttached()) {
                        getView().hideProgress();
                        getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                    }

                    disconnect();
                })
        );
    }

    private void proceedDosellInfoStatus(DosellInfoContainer infoContainer) {
        // A depleted battery blocks routing. After confirmBatteryErrorDialog the presenter
        // disconnects. Otherwise empty patient data leads to configuration, and non-empty data
        // leads to the menu.
        if (infoContainer.dosellStatus.getBatteryLevel() == Dosell.BatteryLevel.Depleted) {
            if (isViewAttached()) {
                getView().showBatteryDepletedError(resourceManager.getString(R.string.batteries_are_depleted_error));
            }
        } else if (isRouterAttached()) {
            if (infoContainer.patientViewData.isEmpty()) {
                getRouter().openConfigurationDosell();
            } else {
                getRouter().openDosellMenu();
            }
        }
    }


    /**
     * Pairs mapped patient data with one device status emission for routing and error checks.
     */
    private static class DosellInfoContainer {
        PatientViewData patientViewData;
        Dosell.DosellStatus dosellStatus;

        DosellInfoContainer(PatientViewData patientViewData, Dosell.DosellStatus dosellStatus) {
            this.patientViewData = patientViewData;
            this.dosellStatus = dosellStatus;
        }
    }

    /**
     * Pairs one Bluetooth state with the latest patient data as produced by combineLatest.
     */
    private static class ConnectDosellInfoContainer {
        DosellState dosellState;
        PatientData patientData;

        ConnectDosellInfoContainer(DosellState dosellState, PatientData patientData) {
            this.dosellState = dosellState;
            this.patientData = patientData;
        }
    }
}
