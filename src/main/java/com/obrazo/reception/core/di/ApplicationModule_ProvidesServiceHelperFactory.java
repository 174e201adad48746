package com.obrazo.reception.core.di;

import commandexecutorservice.ServiceHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Returns the service helper held by ObrazoCore through the module.
 */
public final class ApplicationModule_ProvidesServiceHelperFactory implements Factory<ServiceHelper> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesServiceHelperFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ServiceHelper get() {
    // A null helper from ObrazoCore fails here rather than reaching the caller.
    return Preconditions.checkNotNullFromProvides(module.providesServiceHelper());
  }

  public static ApplicationModule_ProvidesServiceHelperFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesServiceHelperFactory(module);
  }

  /** Proxies {@link ApplicationModule#providesServiceHelper()}. */
  public static ServiceHelper providesServiceHelper(ApplicationModule instance) {
    // Direct call with the same null check as get.
    return Preconditions.checkNotNullFromProvides(instance.providesServiceHelper());
  }
}
