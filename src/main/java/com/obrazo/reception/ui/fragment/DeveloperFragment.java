/*
 * Developer settings screen with an extended-logs switch and a server URL picker. The switch saves
 * its state, sets the global CommandExecutorService.LOG_ENABLED flag and marks the API client for
 * rebuild. The picker offers the preset names plus a custom entry. A new preset or a valid typed
 * URL is stored in newServerUrl and then applied either at once or, when logout is required, only
 * after the LogoutCommand result reaches onServiceResult. Applying opens the login screen, saves
 * the URL, marks the API client for rebuild and finishes the host activity.
 */
package com.obrazo.reception.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.BuildConfig;
import com.obrazo.reception.R;
import com.obrazo.reception.api.central.CentralApiClient;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.command.LogoutCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.ui.dialog.InputDialogFragment;

import commandexecutorservice.CommandExecutorService;

public class DeveloperFragment extends BaseServerControllerFragment
        implements InputDialogFragment.OnInputDialogListener {

    private static final String NEED_LOGOUT_AFTER_CHANGING_SERVER_URL = "NEED_LOGOUT_AFTER_CHANGING_SERVER_URL";
    private static final String INPUT_DIALOG_CUSTOM_SERVER_URL = "INPUT_DIALOG_CUSTOM_SERVER_URL";
    private static final String HTTPS_STRING = "https://";
    private static final String HTTP_STRING = "http://";
    private static final int MINIMUM_NUMBER_OF_PARTS_OF_URL = 2;

    private UserSettings userSettings;
    private Switch switchExtendedLogs;
    private Button buttonSelectServerUrl;

    /**
     * Position of the current server in the picker, set by updateButtonSelectServerUrl; when no
     * preset matches it equals URL_ARRAY.length.
     */
    private int selectedIndex;
    /**
     * Set before a logout request starts and read by applyChangingServerUrl, so it must hold the
     * target URL whenever that runs.
     */
    private String newServerUrl; //use with LogoutCommand
    private boolean needLogoutAfterChangingServerUrl;

    public static DeveloperFragment newInstance(boolean needLogoutAfterChangingServerUrl) {
        DeveloperFragment fragment = new DeveloperFragment();
        Bundle args = new Bundle();
        args.putBoolean(NEED_LOGOUT_AFTER_CHANGING_SERVER_URL, needLogoutAfterChangingServerUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSettings = ObrazoCore.getInstance().getUserSettings();
        // Defaults to true when the argument is missing, so logout happens unless newInstance was
        // called with false.
        needLogoutAfterChangingServerUrl = getArguments().getBoolean(NEED_LOGOUT_AFTER_CHANGING_SERVER_URL, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setTitle(getString(R.string.title_developer));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_developer, container, false);
        buttonSelectServerUrl = view.findViewById(R.id.buttonSelectServerUrl);
        switchExtendedLogs = view.findViewById(R.id.switchExtendedLogs);
        // The listener is attached after setChecked, so it does not fire for this initial value.
        switchExtendedLogs.setChecked(userSettings.isExtendedLogsEnabled());
        switchExtendedLogs.setOnCheckedChangeListener((buttonView, isChecked) -> {
            userSettings.saveExtendedLogsState(isChecked);
            CommandExecutorService.LOG_ENABLED = isChecked;
            CentralApiClient.needRebuildApiClient();
        });

        updateButtonSelectServerUrl();
        buttonSelectServerUrl.setOnClickListener(v -> {
            // Preset names come first, then one custom entry; with three presets the custom entry
            // sits at index 3, the same length value used below to detect it.
            String[] items = new String[BuildConfig.NAME_URL_ARRAY.length + 1];
            int i = 0;
            for (String nameUrl : BuildConfig.NAME_URL_ARRAY) items[i++] = nameUrl;
            items[BuildConfig.NAME_URL_ARRAY.length] = getString(R.string.custom_server_url);
            new AlertDialog.Builder(getContext(), R.style.AppTheme_AlertDialogTheme)
                    .setTitle(R.string.select_server_url)
                    .setSingleChoiceItems(items, selectedIndex, (dialog, position) -> {
                    })
                    .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
                        dialog.dismiss();
                        AlertDialog alertDialog = (AlertDialog) dialog;
                        // The empty click listener leaves the selection in the ListView, so the
                        // checked position is read from it only when OK is pressed.
                        int selectedUrlPosition = alertDialog.getListView().getCheckedItemPosition();
                        if (selectedUrlPosition != BuildConfig.NAME_URL_ARRAY.length) { //if service was chosen from predefined urls then...
                            if (selectedUrlPosition != selectedIndex) { //if same service url was chosen then do nothing
                                newServerUrl = BuildConfig.URL_ARRAY[selectedUrlPosition];
                                // With logout required, the URL is applied later in
                                // onServiceResult; otherwise it is applied right away.
                                if (needLogoutAfterChangingServerUrl) getServerController(0).startRequest(() -> getServerController(0).getServiceHelper()
                                        .getRequest(LogoutCommand.class.getName()));
                                else applyChangingServerUrl();
                            }
                        } else {
                            // Reopening the custom entry prefills the saved custom URL; coming
                            // from a preset starts with just the https prefix.
                            String defaultText = selectedIndex == BuildConfig.NAME_URL_ARRAY.length ?
                                    userSettings.getServerUrl() : HTTPS_STRING;
                            InputDialogFragment dialog1 = InputDialogFragment.newInstance(getString(R.string.input_custom_server_url_title),
                                    null, getString(android.R.string.ok), getString(android.R.string.cancel),
                                    defaultText, INPUT_DIALOG_CUSTOM_SERVER_URL, R.style.AppTheme_AlertDialogTheme,
                                    0, false);
                            // The same link is made again in onStart, since after recreation the
                            // input dialog is found by tag.
                            dialog1.setInputDialogListener(this);
                            dialog1.show(getParentFragmentManager(), INPUT_DIALOG_CUSTOM_SERVER_URL);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> dialog.dismiss())
                    .setCancelable(false)
                    .show();

        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The input dialog can outlive this fragment instance, so it is looked up by tag and
        // relinked on start, then unlinked on stop.
        Fragment dialog = getParentFragmentManager().findFragmentByTag(INPUT_DIALOG_CUSTOM_SERVER_URL);
        if (dialog instanceof InputDialogFragment) {
            ((InputDialogFragment) dialog).setInputDialogListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Fragment dialog = getParentFragmentManager().findFragmentByTag(INPUT_DIALOG_CUSTOM_SERVER_URL);
        if (dialog instanceof InputDialogFragment) {
            ((InputDialogFragment) dialog).setInputDialogListener(null);
        }
    }

    private void updateButtonSelectServerUrl() {
        StringBuilder builder = new StringBuilder(getString(R.string.select_server_url)).append('\n');
        String selectedUrl = userSettings.getServerUrl();
        String selectedName = getString(R.string.custom_server_url);
        // Starts at the custom slot and scans every preset; the last preset equal to the saved URL
        // sets both the shown name and selectedIndex.
        selectedIndex = BuildConfig.URL_ARRAY.length;
        for (int i = 0; i < BuildConfig.URL_ARRAY.length; i++) {
            if (TextUtils.equals(selectedUrl, BuildConfig.URL_ARRAY[i])) {
                selectedName = BuildConfig.NAME_URL_ARRAY[i];
                selectedIndex = i;
            }
        }
        builder.append(selectedName);
        buttonSelectServerUrl.setText(builder.toString());
    }

    @Override
    public void onServiceResult(long requestId, Intent resultIntent, int resultCode, Bundle resultData, long elapsedMillis) {
        super.onServiceResult(requestId, resultIntent, resultCode, resultData, elapsedMillis);
        if (TextUtils.equals(LogoutCommand.class.getName(), resultIntent.getAction())) {
            // Only the result of controller 0's current request counts. A matching result of any
            // code ends the request and, while an activity is attached, runs the local logout and
            // then the URL change.
            if (getServerController(0).getRequestId() == requestId) {
                getServerController(0).endRequest();
                if (getLifecycleActivity() != null) {
                    BusinessLogicRules.logout(getContext());
                    applyChangingServerUrl();
                }
            }
        }
    }

    @Override
    public void onInput(String url, String tag) {
        // Empty input is rejected with a toast before any parsing.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getLifecycleActivity(), getResources().getString(R.string.url_is_empty), Toast.LENGTH_LONG).show();
            return;
        }
        if (url.charAt(url.length() - 1) == '/') url = url.substring(0, url.length() - 1);
        if (isSelectedUrlValid(url)) {
            newServerUrl = url;
            if (needLogoutAfterChangingServerUrl)
                getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(LogoutCommand.class.getName()));
            else applyChangingServerUrl();
        } else {
            Toast.makeText(getLifecycleActivity(), getResources().getString(R.string.url_is_not_valid), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancelInput(String tag) {
    }

    // The last whitespace-separated token must start with http:// or https://
    // and split by dots into enough non-empty parts.
    private boolean isSelectedUrlValid(String enteredUrl) {
        String[] array = enteredUrl.split("\\s+");
        // An entry of only whitespace splits into no tokens and fails here.
        if (array.length == 0) return false;
        String lastElementArray = array[array.length - 1];
        String[] array2 = lastElementArray.split("\\.");
        return (lastElementArray.length() >= HTTP_STRING.length() &&
                lastElementArray.substring(0, HTTP_STRING.length()).equalsIgnoreCase(HTTP_STRING)) ?
                ((array2.length >= MINIMUM_NUMBER_OF_PARTS_OF_URL) && !areThereEmptyStringsInUrl(array2)) :
                ((lastElementArray.length() >= HTTPS_STRING.length() &&
                        lastElementArray.substring(0, HTTPS_STRING.length()).equalsIgnoreCase(HTTPS_STRING)) &&
                        (array2.length >= MINIMUM_NUMBER_OF_PARTS_OF_URL) && !areThereEmptyStringsInUrl(array2));
    }

    /**
     * True if any part is empty, such as the middle part produced by "a..b".
     */
    private boolean areThereEmptyStringsInUrl(String[] mass) {
        for (String element : mass)
            if (TextUtils.isEmpty(element)) return true;
        return false;
    }

    private void applyChangingServerUrl() {
        // Reads newServerUrl, so callers set it first; the host activity finishes only after the
        // login screen is started and the settings are updated.
        LoginActivity.start(getContext());
        userSettings.setServerUrl(newServerUrl);
        CentralApiClient.needRebuildApiClient();
        getLifecycleActivity().finish();
    }
}
