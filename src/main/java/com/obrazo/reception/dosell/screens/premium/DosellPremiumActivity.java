/*
 * Activity view of the premium screen. It finds its views in onCreate and attaches the button and
 * dialog listeners in onStart, removing them again in onStop. showLogoutConfirmation shows a
 * tagged MessageDialogFragment. That tag lets onStart find a dialog restored after recreation and
 * make this instance its listener, and it lets the dialog callbacks tell which dialog answered.
 * The presenter, router and view state come through the base-class hooks initInjections,
 * initRouter and createViewState.
 */
package com.obrazo.reception.dosell.screens.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseActivity;
import com.obrazo.reception.dosell.screens.premium.di.DosellPremiumActivityModule;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

/**
 * Dosell premium screen: the logged-in user with initials, a button to the Dosell connection and
 * logout.
 */
public class DosellPremiumActivity
        extends DosellLoadBaseActivity<DosellPremiumContract.View, DosellPremiumViewState, DosellPremiumContract.Router, DosellPremiumContract.Presenter<DosellPremiumViewState>>
        implements DosellPremiumContract.View, MessageDialogFragment.OnMessageDialogListener {

    /**
     * Serves both as the dialog id passed to newInstance and as its fragment-manager tag, so
     * lookups and callbacks match on one string.
     */
    private static final String DIALOG_LOGOUT_CONFIRMATION = DosellPremiumActivity.class.getCanonicalName() + ".extra.DIALOG_LOGOUT_CONFIRMATION";

    private TextView textViewInitials;
    private TextView textViewUsername;
    private Button buttonConnectToDosell;
    private Button buttonLogout;

    /**
     * Starts the screen from any Context with no extras.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, DosellPremiumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dosell_premium);
        // The layout needs a Toolbar with id toolbar, and getSupportActionBar returns it only
        // after this call.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.app_name);
        textViewInitials = findViewById(R.id.textViewInitials);
        textViewUsername = findViewById(R.id.textViewUsername);
        buttonConnectToDosell = findViewById(R.id.buttonConnectToDosell);
        buttonLogout = findViewById(R.id.buttonLogout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clicks reach the presenter only while the activity is started.
        buttonConnectToDosell.setOnClickListener(v -> presenter.connectToDosell());
        buttonLogout.setOnClickListener(v -> presenter.logout());
        // The listener set in showLogoutConfirmation pointed at the activity that showed the
        // dialog, so a dialog that outlived it is found by tag and pointed at this instance.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(DIALOG_LOGOUT_CONFIRMATION);
        if (dialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialog).setMessageDialogListener(this);
        }
    }

    @Override
    protected void onStop() {
        buttonConnectToDosell.setOnClickListener(null);
        buttonLogout.setOnClickListener(null);
        // Clearing the listener here means a stopped activity gets no dialog answers.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(DIALOG_LOGOUT_CONFIRMATION);
        if (dialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialog).setMessageDialogListener(null);
        }
        super.onStop();
    }

    @Override
    protected void initInjections() {
        // Builds this activity's subcomponent from the application component and injects the
        // activity's fields.
        ObrazoCore.getInstance().getApplicationComponent().plus(new DosellPremiumActivityModule()).inject(this);
    }

    @Override
    protected DosellPremiumContract.Router initRouter() {
        return new DosellPremiumRouter(this);
    }

    @Override
    protected DosellPremiumViewState createViewState() {
        return new DosellPremiumViewState();
    }

    @Override
    public void showUserInfo(String name, String initials) {
        textViewUsername.setText(name);
        textViewInitials.setText(initials);
    }

    @Override
    public void showLogoutConfirmation() {
        // Answers come back through onMessageDialogPositive and onMessageDialogNegative, each
        // carrying this tag.
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(DIALOG_LOGOUT_CONFIRMATION,
                getString(R.string.drawer_item_logout),
                getString(R.string.logout_confirmation),
                getString(android.R.string.ok),
                getString(R.string.cancel));
        dialog.setMessageDialogListener(this);
        dialog.show(getSupportFragmentManager(), DIALOG_LOGOUT_CONFIRMATION);
    }

    @Override
    public void onMessageDialogPositive(String tag) {
        // Only the logout dialog's tag starts the logout; positive answers from other dialogs are
        // ignored here.
        if (TextUtils.equals(tag, DIALOG_LOGOUT_CONFIRMATION)) {
            presenter.confirmLogout();
        }
    }

    @Override
    public void onMessageDialogNegative(String tag) {
        // do nothing
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // DIALOG_ERROR (from the base activity) tells that the session ended elsewhere.
        if (TextUtils.equals(tag, DIALOG_ERROR)) {
            // The presenter then opens the login screen, which also finishes this activity.
            presenter.pressedErrorDialogPositiveButton();
        }
    }
}
