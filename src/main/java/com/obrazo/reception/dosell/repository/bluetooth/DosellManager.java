/*
 * Declares what a dispenser connection offers: connect, disconnect and stopConnecting control the
 * link, and most readings and settings of the dispenser are exposed as RxJava Observables. Each
 * update method emits the same type as its matching getter, so updateSoundLevel and
 * getSoundLevelObservable both carry a Byte.
 */
package com.obrazo.reception.dosell.repository.bluetooth;

import androidx.core.util.Pair;

import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.repository.dto.PatientData;

import io.reactivex.Observable;

public interface DosellManager {

    void connect();

    void disconnect();

    void stopConnecting();

    Observable<DosellState> getDosellStateObservable();

    Observable<Boolean> getDisconnectObservable();

    Observable<Dosell.DosellStatus> getDosellStatusObservable();

    Observable<Long> getLastDispensingDateObservable();

    Observable<Long> getNextDispensingTimeObservable();

    Observable<PatientData> getPatientObservable();

    Observable<Byte> getSoundLevelObservable();

    Observable<Byte> getSoundTypeObservable();

    Observable<Short> getMissedNotificationDelay();

    Observable<Byte> getTimeBeforeDispensingToRemindLocallyObservable();

    Observable<Byte> getTimeBeforeDispensingForRemindingReceiversObservable();

    /**
     * Emits the same pair type that updateCurrentTime returns, built from its millisecond time and
     * zone byte.
     */
    Observable<Pair<Long, Byte>> getCurrentTime();

    Observable<String> getValueOfAuthCharacteristic();

    /**
     * Update methods take the value to write and return an Observable of that value's type.
     */
    Observable<PatientData> updatePatient(PatientData patientData);

    Observable<Long> updateLastDispensingDate(long valueInMilliseconds);

    Observable<Byte> updateSoundLevel(byte value);

    Observable<Byte> updateMelodyType(byte value);

    Observable<Short> updateMissedNotificationDelay(short value);

    Observable<Byte> updateTimeBeforeDispensingToRemindLocallyObservable(byte value);

    Observable<Byte> updateTimeBeforeDispensingForRemindingReceiversObservable(byte value);

    Observable<Pair<Long, Byte>> updateCurrentTime(long timeInMilliseconds, byte timeZone);

    Observable<Dosell.DispenseControl> setDispenseControl(Dosell.DispenseControl control);

    Observable<Dosell.DispenseControl> getDispenseControl();

    Observable<Dosell.LoadControl> setLoadControl(Dosell.LoadControl control);

    Observable<Dosell.LoadControl> getLoadControl();

    Observable<Byte> reset();

    /**
     * Emits a String, the same type getValueOfAuthCharacteristic emits.
     */
    Observable<String> sendAuthToken(String accessToken);
    void setDosellUnauthorized();

    /**
     * Returns the same type as getDosellStatusObservable through a separate method.
     */
    Observable<Dosell.DosellStatus> subscribeOnStatusChanges();
}
