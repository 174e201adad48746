/*
 * Adapts FlavorModule.provideAlarmActivityRouter to a Provider. get calls the module and throws
 * NullPointerException if it returns null, create constructs the factory, and the static proxy
 * repeats the call for a caller holding the module. The factory stores only the module reference.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.core.AlarmActivityRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FlavorModule_ProvideAlarmActivityRouterFactory implements Factory<AlarmActivityRouter> {
  private final FlavorModule module;

  public FlavorModule_ProvideAlarmActivityRouterFactory(FlavorModule module) {
    this.module = module;
  }

  @Override
  public AlarmActivityRouter get() {
    return Preconditions.checkNotNullFromProvides(module.provideAlarmActivityRouter());
  }

  public static FlavorModule_ProvideAlarmActivityRouterFactory create(FlavorModule module) {
    return new FlavorModule_ProvideAlarmActivityRouterFactory(module);
  }

  /** Proxies {@link FlavorModule#provideAlarmActivityRouter()}. */
  public static AlarmActivityRouter provideAlarmActivityRouter(
      FlavorModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAlarmActivityRouter());
  }
}
