/*
 * Adapts ApplicationModule.provideDosellManager to a Provider. get pulls the context, preferences
 * and schedulers from their providers, calls the module method and throws if it returns null.
 * create builds an instance from the same four inputs, and the static method calls the module with
 * values the caller already holds. The factory keeps only the module and provider references, so
 * each get reaches the module again.
 */
package com.obrazo.reception.core.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.util.RxSchedulersAbs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDosellManagerFactory implements Factory<DosellManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  public ApplicationModule_ProvideDosellManagerFactory(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public DosellManager get() {
    // All three providers are resolved on every get, in the order context, preferences,
    // schedulers, before the module method runs.
    return Preconditions.checkNotNullFromProvides(module.provideDosellManager(contextProvider.get(), sharedPreferencesProvider.get(), rxSchedulersProvider.get()));
  }

  public static ApplicationModule_ProvideDosellManagerFactory create(
      ApplicationModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider) {
    return new ApplicationModule_ProvideDosellManagerFactory(module, contextProvider, sharedPreferencesProvider, rxSchedulersProvider);
  }

  /** Proxies {@link ApplicationModule#provideDosellManager(Context, SharedPreferences, RxSchedulersAbs)}. */
  public static DosellManager provideDosellManager(
      ApplicationModule instance,
      Context context,
      SharedPreferences preferences,
      RxSchedulersAbs rxSchedulers) {
    // Applies the same null check as get, without any provider lookups.
    return Preconditions.checkNotNullFromProvides(instance.provideDosellManager(context, preferences, rxSchedulers));
  }
}
