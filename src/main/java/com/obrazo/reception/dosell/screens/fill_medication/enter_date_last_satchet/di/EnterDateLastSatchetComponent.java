/*
 * Declares a Dagger subcomponent that builds its graph from EnterDateLastSatchetModule and fills
 * the injectable fields of an EnterDateLastSatchetFragment.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di;

import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetFragment;

import dagger.Subcomponent;

@Subcomponent(modules = EnterDateLastSatchetModule.class)
public interface EnterDateLastSatchetComponent {

    void inject(EnterDateLastSatchetFragment enterDateLastSatchetFragment);
}
