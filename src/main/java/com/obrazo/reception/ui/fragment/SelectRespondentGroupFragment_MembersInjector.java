/*
 * A Dagger members injector for the fragment. It holds a provider of MainActivityRouter, and
 * injectMembers takes one value from it and writes it into the fragment's package-visible
 * mainActivityRouter field. The static create builds the injector, and injectMainActivityRouter
 * assigns a given router directly.
 */
package com.obrazo.reception.ui.fragment;

import com.obrazo.reception.core.MainActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectRespondentGroupFragment_MembersInjector implements MembersInjector<SelectRespondentGroupFragment> {
  private final Provider<MainActivityRouter> mainActivityRouterProvider;

  public SelectRespondentGroupFragment_MembersInjector(
      Provider<MainActivityRouter> mainActivityRouterProvider) {
    this.mainActivityRouterProvider = mainActivityRouterProvider;
  }

  public static MembersInjector<SelectRespondentGroupFragment> create(
      Provider<MainActivityRouter> mainActivityRouterProvider) {
    return new SelectRespondentGroupFragment_MembersInjector(mainActivityRouterProvider);
  }

  @Override
  public void injectMembers(SelectRespondentGroupFragment instance) {
    // Each call asks the provider again; whether the same router comes back depends on the
    // provider's scope.
    injectMainActivityRouter(instance, mainActivityRouterProvider.get());
  }

  public static void injectMainActivityRouter(SelectRespondentGroupFragment instance,
      MainActivityRouter mainActivityRouter) {
    instance.mainActivityRouter = mainActivityRouter;
  }
}
