package com.welrirel.mvp_template;

/**
 * Contracts tying a view, its optional state and its router to one presenter.
 */
public interface MVPBaseContract {
    interface View {
        //Base methods for all View implementation
    }

    interface ViewState {
        //Temporarily View Data. Not use everywhere.
    }

    interface Router {
        //Perform navigation between views.
    }

    interface Presenter<V extends View, S extends ViewState, R extends Router> {
        void onPresenterCreated();

        void onPresenterDestroy();

        /**
         * Called when the user leaves the screen without the app starting another activity.
         */
        void onUserLeaveHeant();

        void attachView(V mvpView);

        void detachView();

        V getView();

        boolean isViewAttached();

        void attachRouter(R router);

        void detachRouter();

        R getRouter();

        boolean isRouterAttached();

        /**
         * May be null when the screen keeps no state.
         */
        S getViewState();

        void restoreViewState(S viewState);
    }
}
