/*
 * Supplies ObrazoNotificationManager with its MainActivityRouter from a Provider. The manager's
 * field is written directly, so this class has to share that package.
 */
package com.obrazo.reception.notification;

import com.obrazo.reception.core.MainActivityRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects MainActivityRouter into ObrazoNotificationManager's package-visible field, taking one
 * instance per injectMembers call.
 */
public final class ObrazoNotificationManager_MembersInjector implements MembersInjector<ObrazoNotificationManager> {
    private final Provider<MainActivityRouter> mainActivityRouterProvider;

    public ObrazoNotificationManager_MembersInjector(Provider<MainActivityRouter> mainActivityRouterProvider) {
        this.mainActivityRouterProvider = mainActivityRouterProvider;
    }

    /**
     * Keeps the provider rather than an instance, so each injection asks it again.
     */
    public static MembersInjector<ObrazoNotificationManager> create(Provider<MainActivityRouter> mainActivityRouterProvider) {
        return new ObrazoNotificationManager_MembersInjector(mainActivityRouterProvider);
    }

    @Override
    public void injectMembers(ObrazoNotificationManager instance) {
        injectMainActivityRouter(instance, mainActivityRouterProvider.get());
    }

    /**
     * This static form lets a caller set the field with a router it already holds, skipping the
     * provider.
     */
    public static void injectMainActivityRouter(ObrazoNotificationManager instance, MainActivityRouter mainActivityRouter) {
        instance.mainActivityRouter = mainActivityRouter;
    }
}
