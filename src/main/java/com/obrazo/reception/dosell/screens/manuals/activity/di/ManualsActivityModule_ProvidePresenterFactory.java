/*
 * Factory that gives Dagger a presenter for the manuals activity by delegating to
 * ManualsActivityModule.providePresenter. The three providers are resolved lazily: nothing is
 * built until get() runs, and each get() pulls a resource manager, interactor and scheduler set
 * and passes them to the module. Both get() and direct callers go through the static
 * providePresenter, so the null check on the module's result covers every path.
 */
package com.obrazo.reception.dosell.screens.manuals.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsContract;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManualsActivityModule_ProvidePresenterFactory implements Factory<ManualsContract.Presenter<ManualsViewState>> {
  /**
   * Module instance whose providePresenter method does the actual construction.
   */
  private final ManualsActivityModule module;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  public ManualsActivityModule_ProvidePresenterFactory(ManualsActivityModule module,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  /**
   * Runs once per injection request; because the module binding is unscoped, two calls return two
   * distinct presenters.
   */
  @Override
  public ManualsContract.Presenter<ManualsViewState> get() {
    return providePresenter(module, resourceManagerProvider.get(), commonInteractorProvider.get(), rxSchedulersProvider.get());
  }

  public static ManualsActivityModule_ProvidePresenterFactory create(ManualsActivityModule module,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider) {
    return new ManualsActivityModule_ProvidePresenterFactory(module, resourceManagerProvider, commonInteractorProvider, rxSchedulersProvider);
  }

  public static ManualsContract.Presenter<ManualsViewState> providePresenter(ManualsActivityModule instance,
      MVPResourceManager mvpResourceManager, DosellCommonInteractor dosellCommonInteractor,
      RxSchedulersAbs rxSchedulers) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, since the
    // binding is not marked nullable.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(mvpResourceManager, dosellCommonInteractor, rxSchedulers));
  }
}
