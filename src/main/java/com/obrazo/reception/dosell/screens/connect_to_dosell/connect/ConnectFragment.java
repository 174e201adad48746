/*
 * Shows the connect-to-dosell screen and forwards what the user does to the presenter. The
 * presenter calls back through the View methods to check permissions and location services and to
 * show dialogs. Permission answers return through onRequestPermissionsResult as
 * handlePermissionSuccess or handlePermissionFail. Each dialog's button is routed to a presenter
 * method chosen by the dialog's tag. Button and dialog listeners are only set between onStart and
 * onStop.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di.ConnectFragmentModule;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.util.PermissionUtils;

import java.util.ArrayList;

/**
 * First screen of the connect flow: one button starts the search for a Dosell. Permission,
 * location and connection problems are shown as tagged dialogs whose listeners are re-attached in
 * onStart, like the other Dosell screens.
 */
public class ConnectFragment extends DosellLoadBaseFragment<ConnectFragmentContract.View,
        ConnectFragmentViewState,
        ConnectFragmentContract.Router,
        ConnectFragmentContract.Presenter<ConnectFragmentViewState>>
        implements ConnectFragmentContract.View, MessageDialogFragment.OnMessageDialogListener {

    /**
     * Dialog tags are prefixed with this class's canonical name so they do not clash with other
     * tags in the shared parent fragment manager.
     */
    private static final String DIALOG_LOCATION_ENABLING =
            ConnectFragment.class.getCanonicalName() + ".extra.DIALOG_LOCATION_ENABLING";
    /**
     * Two tags for the permission dialog, so its positive button knows after recreation whether it
     * asks again or opens the app settings.
     */
    private static final String DIALOG_PERMISSION_ASK_AGAIN =
            ConnectFragment.class.getCanonicalName() + ".extra.DIALOG_PERMISSION_ASK_AGAIN";
    private static final String DIALOG_PERMISSION_OPEN_SETTINGS =
            ConnectFragment.class.getCanonicalName() + ".extra.DIALOG_PERMISSION_OPEN_SETTINGS";
    private static final String DIALOG_AUTH_ERROR =
            ConnectFragment.class.getCanonicalName() + ".extra.DIALOG_AUTH_ERROR";
    private static final String DIALOG_SYSTEM_ERROR =
            ConnectFragment.class.getCanonicalName() + ".extra.DIALOG_SYSTEM_ERROR";
    private static final String DIALOG_BATTERY_ERROR =
            ConnectFragment.class.getCanonicalName() + ".extra.DIALOG_BATTERY_ERROR";

    /**
     * Tags are grouped by dialog class because the two classes have different listener setters;
     * onStart and onStop walk both arrays.
     */
    private static final String[] MESSAGE_DIALOGS = {
            DIALOG_LOCATION_ENABLING, DIALOG_PERMISSION_ASK_AGAIN, DIALOG_PERMISSION_OPEN_SETTINGS};
    private static final String[] ICON_MESSAGE_DIALOGS = {
            DIALOG_AUTH_ERROR, DIALOG_SYSTEM_ERROR, DIALOG_BATTERY_ERROR};

    /**
     * Found in onCreateView; its click listener exists only while the fragment is started.
     */
    private Button buttonConnect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the instructions item of the options menu appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_to_dosell_connect, container, false);
        buttonConnect = view.findViewById(R.id.buttonConfirm);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setTitle(getString(R.string.connect_to_dosell));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clicks reach the presenter only while the fragment is started; onStop removes this
        // listener.
        buttonConnect.setOnClickListener(v -> presenter.connectToDosell());
        // Dialogs restored after recreation have no listener; they are found by tag and
        // re-attached.
        for (String tag : MESSAGE_DIALOGS) {
            // findFragmentByTag returns null when no such dialog is showing, and the instanceof
            // check skips that case.
            Fragment dialog = getParentFragmentManager().findFragmentByTag(tag);
            if (dialog instanceof MessageDialogFragment) {
                ((MessageDialogFragment) dialog).setMessageDialogListener(this);
            }
        }
        for (String tag : ICON_MESSAGE_DIALOGS) {
            Fragment dialog = getParentFragmentManager().findFragmentByTag(tag);
            if (dialog instanceof IconMessageDialogFragment) {
                ((IconMessageDialogFragment) dialog).setListener(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the button and dialog listeners means a stopped fragment receives no clicks or
        // dialog callbacks and the dialogs keep no reference to it.
        buttonConnect.setOnClickListener(null);
        for (String tag : MESSAGE_DIALOGS) {
            Fragment dialog = getParentFragmentManager().findFragmentByTag(tag);
            if (dialog instanceof MessageDialogFragment) {
                ((MessageDialogFragment) dialog).setMessageDialogListener(null);
            }
        }
        for (String tag : ICON_MESSAGE_DIALOGS) {
            Fragment dialog = getParentFragmentManager().findFragmentByTag(tag);
            if (dialog instanceof IconMessageDialogFragment) {
                ((IconMessageDialogFragment) dialog).setListener(null);
            }
        }
    }

    @Override
    protected void initInjections() {
        // Builds a subcomponent from the application component with this screen's module and
        // injects this fragment, which supplies the presenter used by the other methods.
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new ConnectFragmentModule())
                .inject(this);
    }

    @Override
    protected ConnectFragmentContract.Router initRouter() {
        // The router is built on the host activity, so navigation from this screen acts on that
        // activity.
        return new ConnectFragmentRouter(getLifecycleActivity());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the menu holding the instructions item on top of anything the base class added.
        inflater.inflate(R.menu.menu_connect_to_dosell, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the instructions item is handled here; every other item, including up, goes to the
        // base class.
        if (item.getItemId() == R.id.menu_instructions) {
            presenter.openInstructions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The progress dialog is cancelable while searching and connecting; cancelling stops the
        // attempt.
        presenter.cancelLoading();
    }

    /* -- ConnectFragmentContract.View -- */

    @Override
    public boolean checkPermissions(String[] permissions, int requestCode) {
        // Only missing permissions are collected, so the system asks just for those. Example: for
        // two permissions with the first already granted, one permission is requested and false is
        // returned; the answer arrives later in onRequestPermissionsResult.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtils.hasPermission(requireContext(), permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The fragment's own requestPermissions sends the answer to this fragment's
        // onRequestPermissionsResult; the request code is not checked there.
        requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> denied = new ArrayList<>();
        // Bounding by both array lengths keeps the loop inside the shorter array if their sizes
        // differ.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result means the request was interrupted, which counts as denied.
        if (grantResults.length > 0 && denied.isEmpty()) {
            // Example: permissions A and B with results granted and denied give denied = [B]. The
            // else branch then calls handlePermissionFail with true only if the system would show
            // no rationale for B.
            presenter.handlePermissionSuccess();
        } else {
            // No rationale for any denied permission means "don't ask again" was chosen.
            presenter.handlePermissionFail(!denied.isEmpty() &&
                    !PermissionUtils.shouldShowRequestPermissionRationale(this, denied.toArray(new String[0])));
        }
    }

    @Override
    public boolean isLocationEnablingNeeded() {
        LocationManager locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts the same as location being off, so the warning is shown
        // instead of a search without location.
        return locationManager == null || !LocationManagerCompat.isLocationEnabled(locationManager);
    }

    @Override
    public void showLocationEnablingWarning() {
        // Looking up the tag first keeps a second warning from stacking on one that is already
        // shown, including one restored after recreation.
        if (getParentFragmentManager().findFragmentByTag(DIALOG_LOCATION_ENABLING) == null) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(DIALOG_LOCATION_ENABLING,
                    getString(R.string.connect_to_dosell),
                    getString(R.string.dosell_location_services_needed),
                    getString(R.string.dialog_action_settings),
                    getString(R.string.cancel));
            dialog.setMessageDialogListener(this);
            dialog.show(getParentFragmentManager(), DIALOG_LOCATION_ENABLING);
        }
    }

    @Override
    public void showPermissionError(boolean neverAskAgain) {
        // Only the chosen tag is looked up, so an ask-again dialog does not block an open-settings
        // dialog, or the reverse.
        String tag = neverAskAgain ? DIALOG_PERMISSION_OPEN_SETTINGS : DIALOG_PERMISSION_ASK_AGAIN;
        if (getParentFragmentManager().findFragmentByTag(tag) == null) {
            // The positive label is the settings action when the system will not ask again, and OK
            // otherwise.
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(tag,
                    getString(R.string.connect_to_dosell),
                    getString(R.string.dosell_permissions_needed),
                    getString(neverAskAgain ? R.string.dialog_action_settings : android.R.string.ok),
                    getString(R.string.cancel));
            dialog.setMessageDialogListener(this);
            dialog.show(getParentFragmentManager(), tag);
        }
    }

    @Override
    public void showAuthError() {
        // The auth error uses a fixed message; the system and battery errors show the text the
        // presenter passes in.
        showIconMessageDialog(DIALOG_AUTH_ERROR, getString(R.string.dialog_message_dosell_not_authorized));
    }

    @Override
    public void showSystemError(String systemError) {
        showIconMessageDialog(DIALOG_SYSTEM_ERROR, systemError);
    }

    @Override
    public void showBatteryDepletedError(String error) {
        showIconMessageDialog(DIALOG_BATTERY_ERROR, error);
    }

    /**
     * Not cancelable, so each dialog ends only through its button and the presenter always hears
     * of it.
     */
    private void showIconMessageDialog(String tag, String message) {
        // Every dialog here uses the same title and error icon; only the tag and the message
        // differ.
        IconMessageDialogFragment dialog = IconMessageDialogFragment.newInstance(tag,
                getString(R.string.dialog_title_error),
                message,
                R.drawable.error_circle);
        dialog.setCancelable(false);
        dialog.setListener(this);
        // show throws after the state is saved; the dialog is then dropped, as in showError.
        try {
            dialog.show(getParentFragmentManager(), tag);
        } catch (IllegalStateException e) {
            LOG.trace("exception show dialog " + tag, e);
        }
    }

    /* -- dialog callbacks -- */

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // TextUtils.equals accepts a null tag, and a tag that matches none of the three is
        // ignored.
        if (TextUtils.equals(tag, DIALOG_AUTH_ERROR)) {
            presenter.confirmAuthErrorDialog();
        } else if (TextUtils.equals(tag, DIALOG_SYSTEM_ERROR)) {
            presenter.confirmSystemError();
        } else if (TextUtils.equals(tag, DIALOG_BATTERY_ERROR)) {
            presenter.confirmBatteryErrorDialog();
        }
    }

    @Override
    public void onMessageDialogPositive(String tag) {
        // Both permission tags reach the same presenter method: the ask-again dialog passes false
        // and the open-settings dialog passes true, so the presenter knows whether to request
        // again or open the app settings.
        if (TextUtils.equals(tag, DIALOG_LOCATION_ENABLING)) {
            presenter.handlePositiveButtonClickOnLocationEnablingDialog();
        } else if (TextUtils.equals(tag, DIALOG_PERMISSION_ASK_AGAIN)) {
            presenter.handlePositiveButtonClickOfWarningLocationPermissionDialog(false);
        } else if (TextUtils.equals(tag, DIALOG_PERMISSION_OPEN_SETTINGS)) {
            presenter.handlePositiveButtonClickOfWarningLocationPermissionDialog(true);
        }
    }

    /**
     * A negative click only closes the dialog; the presenter is not told, so the user can start
     * again with the connect button.
     */
    @Override
    public void onMessageDialogNegative(String tag) {
        // do nothing
    }
}
