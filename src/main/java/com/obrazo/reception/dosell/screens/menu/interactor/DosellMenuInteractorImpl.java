/*
 * Menu interactor implementation that only stores the DosellManager passed to its constructor and
 * defines no operations of its own.
 */
package com.obrazo.reception.dosell.screens.menu.interactor;

import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;

public class DosellMenuInteractorImpl implements DosellMenuInteractor {

	DosellManager dosellManager;

	public DosellMenuInteractorImpl(DosellManager dosellManager) {
		this.dosellManager = dosellManager;
	}
}
