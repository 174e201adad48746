/*
 * Sets the two router dependencies of AlarmNotificationBroadcastReceiver from providers. Each
 * injectMembers call takes one instance from each provider and writes it into the receiver's
 * package-visible field. That direct field access is why this class shares the receiver's package.
 */
package com.obrazo.reception.notification;

import com.obrazo.reception.core.AlarmActivityRouter;
import com.obrazo.reception.core.MainActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmNotificationBroadcastReceiver_MembersInjector implements MembersInjector<AlarmNotificationBroadcastReceiver> {
    private final Provider<MainActivityRouter> mainActivityRouterProvider;
    private final Provider<AlarmActivityRouter> alarmActivityRouterProvider;

    public AlarmNotificationBroadcastReceiver_MembersInjector(Provider<MainActivityRouter> mainActivityRouterProvider, Provider<AlarmActivityRouter> alarmActivityRouterProvider) {
        this.mainActivityRouterProvider = mainActivityRouterProvider;
        this.alarmActivityRouterProvider = alarmActivityRouterProvider;
    }

    /**
     * Does the same as the constructor. It keeps providers rather than resolved instances, so
     * every injection asks the providers again.
     */
    public static MembersInjector<AlarmNotificationBroadcastReceiver> create(Provider<MainActivityRouter> mainActivityRouterProvider, Provider<AlarmActivityRouter> alarmActivityRouterProvider) {
        return new AlarmNotificationBroadcastReceiver_MembersInjector(mainActivityRouterProvider, alarmActivityRouterProvider);
    }

    @Override
    public void injectMembers(AlarmNotificationBroadcastReceiver instance) {
        // Whether get() returns a new or a shared instance depends on the provider's scope.
        injectMainActivityRouter(instance, mainActivityRouterProvider.get());
        injectAlarmActivityRouter(instance, alarmActivityRouterProvider.get());
    }

    /**
     * These static setters let a caller inject one field with an instance it already holds,
     * without building an injector.
     */
    public static void injectMainActivityRouter(AlarmNotificationBroadcastReceiver instance, MainActivityRouter mainActivityRouter) {
        instance.mainActivityRouter = mainActivityRouter;
    }

    public static void injectAlarmActivityRouter(AlarmNotificationBroadcastReceiver instance, AlarmActivityRouter alarmActivityRouter) {
        instance.alarmActivityRouter = alarmActivityRouter;
    }
}
