/*
 * Builds the menu interactor on demand through Dagger's Factory interface. Each get() resolves a
 * DosellManager from its provider and hands it to the module's provideInteractor. Nothing is
 * cached, so every call yields a new interactor.
 */
package com.obrazo.reception.dosell.screens.menu.di;

import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.menu.interactor.DosellMenuInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DosellMenuActivityModule_ProvideInteractorFactory implements Factory<DosellMenuInteractor> {
  private final DosellMenuActivityModule module;

  private final Provider<DosellManager> dosellManagerProvider;

  public DosellMenuActivityModule_ProvideInteractorFactory(DosellMenuActivityModule module,
      Provider<DosellManager> dosellManagerProvider) {
    this.module = module;
    this.dosellManagerProvider = dosellManagerProvider;
  }

  @Override
  public DosellMenuInteractor get() {
    // The provider is queried on every call, so any scoping of DosellManager is decided by that
    // provider, not by this factory.
    return provideInteractor(module, dosellManagerProvider.get());
  }

  public static DosellMenuActivityModule_ProvideInteractorFactory create(
      DosellMenuActivityModule module, Provider<DosellManager> dosellManagerProvider) {
    return new DosellMenuActivityModule_ProvideInteractorFactory(module, dosellManagerProvider);
  }

  public static DosellMenuInteractor provideInteractor(DosellMenuActivityModule instance,
      DosellManager dosellManager) {
    // checkNotNullFromProvides throws if the module method returns null, so a null interactor
    // fails here at provision time rather than later where it is injected.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(dosellManager));
  }
}
