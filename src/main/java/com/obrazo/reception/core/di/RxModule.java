/*
 * Binds the RxSchedulersAbs abstraction to a new RxSchedulers object for each request.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.util.RxSchedulers;
import com.obrazo.reception.util.RxSchedulersAbs;

import dagger.Provides;

@dagger.Module
public class RxModule {

    @Provides
    RxSchedulersAbs provideRx() {
        return new RxSchedulers();
    }
}
