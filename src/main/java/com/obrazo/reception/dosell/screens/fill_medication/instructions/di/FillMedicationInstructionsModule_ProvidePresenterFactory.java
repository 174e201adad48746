/*
 * Dagger factory that builds the instructions presenter. It keeps the module and one Provider per
 * dependency. get asks each Provider for its value at call time and passes the three results, with
 * the module, to the static providePresenter. That method calls the module's method and rejects a
 * null result.
 */
package com.obrazo.reception.dosell.screens.fill_medication.instructions.di;

import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsContract;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsViewState;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.interactor.FillMedicationInstructionsInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FillMedicationInstructionsModule_ProvidePresenterFactory implements Factory<FillMedicationInstructionsContract.Presenter<FillMedicationInstructionsViewState>> {
  private final FillMedicationInstructionsModule module;

  /**
   * Providers are held rather than instances, so each dependency is resolved only when get runs,
   * not when the factory is built.
   */
  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<FillMedicationInstructionsInteractor> interactorProvider;

  public FillMedicationInstructionsModule_ProvidePresenterFactory(
      FillMedicationInstructionsModule module,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<FillMedicationInstructionsInteractor> interactorProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public FillMedicationInstructionsContract.Presenter<FillMedicationInstructionsViewState> get() {
    // The argument order must match providePresenter's parameters: resource manager, then
    // schedulers, then interactor. Java evaluates the provider calls left to right.
    return providePresenter(module, resourceManagerProvider.get(), rxSchedulersProvider.get(), interactorProvider.get());
  }

  public static FillMedicationInstructionsModule_ProvidePresenterFactory create(
      FillMedicationInstructionsModule module,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<FillMedicationInstructionsInteractor> interactorProvider) {
    // create passes its arguments straight to the constructor and adds no checks.
    return new FillMedicationInstructionsModule_ProvidePresenterFactory(module, resourceManagerProvider, rxSchedulersProvider, interactorProvider);
  }

  public static FillMedicationInstructionsContract.Presenter<FillMedicationInstructionsViewState> providePresenter(
      FillMedicationInstructionsModule module, MVPResourceManager resourceManager,
      RxSchedulersAbs rxSchedulers, FillMedicationInstructionsInteractor interactor) {
    // Throws a NullPointerException if the module's method returns null.
    return Preconditions.checkNotNullFromProvides(module.providePresenter(resourceManager, rxSchedulers, interactor));
  }
}
