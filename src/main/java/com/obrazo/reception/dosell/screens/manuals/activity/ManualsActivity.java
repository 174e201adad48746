/*
 * Hosts the manuals screen: it sets up the toolbar, gets its presenter through
 * ManualsActivityModule injection, and hands navigation to a ManualsRouter. Back and toolbar-up
 * presses both go to presenter.pressBack, where the router either pops fragments or finishes. The
 * presenter reports system errors, and they appear as a non-cancelable dialog tagged
 * DIALOG_SYSTEM_ERROR whose positive button reports back to the presenter. The dialog's listener
 * is set again in onStart and cleared in onStop, so a dialog restored by the fragment manager
 * calls the live activity.
 */
package com.obrazo.reception.dosell.screens.manuals.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.mvp.DosellLoadBaseActivity;
import com.obrazo.reception.dosell.screens.manuals.activity.di.ManualsActivityModule;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;

public class ManualsActivity
        extends DosellLoadBaseActivity<ManualsContract.View, ManualsViewState, ManualsContract.Router, ManualsContract.Presenter<ManualsViewState>>
        implements ManualsContract.View, IconMessageDialogFragment.OnIconMessageDialogListener {

    /**
     * Used both as the fragment tag for finding the dialog and as the tag passed back in
     * onIconMessageDialogPositive.
     */
    private static final String DIALOG_SYSTEM_ERROR = ManualsActivity.class.getCanonicalName() + ".extra.DIALOG_SYSTEM_ERROR";

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, ManualsActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manuals);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.manuals);
    }

    @Override
    public void onStart() {
        super.onStart();
        // After recreation the fragment manager restores the dialog without its listener, so the
        // activity finds it by tag and wires it up again.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);

        if (fragment != null && fragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) fragment).setListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the listener stops a stopped activity from receiving dialog callbacks and from
        // being referenced by the dialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);

        if (fragment != null && fragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) fragment).setListener(null);
        }
    }

    @Override
    protected void initInjections() {
        ObrazoCore.getInstance().getApplicationComponent().plus(new ManualsActivityModule()).inject(this);
    }

    @Override
    protected ManualsContract.Router initRouter() {
        return new ManualsRouter(this);
    }

    @Override
    protected ManualsViewState createViewState() {
        return new ManualsViewState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            presenter.pressBack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the router decides between popping the back stack and finishing.
        presenter.pressBack();
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        if (TextUtils.equals(tag, DIALOG_SYSTEM_ERROR)) {
            presenter.pressedSystemErrorDialogPositiveButton();
        }
    }

    @Override
    public void showSystemError(String message) {
        IconMessageDialogFragment dialogFragment = IconMessageDialogFragment.newInstance(DIALOG_SYSTEM_ERROR,
                getString(R.string.dialog_title_error),
                message, R.drawable.error_circle);
        // Not cancelable, so the user has to press the positive button, and that press is what
        // lowers the error count.
        dialogFragment.setCancelable(false);
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), DIALOG_SYSTEM_ERROR);
    }
}
