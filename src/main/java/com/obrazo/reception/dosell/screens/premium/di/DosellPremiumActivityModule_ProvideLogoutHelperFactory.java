/*
 * Dagger factory for the logout helper binding: each get() fetches a Context from its provider and
 * passes it to the module's provideLogoutHelper, producing a new LogoutHelper per call. create
 * wires the module and provider; the static method serves callers that already have the Context.
 */
package com.obrazo.reception.dosell.screens.premium.di;

import android.content.Context;

import com.obrazo.reception.dosell.screens.premium.LogoutHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DosellPremiumActivityModule_ProvideLogoutHelperFactory implements Factory<LogoutHelper> {
  private final DosellPremiumActivityModule module;

  private final Provider<Context> contextProvider;

  public DosellPremiumActivityModule_ProvideLogoutHelperFactory(DosellPremiumActivityModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LogoutHelper get() {
    return provideLogoutHelper(module, contextProvider.get());
  }

  public static DosellPremiumActivityModule_ProvideLogoutHelperFactory create(
      DosellPremiumActivityModule module, Provider<Context> contextProvider) {
    return new DosellPremiumActivityModule_ProvideLogoutHelperFactory(module, contextProvider);
  }

  public static LogoutHelper provideLogoutHelper(DosellPremiumActivityModule instance,
      Context context) {
    // A null result from the module method is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideLogoutHelper(context));
  }
}
