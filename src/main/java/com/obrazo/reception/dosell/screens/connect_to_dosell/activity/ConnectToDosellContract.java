/*
 * Defines the MVP contract for the connect screen. The presenter turns back presses into router
 * calls, and the router names a blocking fragment so the view can explain it.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity;

import androidx.annotation.NonNull;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface ConnectToDosellContract {
    interface View extends MVPLoadBaseContract.View {
        void showReasonWhyNotBack(@NonNull final String reason);
    }

    interface ViewState extends MVPLoadBaseContract.ViewState {

    }

    interface Presenter<T extends ViewState> extends MVPLoadBaseContract.Presenter<View, T, Router> {
        void pressBack();

        void disconnectFromDosellAndBack();
    }

    interface Router extends MVPLoadBaseContract.Router {
        void openConnectToDosell();

        void openInstructions();

        /**
         * Returns the canonical class name of a visible fragment that blocks going back. Otherwise
         * it navigates back and returns null.
         */
        String back();

        void forceBack();

        void forceBackImmediate();

        void finish();

        boolean isContentPresented();
    }
}
