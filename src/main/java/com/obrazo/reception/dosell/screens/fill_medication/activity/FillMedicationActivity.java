/*
 * Hosts the fill-medication steps and sends navigation and errors through its presenter. Both the
 * toolbar up arrow and the system back key go to presenter.pressBack, so the presenter decides how
 * back works. System errors from the presenter become dialogs under one tag. Their confirmations
 * return through onIconMessageDialogPositive, and the presenter counts them to decide when to
 * leave. As in the other Dosell screens, the dialog listener is set again in onStart and cleared
 * in onStop.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity;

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
import com.obrazo.reception.dosell.screens.fill_medication.activity.di.FillMedicationModule;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;

/**
 * Hosts the fill-medication steps: confirm name, select operation, open hatch, date of the last
 * sachet, remove the empty sachet and load the strip.
 */
public class FillMedicationActivity
        extends DosellLoadBaseActivity<FillMedicationContract.View, FillMedicationViewState, FillMedicationContract.Router, FillMedicationContract.Presenter<FillMedicationViewState>>
        implements FillMedicationContract.View, IconMessageDialogFragment.OnIconMessageDialogListener {

    /**
     * Prefixed with the canonical class name so the tag cannot clash with other fragments in the
     * support fragment manager.
     */
    private static final String DIALOG_SYSTEM_ERROR = FillMedicationActivity.class.getCanonicalName() + ".extra.DIALOG_SYSTEM_ERROR";

    /**
     * Starts the activity with no extras, so every screen starts the same way and the presenter
     * chooses the first step.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, FillMedicationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_medication);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Shows the up arrow; its clicks come back as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.fill_medication);
    }

    /**
     * A dialog restored after recreation has lost its listener, so it is reattached here.
     */
    @Override
    public void onStart() {
        super.onStart();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (fragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) fragment).setListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the listener means a stopped activity gets no dialog callbacks and the dialog
        // holds no reference to it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DIALOG_SYSTEM_ERROR);
        if (fragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) fragment).setListener(null);
        }
    }

    @Override
    protected void initInjections() {
        // Builds this screen's subcomponent from the application component and injects the
        // presenter used by the other methods.
        ObrazoCore.getInstance().getApplicationComponent().plus(new FillMedicationModule()).inject(this);
    }

    @Override
    protected FillMedicationContract.Router initRouter() {
        return new FillMedicationRouter(this);
    }

    @Override
    protected FillMedicationViewState createViewState() {
        // Each call gives a new, empty view state, which starts the error count at zero.
        return new FillMedicationViewState();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow takes the same path as the back key instead of the default up navigation.
        if (item.getItemId() == android.R.id.home) {
            presenter.pressBack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity never finishes on its own; only the router's back
        // decides what happens.
        presenter.pressBack();
    }

    @Override
    public void onIconMessageDialogPositive(String tag) {
        // Only the system error tag is handled; any other tag is ignored.
        if (TextUtils.equals(tag, DIALOG_SYSTEM_ERROR)) {
            presenter.pressedSystemErrorDialogPositiveButton();
        }
    }

    /**
     * Not cancelable, so the positive button is the only way out and the error count stays right.
     */
    @Override
    public void showSystemError(String message) {
        IconMessageDialogFragment dialogFragment = IconMessageDialogFragment.newInstance(DIALOG_SYSTEM_ERROR,
                getString(R.string.dialog_title_error),
                message, R.drawable.error_circle);
        dialogFragment.setCancelable(false);
        dialogFragment.setListener(this);
        // A new dialog is shown for each call, all under the same tag. This matches the presenter
        // adding one to its error count per call, so each confirmation takes one off.
        dialogFragment.show(getSupportFragmentManager(), DIALOG_SYSTEM_ERROR);
    }
}
