/*
 * Empty marker type that the load-strip module provides, with no operations declared.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor;

public interface LoadStripInteractor {
}
