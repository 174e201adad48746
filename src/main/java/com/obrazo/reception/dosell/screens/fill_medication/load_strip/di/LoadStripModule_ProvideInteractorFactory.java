/*
 * Dagger factory that supplies a LoadStripInteractor by calling LoadStripModule.provideInteractor
 * on the module it was built with. It stores no instance, so every get call asks the module again.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip.di;

import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoadStripModule_ProvideInteractorFactory implements Factory<LoadStripInteractor> {
  private final LoadStripModule module;

  public LoadStripModule_ProvideInteractorFactory(LoadStripModule module) {
    this.module = module;
  }

  @Override
  public LoadStripInteractor get() {
    return provideInteractor(module);
  }

  public static LoadStripModule_ProvideInteractorFactory create(LoadStripModule module) {
    return new LoadStripModule_ProvideInteractorFactory(module);
  }

  public static LoadStripInteractor provideInteractor(LoadStripModule instance) {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // interactor.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor());
  }
}
