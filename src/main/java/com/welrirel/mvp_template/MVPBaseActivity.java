/*
 * Base activity that keeps one presenter per ViewModel scope so the same presenter outlives
 * recreation, binds it to this activity as its view and to a fresh router between onStart and
 * onStop, and writes the presenter's view state into the instance-state bundle. Subclasses supply
 * injection, the router and, optionally, an empty view-state object to refill on restore. onCreate
 * must set up the presenter before onStart attaches it, and onStop detaches before the next
 * onStart attaches again.
 */
package com.welrirel.mvp_template;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

public abstract class MVPBaseActivity<V extends MVPBaseContract.View, S extends MVPBaseViewState,
        R extends MVPBaseContract.Router, P extends MVPBaseContract.Presenter<V, S, R>>
        extends AppCompatActivity implements MVPBaseContract.View {

    /**
     * Set by both start methods so that the next onUserLeaveHint counts as navigation this
     * activity began, not the user leaving; that hint clears it.
     */
    protected boolean startingActivity = false;

    @Inject
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MVPBaseViewModel presenterViewModel = new ViewModelProvider(this).get(MVPBaseViewModel.class);
        boolean needOnCreatePresenter = false;

        // Only the first creation in this ViewModel scope injects and calls onPresenterCreated;
        // after recreation the ViewModel already holds a presenter, so injection and the created
        // callback are skipped.
        if (presenterViewModel.getPresenter() == null) {
            initInjections();
            presenterViewModel.setPresenter(presenter);
            needOnCreatePresenter = true;
        }

        // Replaces the field with the stored instance, so a recreated activity keeps talking to
        // the same presenter.
        presenter = (P) presenterViewModel.getPresenter();

        // A restore needs both a saved bundle and a non-null object from createViewState; with the
        // default null, the presenter keeps its own state.
        S restoredViewState = savedInstanceState != null ? createViewState() : null;
        if (restoredViewState != null) {
            presenter.restoreViewState(initViewState(restoredViewState, savedInstanceState));
        }

        if (needOnCreatePresenter) {
            presenter.onPresenterCreated();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        storeViewState(presenter.getViewState(), outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.attachView((V) this);
        presenter.attachRouter(initRouter());
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detachView();
        presenter.detachRouter();
    }

    @Override
    public void startActivity(Intent intent) {
        startingActivity = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startingActivity = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onUserLeaveHint() {
        // A hint that follows a start from this activity is absorbed once and the flag is reset;
        // otherwise the presenter is told the user is leaving.
        if (!startingActivity)
            presenter.onUserLeaveHeant();
        else startingActivity = false;
        super.onUserLeaveHint();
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
     * Override to return a blank state object that initViewState fills from the saved bundle;
     * returning null turns restoring off.
     */
    protected S createViewState() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
            // if content view is not null and has children
            if (decorView != null && decorView.getChildCount() > 0) {
                final View firstChild = decorView.getChildAt(0);
                // if first child is not null
                if (firstChild != null) {
                    // after onPause call, cancel pending input events of the content's first child if api version >= 19
                    firstChild.cancelPendingInputEvents();
                }
            }
        }
    }
}
