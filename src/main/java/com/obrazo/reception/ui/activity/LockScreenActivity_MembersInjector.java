/*
 * Gives a LockScreenActivity its Bus. create wraps a Provider of Bus. Each injectMembers call asks
 * the provider for a Bus and passes it to injectBus, which only assigns the field, so the instance
 * must already exist.
 */
package com.obrazo.reception.ui.activity;

import com.obrazo.reception.core.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for LockScreenActivity; it fills the bus field.
 */
public final class LockScreenActivity_MembersInjector implements MembersInjector<LockScreenActivity> {
  private final Provider<Bus> busProvider;

  public LockScreenActivity_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<LockScreenActivity> create(Provider<Bus> busProvider) {
    return new LockScreenActivity_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(LockScreenActivity instance) {
    injectBus(instance, busProvider.get());
  }

  public static void injectBus(LockScreenActivity instance, Bus bus) {
    instance.bus = bus;
  }
}
