/*
 * Assembles the select-operation presenter by reading each dependency from its Provider when get
 * is called and passing them to the module's providePresenter. Providers are read again on every
 * get, and the module method builds new objects each time, so each call yields a separate
 * presenter. The constructor and create take the same arguments, and the static providePresenter
 * holds the shared call and the non-null check.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationContract;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationViewState;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.interactor.FMSelectOperationInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FMSelectOperationModule_ProvidePresenterFactory implements Factory<FMSelectOperationContract.Presenter<FMSelectOperationViewState>> {
  private final FMSelectOperationModule module;

  /**
   * Providers are stored instead of instances so that each dependency is resolved per get call,
   * not once when the factory is built.
   */
  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<FMSelectOperationInteractor> interactorProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  public FMSelectOperationModule_ProvidePresenterFactory(FMSelectOperationModule module,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<FMSelectOperationInteractor> interactorProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<MVPResourceManager> resourceManagerProvider) {
    this.module = module;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.interactorProvider = interactorProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public FMSelectOperationContract.Presenter<FMSelectOperationViewState> get() {
    // Argument order must match providePresenter: schedulers, interactor, common interactor,
    // resource manager. This differs from the order in which the module passes them to the
    // presenter constructor.
    return providePresenter(module, rxSchedulersProvider.get(), interactorProvider.get(), commonInteractorProvider.get(), resourceManagerProvider.get());
  }

  public static FMSelectOperationModule_ProvidePresenterFactory create(FMSelectOperationModule module,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<FMSelectOperationInteractor> interactorProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<MVPResourceManager> resourceManagerProvider) {
    return new FMSelectOperationModule_ProvidePresenterFactory(module, rxSchedulersProvider, interactorProvider, commonInteractorProvider, resourceManagerProvider);
  }

  /**
   * A null presenter from the module is turned into an exception here, so it never reaches the
   * injected field.
   */
  public static FMSelectOperationContract.Presenter<FMSelectOperationViewState> providePresenter(FMSelectOperationModule instance,
      RxSchedulersAbs rxSchedulers, FMSelectOperationInteractor interactor,
      DosellCommonInteractor commonInteractor, MVPResourceManager resourceManager) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(rxSchedulers, interactor, commonInteractor, resourceManager));
  }
}
