/*
 * Holds a provider of the alarm router and, on each injectMembers call, gets an instance from it
 * and hands it to the static setter, which writes it into the fragment.
 */
package com.obrazo.reception.ui.fragment;

import com.obrazo.reception.core.AlarmActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets the alarm router field on the list fragment; it runs from the
 * inject call in onCreate.
 */
public final class AlarmsListFragment_MembersInjector implements MembersInjector<AlarmsListFragment> {
  private final Provider<AlarmActivityRouter> alarmActivityRouterProvider;

  public AlarmsListFragment_MembersInjector(Provider<AlarmActivityRouter> alarmActivityRouterProvider) {
    this.alarmActivityRouterProvider = alarmActivityRouterProvider;
  }

  public static MembersInjector<AlarmsListFragment> create(
      Provider<AlarmActivityRouter> alarmActivityRouterProvider) {
    return new AlarmsListFragment_MembersInjector(alarmActivityRouterProvider);
  }

  @Override
  public void injectMembers(AlarmsListFragment instance) {
    injectAlarmActivityRouter(instance, alarmActivityRouterProvider.get());
  }

  /**
   * Static, so a router obtained elsewhere can be set too; it assigns the fragment's field
   * directly, so that field must stay visible within this package.
   */
  public static void injectAlarmActivityRouter(AlarmsListFragment instance,
      AlarmActivityRouter alarmActivityRouter) {
    instance.alarmActivityRouter = alarmActivityRouter;
  }
}
