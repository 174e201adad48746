/*
 * Hosts the connect-to-dosell flow as fragments on one screen and sends both toolbar Up and the
 * system back key to the presenter, which asks the router whether leaving is allowed. When the
 * router reports that a confirmation fragment is visible, the presenter calls
 * showReasonWhyNotBack, and this activity asks the user to confirm disconnecting. A positive
 * answer goes back to the presenter, which disconnects and steps back. The confirmation dialog is
 * looked up by its tag on each start and stop, so its listener points at this activity only while
 * it is started.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseActivity;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.di.ConnectToDosellActivityModule;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured.ConfirmAlreadyConfiguredFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet.ConfirmNotConfiguredFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

/**
 * Contains steps to connect with dosell
 */
public class ConnectToDosellActivity extends DosellLoadBaseActivity<
        ConnectToDosellContract.View,
        ConnectToDosellViewState,
        ConnectToDosellContract.Router,
        ConnectToDosellContract.Presenter<ConnectToDosellViewState>
        > implements ConnectToDosellContract.View, MessageDialogFragment.OnMessageDialogListener {

    /* constants */

    private static final String DIALOG_DISCONNECT_FROM_THE_DOSELL = ConnectToDosellActivity.class.getCanonicalName() + ".extra.DIALOG_DISCONNECT_FROM_THE_DOSELL";

    /* static initializers */

    public static void startSelf(@NonNull final Context context) {
        final Intent intent = new Intent(context, ConnectToDosellActivity.class);
        context.startActivity(intent);
    }

    /* methods */

    /* -- override android methods -- */

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect_to_dosell);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent()
                .plus(new ConnectToDosellActivityModule())
                .inject(this);
    }

    @Override
    protected ConnectToDosellContract.Router initRouter() {
        return new ConnectToDosellRouter(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up in the toolbar takes the same guarded path as the back key instead of the
                // default parent navigation.
                presenter.pressBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // There is no super call, so the system never finishes the activity directly. Back always
        // goes through the presenter, which may block it and show a disconnect prompt.
        presenter.pressBack();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A dialog already held by the fragment manager, for example one kept across recreation,
        // gets this activity as its listener again so its buttons reach the current instance.
        final Fragment dialog = getSupportFragmentManager().findFragmentByTag(DIALOG_DISCONNECT_FROM_THE_DOSELL);
        if (dialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialog).setMessageDialogListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The listener is cleared while the activity is stopped, so the dialog holds no reference
        // to it between onStop and the next onStart.
        final Fragment dialog = getSupportFragmentManager().findFragmentByTag(DIALOG_DISCONNECT_FROM_THE_DOSELL);
        if (dialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) dialog).setMessageDialogListener(null);
        }
    }

    /* -- override ConnectToDosellContract.View methods -- */

    @Override
    public void showReasonWhyNotBack(@NonNull final String reason) {
        // Only the canonical names of the two confirmation fragments, the values
        // ConnectToDosellRouter.back returns, trigger the prompt. Any other reason string is
        // ignored.
        if (TextUtils.equals(reason, ConfirmAlreadyConfiguredFragment.class.getCanonicalName()) ||
                TextUtils.equals(reason, ConfirmNotConfiguredFragment.class.getCanonicalName())) {
            // The same constant is passed to newInstance and used as the fragment-manager tag.
            // That is what the lifecycle lookups and onMessageDialogPositive match on.
            final MessageDialogFragment fragment = MessageDialogFragment.newInstance(
                    DIALOG_DISCONNECT_FROM_THE_DOSELL,
                    getString(R.string.warning_disconnect_from_this_dosell),
                    getString(R.string.disconnect),
                    getString(R.string.cancel),
                    true);
            fragment.setMessageDialogListener(this);
            fragment.show(getSupportFragmentManager(), DIALOG_DISCONNECT_FROM_THE_DOSELL);
        }
    }

    /* -- override MessageDialogFragment.OnMessageDialogListener methods -- */

    @Override
    public void onMessageDialogPositive(final String tag) {
        // Confirming lets the presenter drop the connection and go back without the
        // confirmation-fragment check.
        if (TextUtils.equals(tag, DIALOG_DISCONNECT_FROM_THE_DOSELL)) {
            presenter.disconnectFromDosellAndBack();
        }
    }

    @Override
    public void onMessageDialogNegative(final String tag) {
        // do nothing
    }
}
