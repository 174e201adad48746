package com.obrazo.reception.dosell.screens.open_hatch.interactor;

import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;

/**
 * Holds the DosellManager the module hands in; it adds no behaviour.
 */
public class OpenHatchInteractorImpl implements OpenHatchInteractor {

    private DosellManager dosellManager;

    public OpenHatchInteractorImpl(DosellManager dosellManager) {
        this.dosellManager = dosellManager;
    }
}
