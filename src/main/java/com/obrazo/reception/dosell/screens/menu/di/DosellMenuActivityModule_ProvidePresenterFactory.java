/*
 * Supplies the menu presenter through Dagger's Factory interface. It holds the module plus one
 * Provider for each of the six presenter dependencies. get() resolves all six providers and passes
 * the results to the static providePresenter, which calls the module method and rejects a null
 * result. Nothing is cached, so every get() produces a new presenter with a new view state. The
 * static create builds the factory without calling the constructor directly. The static
 * providePresenter builds a presenter from dependencies that have already been resolved, without
 * going through the providers.
 */
package com.obrazo.reception.dosell.screens.menu.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.menu.DosellMenuContract;
import com.obrazo.reception.dosell.screens.menu.DosellMenuViewState;
import com.obrazo.reception.dosell.screens.menu.interactor.DosellMenuInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DosellMenuActivityModule_ProvidePresenterFactory implements Factory<DosellMenuContract.Presenter<DosellMenuViewState>> {
  /**
   * Module whose providePresenter does the actual construction; this factory only gathers its
   * arguments.
   */
  private final DosellMenuActivityModule module;

  /**
   * Each provider below is resolved lazily, only when get() runs, and again on every call.
   */
  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersAbsProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  private final Provider<DosellMenuInteractor> interactorProvider;

  /**
   * Stores the module and providers without resolving anything, so building the factory does not
   * create any dependency.
   */
  public DosellMenuActivityModule_ProvidePresenterFactory(DosellMenuActivityModule module,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<RxSchedulersAbs> rxSchedulersAbsProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
      Provider<DosellMenuInteractor> interactorProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.rxSchedulersAbsProvider = rxSchedulersAbsProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public DosellMenuContract.Presenter<DosellMenuViewState> get() {
    // Providers are queried in the module method's parameter order, each once per call. Any
    // scoping or reuse of those dependencies is therefore up to the providers themselves.
    return providePresenter(module, resourceManagerProvider.get(), dosellInfoMapperProvider.get(), rxSchedulersAbsProvider.get(), commonInteractorProvider.get(), dosellWorkflowInteractorProvider.get(), interactorProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same seven arguments in the same order.
   */
  public static DosellMenuActivityModule_ProvidePresenterFactory create(
      DosellMenuActivityModule module, Provider<MVPResourceManager> resourceManagerProvider,
      Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<RxSchedulersAbs> rxSchedulersAbsProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
      Provider<DosellMenuInteractor> interactorProvider) {
    return new DosellMenuActivityModule_ProvidePresenterFactory(module, resourceManagerProvider, dosellInfoMapperProvider, rxSchedulersAbsProvider, commonInteractorProvider, dosellWorkflowInteractorProvider, interactorProvider);
  }

  /**
   * Entry point that skips the providers: the caller passes dependencies it has already resolved,
   * and the module still does the construction.
   */
  public static DosellMenuContract.Presenter<DosellMenuViewState> providePresenter(DosellMenuActivityModule instance,
      MVPResourceManager managerResource, DosellInfoMapper dosellInfoMapper,
      RxSchedulersAbs schedulers, DosellCommonInteractor commonInteractor,
      DosellWorkflowInteractor workflow, DosellMenuInteractor interactor) {
    // Throws if the module returns null, so a missing presenter surfaces at provision time.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(managerResource, dosellInfoMapper, schedulers, commonInteractor, workflow, interactor));
  }
}
