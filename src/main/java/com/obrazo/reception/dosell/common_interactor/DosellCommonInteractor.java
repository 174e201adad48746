package com.obrazo.reception.dosell.common_interactor;

import com.obrazo.reception.dosell.repository.bluetooth.DosellState;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.repository.dto.PatientData;

import io.reactivex.Observable;

/**
 * Dosell queries and commands shared by every Dosell screen, plus the mapping of device system
 * errors to messages.
 */
public interface DosellCommonInteractor {

    void disconnect();

    Observable<Boolean> getDisconnectObservable();

    Observable<DosellState> getDosellStateObservable();

    Observable<PatientData> getPatientObservable();

    /**
     * Settings arrive as Java bytes, which are signed, so a device value above 127 reads as
     * negative unless masked with 0xFF.
     */
    Observable<Byte> getMelodyTypeObservable();

    Observable<Byte> getSoundLevelObservable();

    Observable<Byte> getTimeBeforeDispensingToRemindLocallyObservable();

    Observable<Byte> getTimeBeforeDispensingForRemindingReceiversObservable();

    /**
     * Short is signed as well, so a value above 32767 reads as negative unless masked with 0xFFFF.
     */
    Observable<Short> getMissedNotificationDelayObservable();

    Observable<Dosell.DosellStatus> getDosellStatusObservable();

    /**
     * Later status changes only, unlike getDosellStatusObservable, which reads the current status.
     */
    Observable<Dosell.DosellStatus> subscribeOnChangesDosellStatusObservable();

    Observable<Long> getNextDispensingTimeObservable();

    Observable<Long> getLastDispensingDateObservable();

    /**
     * The set and get calls for each control both emit a control value, so callers can handle
     * either result the same way.
     */
    Observable<Dosell.LoadControl> setLoadControl(Dosell.LoadControl loadControl);

    Observable<Dosell.LoadControl> getLoadControl();

    Observable<Dosell.DispenseControl> setDispenseControl(Dosell.DispenseControl dispenseControl);

    Observable<Dosell.DispenseControl> getDispenseControl();

    Observable<Long> updateLastDispenseDate(long lastDispenseDateTS);

    void setDosellUnauthorized();

    /**
     * Messages for every non-zero system status, now and later, until the device disconnects.
     */
    Observable<String> getOnSystemError();

    /**
     * The message for one status; empty when its system status is 0.
     */
    Observable<String> getOnSystemError(Dosell.DosellStatus dosellStatus);
}
