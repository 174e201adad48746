/*
 * Exposes the dispenser's connection, state, settings and control streams by forwarding each call
 * to the DosellManager, and turns the device's system status into a localized error message. Most
 * methods return the manager's Observable unchanged, so when it emits, on which thread, and
 * whether values are cached all depend on the manager. The error stream merges live status changes
 * with the status read, ends when the disconnect stream first emits, and passes each status
 * through the single-status overload. That overload emits one message for a nonzero code and
 * nothing for zero.
 */
package com.obrazo.reception.dosell.common_interactor;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.repository.bluetooth.DosellState;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.repository.dto.PatientData;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class DosellCommonInteractorImpl implements DosellCommonInteractor {
    /**
     * Every device read, write and stream comes from this manager; the class keeps no device state
     * of its own.
     */
    private DosellManager dosellManager;
    /**
     * Used only to look up and format the error messages in the single-status getOnSystemError.
     */
    private MVPResourceManager resourceManager;

    public DosellCommonInteractorImpl(DosellManager dosellManager, MVPResourceManager resourceManager) {
        this.dosellManager = dosellManager;
        this.resourceManager = resourceManager;
    }

    @Override
    public void disconnect() {
        dosellManager.disconnect();
    }

    @Override
    public Observable<Boolean> getDisconnectObservable() {
        return dosellManager.getDisconnectObservable();
    }

    @Override
    public Observable<DosellState> getDosellStateObservable() {
        return dosellManager.getDosellStateObservable();
    }

    @Override
    public Observable<PatientData> getPatientObservable() {
        return dosellManager.getPatientObservable();
    }

    @Override
    public Observable<Byte> getMelodyTypeObservable() {
        // The melody type is served by the manager's sound type stream.
        return dosellManager.getSoundTypeObservable();
    }

    @Override
    public Observable<Byte> getSoundLevelObservable() {
        return dosellManager.getSoundLevelObservable();
    }

    @Override
    public Observable<Byte> getTimeBeforeDispensingToRemindLocallyObservable() {
        return dosellManager.getTimeBeforeDispensingToRemindLocallyObservable();
    }

    @Override
    public Observable<Byte> getTimeBeforeDispensingForRemindingReceiversObservable() {
        return dosellManager.getTimeBeforeDispensingForRemindingReceiversObservable();
    }

    @Override
    public Observable<Short> getMissedNotificationDelayObservable() {
        return dosellManager.getMissedNotificationDelay();
    }

    @Override
    public Observable<Dosell.DosellStatus> getDosellStatusObservable() {
        return dosellManager.getDosellStatusObservable();
    }

    @Override
    public Observable<Dosell.DosellStatus> subscribeOnChangesDosellStatusObservable() {
        // Emits on status changes, while getDosellStatusObservable gives the status read;
        // getOnSystemError merges both so the current status and later updates are all checked.
        return dosellManager.subscribeOnStatusChanges();
    }

    @Override
    public Observable<Long> getNextDispensingTimeObservable() {
        return dosellManager.getNextDispensingTimeObservable();
    }

    @Override
    public Observable<Long> getLastDispensingDateObservable() {
        return dosellManager.getLastDispensingDateObservable();
    }

    @Override
    public Observable<Dosell.LoadControl> setLoadControl(Dosell.LoadControl loadControl) {
        // Emits the load control value from the manager's stream, so a caller can subscribe to
        // learn when the write has been handled.
        return dosellManager.setLoadControl(loadControl);
    }

    @Override
    public Observable<Dosell.LoadControl> getLoadControl(){
        return dosellManager.getLoadControl();
    }

    @Override
    public Observable<Dosell.DispenseControl> setDispenseControl(Dosell.DispenseControl dispenseControl){
        return dosellManager.setDispenseControl(dispenseControl);
    }

    @Override
    public Observable<Dosell.DispenseControl> getDispenseControl(){
        return dosellManager.getDispenseControl();
    }

    @Override
    public Observable<Long> updateLastDispenseDate(final long lastDispenseDateTS){
        // The timestamp is passed through unchanged; its unit and epoch are set by the manager.
        return dosellManager.updateLastDispensingDate(lastDispenseDateTS);
    }

    @Override
    public void setDosellUnauthorized(){
        dosellManager.setDosellUnauthorized();
    }

    @Override
    public Observable<String> getOnSystemError(){
        // takeUntil completes the whole chain on the first disconnect emission, whether it is true
        // or false. Statuses that map to an empty Observable add nothing, so a status stream such
        // as 0, 3, 0 yields only the message for code 3.
        return Observable.merge(subscribeOnChangesDosellStatusObservable(), getDosellStatusObservable())
                .takeUntil(getDisconnectObservable())
                .flatMap((Function<Dosell.DosellStatus, Observable<String>>) this::getOnSystemError);
    }

    @Override
    public Observable<String> getOnSystemError(Dosell.DosellStatus dosellStatus){
        // A system status of 0 means no error, and the else branch completes without emitting.
        if(dosellStatus.getSystemStatus() != 0){
            // Any code outside 1 to 15, for example 16, gets the default message with the code
            // formatted into it, so unknown device codes still reach the user.
            if(dosellStatus.getSystemStatus() < 1 || dosellStatus.getSystemStatus() > 15){
                return Observable.just(resourceManager.getString(R.string.error_code_message_default, dosellStatus.getSystemStatus()));
            } else {
                // Codes 1 to 15 each have their own string resource. The code is also passed as a
                // format argument, so a resource may show the number, as in code 7 giving
                // error_code_message_7 filled with 7.
                switch (dosellStatus.getSystemStatus()){
                    case 1: return Observable.just(resourceManager.getString(R.string.error_code_message_1, dosellStatus.getSystemStatus()));
                    case 2: return Observable.just(resourceManager.getString(R.string.error_code_message_2, dosellStatus.getSystemStatus()));
                    case 3: return Observable.just(resourceManager.getString(R.string.error_code_message_3, dosellStatus.getSystemStatus()));
                    case 4: return Observable.just(resourceManager.getString(R.string.error_code_message_4, dosellStatus.getSystemStatus()));
                    case 5: return Observable.just(resourceManager.getString(R.string.error_code_message_5, dosellStatus.getSystemStatus()));
                    case 6: return Observable.just(resourceManager.getString(R.string.error_code_message_6, dosellStatus.getSystemStatus()));
                    case 7: return Observable.just(resourceManager.getString(R.string.error_code_message_7, dosellStatus.getSystemStatus()));
                    case 8: return Observable.just(resourceManager.getString(R.string.error_code_message_8, dosellStatus.getSystemStatus()));
                    case 9: return Observable.just(resourceManager.getString(R.string.error_code_message_9, dosellStatus.getSystemStatus()));
                    case 10: return Observable.just(resourceManager.getString(R.string.error_code_message_10, dosellStatus.getSystemStatus()));
                    case 11: return Observable.just(resourceManager.getString(R.string.error_code_message_11, dosellStatus.getSystemStatus()));
                    case 12: return Observable.just(resourceManager.getString(R.string.error_code_message_12, dosellStatus.getSystemStatus()));
                    case 13: return Observable.just(resourceManager.getString(R.string.error_code_message_13, dosellStatus.getSystemStatus()));
                    case 14: return Observable.just(resourceManager.getString(R.string.error_code_message_14, dosellStatus.getSystemStatus()));
                    case 15: return Observable.just(resourceManager.getString(R.string.error_code_message_15, dosellStatus.getSystemStatus()));
                    default: return Observable.empty();
                }
            }
        } else {
            return Observable.empty();
        }
    }
}
