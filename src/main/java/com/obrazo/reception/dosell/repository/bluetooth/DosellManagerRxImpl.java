/*
 * Drives one Bluetooth Low Energy dispenser through RxAndroidBle. It scans for a device by name,
 * opens a connection, discovers its services, and exposes each GATT characteristic as a read,
 * write-then-read or notification stream. connect() starts the scan and, on the first match,
 * builds one connection-plus-services observable shared through ReplayingShare. One internal
 * subscription keeps that observable alive and turns its outcome into a DosellState on the state
 * relay, while the characteristic operations chain on the shared field. disconnect(), or the
 * connection ending, resets that field to an empty observable, so operations called before a
 * device is found or after teardown complete without emitting anything.
 */
package com.obrazo.reception.dosell.repository.bluetooth;

import android.content.Context;

import androidx.core.util.Pair;

import com.jakewharton.rx.ReplayingShare;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.polidea.rxandroidble2.LogConstants;
import com.polidea.rxandroidble2.LogOptions;
import com.polidea.rxandroidble2.NotificationSetupMode;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.Timeout;
import com.polidea.rxandroidble2.exceptions.BleCannotSetCharacteristicNotificationException;
import com.polidea.rxandroidble2.exceptions.BleConflictingNotificationAlreadySetException;
import com.polidea.rxandroidble2.exceptions.BleException;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.repository.bluetooth.exception.DosellException;
import com.obrazo.reception.dosell.repository.dto.PatientData;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.obrazo.reception.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DosellManagerRxImpl implements DosellManager {

    /**
     * Seconds the scan may run without a matching device before timeout() fails it with a
     * TimeoutException, which the scan error handler maps to DOSELL_SCAN_NOT_FOUND.
     */
    private static final int SCAN_TIMEOUT = 30;

    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass().getSimpleName());

    /**
     * Codec for the device. It supplies the advertised name used in the scan filter, and most
     * characteristic values are encoded and decoded through it.
     */
    private Dosell dosell;

    private RxSchedulersAbs rxSchedulers;
    private RxBleClient bleClient;
    /**
     * Device taken from the first scan result. Only prepareConnectionObservable reads it, and
     * disposeConnect clears it.
     */
    private RxBleDevice bleDevice;
    /**
     * Subscription that keeps the shared connection open and maps its result to a state. Disposing
     * it, or the connection terminating, runs disposeConnect.
     */
    private Disposable connectionAndServicesDisposable;
    /**
     * Handle of the running scan. disposeScan sets it to null when the scan terminates, and
     * disposeConnect does the same.
     */
    private Disposable scanDisposable;

    /**
     * Shared connection stream that each characteristic operation reads at the moment it is
     * called. It starts as, and is reset to, an empty observable, so an operation invoked with no
     * connection completes at once with no items. After connect() finds a device, it holds the
     * ReplayingShare stream with errors turned into completion.
     */
    private Observable<Pair<RxBleConnection, RxBleDeviceServices>> connectionAndServicesObservable = Observable.empty();

    /**
     * Current DosellState. It starts as DOSELL_NOT_USED and replays the latest value to each new
     * subscriber of getDosellStateObservable.
     */
    private BehaviorRelay<DosellState> dosellStateBehaviorRelay;

    private ScanSettings scanSettings;
    /**
     * Single filter matching the advertised device name, converted to an array for each scan.
     */
    private List<ScanFilter> scanFilters;

    /**
     * Emits on disconnect(), and the connection chain ends through takeUntil on the first
     * emission. Being a PublishSubject, it reaches only subscribers present at that moment;
     * getDisconnectObservable also hands it out.
     */
    private PublishSubject<Boolean> disconnectSubject = PublishSubject.create();
    /**
     * Trigger for patient reads. It starts with true, so each subscriber of getPatientObservable
     * reads once on subscription, and reset() pushes another true after a successful reset so
     * every subscriber reads again.
     */
    private BehaviorSubject<Boolean> updatePatientSubject = BehaviorSubject.createDefault(true);

    /**
     * Charset used to encode patient names in updatePatient and to decode every string in
     * readStringFromBytes.
     */
    private Charset charsetDefault = StandardCharsets.UTF_8;
    /**
     * String decoded from a single zero byte. readStringFromBytes deletes every occurrence of it,
     * so zero padding in a characteristic value does not reach callers.
     */
    private String zeroString = new String(new byte[]{0});

    /**
     * Builds the BLE client, the scan settings and the filter. No scanning or connecting starts
     * until connect() is called.
     */
    public DosellManagerRxImpl(Context context, RxSchedulersAbs rxSchedulers){
        LOG.trace("call constructor");
        // Installs a process-wide RxJava error handler, replacing any earlier one each time this
        // class is constructed. Undeliverable errors whose cause is a BleException are dropped,
        // and any other error is rethrown from the handler.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException && e.getCause() instanceof BleException) {
                return;  // любые не доставляемые исключения о приходящих данных, когда уже нет подписчиков
            }
            throw (Exception) e;
        });
        dosell = new Dosell();
        bleClient = RxBleClient.create(context);
        this.rxSchedulers = rxSchedulers;
        // Raises RxAndroidBle's log level to verbose through a static call, which affects the
        // library for the whole process.
        RxBleClient.updateLogOptions(new LogOptions.Builder().setLogLevel(LogConstants.VERBOSE).build());
        // The initial state tells observers that no device is in use yet.
        dosellStateBehaviorRelay = BehaviorRelay.createDefault(DosellState.DOSELL_NOT_USED);

        // Low-latency mode reports results quickly, and all-matches mode delivers each
        // advertisement that passes the filter; connect() keeps only the first.
        scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)  // Low latency scan
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build();

        scanFilters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        // Only devices advertising exactly the name returned by the Dosell codec are reported, so
        // the first result is taken as the target device.
        scanFilters.add(builder.setDeviceName(dosell.getDeviceName()).build());

    }

    /**
     * Concatenates each frame's text with no separator, for the trace log. An empty array yields
     * an empty string.
     */
    private String logstacktrace(StackTraceElement[] stackTraceElements) {
        StringBuilder res = new StringBuilder();
        for (StackTraceElement element : stackTraceElements) {
            res.append(element);
        }
        return res.toString();
    }

    /**
     * Concatenates the text of each suppressed throwable, again with no separator. With nothing
     * suppressed, the result is empty.
     */
    private String logthrowables(Throwable[] throwables) {
        StringBuilder res = new StringBuilder();
        for (Throwable throwable : throwables) {
            res.append(throwable);
        }
        return res.toString();
    }


    /**
     * Starts the search-and-connect sequence. The state moves to DOSELL_SEARCHING_AND_CONNECTING,
     * the scan's first match creates the shared connection, and the state later becomes
     * DOSELL_CONNECTED or an error state. Both subscriptions are stored in fields so disconnect()
     * can cancel whichever stage is running. The fields hold only the most recent subscriptions.
     */
    @Override
    public void connect(){
        dosellStateBehaviorRelay.accept(DosellState.DOSELL_SEARCHING_AND_CONNECTING);
        // take(1) stops the scan after the first match. timeout sits after it, so it only limits
        // the wait for that first match to 30 seconds, and a completed take(1) cannot time out.
        // doFinally clears scanDisposable however the scan ends.
        scanDisposable = bleClient.scanBleDevices(scanSettings, scanFilters.toArray(new ScanFilter[0]))
                .compose(RxUtils.debugObservable(LOG, "scanDisposable in connect"))
                .take(1) // 1 device should be enough!
                .timeout(SCAN_TIMEOUT, TimeUnit.SECONDS)
                .doFinally(this::disposeScan)
                .doOnNext(scanResult -> {
                    // Stored before the subscriber below runs, because prepareConnectionObservable
                    // reads this field.
                    bleDevice = scanResult.getBleDevice();
                })
                .compose(RxUtils.debugObservable(LOG,"scanDisposable in connect after take(1)"))
                .subscribe(scanResult -> {
                    // temp is the raw ReplayingShare stream. Both subscriptions below go through
                    // it, so they share one physical connection, and a late subscriber receives
                    // the last connection/services pair at once.
                    Observable<Pair<RxBleConnection, RxBleDeviceServices>> temp = prepareConnectionObservable();
                    // Public copy of the stream. Errors are swallowed into completion, so
                    // characteristic operations end quietly when the link fails, and failure
                    // reporting is left to the state subscription below.
                    connectionAndServicesObservable = temp
                            .onErrorResumeNext((Function<Throwable, ObservableSource<Pair<RxBleConnection, RxBleDeviceServices>>>)
                                    throwable -> {
                                        return Observable.empty();

                                    });
                    // Internal subscription on the raw stream, which still carries errors. Each
                    // emitted pair sets DOSELL_CONNECTED, and an error is converted into a state.
                    // When the stream terminates or is disposed, disposeConnect resets the shared
                    // fields. Plain completion, for example after takeUntil sees a disconnect,
                    // sets no state here.
                    connectionAndServicesDisposable = temp.doFinally(this::disposeConnect)
                            .compose(RxUtils.debugObservable(LOG, "connectionAndServicesObservable"))
                            .subscribe(pair -> dosellStateBehaviorRelay.accept(DosellState.DOSELL_CONNECTED), e -> {
                                LOG.trace("exception connect ", e);
                                DosellState state;
                                // BleScanException reasons are mapped with the same table as the
                                // scan error handler below. A reason outside the four listed
                                // becomes DOSELL_SCAN_UNEXPECTED_ERROR.
                                if(e instanceof BleScanException){
                                    BleScanException exception = (BleScanException) e;
                                    LOG.trace("exception connect reason:"+exception.getReason()+
                                            ", message:"+exception.getMessage()+
                                            ", cause: "+exception.getCause()+
                                            ", stacktrace:"+logstacktrace(exception.getStackTrace())+
                                            ",stack:"+logthrowables(exception.getSuppressed()));
                                    switch (exception.getReason()){
                                        case BleScanException.BLUETOOTH_NOT_AVAILABLE:
                                            state = DosellState.DOSELL_BLUETOOTH_NOT_AVAILABLE;
                                            break;
                                        case BleScanException.LOCATION_PERMISSION_MISSING:
                                            state = DosellState.DOSELL_LOCATION_PERMISSION_NOT_GRANTED;
                                            break;
                                        case BleScanException.LOCATION_SERVICES_DISABLED:
                                            state = DosellState.DOSELL_LOCATION_SERVICES_NOT_ENABLED;
                                            break;
                                        case BleScanException.BLUETOOTH_DISABLED:
                                            state = DosellState.DOSELL_BLUETOOTH_OFF;
                                            break;
                                        case BleScanException.UNKNOWN_ERROR_CODE:
                                        default:
                                            state = DosellState.DOSELL_SCAN_UNEXPECTED_ERROR;
                                            break;
                                    }
                                } else if (e instanceof DosellException) {
                                    // A DosellException carries its own state, which is published
                                    // unchanged.
                                    state = ((DosellException)e).getState();
                                } else {
                                    // Any other failure, such as a dropped link or a timeout from
                                    // connecting or from service discovery, is reported as
                                    // DOSELL_DISCONNECTED.
                                    state = DosellState.DOSELL_DISCONNECTED;
                                }
                                dosellStateBehaviorRelay.accept(state);
                            });
                }, e -> {
                    // Scan-stage failures: nothing has been connected yet, so only a state is
                    // published.
                    LOG.trace("exception scan", e);
                    DosellState state;
                    // Produced by timeout() when no matching device appears within SCAN_TIMEOUT
                    // seconds.
                    if (e instanceof TimeoutException) {
                        state = DosellState.DOSELL_SCAN_NOT_FOUND;
                    } else if(e instanceof BleScanException){
                        BleScanException exception = (BleScanException) e;
                        LOG.trace("exception connect reason:"+exception.getReason()+
                                ", message:"+exception.getMessage()+
                                ", cause: "+exception.getCause()+
                                ", stacktrace:"+logstacktrace(exception.getStackTrace())+
                                ",stack:"+logthrowables(exception.getSuppressed()));
                        // Example: a scan started with Bluetooth switched off fails with reason
                        // BLUETOOTH_DISABLED and ends in DOSELL_BLUETOOTH_OFF. An unlisted reason
                        // falls through to DOSELL_SCAN_UNEXPECTED_ERROR.
                        switch (exception.getReason()){
                            case BleScanException.BLUETOOTH_NOT_AVAILABLE:
                                state = DosellState.DOSELL_BLUETOOTH_NOT_AVAILABLE;
                                break;
                            case BleScanException.LOCATION_PERMISSION_MISSING:
                                state = DosellState.DOSELL_LOCATION_PERMISSION_NOT_GRANTED;
                                break;
                            case BleScanException.LOCATION_SERVICES_DISABLED:
                                state = DosellState.DOSELL_LOCATION_SERVICES_NOT_ENABLED;
                                break;
                            case BleScanException.BLUETOOTH_DISABLED:
                                state = DosellState.DOSELL_BLUETOOTH_OFF;
                                break;
                            case BleScanException.UNKNOWN_ERROR_CODE:
                            default:
                                state = DosellState.DOSELL_SCAN_UNEXPECTED_ERROR;
                                break;
                        }
                    } else {
                        // Any other exception type from the scan stage is treated as unexpected.
                        state = DosellState.DOSELL_SCAN_UNEXPECTED_ERROR;
                    }
                    dosellStateBehaviorRelay.accept(state);
                });
    }

    /**
     * Builds, but does not subscribe to, the connection chain for bleDevice, so bleDevice must
     * already be set. takeUntil(disconnectSubject) completes the chain on the first disconnect
     * emission. Each connection emission is paired with its discovered services through
     * flatMapSingle. ReplayingShare shares one upstream subscription among all subscribers and
     * replays the latest pair to new ones.
     */
    private Observable<Pair<RxBleConnection, RxBleDeviceServices>> prepareConnectionObservable() {
        // autoConnect is off, so the attempt is a direct connection. The Timeout argument bounds
        // each operation at one minute, and service discovery below has its own one-minute limit.
        return bleDevice.establishConnection(false, new Timeout(1, TimeUnit.MINUTES))
                .compose(RxUtils.debugObservable(LOG, "prepConObsEstablishConnection"))
                .takeUntil(disconnectSubject)
                .doOnNext(rxBleConnection -> LOG.trace("connection emmit"))
                .flatMapSingle(rxBleConnection -> rxBleConnection.discoverServices(1, TimeUnit.MINUTES)
                        .map(rxBleDeviceServices -> Pair.create(rxBleConnection, rxBleDeviceServices)))
                .doOnError(e -> LOG.trace("DosellManagerRx exception", e))
                .compose(RxUtils.debugObservable(LOG, "prepareConnectionObservable"))
                .compose(ReplayingShare.instance())
                ;
    }

    /**
     * Tears everything down in a fixed order. Emitting on disconnectSubject first completes the
     * connection chain for every subscriber via takeUntil. Then the scan and the internal
     * connection subscription are disposed if present, and their doFinally hooks clear the fields.
     * The state is set to DOSELL_NOT_USED last, after these steps.
     */
    @Override
    public void disconnect(){
        LOG.trace("disconnect");
        disconnectSubject.onNext(true);
        // Null when no scan has run, or when disposeScan or disposeConnect has already cleared it.
        if(scanDisposable!=null) {
            LOG.trace("disconnect scanDisposable before dispose");
            scanDisposable.dispose();
        } else {
            LOG.trace("disconnect scanDisposable is null");
        }
        if(connectionAndServicesDisposable!=null) {
            LOG.trace("disconnect connectionAndServicesDisposable before dispose");
            connectionAndServicesDisposable.dispose();
        } else {
            LOG.trace("disconnect connectionAndServicesDisposable is null");
        }
        dosellStateBehaviorRelay.accept(DosellState.DOSELL_NOT_USED);
    }

    /**
     * Reads the caregiver token characteristic of SERVICE_1 once per connection pair and decodes
     * it through readStringFromBytes. With no connection, the result completes empty.
     */
    @Override
    public Observable<String> getValueOfAuthCharacteristic() {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.CAREGIVER_TOKEN_CHARACTERISTIC)
                        .flatMap(connectionAndServices.first::readCharacteristic)
                        .compose(RxUtils.debugSingle(LOG,"readCaregiverToken"))
                        .toObservable()
                )
                .map(this::readStringFromBytes)
                .compose(RxUtils.debugObservable(LOG,"getValueOfAuthCharacteristic"));
    }

    /**
     * Writes the token bytes to the same characteristic and then reads it back, so the emitted
     * string is what the device holds after the write. The bytes come from String.getBytes() with
     * the platform default charset.
     */
    @Override
    public Observable<String> sendAuthToken(String authToken) {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.CAREGIVER_TOKEN_CHARACTERISTIC)
                        .flatMap((characteristic) -> connectionAndServices.first.writeCharacteristic(characteristic,authToken.getBytes())
                                .compose(RxUtils.debugSingle(LOG,"writeCaregiverToken"))
                                .flatMap(ignore -> connectionAndServices.first.readCharacteristic(characteristic))
                                )
                        .compose(RxUtils.debugSingle(LOG,"readCaregiverTokenAfterWrite"))
                        .toObservable())
                .map(this::readStringFromBytes)
                .compose(RxUtils.debugObservable(LOG,"sendAuthToken"));
    }

    /**
     * Runs from doFinally of the internal connection subscription. Resetting the shared observable
     * to empty makes later operations complete at once instead of attaching to a finished
     * connection. It also forgets the device and both handles, so connect() has to scan again.
     */
    private void disposeConnect() {
        LOG.trace("disposeConnect");
        connectionAndServicesDisposable = null;
        connectionAndServicesObservable = Observable.empty();
        bleDevice = null;
        scanDisposable = null;
    }

    /**
     * Runs from doFinally of the scan, whether the scan completed after the first match, timed
     * out, failed or was disposed.
     */
    private void disposeScan(){
        LOG.trace("disposeScan");
        scanDisposable = null;
    }


    /**
     * Re-reads the three patient characteristics of SERVICE_2 each time updatePatientSubject
     * emits. Unlike the other operations, the connection field is read inside flatMap at each
     * trigger, so a trigger after a reconnect uses the newer connection. flatMap keeps earlier
     * triggers' reads running. Single.zip fails if any of the three reads fails, and that error
     * terminates the returned stream. Names are decoded as strings and the birthday by the codec.
     */
    @Override
    public Observable<PatientData> getPatientObservable() {
        //three chars: first name, last name, birthday
        return updatePatientSubject.compose(RxUtils.debugObservable(LOG,"getPatientObservableUpdatePatientSubject"))
                .flatMap(ignore -> connectionAndServicesObservable)
                .compose(RxUtils.debugObservable(LOG,"getPatientObservable"))
                .flatMap(connectionAndServices -> Single.zip(
                        connectionAndServices.second.getCharacteristic(
                                Dosell.SERVICE_2,
                                Dosell.PATIENT_FIRST_NAME_CHARACTERISTIC)
                                .flatMap(connectionAndServices.first::readCharacteristic)
                                .compose(RxUtils.debugSingle(LOG,"readFirstName")),
                        connectionAndServices.second.getCharacteristic(
                                Dosell.SERVICE_2,
                                Dosell.PATIENT_LAST_NAME_CHARACTERISTIC)
                                .flatMap(connectionAndServices.first::readCharacteristic)
                                .compose(RxUtils.debugSingle(LOG,"readLastName")),
                        connectionAndServices.second.getCharacteristic(
                                Dosell.SERVICE_2,
                                Dosell.PATIENT_BIRTHDAY_CHARACTERISTIC)
                                .flatMap(connectionAndServices.first::readCharacteristic)
                                .compose(RxUtils.debugSingle(LOG,"readBirthday")),
                        (firstName, lastName, birthday) -> new PatientData.PatientBuilder()
                                .setFirstName(readStringFromBytes(firstName))
                                .setLastName(readStringFromBytes(lastName))
                                .setDateOfBirth(dosell.readBirthday(birthday))
                                .build()
                        ).toObservable())
                .compose(RxUtils.debugObservable(LOG,"getPatientObservableEnd"));
    }


    /**
     * Reads the control characteristic, which holds several settings in one byte array, and
     * extracts the sound type with the codec.
     */
    @Override
    public Observable<Byte> getSoundTypeObservable() {
        //one characteristic - output all settings in one bytearray.
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.CONTROL_CHARACTERISTIC)
                        .flatMap(connectionAndServices.first::readCharacteristic)
                        .compose(RxUtils.debugSingle(LOG,"readSoundType")).toObservable())
                .map(bytes -> dosell.readSoundType(bytes))
                .compose(RxUtils.debugObservable(LOG,"getSoundTypeObservable"));
    }

    /**
     * Reads the same control characteristic as getSoundTypeObservable; only the decoded field
     * differs.
     */
    @Override
    public Observable<Byte> getSoundLevelObservable() {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.CONTROL_CHARACTERISTIC)
                        .flatMap(connectionAndServices.first::readCharacteristic)
                        .compose(RxUtils.debugSingle(LOG,"readSoundObservable")).toObservable())
                .map(bytes -> dosell.readSoundLevel(bytes))
                .compose(RxUtils.debugObservable(LOG,"getSoundLevelObservable"));
    }

    /**
     * Reads the SERVICE_2 characteristic for the days before the last-dispense-date alert and
     * decodes one byte.
     */
    @Override
    public Observable<Byte> getTimeBeforeDispensingToRemindLocallyObservable() {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_2,
                        Dosell.DAYS_BEFORE_LAST_DISPENSE_DATE_ALERT_CHARACTERISTIC)
                        .flatMap(connectionAndServices.first::readCharacteristic)
                        .compose(RxUtils.debugSingle(LOG,"readTimeBeforeDispensingToRemindLocally")).toObservable())
                .map(bytes -> dosell.readTimeBeforeDispensingToRemindLocally(bytes))
                .compose(RxUtils.debugObservable(LOG,"getTimeBeforeDispensingToRemindLocallyObservable"));
    }
    /**
     * Same read-and-decode pattern, applied to the notification lead-time characteristic.
     */
    @Override
    public Observable<Byte> getTimeBeforeDispensingForRemindingReceiversObservable() {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_2,
                        Dosell.DAYS_BEFORE_LAST_DISPENSE_DATE_NOTIFICATION_CHARACTERISTIC)
                        .flatMap(connectionAndServices.first::readCharacteristic)
                        .compose(RxUtils.debugSingle(LOG,"readTimeBeforeDispensingForRemindingReceivers")).toObservable())
                .map(bytes -> dosell.readTimeBeforeDispensingForRemindingReceivers(bytes))
                .compose(RxUtils.debugObservable(LOG,"getTimeBeforeDispensingForRemindingReceiversObservable"));
    }
    /**
     * Reads the minutes-before-uncollected-sachet characteristic, which the codec decodes as a
     * short.
     */
    @Override
    public Observable<Short> getMissedNotificationDelay() {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_2,
                        Dosell.MINUTES_BEFORE_UNCOLLECTED_SACHET_NOTIFICATION_CHARACTERISTIC)
                        .flatMap(connectionAndServices.first::readCharacteristic)
                        .compose(RxUtils.debugSingle(LOG,"readMissedNotificationDelay")).toObservable())
                .map(bytes -> dosell.readMissedNotificationDelay(bytes))
                .compose(RxUtils.debugObservable(LOG,"getMissedNotificationDelay"));
    }

    /**
     * Backed by the relay, so a subscriber immediately gets the current state. The relay itself
     * never completes or errors.
     */
    @Override
    public Observable<DosellState> getDosellStateObservable() {
        return dosellStateBehaviorRelay.compose(RxUtils.debugObservable(LOG,"getDosellStateObservable"));
    }

    /**
     * One-shot read of the status characteristic; subscribeOnStatusChanges delivers later changes.
     */
    @Override
    public Observable<Dosell.DosellStatus> getDosellStatusObservable() {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.STATUS_CHARACTERISTIC)
                        .flatMap(connectionAndServices.first::readCharacteristic)
                        .compose(RxUtils.debugSingle(LOG,"readDosellStatus")).toObservable())
                .map(bytes -> dosell.readDosellStatus(bytes))
                .compose(RxUtils.debugObservable(LOG,"getDosellStatusObservable"));
    }

    /**
     * Enables notifications on the status characteristic in COMPAT mode and emits a decoded status
     * for each notification. Notifications stop when the shared connection ends.
     */
    @Override
    public Observable<Dosell.DosellStatus> subscribeOnStatusChanges(){
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.STATUS_CHARACTERISTIC)
                        .toObservable()
                        .flatMap(bluetoothGattCharacteristic -> connectionAndServices.first
                                .setupNotification(bluetoothGattCharacteristic, NotificationSetupMode.COMPAT))
                        .onErrorResumeNext(throwable -> {
                            // Only these two notification-setup failures reach the caller. Any
                            // other error from looking up the characteristic or setting up the
                            // notification becomes silent completion. Errors from the notification
                            // stream itself arise after this operator and are not filtered.
                            if (throwable instanceof BleCannotSetCharacteristicNotificationException
                                    || throwable instanceof BleConflictingNotificationAlreadySetException) {
                                return Observable.error(throwable);
                            }
                            return Observable.empty();
                        })
                        .flatMap(notificationObservable -> notificationObservable)
                        .compose(RxUtils.debugObservable(LOG,"readAfterSubscribeDosellStatus"))
                )
                .map(bytes -> dosell.readDosellStatus(bytes))
                .compose(RxUtils.debugObservable(LOG,"subscribeOnStatusChanges"))
                ;
    }

    /**
     * Reads the next-dispense-time characteristic and decodes it to a long.
     */
    @Override
    public Observable<Long> getNextDispensingTimeObservable() {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_2,
                        Dosell.NEXT_DISPENSE_TIME_CHARACTERISTIC)
                        .flatMap(connectionAndServices.first::readCharacteristic)
                        .toObservable())
                .map(bytes -> dosell.readNextDispensingTime(bytes))
                .compose(RxUtils.debugObservable(LOG,"getNextDispensingTimeObservable"));
    }

    /**
     * Reads the last-dispense-date characteristic and decodes it to a long.
     */
    @Override
    public Observable<Long> getLastDispensingDateObservable() {
        //dispensing date
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_2,
                        Dosell.LAST_DISPENSE_DATE_CHARACTERISTIC)
                        .flatMap(connectionAndServices.first::readCharacteristic)
                        .compose(RxUtils.debugSingle(LOG,"readLastDispensingDate")).toObservable())
                .map(bytes -> dosell.readLastDispensingDate(bytes))
                .compose(RxUtils.debugObservable(LOG,"getLastDispensingDateObservable"));
    }

    /**
     * Read-modify-write on the shared control characteristic. The current bytes are read first so
     * setSoundType can change the melody field while keeping the other settings; the payload is
     * then written and read back. The emitted byte is the melody type decoded from that read-back,
     * not the requested value.
     */
    @Override
    public Observable<Byte> updateMelodyType(byte melodyType) {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.CONTROL_CHARACTERISTIC)
                        .flatMap((characteristic) -> connectionAndServices.first.readCharacteristic(characteristic)
                                .compose(RxUtils.debugSingle(LOG,"readMelodyTypeBeforeUpdate"))
                                .map(bytes -> new Pair<>(characteristic, bytes)))
                        .flatMap(pair -> connectionAndServices.first.writeCharacteristic(pair.first,dosell.setSoundType(melodyType,pair.second))
                                .compose(RxUtils.debugSingle(LOG,"sendMelodyType"))
                                .flatMap(ignore -> connectionAndServices.first.readCharacteristic(pair.first))
                                .compose(RxUtils.debugSingle(LOG,"readAfterUpdateMelodyType"))
                                .map(bytes -> dosell.readSoundType(bytes))
                        )
                        .toObservable())
                .compose(RxUtils.debugObservable(LOG,"updateSoundType"));
    }

    /**
     * Same read-modify-write sequence as updateMelodyType, changing the sound level field of the
     * control characteristic.
     */
    @Override
    public Observable<Byte> updateSoundLevel(byte soundLevel) {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.CONTROL_CHARACTERISTIC)
                        .flatMap((characteristic) -> connectionAndServices.first.readCharacteristic(characteristic)
                                .compose(RxUtils.debugSingle(LOG,"readSoundLevelBeforeUpdate"))
                                .map(bytes -> new Pair<>(characteristic, bytes)))
                        .flatMap(pair -> connectionAndServices.first.writeCharacteristic(pair.first,dosell.setSoundLevel(soundLevel,pair.second))
                                .compose(RxUtils.debugSingle(LOG,"sendSoundLevel"))
                                .flatMap(ignore -> connectionAndServices.first.readCharacteristic(pair.first))
                                .compose(RxUtils.debugSingle(LOG,"readAfterUpdateSoundLevel"))
                                .map(bytes -> dosell.readSoundLevel(bytes))
                        )
                        .toObservable())
                .compose(RxUtils.debugObservable(LOG,"updateSoundLevel"));
    }

    /**
     * Writes a payload built from days alone, without reading first, then reads the characteristic
     * back and emits the decoded stored value.
     */
    @Override
    public Observable<Byte> updateTimeBeforeDispensingToRemindLocallyObservable(byte days) {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_2,
                        Dosell.DAYS_BEFORE_LAST_DISPENSE_DATE_ALERT_CHARACTERISTIC)
                        .flatMap((characteristic) -> connectionAndServices.first.writeCharacteristic(characteristic,dosell.setTimeBeforeDispensingToRemindLocally(days))
                                .compose(RxUtils.debugSingle(LOG,"sendTimeBeforeDispensingToRemindLocally"))
                                .flatMap(ignore -> connectionAndServices.first.readCharacteristic(characteristic))
                                .compose(RxUtils.debugSingle(LOG,"readTimeBeforeDispensingToRemindLocallyAfterUpdate"))
                                .map(dosell::readTimeBeforeDispensingToRemindLocally))
                        .toObservable())
                .compose(RxUtils.debugObservable(LOG,"updateTimeBeforeDispensingToRemindLocallyObservable"));
    }

    /**
     * Same write-then-read sequence, applied to the notification lead-time characteristic.
     */
    @Override
    public Observable<Byte> updateTimeBeforeDispensingForRemindingReceiversObservable(byte days) {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_2,
                        Dosell.DAYS_BEFORE_LAST_DISPENSE_DATE_NOTIFICATION_CHARACTERISTIC)
                        .flatMap((characteristic) -> connectionAndServices.first.writeCharacteristic(characteristic,dosell.setTimeBeforeDispensingForRemindingReceivers(days))
                                .compose(RxUtils.debugSingle(LOG,"sendTimeBeforeDispensingForRemindingReceivers"))
                                .flatMap(ignore -> connectionAndServices.first.readCharacteristic(characteristic))
                                .compose(RxUtils.debugSingle(LOG,"readTimeBeforeDispensingForRemindingReceiversAfterUpdate"))
                                .map(dosell::readTimeBeforeDispensingForRemindingReceivers))
                        .toObservable())
                .compose(RxUtils.debugObservable(LOG,"updateTimeBeforeDispensingForRemindingReceiversObservable"));
    }

    /**
     * Write-then-read for the missed-notification delay; the short decoded from the read-back is
     * emitted.
     */
    @Override
    public Observable<Short> updateMissedNotificationDelay(short delay) {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_2,
                        Dosell.MINUTES_BEFORE_UNCOLLECTED_SACHET_NOTIFICATION_CHARACTERISTIC)
                        .flatMap((characteristic) -> connectionAndServices.first.writeCharacteristic(characteristic,dosell.setMissedNotificationDelay(delay))
                                .compose(RxUtils.debugSingle(LOG,"sendMissedNotificationDelay"))
                                .flatMap(ignore -> connectionAndServices.first.readCharacteristic(characteristic))
                                .compose(RxUtils.debugSingle(LOG,"readMissedNotificationDelayAfterUpdate"))
                                .map(dosell::readMissedNotificationDelay))
                        .toObservable())
                .compose(RxUtils.debugObservable(LOG,"updateMissedNotificationDelay"));
    }


    /**
     * Writes the first name, last name and birthday to their SERVICE_2 characteristics, reads each
     * back after its write, and zips the three read-backs into a PatientData. Names are encoded
     * with charsetDefault, so getFirstName and getLastName must not return null. Any failing write
     * or read fails the whole update.
     */
    @Override
    public Observable<PatientData> updatePatient(PatientData patientData) {
        //should update all patients data or just one char?
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> Single.zip(
                        connectionAndServices.second.getCharacteristic(
                                Dosell.SERVICE_2,
                                Dosell.PATIENT_FIRST_NAME_CHARACTERISTIC)
                                .flatMap((characteristic) -> connectionAndServices.first.writeCharacteristic(
                                        characteristic,patientData.getFirstName().getBytes(charsetDefault))
                                        .compose(RxUtils.debugSingle(LOG,"writeFirstName"))
                                        .flatMap(ignore -> connectionAndServices.first.readCharacteristic(characteristic))
                                        .compose(RxUtils.debugSingle(LOG,"readFirstNameAfterWrite"))),
                        connectionAndServices.second.getCharacteristic(
                                Dosell.SERVICE_2,
                                Dosell.PATIENT_LAST_NAME_CHARACTERISTIC)
                                .flatMap((characteristic) -> connectionAndServices.first.writeCharacteristic(characteristic,patientData.getLastName().getBytes(charsetDefault))
                                        .compose(RxUtils.debugSingle(LOG,"writeSecondName"))
                                        .flatMap(ignore -> connectionAndServices.first.readCharacteristic(characteristic))
                                        .compose(RxUtils.debugSingle(LOG,"readSecondNameAfterWrite"))),
                        connectionAndServices.second.getCharacteristic(
                                Dosell.SERVICE_2,
                                Dosell.PATIENT_BIRTHDAY_CHARACTERISTIC)
                                .flatMap((characteristic) -> connectionAndServices.first.writeCharacteristic(characteristic,dosell.setBirthday(patientData.getDateOfBirth()))
                                        .compose(RxUtils.debugSingle(LOG,"writeBirthday"))
                                        .flatMap(ignore -> connectionAndServices.first.readCharacteristic(characteristic))
                                        .compose(RxUtils.debugSingle(LOG,"readBirthdayAfterUpdate"))),
                        (firstName,secondName,birthday) -> {
                            // TODO: validation of data
                            return new PatientData.PatientBuilder()
                                    .setFirstName(readStringFromBytes(firstName))
                                    .setLastName(readStringFromBytes(secondName))
                                    .setDateOfBirth(dosell.readBirthday(birthday))
                                    .build();
                        }
                ).toObservable())
                .compose(RxUtils.debugObservable(LOG,"updatePatient"));
    }

    /**
     * Write-then-read for the last dispense date; the emitted long is the value read back.
     */
    @Override
    public Observable<Long> updateLastDispensingDate(long date) {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_2,
                        Dosell.LAST_DISPENSE_DATE_CHARACTERISTIC)
                        .flatMap((characteristic) -> connectionAndServices.first.writeCharacteristic(characteristic,dosell.setLastDispensingDate(date))
                                .compose(RxUtils.debugSingle(LOG,"writeLastDispensingDate"))
                                .flatMap(ignore -> connectionAndServices.first.readCharacteristic(characteristic))
                                .compose(RxUtils.debugSingle(LOG,"readLastDispensingDateAfterUpdate"))
                                .map(dosell::readLastDispensingDate))
                        .toObservable())
                .compose(RxUtils.debugObservable(LOG,"updateLastDispensingDate"));
    }

    /**
     * Writes the codec's reset payload to the factory reset characteristic, reads it back and
     * decodes one byte. When that byte is 1, updatePatientSubject emits, so every
     * getPatientObservable subscriber reads the patient data again. Any other value leaves them
     * alone.
     */
    @Override
    public Observable<Byte> reset() {
        //after a successful reset the patient data is read again

        return   connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.FACTORY_RESET_CHARACTERISTIC)
                        .flatMap((characteristic) -> connectionAndServices.first.writeCharacteristic(characteristic,dosell.setReset())
                                .compose(RxUtils.debugSingle(LOG,"writeReset"))
                                .flatMap(ignore -> connectionAndServices.first.readCharacteristic(characteristic))
                                .compose(RxUtils.debugSingle(LOG,"readResetAfterWrite"))
                                .map(dosell::readReset))
                        .toObservable())
                .doOnNext(aByte -> { if(aByte == 1) updatePatientSubject.onNext(true); } )
                .compose(RxUtils.debugObservable(LOG,"reset"))
                ;

    }

    /**
     * Cancels only an attempt in progress or one that failed. With state DOSELL_CONNECTED or
     * DOSELL_NOT_USED nothing happens. With, for example, DOSELL_SEARCHING_AND_CONNECTING or
     * DOSELL_SCAN_NOT_FOUND, disconnect() runs.
     */
    @Override
    public void stopConnecting() {
        LOG.trace("stopConnecting,dosellStateBehaviorRelay.getValue():" + dosellStateBehaviorRelay.getValue());
        if(dosellStateBehaviorRelay.getValue() != DosellState.DOSELL_CONNECTED
                && dosellStateBehaviorRelay.getValue() != DosellState.DOSELL_NOT_USED) {
            disconnect();
        }
    }

    /**
     * Emits true on each disconnect() call. Subscribers added later do not receive earlier
     * emissions.
     */
    @Override
    public Observable<Boolean> getDisconnectObservable() {
        return disconnectSubject;
    }

    /**
     * Read-modify-write of the load field in the control characteristic. It emits the load status
     * decoded from the read-back.
     */
    @Override
    public Observable<Dosell.LoadControl> setLoadControl(Dosell.LoadControl loadControl) {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.CONTROL_CHARACTERISTIC)
                        .flatMap((characteristic) -> connectionAndServices.first.readCharacteristic(characteristic)
                                .compose(RxUtils.debugSingle(LOG, "readControlCharacteristicBeforeWrite,loadControl:" + loadControl))
                                .map(bytes -> new Pair<>(characteristic, bytes)))
                        .flatMap(pair -> connectionAndServices.first.writeCharacteristic(pair.first, dosell.setControlLoad(loadControl, pair.second))
                                .compose(RxUtils.debugSingle(LOG, "writeControlCharacteristic loadControl"))
                                .flatMap(ignore -> connectionAndServices.first.readCharacteristic(pair.first))
                                .compose(RxUtils.debugSingle(LOG, "readControlCharacteristicAfterWriteLoadControl"))
                                .map(bytes -> dosell.readControlLoadStatus(bytes))
                        )
                        .toObservable())
                .compose(RxUtils.debugObservable(LOG,"setControlLoad"));
    }

    /**
     * Reads the control characteristic and decodes only its load field.
     */
    @Override
    public Observable<Dosell.LoadControl> getLoadControl() {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.CONTROL_CHARACTERISTIC)
                        .flatMap((characteristic) -> connectionAndServices.first.readCharacteristic(characteristic)
                                .compose(RxUtils.debugSingle(LOG, "readControlCharacteristi\u0441"))
                                .map(bytes -> dosell.readControlLoadStatus(bytes))
                        )
                        .toObservable())
                .compose(RxUtils.debugObservable(LOG,"readControlLoad"));
    }

    /**
     * Read-modify-write of the dispense field in the control characteristic. The read-back value
     * is decoded and emitted.
     */
    @Override
    public Observable<Dosell.DispenseControl> setDispenseControl(Dosell.DispenseControl dispenseControl) {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.CONTROL_CHARACTERISTIC)
                        .flatMap((characteristic) -> connectionAndServices.first.readCharacteristic(characteristic)
                                .compose(RxUtils.debugSingle(LOG, "readControlCharacteristicBeforeWrite,dispenseStatus:" + dispenseControl))
                                .map(bytes -> new Pair<>(characteristic, bytes)))
                        .flatMap(pair -> connectionAndServices.first.writeCharacteristic(pair.first, dosell.setControlDispense(dispenseControl, pair.second))
                                .compose(RxUtils.debugSingle(LOG, "writeControlCharacteristicDispenseControl"))
                                .flatMap(ignore -> connectionAndServices.first.readCharacteristic(pair.first))
                                .compose(RxUtils.debugSingle(LOG, "readControlCharacteristicDispenseControlAfterWrite"))
                                .map(bytes -> dosell.readControlDispense(bytes))
                        )
                        .toObservable())
                .compose(RxUtils.debugObservable(LOG,"setDispenseStatus"));
    }

    /**
     * Reads the control characteristic and decodes only its dispense field.
     */
    @Override
    public Observable<Dosell.DispenseControl> getDispenseControl() {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.CONTROL_CHARACTERISTIC)
                        .flatMap((characteristic) -> connectionAndServices.first.readCharacteristic(characteristic)
                                .compose(RxUtils.debugSingle(LOG, "readControlCharacteristic"))
                                .map(bytes -> dosell.readControlDispense(bytes))
                        )
                        .toObservable())
                .compose(RxUtils.debugObservable(LOG,"getDispenseControl"));
    }

    /**
     * Reads the current time characteristic. The codec returns a pair of a long time value and a
     * byte time zone.
     */
    @Override
    public Observable<Pair<Long, Byte>> getCurrentTime() {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.CURRENT_TIME_CHARACTERISTIC)
                        .flatMap(connectionAndServices.first::readCharacteristic)
                        .compose(RxUtils.debugSingle(LOG, "readCurrentTimeAndZone"))
                        .toObservable())
                .map(bytes -> dosell.readCurrentTime(bytes))
                .compose(RxUtils.debugObservable(LOG,"getCurrentTimeAndZone"));
    }

    /**
     * Writes the time and zone, encoded together by the codec, then reads them back and emits the
     * pair the device reports.
     */
    @Override
    public Observable<Pair<Long, Byte>> updateCurrentTime(long currentTime, byte timeZone) {
        return connectionAndServicesObservable
                .flatMap(connectionAndServices -> connectionAndServices.second.getCharacteristic(
                        Dosell.SERVICE_1,
                        Dosell.CURRENT_TIME_CHARACTERISTIC)
                        .flatMap((characteristic) -> connectionAndServices.first.writeCharacteristic(characteristic,dosell.setCurrentTime(currentTime,timeZone))
                                .compose(RxUtils.debugSingle(LOG, "writeCurrentTimeAndZone"))
                                .flatMap(ignore -> connectionAndServices.first.readCharacteristic(characteristic))
                                .compose(RxUtils.debugSingle(LOG, "readCurrentTimeAndZoneAfterWrite"))
                                .map(dosell::readCurrentTime)
                        )
                        .toObservable())
                        .compose(RxUtils.debugObservable(LOG,"updateCurrentTimeAndZone"));
    }

    /**
     * Only publishes DOSELL_NOT_AUTHORIZED; the connection and scan are left as they are.
     */
    @Override
    public void setDosellUnauthorized() {
        dosellStateBehaviorRelay.accept(DosellState.DOSELL_NOT_AUTHORIZED);
    }

    /**
     * Decodes with charsetDefault and removes zero characters. Example: the bytes for "Ann"
     * followed by two zero bytes become "Ann". It logs only the length, and bytes must not be
     * null.
     */
    private String readStringFromBytes(byte[] bytes){
        // content is not logged: it may be the caregiver token
        LOG.trace("RXUtils readStringFromBytes: length:" + bytes.length);
        // replaceAll treats its first argument as a regular expression, but the zero character has
        // no special meaning there. It is therefore matched literally wherever it appears, not
        // only at the end.
        return new String(bytes,charsetDefault).replaceAll(zeroString,"");
    }
}
