/*
 * Holds the presenter's current view, router and view state, with three disposable groups tied to
 * different lifetimes: view-bound work is cleared in detachView, router-bound work in detachRouter
 * and presenter-wide work in onPresenterDestroy. View and router come and go with the host's start
 * and stop, while the view state stays until restoreViewState replaces it.
 */
package com.welrirel.mvp_template;

import io.reactivex.disposables.CompositeDisposable;

public abstract class MVPBasePresenter<V extends MVPBaseContract.View, S extends MVPBaseContract.ViewState,
        R extends MVPBaseContract.Router> implements MVPBaseContract.Presenter<V, S, R> {

    protected CompositeDisposable presenterLiveCompositeDisposable = new CompositeDisposable();
    protected CompositeDisposable viewLiveCompositeDisposable = new CompositeDisposable();
    protected CompositeDisposable routerLiveCompositeDisposable = new CompositeDisposable();

    private V view;
    private R router;
    private S viewState;

    /**
     * This state is what getViewState returns, and what the host saves, until a restore replaces
     * it.
     */
    public MVPBasePresenter(S viewState) {
        this.viewState = viewState;
    }

    @Override
    public final V getView() {
        return view;
    }

    @Override
    public final R getRouter() {
        return router;
    }

    @Override
    public final S getViewState() {
        return viewState;
    }

    @Override
    public void attachView(V mvpView) {
        view = mvpView;
    }

    @Override
    public void detachView() {
        view = null;
        // clear, not dispose, so the same composite can still accept subscriptions after the next
        // attach.
        viewLiveCompositeDisposable.clear();
    }

    @Override
    public final boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void attachRouter(R router) {
        this.router = router;
    }

    @Override
    public void detachRouter() {
        router = null;
        routerLiveCompositeDisposable.clear();
    }

    @Override
    public final boolean isRouterAttached() {
        return router != null;
    }

    @Override
    public void onPresenterDestroy() {
        presenterLiveCompositeDisposable.clear();
    }

    @Override
    public void restoreViewState(S viewState) {
        this.viewState = viewState;
    }

    @Override
    public void onPresenterCreated() {

    }

    @Override
    public void onUserLeaveHeant() {

    }
}
