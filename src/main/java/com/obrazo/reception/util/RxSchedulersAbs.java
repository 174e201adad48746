/*
 * Holds a main-thread, an I/O and a computation scheduler given at construction, and builds
 * transformers for Observable, Single and Completable that run the upstream subscription on one of
 * them and deliver results on the main-thread scheduler. RxSchedulers supplies the Android main
 * thread and the standard io and computation schedulers. Callers pass a returned transformer to
 * compose(). The schedulers never change after construction.
 */
package com.obrazo.reception.util;

import io.reactivex.CompletableTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.SingleTransformer;

/**
 * Helper class to dispatch task to MAIN, IO or COMPUTATION.
 */
public abstract class RxSchedulersAbs {

    private Scheduler mainThreadScheduler;

    private Scheduler ioScheduler;

    private Scheduler computationScheduler;

    public RxSchedulersAbs(Scheduler mainThreadScheduler, Scheduler ioScheduler, Scheduler computationScheduler) {
        this.mainThreadScheduler = mainThreadScheduler;
        this.ioScheduler = ioScheduler;
        this.computationScheduler = computationScheduler;
    }

    public Scheduler getMainThreadScheduler() {
        return mainThreadScheduler;
    }

    public Scheduler getIoScheduler() {
        return ioScheduler;
    }

    public Scheduler getComputationScheduler() {
        return computationScheduler;
    }

    /**
     * Keeps both subscription and delivery on the main-thread scheduler.
     */
    public <T> ObservableTransformer<T, T> getMainToMainTransformer() {
        return upstream -> upstream
                .subscribeOn(mainThreadScheduler)
                .observeOn(mainThreadScheduler);
    }

    /**
     * subscribeOn moves the upstream work to the computation scheduler, and observeOn hands each
     * emission, error and completion back to the main thread.
     */
    public <T> ObservableTransformer<T, T> getComputationToMainTransformer() {
        return upstream -> upstream
                .subscribeOn(computationScheduler)
                .observeOn(mainThreadScheduler);
    }

    /**
     * Suited to blocking I/O: the upstream work runs on the io scheduler and results arrive on the
     * main thread.
     */
    public <T> ObservableTransformer<T, T> getIOToMainTransformer() {
        return upstream -> upstream
                .subscribeOn(ioScheduler)
                .observeOn(mainThreadScheduler);
    }

    /**
     * Same scheduler pairing as the Observable variants, applied to a Single's one success or
     * error.
     */
    public <T> SingleTransformer<T, T> getMainToMainTransformerSingle() {
        return upstream -> upstream
                .subscribeOn(mainThreadScheduler)
                .observeOn(mainThreadScheduler);
    }

    public <T> SingleTransformer<T, T> getIOToMainTransformerSingle() {
        return upstream -> upstream
                .subscribeOn(ioScheduler)
                .observeOn(mainThreadScheduler);
    }

    public <T> SingleTransformer<T, T> getComputationToMainTransformerSingle() {
        return upstream -> upstream
                .subscribeOn(computationScheduler)
                .observeOn(mainThreadScheduler);
    }

    /**
     * For Completable, only completion or an error is delivered on the main thread.
     */
    public CompletableTransformer getMainToMainTransformerCompletable() {
        return upstream -> upstream
                .subscribeOn(mainThreadScheduler)
                .observeOn(mainThreadScheduler);
    }

    public CompletableTransformer getIOToMainTransformerCompletable() {
        return upstream -> upstream
                .subscribeOn(ioScheduler)
                .observeOn(mainThreadScheduler);
    }

    public CompletableTransformer getComputationToMainTransformerCompletable() {
        return upstream -> upstream
                .subscribeOn(computationScheduler)
                .observeOn(mainThreadScheduler);
    }

}
