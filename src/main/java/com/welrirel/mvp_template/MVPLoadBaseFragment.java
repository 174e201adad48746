package com.welrirel.mvp_template;

/**
 * Fragment base for screens that show progress and errors; subclasses implement the
 * MVPLoadBaseContract.View methods.
 */
public abstract class MVPLoadBaseFragment<V extends MVPLoadBaseContract.View,
        S extends MVPBaseViewState & MVPLoadBaseContract.ViewState,
        R extends MVPLoadBaseContract.Router,
        P extends MVPLoadBaseContract.Presenter<V, S, R>>
        extends MVPBaseFragment<V, S, R, P> implements MVPLoadBaseContract.View {
}
