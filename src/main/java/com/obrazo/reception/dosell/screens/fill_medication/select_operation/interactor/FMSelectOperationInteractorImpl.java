/*
 * Holds no state or behavior, so every new instance is interchangeable.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation.interactor;

public class FMSelectOperationInteractorImpl implements FMSelectOperationInteractor {
}
