/*
 * Factory that hands the manuals presenter to Dagger. Both get() and the static providePresenter
 * call the module's providePresenter method, so each request builds a new presenter.
 */
package com.obrazo.reception.dosell.screens.manuals.main.di;

import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragmentContract;
import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragmentViewState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManualsFragmentModule_ProvidePresenterFactory implements Factory<ManualsFragmentContract.Presenter<ManualsFragmentViewState>> {
  private final ManualsFragmentModule module;

  public ManualsFragmentModule_ProvidePresenterFactory(ManualsFragmentModule module) {
    this.module = module;
  }

  @Override
  public ManualsFragmentContract.Presenter<ManualsFragmentViewState> get() {
    return providePresenter(module);
  }

  /**
   * Static entry point that wraps the given module instance.
   */
  public static ManualsFragmentModule_ProvidePresenterFactory create(ManualsFragmentModule module) {
    return new ManualsFragmentModule_ProvidePresenterFactory(module);
  }

  public static ManualsFragmentContract.Presenter<ManualsFragmentViewState> providePresenter(
      ManualsFragmentModule instance) {
    // checkNotNullFromProvides throws if the module returns null, so a null presenter never
    // reaches injection.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter());
  }
}
