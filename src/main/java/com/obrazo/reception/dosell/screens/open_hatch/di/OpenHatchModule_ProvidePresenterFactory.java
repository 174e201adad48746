/*
 * Dagger factory for the presenter binding. It holds the module and one provider for each
 * presenter dependency. On every get it resolves all of these and calls
 * OpenHatchModule.providePresenter, then rejects a null result. The static create and
 * providePresenter methods let callers build the factory or get a presenter without writing the
 * wiring themselves.
 */
package com.obrazo.reception.dosell.screens.open_hatch.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchContract;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchViewState;
import com.obrazo.reception.dosell.screens.open_hatch.interactor.OpenHatchInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OpenHatchModule_ProvidePresenterFactory
    implements Factory<OpenHatchContract.Presenter<OpenHatchViewState>> {
  /**
   * The module instance carries the instructions resource and the operation type for each
   * presenter it builds.
   */
  private final OpenHatchModule module;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  private final Provider<DosellCommonInteractor> dosellCommonInteractorProvider;

  /**
   * The interactor provider can be OpenHatchModule_ProvideInteractorFactory, so every get may also
   * build a new OpenHatchInteractorImpl.
   */
  private final Provider<OpenHatchInteractor> interactorProvider;

  public OpenHatchModule_ProvidePresenterFactory(
      OpenHatchModule module,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
      Provider<DosellCommonInteractor> dosellCommonInteractorProvider,
      Provider<OpenHatchInteractor> interactorProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
    this.dosellCommonInteractorProvider = dosellCommonInteractorProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public OpenHatchContract.Presenter<OpenHatchViewState> get() {
    // All five providers are resolved on every call, so each returned presenter gets whatever
    // instances those providers hand out at that moment.
    return providePresenter(
        module,
        resourceManagerProvider.get(),
        rxSchedulersProvider.get(),
        dosellWorkflowInteractorProvider.get(),
        dosellCommonInteractorProvider.get(),
        interactorProvider.get());
  }

  /**
   * This only stores the providers; nothing is resolved until get is called.
   */
  public static OpenHatchModule_ProvidePresenterFactory create(
      OpenHatchModule module,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
      Provider<DosellCommonInteractor> dosellCommonInteractorProvider,
      Provider<OpenHatchInteractor> interactorProvider) {
    return new OpenHatchModule_ProvidePresenterFactory(
        module,
        resourceManagerProvider,
        rxSchedulersProvider,
        dosellWorkflowInteractorProvider,
        dosellCommonInteractorProvider,
        interactorProvider);
  }

  public static OpenHatchContract.Presenter<OpenHatchViewState> providePresenter(
      OpenHatchModule instance,
      MVPResourceManager resourceManager,
      RxSchedulersAbs rxSchedulers,
      DosellWorkflowInteractor dosellWorkflowInteractor,
      DosellCommonInteractor commonInteractor,
      OpenHatchInteractor interactor) {
    // The module builds the presenter, and the check makes a null result throw instead of
    // returning it.
    return Preconditions.checkNotNullFromProvides(
        instance.providePresenter(
            resourceManager, rxSchedulers, dosellWorkflowInteractor, commonInteractor, interactor));
  }
}
