/*
 * Base fragment with the same presenter handling as the activity base: one presenter per ViewModel
 * scope, view and fresh router attached from onStart to onStop, and view state saved to and
 * optionally restored from the instance bundle. Subclasses provide injection, the router and an
 * optional blank view state.
 */
package com.welrirel.mvp_template;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

public abstract class MVPBaseFragment<V extends MVPBaseContract.View, S extends MVPBaseViewState,
        R extends MVPBaseContract.Router, P extends MVPBaseContract.Presenter<V, S, R>>
        extends Fragment implements MVPBaseContract.View {

    @Inject
    protected P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MVPBaseViewModel presenterViewModel = new ViewModelProvider(this).get(MVPBaseViewModel.class);
        boolean needOnCreatePresenter = false;

        // Injects and calls onPresenterCreated only while the ViewModel has no presenter, so a
        // recreated fragment reuses the existing one without running that callback again.
        if (presenterViewModel.getPresenter() == null) {
            initInjections();
            presenterViewModel.setPresenter(presenter);
            needOnCreatePresenter = true;
        }

        presenter = (P) presenterViewModel.getPresenter();

        // Nothing is restored unless a bundle exists and createViewState is overridden to return a
        // non-null object.
        S restoredViewState = savedInstanceState != null ? createViewState() : null;
        if (restoredViewState != null) {
            presenter.restoreViewState(initViewState(restoredViewState, savedInstanceState));
        }

        if (needOnCreatePresenter) {
            presenter.onPresenterCreated();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching on start and detaching on stop means the presenter sees a view only while the
        // fragment is visible.
        presenter.attachView((V) this);
        presenter.attachRouter(initRouter());
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detachView();
        presenter.detachRouter();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        storeViewState(presenter.getViewState(), outState);
    }

    protected abstract void initInjections();

    protected abstract R initRouter();

    protected S initViewState(S viewState, Bundle argument) {
        if (viewState != null)
            viewState.restoreState(argument);
        return viewState;
    }

    protected void storeViewState(S viewState, Bundle argument) {
        if (viewState != null)
            viewState.saveState(argument);
    }

    /**
     * The hosting activity, or null while the fragment is not attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    protected S createViewState() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getView is null before the view is created or after it is destroyed, so there is
            // nothing to cancel then.
            if (this.getView() != null) {
                this.getView().cancelPendingInputEvents();
            }
        }
    }
}
