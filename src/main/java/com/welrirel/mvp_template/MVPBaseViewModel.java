package com.welrirel.mvp_template;

import androidx.lifecycle.ViewModel;

/**
 * Keeps the presenter of an activity or fragment across configuration changes; when the owner is
 * gone for good, onCleared ends the presenter.
 */
public class MVPBaseViewModel extends ViewModel {

    private MVPBaseContract.Presenter<?, ?, ?> presenter;

    public MVPBaseViewModel() {
    }

    /**
     * Null until setPresenter is called, and again after onCleared.
     */
    public MVPBaseContract.Presenter<?, ?, ?> getPresenter() {
        return presenter;
    }

    public void setPresenter(MVPBaseContract.Presenter<?, ?, ?> presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Called once, when the owning activity finishes or the fragment is removed, not on
        // rotation.
        if (presenter != null) {
            presenter.onPresenterDestroy();
            // Cleared so the presenter is never destroyed twice and isn't handed out after its
            // end.
            presenter = null;
        }
    }
}
