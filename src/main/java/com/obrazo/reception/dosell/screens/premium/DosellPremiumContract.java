package com.obrazo.reception.dosell.screens.premium;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * Contract for the Dosell premium screen: who is logged in, the way to the Dosell and logout.
 */
public interface DosellPremiumContract {

    interface View extends MVPLoadBaseContract.View {

        void showUserInfo(String name, String initials);

        void showLogoutConfirmation();
    }

    /**
     * The id of a logout request still running, or NO_REQUEST, kept so that its result is not lost
     * while the screen is stopped or recreated.
     */
    interface ViewState extends MVPLoadBaseContract.ViewState {

        /**
         * Sentinel for no logout running. It is also the default when the saved state has no id.
         */
        long NO_REQUEST = -1;

        long getLogoutRequestId();

        void setLogoutRequestId(long logoutRequestId);
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {

        void connectToDosell();

        void logout();

        void confirmLogout();

        /**
         * The session ended elsewhere (push) and the user confirmed the message.
         */
        void pressedErrorDialogPositiveButton();
    }

    interface Router extends MVPLoadBaseContract.Router {

        /**
         * Unlike openLogin, this screen stays underneath.
         */
        void openConnectToDosell();

        /**
         * Opens the login screen and closes this one.
         */
        void openLogin();
    }
}
