/*
 * Declares no methods; it only gives the screen's interactor a type to bind.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation.interactor;

public interface FMSelectOperationInteractor {
}
