/*
 * Dagger factory for the connect screen presenter, backed by
 * ConnectFragmentModule.providePresenter. It holds one Provider for each of the five arguments.
 * get() resolves all five, including the interactor provider, which usually points at
 * ConnectFragmentModule_ProvideInteractorFactory. It then lets the module build the presenter, and
 * each call produces a new presenter with new view state.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragmentContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.ConnectFragmentViewState;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.interactor.ConnectToDosellInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The type argument ties the presenter to ConnectFragmentViewState, which matches the state object
 * the module creates.
 */
public final class ConnectFragmentModule_ProvidePresenterFactory implements Factory<ConnectFragmentContract.Presenter<ConnectFragmentViewState>> {
  private final ConnectFragmentModule module;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulerProvider;

  private final Provider<DosellCommonInteractor> dosellCommonInteractorProvider;

  /**
   * This provider supplies the screen-specific interactor. The presenter cannot be built until
   * this provider can be resolved.
   */
  private final Provider<ConnectToDosellInteractor> interactorProvider;

  public ConnectFragmentModule_ProvidePresenterFactory(ConnectFragmentModule module,
      Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulerProvider,
      Provider<DosellCommonInteractor> dosellCommonInteractorProvider,
      Provider<ConnectToDosellInteractor> interactorProvider) {
    this.module = module;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulerProvider = rxSchedulerProvider;
    this.dosellCommonInteractorProvider = dosellCommonInteractorProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ConnectFragmentContract.Presenter<ConnectFragmentViewState> get() {
    // All five providers are read on each call, in the module's parameter order. The module then
    // passes the interactor ahead of the common interactor to the presenter constructor.
    return providePresenter(module, dosellInfoMapperProvider.get(), resourceManagerProvider.get(), rxSchedulerProvider.get(), dosellCommonInteractorProvider.get(), interactorProvider.get());
  }

  public static ConnectFragmentModule_ProvidePresenterFactory create(ConnectFragmentModule module,
      Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulerProvider,
      Provider<DosellCommonInteractor> dosellCommonInteractorProvider,
      Provider<ConnectToDosellInteractor> interactorProvider) {
    // Same as the constructor. It exists so Dagger code can wire factories through a static call.
    return new ConnectFragmentModule_ProvidePresenterFactory(module, dosellInfoMapperProvider, resourceManagerProvider, rxSchedulerProvider, dosellCommonInteractorProvider, interactorProvider);
  }

  public static ConnectFragmentContract.Presenter<ConnectFragmentViewState> providePresenter(
      ConnectFragmentModule module, DosellInfoMapper dosellInfoMapper,
      MVPResourceManager resourceManager, RxSchedulersAbs rxScheduler,
      DosellCommonInteractor dosellCommonInteractor, ConnectToDosellInteractor interactor) {
    // Throws through Dagger's null check if the module returns null. A component therefore never
    // hands a null presenter to ConnectFragment.
    return Preconditions.checkNotNullFromProvides(module.providePresenter(dosellInfoMapper, resourceManager, rxScheduler, dosellCommonInteractor, interactor));
  }
}
