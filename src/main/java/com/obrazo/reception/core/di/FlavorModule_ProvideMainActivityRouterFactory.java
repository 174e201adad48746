/*
 * Adapts FlavorModule.provideMainActivityRouter to a Provider. get calls the module and throws
 * NullPointerException on null, create constructs the factory, and the static proxy repeats the
 * call directly. The factory keeps only the module and no result, so singleton reuse depends on
 * the scope applied around it.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.core.MainActivityRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FlavorModule_ProvideMainActivityRouterFactory implements Factory<MainActivityRouter> {
  private final FlavorModule module;

  public FlavorModule_ProvideMainActivityRouterFactory(FlavorModule module) {
    this.module = module;
  }

  @Override
  public MainActivityRouter get() {
    return Preconditions.checkNotNullFromProvides(module.provideMainActivityRouter());
  }

  public static FlavorModule_ProvideMainActivityRouterFactory create(FlavorModule module) {
    return new FlavorModule_ProvideMainActivityRouterFactory(module);
  }

  /** Proxies {@link FlavorModule#provideMainActivityRouter()}. */
  public static MainActivityRouter provideMainActivityRouter(FlavorModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMainActivityRouter());
  }
}
