/*
 * Dagger factory that builds the load-strip presenter. It holds the module plus one Provider for
 * each dependency. Each get call pulls a value from every provider and passes them, in a fixed
 * order, to LoadStripModule.providePresenter through the static providePresenter helper. This
 * factory stores no result of its own, so whether values are shared across calls depends on how
 * each Provider was bound.
 */
package com.obrazo.reception.dosell.screens.fill_medication.load_strip.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripContract;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripViewState;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.interactor.LoadStripInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoadStripModule_ProvidePresenterFactory implements Factory<LoadStripContract.Presenter<LoadStripViewState>> {
  private final LoadStripModule module;

  /**
   * Providers are held instead of resolved values, so nothing is requested until get runs.
   */
  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  private final Provider<DosellCommonInteractor> dosellCommonInteractorProvider;

  private final Provider<LoadStripInteractor> interactorProvider;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  /**
   * Every argument is stored as given, with no null checks, so a null Provider fails only later,
   * when get dereferences it.
   */
  public LoadStripModule_ProvidePresenterFactory(LoadStripModule module,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
      Provider<DosellCommonInteractor> dosellCommonInteractorProvider,
      Provider<LoadStripInteractor> interactorProvider,
      Provider<DosellInfoMapper> dosellInfoMapperProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
    this.dosellCommonInteractorProvider = dosellCommonInteractorProvider;
    this.interactorProvider = interactorProvider;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
  }

  @Override
  public LoadStripContract.Presenter<LoadStripViewState> get() {
    // Providers are read in the same order that providePresenter takes its parameters. A change to
    // the module method's parameter list means changing this call, create and the constructor
    // together.
    return providePresenter(module, resourceManagerProvider.get(), rxSchedulersProvider.get(), dosellWorkflowInteractorProvider.get(), dosellCommonInteractorProvider.get(), interactorProvider.get(), dosellInfoMapperProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor and only forwards its arguments.
   */
  public static LoadStripModule_ProvidePresenterFactory create(LoadStripModule module,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
      Provider<DosellCommonInteractor> dosellCommonInteractorProvider,
      Provider<LoadStripInteractor> interactorProvider,
      Provider<DosellInfoMapper> dosellInfoMapperProvider) {
    return new LoadStripModule_ProvidePresenterFactory(module, resourceManagerProvider, rxSchedulersProvider, dosellWorkflowInteractorProvider, dosellCommonInteractorProvider, interactorProvider, dosellInfoMapperProvider);
  }

  public static LoadStripContract.Presenter<LoadStripViewState> providePresenter(
      LoadStripModule instance, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers,
      DosellWorkflowInteractor dosellWorkflowInteractor,
      DosellCommonInteractor dosellCommonInteractor, LoadStripInteractor interactor,
      DosellInfoMapper dosellInfoMapper) {
    // A null presenter from the module is rejected here with an exception, so it never reaches the
    // fragment.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(resourceManager, rxSchedulers, dosellWorkflowInteractor, dosellCommonInteractor, interactor, dosellInfoMapper));
  }
}
