/*
 * Contract for the manuals menu: View and ViewState add nothing to the base contract, the
 * presenter has one open method per instruction topic, and the router turns a topic's raw resource
 * id into a screen.
 */
package com.obrazo.reception.dosell.screens.manuals.main;

import com.welrirel.mvp_template.MVPBaseContract;

public interface ManualsFragmentContract {

    interface View extends MVPBaseContract.View {
    }

    interface ViewState extends MVPBaseContract.ViewState {
    }

    interface Presenter<S extends ViewState> extends MVPBaseContract.Presenter<ManualsFragmentContract.View, S, ManualsFragmentContract.Router> {

        void openStartDosell();

        void openStopDosell();

        void openConnectingWithDosell();

        void openInsertingStrip();

        void openSplicingStrip();

        void openReloadingStrip();

        void openUnloadingStrip();
    }

    interface Router extends MVPBaseContract.Router {

        void openInstructions(int rawRes);
    }
}
