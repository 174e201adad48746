package com.obrazo.reception.ui.activity;

import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.storage.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for NFCActivity; it fills the router and repository fields. The
 * component uses its static methods for NFCForegroundActivity too, which declares no fields of its
 * own.
 */
public final class NFCActivity_MembersInjector implements MembersInjector<NFCActivity> {
  private final Provider<MainActivityRouter> mainActivityRouterProvider;

  private final Provider<Repository> repositoryProvider;

  public NFCActivity_MembersInjector(Provider<MainActivityRouter> mainActivityRouterProvider,
      Provider<Repository> repositoryProvider) {
    this.mainActivityRouterProvider = mainActivityRouterProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<NFCActivity> create(
      Provider<MainActivityRouter> mainActivityRouterProvider,
      Provider<Repository> repositoryProvider) {
    return new NFCActivity_MembersInjector(mainActivityRouterProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(NFCActivity instance) {
    injectMainActivityRouter(instance, mainActivityRouterProvider.get());
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectMainActivityRouter(NFCActivity instance,
      MainActivityRouter mainActivityRouter) {
    instance.mainActivityRouter = mainActivityRouter;
  }

  public static void injectRepository(NFCActivity instance, Repository repository) {
    instance.repository = repository;
  }
}
