/*
 * Injects the main-activity router into a BaseLoginActivity. injectMembers takes one router from
 * the provider on each call and passes it to the static setter. The setter can also be called
 * directly with a router that is already built.
 */
package com.obrazo.reception.ui.activity;

import com.obrazo.reception.core.MainActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseLoginActivity_MembersInjector implements MembersInjector<BaseLoginActivity> {
  private final Provider<MainActivityRouter> mainActivityRouterProvider;

  public BaseLoginActivity_MembersInjector(Provider<MainActivityRouter> mainActivityRouterProvider) {
    this.mainActivityRouterProvider = mainActivityRouterProvider;
  }

  public static MembersInjector<BaseLoginActivity> create(
      Provider<MainActivityRouter> mainActivityRouterProvider) {
    return new BaseLoginActivity_MembersInjector(mainActivityRouterProvider);
  }

  @Override
  public void injectMembers(BaseLoginActivity instance) {
    // The provider is asked again for every instance injected, so its binding decides whether
    // activities share one router.
    injectMainActivityRouter(instance, mainActivityRouterProvider.get());
  }

  public static void injectMainActivityRouter(
      BaseLoginActivity instance, MainActivityRouter mainActivityRouter) {
    // The field is written directly, so it must be visible from this package rather than private.
    instance.mainActivityRouter = mainActivityRouter;
  }
}
