/*
 * Dagger factory that produces the presenter through the module's provider method. It holds the
 * module and one provider for each dependency. get pulls a value from each provider and hands them
 * all to the static providePresenter. providePresenter calls the module and rejects a null result.
 * Nothing is cached, so every get yields a new presenter.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfirmNotConfiguredFragmentModule_ProvidePresenterFactory implements Factory<ConfirmNotConfiguredContract.Presenter<ConfirmNotConfiguredViewState>> {
  private final ConfirmNotConfiguredFragmentModule module;

  /**
   * The providers are stored rather than resolved, so their values are fetched again on each get
   * instead of once at construction.
   */
  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellCommonInteractor> dosellCommonInteractorProvider;

  public ConfirmNotConfiguredFragmentModule_ProvidePresenterFactory(
      ConfirmNotConfiguredFragmentModule module,
      Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<DosellCommonInteractor> dosellCommonInteractorProvider) {
    this.module = module;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.dosellCommonInteractorProvider = dosellCommonInteractorProvider;
  }

  @Override
  public ConfirmNotConfiguredContract.Presenter<ConfirmNotConfiguredViewState> get() {
    // The providers are read on every call, in argument order. Whether the four dependencies are
    // shared between presenters therefore depends on how the providers themselves are scoped.
    return providePresenter(module, dosellInfoMapperProvider.get(), resourceManagerProvider.get(), rxSchedulersProvider.get(), dosellCommonInteractorProvider.get());
  }

  /**
   * Static shortcut that only forwards its arguments to the constructor.
   */
  public static ConfirmNotConfiguredFragmentModule_ProvidePresenterFactory create(
      ConfirmNotConfiguredFragmentModule module,
      Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<DosellCommonInteractor> dosellCommonInteractorProvider) {
    return new ConfirmNotConfiguredFragmentModule_ProvidePresenterFactory(module, dosellInfoMapperProvider, resourceManagerProvider, rxSchedulersProvider, dosellCommonInteractorProvider);
  }

  /**
   * Calls the module's method directly, so a presenter can be built without a factory instance.
   */
  public static ConfirmNotConfiguredContract.Presenter<ConfirmNotConfiguredViewState> providePresenter(
      ConfirmNotConfiguredFragmentModule instance, DosellInfoMapper DosellInfoMapper,
      MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulersAbs,
      DosellCommonInteractor interactor) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null. A missing
    // presenter therefore fails at injection time and not later, when the fragment first uses it.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(DosellInfoMapper, resourceManager, rxSchedulersAbs, interactor));
  }
}
