/*
 * Presenter for the instructions screen. On attach it asks the view to load the video id kept in
 * the view state. On confirm it navigates back or forward, chosen by the view state's back-stack
 * flag.
 */
package com.obrazo.reception.dosell.screens.instructions;

import com.welrirel.mvp_template.MVPBasePresenter;

public class InstructionsPresenter<S extends InstructionsContract.ViewState>
        extends MVPBasePresenter<InstructionsContract.View, S, InstructionsContract.Router>
        implements InstructionsContract.Presenter<S> {
    public InstructionsPresenter(S viewState) {
        super(viewState);
    }

    @Override
    public void attachView(InstructionsContract.View view) {
        super.attachView(view);
        getView().loadInstructions(getViewState().getInstructionsUri());
    }

    @Override
    public void confirm() {
        // With no router attached, confirm does nothing, so a tap made before the router is set is
        // dropped.
        if (isRouterAttached()) {
            if (getViewState().isUseBackStack()) {
                getRouter().back();
            } else {
                getRouter().forward();
            }
        }
    }

}
