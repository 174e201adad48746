/*
 * Hosts the dosell menu screen and passes user input to its presenter, which navigates through a
 * DosellMenuRouter bound to this activity. Back, from both the hardware key and the toolbar up
 * arrow, goes through presenter.pressBack. When the router refuses because the main menu fragment
 * is visible, the activity asks whether to disconnect. Dialog button presses come back through
 * listener callbacks, where they are matched by tag to a presenter action. The system error
 * dialog's listener is set in onStart and cleared in onStop.
 */
package com.obrazo.reception.dosell.screens.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseActivity;
import com.obrazo.reception.dosell.screens.menu.di.DosellMenuActivityModule;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragment;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

public class DosellMenuActivity extends DosellLoadBaseActivity<DosellMenuContract.View, DosellMenuViewState, DosellMenuContract.Router, DosellMenuContract.Presenter<DosellMenuViewState>>
        implements DosellMenuContract.View,
        MessageDialogFragment.OnMessageDialogListener {

    /**
     * Each tag is prefixed with this class's canonical name so it does not clash with other
     * fragment tags. The positive-button callbacks compare against these tags.
     */
    private static final String DIALOG_DISCONNECT_FROM_THE_DOSELL =
            DosellMenuActivity.class.getCanonicalName() + ".extra.DIALOG_DISCONNECT_FROM_THE_DOSELL";
    private static final String DIALOG_SYSTEM_ERROR =
            DosellMenuActivity.class.getCanonicalName() + ".extra.DIALOG_SYSTEM_ERROR";

    /**
     * REORDER_TO_FRONT brings an existing instance of this activity forward instead of stacking a
     * second one. SINGLE_TOP avoids a new instance when it is already on top.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, DosellMenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dosell_menu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOG.trace("onStart");
        // Sets the listener again on a system error dialog the fragment manager still holds, for
        // example after the activity was recreated, so its positive button reaches this instance.
        Fragment systemErrorFragment = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (systemErrorFragment != null && systemErrorFragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) systemErrorFragment).setListener(this);
        }
    }

    @Override
    protected void onStop() {
        LOG.trace("onStop");
        // Progress is hidden before stopping. The listener is cleared so a dialog that outlives
        // this instance does not call back into it.
        hideProgress();
        Fragment systemErrorFragment = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (systemErrorFragment != null && systemErrorFragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) systemErrorFragment).setListener(null);
        }
        super.onStop();
    }

    @Override
    protected void initInjections() {
        // Builds the menu subcomponent from the application component and injects this activity's
        // dependencies, including the presenter.
        ObrazoCore.getInstance().getApplicationComponent().plus(new DosellMenuActivityModule()).inject(this);
    }

    @Override
    protected DosellMenuContract.Router initRouter() {
        return new DosellMenuRouter(this);
    }

    @Override
    public void showReasonWhyNotBack(String reason) {
        // The reason is the visible fragment's canonical name, as returned by the router. Only
        // DosellMenuFragment triggers the disconnect confirmation; any other value is ignored.
        if (TextUtils.equals(reason, DosellMenuFragment.class.getCanonicalName())) {//this is main screen
            String dialogTag = DIALOG_DISCONNECT_FROM_THE_DOSELL;
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(dialogTag,
                    getString(R.string.warning_disconnect_from_this_dosell),
                    getString(R.string.disconnect),
                    getString(R.string.cancel),
                    true);
            dialog.setMessageDialogListener(this);
            dialog.show(getSupportFragmentManager(), dialogTag);
        }
    }

    @Override
    public void showSystemError(String message) {
        String dialogTag = DIALOG_SYSTEM_ERROR;
        IconMessageDialogFragment dialog = IconMessageDialogFragment.newInstance(dialogTag,
                getString(R.string.dialog_title_error),
                message,
                R.drawable.error_circle);
        // The dialog cannot be cancelled, so the user must press the positive button, which leads
        // to pressedSystemErrorDialogPositiveButton.
        dialog.setCancelable(false);
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), dialogTag);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                presenter.pressBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is not called; the router decides whether to pop, finish or
        // refuse.
        presenter.pressBack();
    }

    @Override
    public void onMessageDialogPositive(String dialogTag) {
        if (TextUtils.equals(dialogTag, DIALOG_DISCONNECT_FROM_THE_DOSELL)) {
            presenter.disconnectFromDosellAndBack();
        }
    }

    @Override
    public void onMessageDialogNegative(String dialogTag) {

    }

    @Override
    public void onIconMessageDialogPositive(String dialogTag) {
        // DIALOG_ERROR is the general error dialog tag. Both tags share this callback and are told
        // apart here.
        if (TextUtils.equals(dialogTag, DIALOG_ERROR)) {
            presenter.pressedErrorDialogPositiveButton();
        } else if (TextUtils.equals(dialogTag, DIALOG_SYSTEM_ERROR)) {
            presenter.pressedSystemErrorDialogPositiveButton();
        }
    }
}
