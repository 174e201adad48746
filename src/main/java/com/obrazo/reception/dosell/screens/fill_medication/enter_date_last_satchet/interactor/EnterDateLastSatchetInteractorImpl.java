/*
 * Inherits all behaviour from LoadStripInteractorImpl and adds nothing, so this screen runs the
 * load-strip logic as is.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.interactor;

import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractorImpl;

public class EnterDateLastSatchetInteractorImpl extends LoadStripInteractorImpl implements EnterDateLastSatchetInteractor {


}
