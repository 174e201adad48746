/*
 * Extends the base contract with a view that shows and hides progress messages, optionally with a
 * button or cancel option, and shows errors; the view-state, router and presenter types add
 * nothing.
 */
package com.welrirel.mvp_template;

public interface MVPLoadBaseContract {

    interface ViewState extends MVPBaseContract.ViewState {

    }

    interface View extends MVPBaseContract.View {

        void showProgressWithButton(String text, String btn);

        void showProgress(String progressDesc, boolean closeByCancel);

        void showProgress(String progressDesc);

        void hideProgress();

        void showError(String error);
    }

    interface Router extends MVPBaseContract.Router {
    }

    interface Presenter<V extends View, S extends ViewState, R extends Router>
            extends MVPBaseContract.Presenter<V, S, R> {
    }
}
