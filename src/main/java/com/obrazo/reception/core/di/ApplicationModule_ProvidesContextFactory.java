/*
 * Exposes the context held by an ApplicationModule as a Provider and throws NullPointerException
 * when the module was built with a null context; create and the static proxy are thin entry points
 * to the same call.
 */
package com.obrazo.reception.core.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNullFromProvides(module.providesContext());
  }

  public static ApplicationModule_ProvidesContextFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesContextFactory(module);
  }

  /** Proxies {@link ApplicationModule#providesContext()}. */
  public static Context providesContext(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesContext());
  }
}
