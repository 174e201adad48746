package com.welrirel.mvp_template;

/**
 * Activity base for screens that show progress and errors; subclasses implement the
 * MVPLoadBaseContract.View methods.
 */
public abstract class MVPLoadBaseActivity<V extends MVPLoadBaseContract.View,
        S extends MVPBaseViewState & MVPLoadBaseContract.ViewState,
        R extends MVPLoadBaseContract.Router,
        P extends MVPLoadBaseContract.Presenter<V, S, R>>
        extends MVPBaseActivity<V, S, R, P> implements MVPLoadBaseContract.View {
}
