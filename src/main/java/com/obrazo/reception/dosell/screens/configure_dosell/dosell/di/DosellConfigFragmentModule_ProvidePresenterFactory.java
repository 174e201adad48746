/*
 * Factory that produces the configuration screen's presenter. It holds the module and one provider
 * per dependency, and each get draws a value from all six providers and hands them to the module's
 * providePresenter. Instances come from create or the constructor with every provider supplied. No
 * presenter is cached, so repeated get calls yield separate presenters, each with its own view
 * state. The static providePresenter lets callers that already hold the dependencies skip the
 * providers.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragmentContract;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragmentViewState;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.interactor.DosellConfigInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DosellConfigFragmentModule_ProvidePresenterFactory implements Factory<DosellConfigFragmentContract.Presenter<DosellConfigFragmentViewState>> {
  /**
   * Module instance whose providePresenter does the actual construction; the factory only gathers
   * its arguments.
   */
  private final DosellConfigFragmentModule module;

  /**
   * Each provider below supplies one argument of the module's providePresenter, in the same order
   * as its parameters, and is queried again on every get.
   */
  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersAbsProvider;

  private final Provider<DosellConfigInteractor> interactorProvider;

  public DosellConfigFragmentModule_ProvidePresenterFactory(
      DosellConfigFragmentModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<RxSchedulersAbs> rxSchedulersAbsProvider,
      Provider<DosellConfigInteractor> interactorProvider) {
    this.module = module;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.resourceManagerProvider = resourceManagerProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.rxSchedulersAbsProvider = rxSchedulersAbsProvider;
    this.interactorProvider = interactorProvider;
  }

  /**
   * Resolves all six dependencies in parameter order and delegates to the static providePresenter,
   * so the non-null check applies on this path too.
   */
  @Override
  public DosellConfigFragmentContract.Presenter<DosellConfigFragmentViewState> get() {
    return providePresenter(module, dosellInfoMapperProvider.get(), resourceManagerProvider.get(), dosellWorkflowInteractorProvider.get(), commonInteractorProvider.get(), rxSchedulersAbsProvider.get(), interactorProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor. It stores the providers without calling any
   * of them, so no dependency is built until get.
   */
  public static DosellConfigFragmentModule_ProvidePresenterFactory create(
      DosellConfigFragmentModule module, Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<RxSchedulersAbs> rxSchedulersAbsProvider,
      Provider<DosellConfigInteractor> interactorProvider) {
    return new DosellConfigFragmentModule_ProvidePresenterFactory(module, dosellInfoMapperProvider, resourceManagerProvider, dosellWorkflowInteractorProvider, commonInteractorProvider, rxSchedulersAbsProvider, interactorProvider);
  }

  /**
   * Calls the module method directly and wraps the result in checkNotNullFromProvides, which
   * throws a NullPointerException instead of returning a null presenter.
   */
  public static DosellConfigFragmentContract.Presenter<DosellConfigFragmentViewState> providePresenter(
      DosellConfigFragmentModule instance, DosellInfoMapper dosellInfoMapper,
      MVPResourceManager mvpResourceManager,
      DosellWorkflowInteractor dosellWorkflowInteractor,
      DosellCommonInteractor commonInteractor, RxSchedulersAbs rxSchedulersAbs,
      DosellConfigInteractor interactor) {
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(dosellInfoMapper, mvpResourceManager, dosellWorkflowInteractor, commonInteractor, rxSchedulersAbs, interactor));
  }
}
