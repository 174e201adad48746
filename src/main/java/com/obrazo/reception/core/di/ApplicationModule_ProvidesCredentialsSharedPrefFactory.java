/*
 * Exposes the preferences object passed to ApplicationModule's constructor as a Provider of
 * SharedPreferences. get and the static proxy both return the module's stored value and throw
 * NullPointerException if it is null. create is the static constructor used to wire up the
 * factory.
 */
package com.obrazo.reception.core.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesCredentialsSharedPrefFactory implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesCredentialsSharedPrefFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNullFromProvides(module.providesCredentialsSharedPref());
  }

  public static ApplicationModule_ProvidesCredentialsSharedPrefFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesCredentialsSharedPrefFactory(module);
  }

  /** Proxies {@link ApplicationModule#providesCredentialsSharedPref()}. */
  public static SharedPreferences providesCredentialsSharedPref(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesCredentialsSharedPref());
  }
}
