/*
 * Sends a patient to the dosell by passing the data directly to DosellManager.updatePatient and
 * returning that Observable as is, so threading, emissions and errors all come from the manager.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial.interactor;

import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.repository.dto.PatientData;

import io.reactivex.Observable;

public class InitialConfigDosellInteractorImpl implements InitialConfigDosellInteractor {

    private DosellManager dosellManager;

    public InitialConfigDosellInteractorImpl(final DosellManager dosellManager) {
        this.dosellManager = dosellManager;
    }

    @Override
    public Observable<PatientData> sendPatient(final PatientData patientData) {
        return dosellManager.updatePatient(patientData);
    }
}
