/*
 * Adapts ApplicationModule.provideResourceManager to a Provider. get asks the context provider for
 * the context, passes it to the module and throws on a null result. create and the static proxy
 * give the same call for provider-based and direct use.
 */
package com.obrazo.reception.core.di;

import android.content.Context;

import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideResourceManagerFactory implements Factory<MVPResourceManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideResourceManagerFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MVPResourceManager get() {
    // The context is fetched again on each call, and reuse of the result is left to whatever scope
    // wraps this factory.
    return Preconditions.checkNotNullFromProvides(module.provideResourceManager(contextProvider.get()));
  }

  public static ApplicationModule_ProvideResourceManagerFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideResourceManagerFactory(module, contextProvider);
  }

  /** Proxies {@link ApplicationModule#provideResourceManager(Context)}. */
  public static MVPResourceManager provideResourceManager(
      ApplicationModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideResourceManager(context));
  }
}
