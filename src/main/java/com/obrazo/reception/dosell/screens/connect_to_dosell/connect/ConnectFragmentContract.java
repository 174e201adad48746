package com.obrazo.reception.dosell.screens.connect_to_dosell.connect;

import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * Contract for the screen that finds and connects to a Dosell: permissions, location services,
 * progress and the error dialogs of the connection.
 */
public interface ConnectFragmentContract {

    /**
     * Progress display and loading behaviour come from MVPLoadBaseContract.View.
     */
    interface View extends MVPLoadBaseContract.View {

        /**
         * True when every permission is granted already; otherwise the view asks for them and
         * reports the outcome through handlePermissionSuccess or handlePermissionFail.
         */
        boolean checkPermissions(String[] permissions, int requestCode);

        /**
         * True when location services are switched off.
         */
        boolean isLocationEnablingNeeded();

        /**
         * Its positive button leads to handlePositiveButtonClickOnLocationEnablingDialog.
         */
        void showLocationEnablingWarning();

        /**
         * neverAskAgain: the system will not ask again, so only the app settings can grant them.
         */
        void showPermissionError(boolean neverAskAgain);

        void showAuthError();

        void showSystemError(String systemError);

        void showBatteryDepletedError(String error);
    }

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {

        void openInstructions();

        void connectToDosell();

        /**
         * Called only when the result was not empty and every requested permission was granted.
         */
        void handlePermissionSuccess();

        /**
         * neverAskAgain is false when the result was empty or the system may still show its
         * request.
         */
        void handlePermissionFail(boolean neverAskAgain);

        /**
         * openApplicationSettings is true when the dialog was shown with neverAskAgain.
         */
        void handlePositiveButtonClickOfWarningLocationPermissionDialog(boolean openApplicationSettings);

        void handlePositiveButtonClickOnLocationEnablingDialog();

        /**
         * The user cancelled the progress dialog.
         */
        void cancelLoading();

        void confirmAuthErrorDialog();

        void confirmBatteryErrorDialog();

        void confirmSystemError();
    }

    interface Router extends MVPLoadBaseContract.Router {

        void openLocationSettings();

        void openApplicationSettings();

        void openInstructions();

        void openConfigurationDosell();

        void openDosellMenu();

        void back();
    }
}
