/*
 * Reuses the load-strip interactor contract unchanged; this screen declares no operations of its
 * own.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.interactor;

import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractor;

public interface EnterDateLastSatchetInteractor extends LoadStripInteractor {
}
