/*
 * Adapts ApplicationModule.provideDosellCommonInteractor to a Provider. get resolves both
 * dependency providers, passes their results to the module method and rejects a null return.
 * create is the static constructor, and the static proxy makes the same call with arguments that
 * are already resolved. The factory caches nothing, so any reuse comes from a scope applied around
 * it.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDosellCommonInteractorFactory implements Factory<DosellCommonInteractor> {
  private final ApplicationModule module;

  private final Provider<DosellManager> dosellManagerProvider;

  private final Provider<MVPResourceManager> resourceManagerProvider;

  public ApplicationModule_ProvideDosellCommonInteractorFactory(
      ApplicationModule module,
      Provider<DosellManager> dosellManagerProvider,
      Provider<MVPResourceManager> resourceManagerProvider) {
    this.module = module;
    this.dosellManagerProvider = dosellManagerProvider;
    this.resourceManagerProvider = resourceManagerProvider;
  }

  @Override
  public DosellCommonInteractor get() {
    // Both dependencies are fetched on every call, the manager first and then the resource
    // manager, and a null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideDosellCommonInteractor(dosellManagerProvider.get(), resourceManagerProvider.get()));
  }

  public static ApplicationModule_ProvideDosellCommonInteractorFactory create(
      ApplicationModule module,
      Provider<DosellManager> dosellManagerProvider,
      Provider<MVPResourceManager> resourceManagerProvider) {
    return new ApplicationModule_ProvideDosellCommonInteractorFactory(module, dosellManagerProvider, resourceManagerProvider);
  }

  /** Proxies {@link ApplicationModule#provideDosellCommonInteractor(DosellManager, MVPResourceManager)}. */
  public static DosellCommonInteractor provideDosellCommonInteractor(
      ApplicationModule instance, DosellManager dosellManager, MVPResourceManager resourceManager) {
    // Lets callers that already hold instances skip the providers while keeping the same null
    // check.
    return Preconditions.checkNotNullFromProvides(instance.provideDosellCommonInteractor(dosellManager, resourceManager));
  }
}
