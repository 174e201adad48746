/*
 * Adapts FlavorModule.provideDrawerMenuProvider to a Provider. get calls the module and throws
 * NullPointerException on null, create constructs the factory, and the static proxy repeats the
 * call directly. Because the module builds a new object on each call and this factory caches
 * nothing, each get returns a new instance.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.core.DrawerMenuProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FlavorModule_ProvideDrawerMenuProviderFactory implements Factory<DrawerMenuProvider> {
  private final FlavorModule module;

  public FlavorModule_ProvideDrawerMenuProviderFactory(FlavorModule module) {
    this.module = module;
  }

  @Override
  public DrawerMenuProvider get() {
    return Preconditions.checkNotNullFromProvides(module.provideDrawerMenuProvider());
  }

  public static FlavorModule_ProvideDrawerMenuProviderFactory create(FlavorModule module) {
    return new FlavorModule_ProvideDrawerMenuProviderFactory(module);
  }

  /** Proxies {@link FlavorModule#provideDrawerMenuProvider()}. */
  public static DrawerMenuProvider provideDrawerMenuProvider(FlavorModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDrawerMenuProvider());
  }
}
