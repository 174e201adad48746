/*
 * Dagger factory that produces FillMedicationInteractor instances by calling provideInteractor on
 * the module it holds. create only wraps the module, and get delegates to the static
 * provideInteractor helper.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity.di;

import com.obrazo.reception.dosell.screens.fill_medication.activity.interactor.FillMedicationInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FillMedicationModule_ProvideInteractorFactory implements Factory<FillMedicationInteractor> {
  private final FillMedicationModule module;

  public FillMedicationModule_ProvideInteractorFactory(FillMedicationModule module) {
    this.module = module;
  }

  @Override
  public FillMedicationInteractor get() {
    return provideInteractor(module);
  }

  public static FillMedicationModule_ProvideInteractorFactory create(FillMedicationModule module) {
    return new FillMedicationModule_ProvideInteractorFactory(module);
  }

  public static FillMedicationInteractor provideInteractor(FillMedicationModule instance) {
    // Throws a NullPointerException if the module method returns null, so null never reaches an
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor());
  }
}
