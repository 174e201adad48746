/*
 * Dagger factory for the fill-medication presenter. It stores the module and one Provider per
 * dependency. Each get call pulls a value from every provider and hands them to the static
 * providePresenter helper, which calls the module method and rejects a null result. Because the
 * module method builds a new presenter and view state each time, every get returns a fresh
 * presenter.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationContract;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationViewState;
import com.obrazo.reception.dosell.screens.fill_medication.activity.interactor.FillMedicationInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FillMedicationModule_ProvidePresenterFactory implements Factory<FillMedicationContract.Presenter<FillMedicationViewState>> {
  private final FillMedicationModule module;

  /**
   * Providers are held instead of values so that nothing is resolved until get runs, leaving each
   * binding's own scope in charge of reuse.
   */
  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<FillMedicationInteractor> interactorProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersAbsProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  public FillMedicationModule_ProvidePresenterFactory(FillMedicationModule module,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<FillMedicationInteractor> interactorProvider,
      Provider<RxSchedulersAbs> rxSchedulersAbsProvider,
      Provider<MVPResourceManager> resourceManagerProvider) {
    this.module = module;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.interactorProvider = interactorProvider;
    this.rxSchedulersAbsProvider = rxSchedulersAbsProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public FillMedicationContract.Presenter<FillMedicationViewState> get() {
    // The dependencies are resolved in constructor order and passed positionally to
    // providePresenter. Here the resource manager is last, and the module moves it next to the
    // view state when it builds the presenter.
    return providePresenter(module, dosellWorkflowInteractorProvider.get(), commonInteractorProvider.get(), interactorProvider.get(), rxSchedulersAbsProvider.get(), resourceManagerProvider.get());
  }

  public static FillMedicationModule_ProvidePresenterFactory create(FillMedicationModule module,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<FillMedicationInteractor> interactorProvider,
      Provider<RxSchedulersAbs> rxSchedulersAbsProvider,
      Provider<MVPResourceManager> resourceManagerProvider) {
    // Only wraps the arguments; no provider is queried until get is called.
    return new FillMedicationModule_ProvidePresenterFactory(module, dosellWorkflowInteractorProvider, commonInteractorProvider, interactorProvider, rxSchedulersAbsProvider, resourceManagerProvider);
  }

  public static FillMedicationContract.Presenter<FillMedicationViewState> providePresenter(
      FillMedicationModule instance, DosellWorkflowInteractor workflowInteractor,
      DosellCommonInteractor commonInteractor, FillMedicationInteractor interactor,
      RxSchedulersAbs rxSchedulers, MVPResourceManager resourceManager) {
    // Throws a NullPointerException if the module returns null, so a null presenter is never
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(workflowInteractor, commonInteractor, interactor, rxSchedulers, resourceManager));
  }
}
