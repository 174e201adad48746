/*
 * Hands out the select-operation interactor by delegating to provideInteractor on the module
 * instance it was created with. The get method and the static provideInteractor share one path, so
 * both apply the same non-null check before the value is returned.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation.di;

import com.obrazo.reception.dosell.screens.fill_medication.select_operation.interactor.FMSelectOperationInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FMSelectOperationModule_ProvideInteractorFactory implements Factory<FMSelectOperationInteractor> {
  private final FMSelectOperationModule module;

  public FMSelectOperationModule_ProvideInteractorFactory(FMSelectOperationModule module) {
    this.module = module;
  }

  @Override
  public FMSelectOperationInteractor get() {
    return provideInteractor(module);
  }

  public static FMSelectOperationModule_ProvideInteractorFactory create(FMSelectOperationModule module) {
    return new FMSelectOperationModule_ProvideInteractorFactory(module);
  }

  /**
   * Throws instead of returning null when the module method yields null, so a missing interactor
   * fails here and not later at its first use.
   */
  public static FMSelectOperationInteractor provideInteractor(FMSelectOperationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor());
  }
}
