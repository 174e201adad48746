package com.obrazo.reception.ui.activity;

import com.obrazo.reception.core.AlarmActivityRouter;
import com.obrazo.reception.core.DrawerMenuProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for MainActivity; it fills the drawer menu provider and the alarm
 * router fields, in their declaration order.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DrawerMenuProvider> drawerMenuProvider;

  private final Provider<AlarmActivityRouter> alarmActivityRouterProvider;

  public MainActivity_MembersInjector(Provider<DrawerMenuProvider> drawerMenuProvider,
      Provider<AlarmActivityRouter> alarmActivityRouterProvider) {
    this.drawerMenuProvider = drawerMenuProvider;
    this.alarmActivityRouterProvider = alarmActivityRouterProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<DrawerMenuProvider> drawerMenuProvider,
      Provider<AlarmActivityRouter> alarmActivityRouterProvider) {
    return new MainActivity_MembersInjector(drawerMenuProvider, alarmActivityRouterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectDrawerMenuProvider(instance, drawerMenuProvider.get());
    injectAlarmActivityRouter(instance, alarmActivityRouterProvider.get());
  }

  public static void injectDrawerMenuProvider(MainActivity instance,
      DrawerMenuProvider drawerMenuProvider) {
    instance.drawerMenuProvider = drawerMenuProvider;
  }

  public static void injectAlarmActivityRouter(MainActivity instance,
      AlarmActivityRouter alarmActivityRouter) {
    instance.alarmActivityRouter = alarmActivityRouter;
  }
}
