/*
 * Dagger factory that turns the module's providePresenter into a Provider. create stores the
 * module and the four dependency providers. Each get() pulls fresh values from those providers and
 * hands them to the static providePresenter, which calls the module method and rejects a null
 * result. The static method also lets generated code build a presenter without a factory instance.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for ConnectToDosellActivityModule.providePresenter; each get() builds a new
 * presenter.
 */
public final class ConnectToDosellActivityModule_ProvidePresenterFactory implements Factory<ConnectToDosellContract.Presenter<ConnectToDosellViewState>> {
  /**
   * The module instance whose providePresenter builds the presenter; the other fields supply its
   * arguments.
   */
  private final ConnectToDosellActivityModule module;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellCommonInteractor> dosellCommonInteractorProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  public ConnectToDosellActivityModule_ProvidePresenterFactory(ConnectToDosellActivityModule module,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<DosellCommonInteractor> dosellCommonInteractorProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.dosellCommonInteractorProvider = dosellCommonInteractorProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
  }

  @Override
  public ConnectToDosellContract.Presenter<ConnectToDosellViewState> get() {
    // Dependencies are fetched from their providers on every call, so scoping of the resource
    // manager, schedulers and interactors is decided by their own bindings, not here.
    return providePresenter(module, resourceManagerProvider.get(), rxSchedulersProvider.get(), dosellCommonInteractorProvider.get(), dosellWorkflowInteractorProvider.get());
  }

  public static ConnectToDosellActivityModule_ProvidePresenterFactory create(
      ConnectToDosellActivityModule module, Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<DosellCommonInteractor> dosellCommonInteractorProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    // Plain static constructor used by the generated component; it does no work beyond storing the
    // arguments.
    return new ConnectToDosellActivityModule_ProvidePresenterFactory(module, resourceManagerProvider, rxSchedulersProvider, dosellCommonInteractorProvider, dosellWorkflowInteractorProvider);
  }

  public static ConnectToDosellContract.Presenter<ConnectToDosellViewState> providePresenter(
      ConnectToDosellActivityModule instance, MVPResourceManager resourceManager,
      RxSchedulersAbs rxSchedulers, DosellCommonInteractor dosellCommonInteractor,
      DosellWorkflowInteractor dosellWorkflowInteractor) {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // presenter from this binding.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(resourceManager, rxSchedulers, dosellCommonInteractor, dosellWorkflowInteractor));
  }
}
