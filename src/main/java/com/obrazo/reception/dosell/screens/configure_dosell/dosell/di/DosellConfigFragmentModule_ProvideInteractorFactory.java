/*
 * Factory that builds a DosellConfigInteractor on demand by taking a DosellManager from its
 * provider and passing it to the module's provideInteractor.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell.di;

import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.interactor.DosellConfigInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DosellConfigFragmentModule_ProvideInteractorFactory implements Factory<DosellConfigInteractor> {
  private final DosellConfigFragmentModule module;

  private final Provider<DosellManager> dosellManagerProvider;

  public DosellConfigFragmentModule_ProvideInteractorFactory(DosellConfigFragmentModule module, Provider<DosellManager> dosellManagerProvider) {
    this.module = module;
    this.dosellManagerProvider = dosellManagerProvider;
  }

  /**
   * Asks the provider for a DosellManager on every call and caches nothing, so each get returns a
   * new DosellConfigInteractorImpl.
   */
  @Override
  public DosellConfigInteractor get() {
    return provideInteractor(module, dosellManagerProvider.get());
  }

  public static DosellConfigFragmentModule_ProvideInteractorFactory create(DosellConfigFragmentModule module, Provider<DosellManager> dosellManagerProvider) {
    return new DosellConfigFragmentModule_ProvideInteractorFactory(module, dosellManagerProvider);
  }

  /**
   * Static path that needs no factory instance. checkNotNullFromProvides throws a
   * NullPointerException if the module method returns null.
   */
  public static DosellConfigInteractor provideInteractor(DosellConfigFragmentModule instance, DosellManager dosellManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(dosellManager));
  }
}
