/*
 * Declares the single operation that sends a patient's data to the dosell and emits the resulting
 * PatientData.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial.interactor;

import com.obrazo.reception.dosell.repository.dto.PatientData;

import io.reactivex.Observable;

public interface InitialConfigDosellInteractor {

    /**
     * To dosell
     */
    Observable<PatientData> sendPatient(PatientData patientData);
}
