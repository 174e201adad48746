/*
 * Implements Dagger's MembersInjector for the foreground service: each injectMembers call takes a
 * MainActivityRouter from the provider and stores it in the service's package-visible field.
 */
package com.obrazo.reception.core;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ObrazoForegroundService_MembersInjector implements MembersInjector<ObrazoForegroundService> {
  private final Provider<MainActivityRouter> mainActivityRouterProvider;

  public ObrazoForegroundService_MembersInjector(Provider<MainActivityRouter> mainActivityRouterProvider) {
    this.mainActivityRouterProvider = mainActivityRouterProvider;
  }

  public static MembersInjector<ObrazoForegroundService> create(Provider<MainActivityRouter> mainActivityRouterProvider) {
    return new ObrazoForegroundService_MembersInjector(mainActivityRouterProvider);
  }

  @Override
  public void injectMembers(ObrazoForegroundService instance) {
    // The provider is called once per injection, so whether routers are shared depends on how that
    // provider is bound.
    injectMainActivityRouter(instance, mainActivityRouterProvider.get());
  }

  public static void injectMainActivityRouter(ObrazoForegroundService instance,
      MainActivityRouter mainActivityRouter) {
    instance.mainActivityRouter = mainActivityRouter;
  }
}
