/*
 * Dagger members injector that fills TwilioNotificationService's package-visible
 * mainActivityRouter field. create wraps the provider. Each injectMembers call takes one router
 * from the provider and passes it to the static injectMainActivityRouter. That method can also be
 * called directly with a router already in hand.
 */
package com.obrazo.reception.twilio;

import com.obrazo.reception.core.MainActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TwilioNotificationService_MembersInjector implements MembersInjector<TwilioNotificationService> {
  private final Provider<MainActivityRouter> mainActivityRouterProvider;

  public TwilioNotificationService_MembersInjector(Provider<MainActivityRouter> mainActivityRouterProvider) {
    this.mainActivityRouterProvider = mainActivityRouterProvider;
  }

  public static MembersInjector<TwilioNotificationService> create(
      Provider<MainActivityRouter> mainActivityRouterProvider) {
    return new TwilioNotificationService_MembersInjector(mainActivityRouterProvider);
  }

  @Override
  public void injectMembers(TwilioNotificationService instance) {
    injectMainActivityRouter(instance, mainActivityRouterProvider.get());
  }

  public static void injectMainActivityRouter(TwilioNotificationService instance,
      MainActivityRouter mainActivityRouter) {
    // The field is written directly, so it must stay visible to this package.
    instance.mainActivityRouter = mainActivityRouter;
  }
}
