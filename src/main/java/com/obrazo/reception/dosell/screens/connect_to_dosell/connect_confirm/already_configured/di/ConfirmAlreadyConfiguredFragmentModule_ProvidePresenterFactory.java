/*
 * Factory that builds the already-configured confirmation presenter on demand. It pulls each
 * dependency from its Provider and hands them to the module's providePresenter method. The
 * constructor, or create, stores the module and four providers. get resolves them in a fixed order
 * (mapper, resource manager, schedulers, interactor) on every call. Nothing is cached here, so
 * each call yields whatever the module returns, which is a fresh presenter.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredContract;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfirmAlreadyConfiguredFragmentModule_ProvidePresenterFactory
    implements Factory<ConfirmAlreadyConfiguredContract.Presenter<ConfirmAlreadyConfiguredViewState>> {
  private final ConfirmAlreadyConfiguredFragmentModule module;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellCommonInteractor> interactorProvider;

  public ConfirmAlreadyConfiguredFragmentModule_ProvidePresenterFactory(
      ConfirmAlreadyConfiguredFragmentModule module,
      Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<DosellCommonInteractor> interactorProvider) {
    this.module = module;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ConfirmAlreadyConfiguredContract.Presenter<ConfirmAlreadyConfiguredViewState> get() {
    // Each provider is asked for a value on every get. Scoped bindings therefore hand back their
    // shared instance, while unscoped ones build new objects each time.
    return providePresenter(
        module,
        dosellInfoMapperProvider.get(),
        resourceManagerProvider.get(),
        rxSchedulersProvider.get(),
        interactorProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor. It only stores its arguments and does no
   * null checks on the module or providers.
   */
  public static ConfirmAlreadyConfiguredFragmentModule_ProvidePresenterFactory create(
      ConfirmAlreadyConfiguredFragmentModule module,
      Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<DosellCommonInteractor> interactorProvider) {
    return new ConfirmAlreadyConfiguredFragmentModule_ProvidePresenterFactory(
        module, dosellInfoMapperProvider, resourceManagerProvider, rxSchedulersProvider,
            interactorProvider);
  }

  /**
   * Static form of the provision, usable without a factory instance. The caller must supply an
   * already-resolved module and dependencies.
   */
  public static ConfirmAlreadyConfiguredContract.Presenter<ConfirmAlreadyConfiguredViewState>
      providePresenter(
          ConfirmAlreadyConfiguredFragmentModule instance,
          DosellInfoMapper dosellInfoMapper,
          MVPResourceManager resourceManager,
          RxSchedulersAbs rxSchedulersAbs,
          DosellCommonInteractor dosellCommonInteractor) {
    // A null result from the module method is rejected with an exception rather than handed to the
    // fragment, so consumers can rely on a non-null presenter.
    return Preconditions.checkNotNullFromProvides(
        instance.providePresenter(dosellInfoMapper, resourceManager, rxSchedulersAbs, dosellCommonInteractor));
  }
}
