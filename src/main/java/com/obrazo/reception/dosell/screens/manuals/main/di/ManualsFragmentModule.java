/*
 * Dagger module that binds the manuals screen presenter contract to a ManualsFragmentPresenter
 * built around a new ManualsFragmentViewState.
 */
package com.obrazo.reception.dosell.screens.manuals.main.di;

import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragmentContract;
import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragmentPresenter;
import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragmentViewState;

import dagger.Module;
import dagger.Provides;

@Module
public class ManualsFragmentModule {

    /**
     * The method has no scope, so each injection gets its own presenter and its own view state.
     */
    @Provides
    public ManualsFragmentContract.Presenter<ManualsFragmentViewState> providePresenter() {
        return new ManualsFragmentPresenter<>(new ManualsFragmentViewState());
    }
}
