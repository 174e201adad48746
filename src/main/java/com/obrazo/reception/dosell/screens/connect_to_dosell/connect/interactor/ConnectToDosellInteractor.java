/*
 * Contract for connecting to the device and getting the first patient once the device is connected
 * and authorized, plus a way to cancel the connection attempt.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect.interactor;

import com.obrazo.reception.dosell.repository.dto.PatientData;

import io.reactivex.Observable;

public interface ConnectToDosellInteractor {
    Observable<PatientData> connectToDosell(Observable<Boolean> isAfterErrorObservable);
    void stopConnecting();
}
