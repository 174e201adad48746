/*
 * Dagger factory for the interactor binding. Each get asks the DosellManager provider for an
 * instance, passes it to OpenHatchModule.provideInteractor, and rejects a null result.
 */
package com.obrazo.reception.dosell.screens.open_hatch.di;

import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.open_hatch.interactor.OpenHatchInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OpenHatchModule_ProvideInteractorFactory implements Factory<OpenHatchInteractor> {
  private final OpenHatchModule module;

  private final Provider<DosellManager> dosellManagerProvider;

  public OpenHatchModule_ProvideInteractorFactory(
      OpenHatchModule module, Provider<DosellManager> dosellManagerProvider) {
    this.module = module;
    this.dosellManagerProvider = dosellManagerProvider;
  }

  @Override
  public OpenHatchInteractor get() {
    // The provider is queried on every call, so the manager's scope decides whether instances are
    // shared.
    return provideInteractor(module, dosellManagerProvider.get());
  }

  public static OpenHatchModule_ProvideInteractorFactory create(
      OpenHatchModule module, Provider<DosellManager> dosellManagerProvider) {
    return new OpenHatchModule_ProvideInteractorFactory(module, dosellManagerProvider);
  }

  public static OpenHatchInteractor provideInteractor(
      OpenHatchModule instance, DosellManager dosellManager) {
    // checkNotNullFromProvides throws instead of returning null when the @Provides method returns
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(dosellManager));
  }
}
