/*
 * Dagger factory that hands out the module's interactor. Both get and the static provideInteractor
 * call the module's method, so every request builds a new instance. create only wraps the
 * constructor.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions.di;

import com.obrazo.reception.dosell.screens.fill_medication.instructions.interactor.FillMedicationInstructionsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FillMedicationInstructionsModule_ProvideInteractorFactory implements Factory<FillMedicationInstructionsInteractor> {
  private final FillMedicationInstructionsModule module;

  public FillMedicationInstructionsModule_ProvideInteractorFactory(
      FillMedicationInstructionsModule module) {
    this.module = module;
  }

  @Override
  public FillMedicationInstructionsInteractor get() {
    return provideInteractor(module);
  }

  public static FillMedicationInstructionsModule_ProvideInteractorFactory create(
      FillMedicationInstructionsModule module) {
    return new FillMedicationInstructionsModule_ProvideInteractorFactory(module);
  }

  public static FillMedicationInstructionsInteractor provideInteractor(
      FillMedicationInstructionsModule module) {
    // checkNotNullFromProvides throws a NullPointerException if the @Provides method returns null,
    // rather than letting null be injected.
    return Preconditions.checkNotNullFromProvides(module.provideInteractor());
  }
}
