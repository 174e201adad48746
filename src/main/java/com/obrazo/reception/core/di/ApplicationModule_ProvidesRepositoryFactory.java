package com.obrazo.reception.core.di;

import com.obrazo.reception.storage.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Returns the repository held by ObrazoCore through the module.
 */
public final class ApplicationModule_ProvidesRepositoryFactory implements Factory<Repository> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesRepositoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Repository get() {
    // A null repository from ObrazoCore fails here at injection time.
    return Preconditions.checkNotNullFromProvides(module.providesRepository());
  }

  public static ApplicationModule_ProvidesRepositoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesRepositoryFactory(module);
  }

  /** Proxies {@link ApplicationModule#providesRepository()}. */
  public static Repository providesRepository(ApplicationModule instance) {
    // Direct call with the same null check as get.
    return Preconditions.checkNotNullFromProvides(instance.providesRepository());
  }
}
