/*
 * Builds the presenter on demand: get() pulls one value from each of its six providers and passes
 * them, in the module method's parameter order, to providePresenter, which calls the module and
 * rejects a null result. Nothing is cached, so each call yields a new presenter with a new view
 * state, and providers are only asked at call time, not at construction.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellContract;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellViewState;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.interactor.InitialConfigDosellInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InitialConfigDosellFragmentModule_ProvidePresenterFactory
    implements Factory<InitialConfigDosellContract.Presenter<InitialConfigDosellViewState>> {
  private final InitialConfigDosellFragmentModule module;

  /**
   * Each provider is read only inside get(), so a dependency is resolved once per presenter built
   * and never at construction.
   */
  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersAbsProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<InitialConfigDosellInteractor> interactorProvider;

  public InitialConfigDosellFragmentModule_ProvidePresenterFactory(
      InitialConfigDosellFragmentModule module,
      Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersAbsProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<InitialConfigDosellInteractor> interactorProvider) {
    this.module = module;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersAbsProvider = rxSchedulersAbsProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public InitialConfigDosellContract.Presenter<InitialConfigDosellViewState> get() {
    // Argument order must match the static providePresenter signature, which follows the module
    // method, mapper first and interactor last.
    return providePresenter(
        module,
        dosellInfoMapperProvider.get(),
        resourceManagerProvider.get(),
        rxSchedulersAbsProvider.get(),
        dosellWorkflowInteractorProvider.get(),
        commonInteractorProvider.get(),
        interactorProvider.get());
  }

  /**
   * Static creator taking the same module and providers as the constructor, handing them over
   * unchanged.
   */
  public static InitialConfigDosellFragmentModule_ProvidePresenterFactory create(
      InitialConfigDosellFragmentModule module,
      Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersAbsProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<InitialConfigDosellInteractor> interactorProvider) {
    return new InitialConfigDosellFragmentModule_ProvidePresenterFactory(
        module,
        dosellInfoMapperProvider,
        resourceManagerProvider,
        rxSchedulersAbsProvider,
        dosellWorkflowInteractorProvider,
        commonInteractorProvider,
        interactorProvider);
  }

  /** Proxies {@link InitialConfigDosellFragmentModule#providePresenter(DosellInfoMapper, MVPResourceManager, RxSchedulersAbs, DosellWorkflowInteractor, DosellCommonInteractor, InitialConfigDosellInteractor)}. */
  public static InitialConfigDosellContract.Presenter<InitialConfigDosellViewState> providePresenter(
      InitialConfigDosellFragmentModule instance,
      DosellInfoMapper dosellInfoMapper,
      MVPResourceManager resourceManager,
      RxSchedulersAbs rxSchedulersAbs,
      DosellWorkflowInteractor dosellWorkflowInteractor,
      DosellCommonInteractor commonInteractor,
      InitialConfigDosellInteractor interactor) {
    // Fails with a NullPointerException if the module returns null, so get() never returns null.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(
        dosellInfoMapper,
        resourceManager,
        rxSchedulersAbs,
        dosellWorkflowInteractor,
        commonInteractor,
        interactor));
  }
}
