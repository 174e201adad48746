/*
 * Runs the login screen as a small state machine around one request slot, getServerController(0).
 * attemptLogin may first ask for the phone number. It then starts CheckLoginCommand or
 * LoginCommand. onServiceResult matches each result to the stored request id and picks the next
 * step: the external page, a second-factor dialog, the app settings request, or the end of login.
 * externalLoginUrl and the fragment in content_frame together decide whether the form, the web
 * page or another screen is visible. Dialog listeners are attached in onStart and cleared in
 * onStop, so restored dialogs report to the live instance.
 */
package com.obrazo.reception.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.BuildConfig;
import com.obrazo.reception.R;
import com.obrazo.reception.command.CheckLoginCommand;
import com.obrazo.reception.command.CognitoLoginCommand;
import com.obrazo.reception.command.GetAppSettingsCommand;
import com.obrazo.reception.command.LoginCommand;
import com.obrazo.reception.command.RegisterForPushCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.central.CentralCheckLoginData;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.ui.dialog.InputCodeDialogFragment;
import com.obrazo.reception.ui.dialog.InputPhoneDialogFragment;
import com.obrazo.reception.ui.fragment.DeveloperFragment;

import java.io.Serializable;

/**
 * The launcher. A logged-in user goes straight on to the main screen (or to the respondent groups
 * when none are chosen yet). Otherwise the user name and password are sent with LoginCommand,
 * after the phone number is asked once; a second factor is asked with InputCodeDialogFragment.
 * Where the build allows external (AD) login, CheckLoginCommand decides first whether the user
 * signs in on an external page, which ends in CognitoLoginCommand.
 */
public class LoginActivity extends BaseLoginActivity
        implements InputCodeDialogFragment.OnInputCodeDialogListener,
        InputPhoneDialogFragment.OnPhoneInputDialogListener {

    /**
     * The key is prefixed with the class's canonical name, giving
     * "com.obrazo.reception.ui.activity.LoginActivity.extra.USER_NAME", so it cannot clash with
     * other extras in the intent.
     */
    private static final String EXTRA_USER_NAME = LoginActivity.class.getCanonicalName() + ".extra.USER_NAME";
    private static final String EXTRA_PASSWORD = LoginActivity.class.getCanonicalName() + ".extra.PASSWORD";
    private static final String TAG_INPUT_CODE_DIALOG = "TAG_INPUT_CODE_DIALOG";
    private static final String TAG_INPUT_PHONE_DIALOG = "TAG_INPUT_PHONE_DIALOG";
    /**
     * Saved in onSaveInstanceState, so a recreated screen reopens the external page instead of the
     * form.
     */
    private static final String KEY_EXTERNAL_LOGIN_URL = "KEY_EXTERNAL_LOGIN_URL";

    /**
     * Stays null when onCreate returns early for a user who is already logged in;
     * loginWithCredentialsFromIntent checks for that.
     */
    private View loginForm;
    private EditText editTextUserName;
    private EditText editTextPassword;
    private WebView webViewExternalLogin;
    /**
     * The external sign-in page being shown, or null while the login form is shown.
     */
    private String externalLoginUrl;

    public static Intent prepareStartIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * Clears the task, so no screen of the ended session stays below the login screen.
     */
    public static void start(Context context) {
        Intent intent = prepareStartIntent(context);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, and
        // NEW_TASK also lets a non-activity Context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the login screen with the credentials read from an NFC tag and logs in with them.
     */
    public static void start(Context context, String userName, String password) {
        Intent intent = prepareStartIntent(context);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_PASSWORD, password);
        // With CLEAR_TOP and SINGLE_TOP, a LoginActivity already in the task is reused and gets
        // this intent in onNewIntent, instead of a second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        // Both flags must hold. A logged-in user without chosen groups falls through to the layout
        // below and then to the group choice.
        if (userSettings.isLoginOn() && userSettings.isSelectedRespondentGroups()) {
            LOG.trace("onCreate, user is logged in already");
            // A push token that changed while the app was away is sent again.
            if (!userSettings.isDeviceTokenIsSent()) {
                ObrazoCore.getInstance().getServiceHelper().getRequest(RegisterForPushCommand.class.getName(),
                        RegisterForPushCommand.prepareParameters(userSettings.getPushToken()));
            }
            // The return skips setContentView, so every view field of this instance stays null.
            openMainScreen();
            return;
        }

        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        loginForm = findViewById(R.id.loginForm);
        editTextUserName = findViewById(R.id.editTextUserName);
        editTextPassword = findViewById(R.id.editTextPassword);
        webViewExternalLogin = findViewById(R.id.webViewExternalLogin);
        Button buttonSignIn = findViewById(R.id.buttonSignIn);
        buttonSignIn.setOnClickListener(v -> attemptLogin());

        webViewExternalLogin.getSettings().setJavaScriptEnabled(true);
        webViewExternalLogin.getSettings().setDomStorageEnabled(true);
        webViewExternalLogin.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The external sign-in ends on a page whose address carries the Cognito token.
                Uri uri = Uri.parse(url);
                // getQueryParameter throws on an opaque URI such as a mailto: address, so
                // isHierarchical is checked first. Returning true keeps the web view from loading
                // the redirect page itself.
                if (uri.isHierarchical() && uri.getQueryParameter("token") != null
                        && uri.getQueryParameter("userpool") != null) {
                    onExternalLoginRedirect(url);
                    return true;
                }
                // Any other address, including each step of the external sign-in, loads inside the
                // web view.
                return false;
            }
        });

        // Each push or pop of the developer or group screen recomputes the form's visibility and
        // the up arrow.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateLoginFormVisibility);

        if (savedInstanceState != null) {
            // A saved address reloads the external page from its start, not from the step the user
            // had reached.
            externalLoginUrl = savedInstanceState.getString(KEY_EXTERNAL_LOGIN_URL);
            if (externalLoginUrl != null) {
                showExternalLogin(externalLoginUrl);
            }
        } else {
            // Only on first creation; after recreation the EditText restores whatever text it
            // held.
            editTextUserName.setText(userSettings.getUsername());
        }

        // Logged in, but the groups were never chosen: the login ends with the group choice.
        if (userSettings.isLoginOn() && savedInstanceState == null) {
            showSelectRespondentGroups();
        }
        // Runs after any restore, so the form stays hidden while content_frame holds a screen or
        // the external page is open.
        updateLoginFormVisibility();

        if (savedInstanceState == null) {
            // Skipped on recreation, so the credentials from a tag are not sent a second time.
            loginWithCredentialsFromIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is read directly, because getIntent() keeps returning the first intent
        // when setIntent is not called.
        loginWithCredentialsFromIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dialogs restored after recreation get their listener back.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_INPUT_CODE_DIALOG);
        if (fragment instanceof InputCodeDialogFragment) {
            ((InputCodeDialogFragment) fragment).setInputCodeDialogListener(this);
        }
        fragment = getSupportFragmentManager().findFragmentByTag(TAG_INPUT_PHONE_DIALOG);
        if (fragment instanceof InputPhoneDialogFragment) {
            ((InputPhoneDialogFragment) fragment).setPhoneInputDialogListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the listeners that onStart set. Between stop and start the dialogs report to no
        // instance, and after recreation onStart attaches the new one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_INPUT_CODE_DIALOG);
        if (fragment instanceof InputCodeDialogFragment) {
            ((InputCodeDialogFragment) fragment).setInputCodeDialogListener(null);
        }
        fragment = getSupportFragmentManager().findFragmentByTag(TAG_INPUT_PHONE_DIALOG);
        if (fragment instanceof InputPhoneDialogFragment) {
            ((InputPhoneDialogFragment) fragment).setPhoneInputDialogListener(null);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null while the form is shown; getString then returns null on restore, and the form comes
        // back.
        outState.putString(KEY_EXTERNAL_LOGIN_URL, externalLoginUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_login_developer) {
            // The server can be changed before logging in; nobody is logged in to log out.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, DeveloperFragment.newInstance(false))
                    .addToBackStack(null)
                    .commit();
            // The form is hidden at once. The back-stack listener recomputes it when the developer
            // screen is popped again.
            loginForm.setVisibility(View.GONE);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like back: it closes the external page first, otherwise it pops
            // the back stack.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open external page is closed back to the form instead of leaving the activity or
        // popping a screen.
        if (externalLoginUrl != null) {
            hideExternalLogin();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The form shows only while no screen (developer settings, group choice) is in content_frame.
     */
    private void updateLoginFormVisibility() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // For example, the developer screen in content_frame gives GONE. An empty frame with
        // externalLoginUrl null gives VISIBLE.
        boolean formVisible = fragment == null && externalLoginUrl == null;
        loginForm.setVisibility(formVisible ? View.VISIBLE : View.GONE);
        // The up arrow shows only while the back stack has entries. The action bar exists because
        // onCreate set the toolbar before this can run.
        getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
        if (formVisible) {
            getSupportActionBar().setTitle(R.string.app_name);
        }
    }

    /**
     * Credentials from an NFC tag are filled in and sent at once.
     */
    private void loginWithCredentialsFromIntent(Intent intent) {
        // loginForm is null when onCreate returned early for a logged-in user, so tag credentials
        // are ignored then.
        if (intent == null || !intent.hasExtra(EXTRA_USER_NAME) || loginForm == null) {
            return;
        }
        LOG.trace("loginWithCredentialsFromIntent");
        editTextUserName.setText(intent.getStringExtra(EXTRA_USER_NAME));
        editTextPassword.setText(intent.getStringExtra(EXTRA_PASSWORD));
        // Removing the extras makes a second read of the same Intent object do nothing.
        intent.removeExtra(EXTRA_USER_NAME);
        intent.removeExtra(EXTRA_PASSWORD);
        // The fields are filled in any case, but the login is sent only while the form is visible.
        // With the developer screen or the web page open, the credentials wait for the Sign in
        // button.
        if (loginForm.getVisibility() == View.VISIBLE) {
            attemptLogin();
        }
    }

    private void attemptLogin() {
        // One request at a time runs on controller 0, so repeated taps are ignored until it ends.
        if (getServerController(0).isRequestExecuting()) {
            return;
        }
        // The user name is trimmed, but the password at sendLogin is not, so spaces in a password
        // are kept.
        String userName = editTextUserName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            editTextUserName.setError(getString(R.string.login_error_empty_user_name));
            return;
        }
        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        // The device's phone number is asked once, before the first login.
        if (!userSettings.isPhoneNumberAlreadyInputted()) {
            InputPhoneDialogFragment dialog = InputPhoneDialogFragment.newInstance(
                    getString(R.string.phone_number_title), getString(R.string.phone_number_message),
                    userSettings.getPhoneNumber(), TAG_INPUT_PHONE_DIALOG, true,
                    R.style.AppTheme_AlertDialogTheme);
            dialog.setPhoneInputDialogListener(this);
            dialog.show(getSupportFragmentManager(), TAG_INPUT_PHONE_DIALOG);
            return;
        }
        // Its result is handled in onServiceResult, which then opens the external page or falls
        // back to sendLogin.
        if (BuildConfig.AD_LOGIN_ENABLED) {
            getServerController(0).startRequest(() -> getServerController(0).getServiceHelper()
                    .getRequest(CheckLoginCommand.class.getName(), CheckLoginCommand.prepareParameters(userName)));
        } else {
            // Nulls mark the first step: no code and no interim token.
            sendLogin(null, null, null);
        }
    }

    /**
     * The first step has no code; the second factor step sends the code with the token that the
     * first step returned.
     */
    private void sendLogin(String code, String authToken2fa, String authType2fa) {
        String userName = editTextUserName.getText().toString().trim();
        String password = editTextPassword.getText().toString();
        // The password is checked here and not in attemptLogin, so with AD login a user sent to
        // the external page never needs one.
        if (TextUtils.isEmpty(password)) {
            editTextPassword.setError(getString(R.string.login_error_empty_password));
            return;
        }
        String phoneNumber = ObrazoCore.getInstance().getUserSettings().getPhoneNumber();
        // The phone number is read from the settings at send time, after the phone dialog may have
        // just saved it.
        getServerController(0).startRequest(() -> getServerController(0).getServiceHelper()
                .getRequest(LoginCommand.class.getName(), LoginCommand.Companion.prepareParameters(
                        userName, password, phoneNumber, code, authToken2fa, authType2fa), false, true));
    }

    private void showExternalLogin(String url) {
        // Set before the form is hidden, because updateLoginFormVisibility, run on any later
        // back-stack change, reads it to keep the form hidden.
        externalLoginUrl = url;
        loginForm.setVisibility(View.GONE);
        webViewExternalLogin.setVisibility(View.VISIBLE);
        webViewExternalLogin.loadUrl(url);
    }

    private void hideExternalLogin() {
        // Cleared first, because updateLoginFormVisibility below reads it.
        externalLoginUrl = null;
        webViewExternalLogin.stopLoading();
        webViewExternalLogin.setVisibility(View.GONE);
        updateLoginFormVisibility();
    }

    /**
     * The Cognito login stores the session; the app settings are chained after it.
     */
    private void onExternalLoginRedirect(String url) {
        LOG.trace("onExternalLoginRedirect");
        // The page closes before the request starts, so the form shows again unless content_frame
        // holds a screen.
        hideExternalLogin();
        // The user name is the one typed before CheckLoginCommand sent the user to the external
        // page.
        String userName = editTextUserName.getText().toString().trim();
        String phoneNumber = ObrazoCore.getInstance().getUserSettings().getPhoneNumber();
        // The whole redirect address is passed on. GetAppSettingsCommand, with an empty Bundle, is
        // named as the chained request, and its id comes back as nestedRequestId.
        getServerController(0).startRequest(() -> getServerController(0).getServiceHelper()
                .getRequest(CognitoLoginCommand.class.getName(), CognitoLoginCommand.prepareParameters(
                        userName, phoneNumber, url, GetAppSettingsCommand.class.getName(), new Bundle())));
    }

    /**
     * The interim token and its type travel with the dialog, so they outlive a recreation.
     */
    private void showInputCodeDialog(String message, String authToken2fa, String authType2fa) {
        // The last argument is a two-element array, the token at index 0 and its type at index 1,
        // which onInputCode reads back by position.
        InputCodeDialogFragment dialog = InputCodeDialogFragment.newInstance(
                getString(R.string.two_factor_title), message,
                getString(android.R.string.ok), getString(android.R.string.cancel),
                null, getString(R.string.two_factor_code_hint), TAG_INPUT_CODE_DIALOG,
                InputType.TYPE_CLASS_NUMBER, 0, R.style.AppTheme_AlertDialogTheme,
                new String[]{authToken2fa, authType2fa});
        dialog.setInputCodeDialogListener(this);
        dialog.show(getSupportFragmentManager(), TAG_INPUT_CODE_DIALOG);
    }

    @Override
    public void onInputCode(String code, String tag, Serializable serializable) {
        if (TextUtils.equals(tag, TAG_INPUT_CODE_DIALOG)) {
            String[] twoFactor = (String[]) serializable;
            // Expects the array built in showInputCodeDialog; any other payload under this tag
            // would fail the cast or the indexing.
            sendLogin(code, twoFactor[0], twoFactor[1]);
        }
    }

    @Override
    public void onCancelInputCode(String tag, Serializable serializable) {
        // Cancelling only logs. The request already ended before the dialog opened, so the user
        // can sign in again.
        LOG.trace("onCancelInputCode");
    }

    @Override
    public void onPhoneInput(String input, String tag) {
        if (TextUtils.equals(tag, TAG_INPUT_PHONE_DIALOG)) {
            UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
            // Saved before attemptLogin runs again, so its phone check passes this time.
            userSettings.savePhoneNumber(input);
            userSettings.setIsPhoneNumberAlreadyInputted(true);
            attemptLogin();
        }
    }

    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle resultData, long nestedRequestId) {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId);
        // Only a result whose id matches the one held by controller 0 is handled. Results of older
        // or other requests fall out here after the base class has seen them.
        if (requestId != getServerController(0).getRequestId()) {
            return;
        }
        if (TextUtils.equals(CheckLoginCommand.class.getName(), requestIntent.getAction())) {
            getServerController(0).endRequest();
            // 0 means success and -1 failure; any other code is ignored here.
            if (resultCode == 0) {
                // The class loader must be set before getParcelable, or the CentralCheckLoginData
                // object cannot be unmarshalled.
                resultData.setClassLoader(CentralCheckLoginData.class.getClassLoader());
                CentralCheckLoginData checkLoginData = resultData.getParcelable(CheckLoginCommand.CHECK_LOGIN_RESPONSE);
                // The external page opens only when the flag is true and the URL is non-empty.
                // Missing data or an empty URL falls back to the password login.
                if (checkLoginData != null && checkLoginData.getExternalLogin() && !TextUtils.isEmpty(checkLoginData.getUrl())) {
                    showExternalLogin(checkLoginData.getUrl());
                } else {
                    sendLogin(null, null, null);
                }
            } else if (resultCode == -1) {
                handleLoginError(resultData);
            }
        } else if (TextUtils.equals(LoginCommand.class.getName(), requestIntent.getAction())) {
            if (resultCode == 0) {
                // The key's presence means a second factor is needed. The value "sms" picks the
                // SMS message, and any other value picks the authenticator message.
                if (resultData != null && resultData.containsKey(LoginCommand.TWO_FACTOR_REQUIRED)) {
                    getServerController(0).endRequest();
                    showInputCodeDialog(TextUtils.equals(resultData.getString(LoginCommand.TWO_FACTOR_REQUIRED), "sms")
                                    ? getString(R.string.two_factor_message_sms) : getString(R.string.two_factor_message_google),
                            resultData.getString(LoginCommand.TWO_FACTOR_AUTH_TOKEN),
                            resultData.getString(LoginCommand.TWO_FACTOR_TOKEN_TYPE));
                } else {
                    // The app settings (Twilio, unlock, operating mode, ...) are needed before
                    // anything else runs; the request stays open until they are stored.
                    getServerController(0).setRequestId(getServerController(0).getServiceHelper()
                            .getRequest(GetAppSettingsCommand.class.getName()));
                }
            } else if (resultCode == -1) {
                // The request ends before the dialog opens, so the code from the next dialog can
                // start a new one.
                getServerController(0).endRequest();
                if (resultData != null && resultData.getBoolean(LoginCommand.TWO_FACTOR_ERROR, false)) {
                    // A rejected code is asked again with the same interim token.
                    showInputCodeDialog(getString(R.string.two_factor_wrong_code), requestIntent.getStringExtra(LoginCommand.TWO_FACTOR_AUTH_TOKEN),
                            requestIntent.getStringExtra(LoginCommand.TWO_FACTOR_TOKEN_TYPE));
                } else {
                    handleLoginError(resultData);
                }
            }
        } else if (TextUtils.equals(CognitoLoginCommand.class.getName(), requestIntent.getAction())) {
            if (resultCode == 0) {
                // The app settings request chained to it keeps the request open.
                getServerController(0).setRequestId(nestedRequestId);
            } else if (resultCode == -1) {
                getServerController(0).endRequest();
                handleLoginError(resultData);
            }
        } else if (TextUtils.equals(GetAppSettingsCommand.class.getName(), requestIntent.getAction())) {
            // Ended on both success and failure, so the request slot is free whatever the outcome.
            getServerController(0).endRequest();
            if (resultCode == 0) {
                onLoggedIn();
                updateLoginFormVisibility();
            } else if (resultCode == -1) {
                // The same handler as handleLoginError, but with the app-settings messages, so a
                // settings failure is reported apart from a rejected login.
                getServerController(0).handleServerError(resultData,
                        getString(R.string.failure_get_app_settings_error_code),
                        getString(R.string.failure_get_app_settings),
                        getString(R.string.failure_parse_get_app_settings),
                        getString(R.string.failure_storage_get_app_settings));
            }
        }
    }

    /**
     * Shared by the failures of CheckLoginCommand, LoginCommand and CognitoLoginCommand, so all
     * three show the login messages.
     */
    private void handleLoginError(Bundle resultData) {
        getServerController(0).handleServerError(resultData,
                getString(R.string.failure_login_error_code),
                getString(R.string.failure_login),
                getString(R.string.failure_parse_login),
                getString(R.string.failure_storage_login));
    }
}
