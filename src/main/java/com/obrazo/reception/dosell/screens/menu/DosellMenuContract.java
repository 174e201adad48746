/*
 * Ties together the dosell menu view, its presenter and its router.
 */
package com.obrazo.reception.dosell.screens.menu;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface DosellMenuContract {

    interface View extends MVPLoadBaseContract.View {
        void showReasonWhyNotBack(String reason);

        void showSystemError(String error);
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<DosellMenuContract.View, S, DosellMenuContract.Router> {

        void pressedErrorDialogPositiveButton();

        void pressBack();

        void disconnectFromDosellAndBack();

        void pressedSystemErrorDialogPositiveButton();
    }

    interface ViewState extends MVPLoadBaseContract.ViewState {

    }

    interface Router extends MVPLoadBaseContract.Router {
        void openMainMenu();

        /**
         * Returns null after it has navigated, or returns a reason string when going back is
         * refused and the view should explain why.
         */
        String back();

        void finish();

        void forceBack();

        boolean isContentPresented();

        /**
         * Pops the back stack until the main menu is showing.
         */
        void backToMainMenu();
    }



}
