/*
 * Factory that makes the configure-screen presenter by taking one instance from each dependency
 * provider and passing them to ConfigDosellActivityModule.providePresenter. create only wraps the
 * constructor, and get resolves the providers when it is called. The static providePresenter makes
 * the module call and adds a null check, so get goes through that same route. Nothing is cached:
 * every get asks the providers again and returns a new presenter.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellContract;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigDosellActivityModule_ProvidePresenterFactory implements Factory<ConfigDosellContract.Presenter<ConfigDosellViewState>> {
  /**
   * The module whose stored menu flag ends up in every presenter this factory makes.
   */
  private final ConfigDosellActivityModule module;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<DosellCommonInteractor> commonInteractorProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  public ConfigDosellActivityModule_ProvidePresenterFactory(ConfigDosellActivityModule module,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    this.module = module;
    this.resourceManagerProvider = resourceManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.commonInteractorProvider = commonInteractorProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
  }

  @Override
  public ConfigDosellContract.Presenter<ConfigDosellViewState> get() {
    // Providers are resolved on every call rather than when the factory is built. Whether a
    // dependency is shared or new each time is therefore up to its provider.
    return providePresenter(module, resourceManagerProvider.get(), rxSchedulersProvider.get(), commonInteractorProvider.get(), dosellWorkflowInteractorProvider.get());
  }

  public static ConfigDosellActivityModule_ProvidePresenterFactory create(ConfigDosellActivityModule module,
      Provider<MVPResourceManager> resourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<DosellCommonInteractor> commonInteractorProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    return new ConfigDosellActivityModule_ProvidePresenterFactory(module, resourceManagerProvider, rxSchedulersProvider, commonInteractorProvider, dosellWorkflowInteractorProvider);
  }

  public static ConfigDosellContract.Presenter<ConfigDosellViewState> providePresenter(ConfigDosellActivityModule instance,
      MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulers,
      DosellCommonInteractor commonInteractor,
      DosellWorkflowInteractor dosellWorkflowInteractor) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null,
    // because this binding is not marked nullable.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(resourceManager, rxSchedulers, commonInteractor, dosellWorkflowInteractor));
  }
}
