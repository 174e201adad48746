/*
 * Implementation of LoadStripInteractor that has no fields or behavior of its own.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor;

public class LoadStripInteractorImpl implements LoadStripInteractor {
}
