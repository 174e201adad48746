/*
 * Builds the interactor on demand: get() asks its provider for a DosellManager each time and
 * passes it to the module's provideInteractor, checking the result is not null.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial.di;

import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.interactor.InitialConfigDosellInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InitialConfigDosellFragmentModule_ProvideInteractorFactory implements Factory<InitialConfigDosellInteractor> {
  private final InitialConfigDosellFragmentModule module;

  private final Provider<DosellManager> dosellManagerProvider;

  public InitialConfigDosellFragmentModule_ProvideInteractorFactory(
      InitialConfigDosellFragmentModule module, Provider<DosellManager> dosellManagerProvider) {
    this.module = module;
    this.dosellManagerProvider = dosellManagerProvider;
  }

  @Override
  public InitialConfigDosellInteractor get() {
    // Every call fetches the manager anew and builds a new interactor; nothing is cached here.
    return provideInteractor(module, dosellManagerProvider.get());
  }

  public static InitialConfigDosellFragmentModule_ProvideInteractorFactory create(
      InitialConfigDosellFragmentModule module, Provider<DosellManager> dosellManagerProvider) {
    return new InitialConfigDosellFragmentModule_ProvideInteractorFactory(
        module, dosellManagerProvider);
  }

  /** Proxies {@link InitialConfigDosellFragmentModule#provideInteractor(DosellManager)}. */
  public static InitialConfigDosellInteractor provideInteractor(
      InitialConfigDosellFragmentModule instance, DosellManager dosellManager) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never get a null interactor.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(dosellManager));
  }
}
