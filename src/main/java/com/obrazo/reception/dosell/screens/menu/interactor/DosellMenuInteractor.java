/*
 * Interactor type for the menu screen; it declares no methods.
 */
package com.obrazo.reception.dosell.screens.menu.interactor;

public interface DosellMenuInteractor {
}
