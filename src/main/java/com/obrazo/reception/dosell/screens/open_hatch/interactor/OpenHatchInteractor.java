package com.obrazo.reception.dosell.screens.open_hatch.interactor;

/**
 * Declares no operations: the open-hatch presenter works through the common Dosell interactor.
 */
public interface OpenHatchInteractor {
}
