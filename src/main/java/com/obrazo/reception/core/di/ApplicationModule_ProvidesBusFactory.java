package com.obrazo.reception.core.di;

import com.obrazo.reception.core.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Returns the bus held by ObrazoCore through the module.
 */
public final class ApplicationModule_ProvidesBusFactory implements Factory<Bus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesBusFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Bus get() {
    // A null bus from ObrazoCore fails here at injection time.
    return Preconditions.checkNotNullFromProvides(module.providesBus());
  }

  public static ApplicationModule_ProvidesBusFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesBusFactory(module);
  }

  /** Proxies {@link ApplicationModule#providesBus()}. */
  public static Bus providesBus(ApplicationModule instance) {
    // Direct call with the same null check as get.
    return Preconditions.checkNotNullFromProvides(instance.providesBus());
  }
}
