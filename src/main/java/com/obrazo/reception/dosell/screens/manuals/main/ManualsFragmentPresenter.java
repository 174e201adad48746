/*
 * Maps each manuals menu action to the raw resource holding its instructions and asks the router
 * to show that resource.
 */
package com.obrazo.reception.dosell.screens.manuals.main;

import com.obrazo.reception.R;
import com.welrirel.mvp_template.MVPBasePresenter;

public class ManualsFragmentPresenter<S extends ManualsFragmentContract.ViewState> extends MVPBasePresenter<ManualsFragmentContract.View, S, ManualsFragmentContract.Router> implements ManualsFragmentContract.Presenter<S> {

    public ManualsFragmentPresenter(S viewState) {
        super(viewState);
    }

    @Override
    public void openStartDosell() {
        // The guard ignores a request made while no router is attached instead of calling through
        // a missing router.
        if(isRouterAttached()) {
            // The raw resource id is a plain int that the router passes straight into the
            // instructions fragment's arguments.
            getRouter().openInstructions(R.raw.start_dosell);
        }
    }

    @Override
    public void openStopDosell() {
        if(isRouterAttached()) {
            getRouter().openInstructions(R.raw.stop_dosell);
        }
    }

    @Override
    public void openConnectingWithDosell() {
        if(isRouterAttached()) {
            getRouter().openInstructions(R.raw.connect_to_dosell);
        }
    }

    @Override
    public void openInsertingStrip() {
        if(isRouterAttached()) {
            getRouter().openInstructions(R.raw.load_new_strip);
        }
    }

    @Override
    public void openSplicingStrip() {
        if(isRouterAttached()) {
            getRouter().openInstructions(R.raw.splice_strip);
        }
    }

    @Override
    public void openReloadingStrip() {
        if(isRouterAttached()) {
            getRouter().openInstructions(R.raw.reload_strip);
        }
    }

    @Override
    public void openUnloadingStrip() {
        if(isRouterAttached()) {
            // Same guard and call as the other six methods; only the resource id differs.
            getRouter().openInstructions(R.raw.unload_strip);
        }
    }
}
