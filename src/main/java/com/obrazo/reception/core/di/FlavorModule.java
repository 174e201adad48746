/*
 * Supplies the default router and drawer menu implementations, each built with a no-argument
 * constructor.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.core.AlarmActivityRouter;
import com.obrazo.reception.core.DefaultAlarmActivityRouterImpl;
import com.obrazo.reception.core.DefaultDrawerMenuProviderImpl;
import com.obrazo.reception.core.DefaultMainActivityRouterImpl;
import com.obrazo.reception.core.DrawerMenuProvider;
import com.obrazo.reception.core.MainActivityRouter;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class FlavorModule {
    @Provides
    @Singleton
    MainActivityRouter provideMainActivityRouter(){
        return new DefaultMainActivityRouterImpl();
    }

    /**
     * Unlike the two routers, this binding has no scope, so each injection point receives a new
     * DefaultDrawerMenuProviderImpl.
     */
    @Provides
    DrawerMenuProvider provideDrawerMenuProvider(){
        return new DefaultDrawerMenuProviderImpl();
    }

    @Provides
    @Singleton
    AlarmActivityRouter provideAlarmActivityRouter() {
        return new DefaultAlarmActivityRouterImpl();
    }
}
