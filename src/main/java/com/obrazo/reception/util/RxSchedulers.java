package com.obrazo.reception.util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Helper for {@link RxSchedulersAbs} class to dispatch task to MAIN, IO or COMPUTATION.
 */
public class RxSchedulers extends RxSchedulersAbs {

    /**
     * Binds the Android main thread plus RxJava's shared io and computation pools.
     */
    public RxSchedulers() {
        super(AndroidSchedulers.mainThread(), Schedulers.io(), Schedulers.computation());
    }
}
