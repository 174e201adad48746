/*
 * Fills in the progress and error parts of the MVP load view contract with dialogs for activities
 * built on MVPLoadBaseActivity. Progress is a single Dialog held in progressDialog. The
 * showProgress overloads all lead to the four-argument version, which creates the dialog only when
 * none is up. hideProgress, onCancel and onStop clear it. Errors appear as an
 * IconMessageDialogFragment stored under a tag, and onStart and onStop attach and detach this
 * activity as its listener.
 */
package com.obrazo.reception.core.mvp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.fragment.ProgressDialogFragment;
import com.welrirel.mvp_template.MVPBaseViewState;
import com.welrirel.mvp_template.MVPLoadBaseActivity;
import com.welrirel.mvp_template.MVPLoadBaseContract;

public abstract class DosellLoadBaseActivity<
        V extends MVPLoadBaseContract.View,
        S extends MVPBaseViewState & MVPLoadBaseContract.ViewState ,
        R extends MVPLoadBaseContract.Router,
        P extends MVPLoadBaseContract.Presenter<V, S, R>>
        extends MVPLoadBaseActivity<V,S,R,P>
        implements IconMessageDialogFragment.OnIconMessageDialogListener,
        DialogInterface.OnCancelListener,
        ProgressDialogFragment.OnButtonDialogListener{

    /**
     * Serves as both the dialog's key and its fragment tag, so onStart and onStop can find a
     * dialog that survived recreation. For example, a subclass com.example.FooActivity yields
     * com.example.FooActivity.extra.DIALOG_ERROR.
     */
    protected final String DIALOG_ERROR = this.getClass().getCanonicalName() + ".extra.DIALOG_ERROR";

    /**
     * Keyed by the runtime subclass, so traces name the concrete screen.
     */
    protected ObrazoLogger LOG = ObrazoLogger.getLogger(this.getClass());

    /**
     * Set while a progress dialog is up and cleared by hideProgress or onCancel. showProgress
     * checks it so dialogs never stack.
     */
    protected Dialog progressDialog;


    @Override
    public void showProgressWithButton(String text, String buttonText) {
        showProgress(text,false, buttonText);
    }

    @Override
    public void showProgress(String text) {
        showProgress(text, false, null);
    }

    @Override
    protected void onUserLeaveHint() {
        if (!startingActivity) {
            LOG.trace("onUserLeaveHint");
        }
        super.onUserLeaveHint();
    }

    @Override
    public void showProgress(final String text, boolean cancelable) {
        showProgress(text, cancelable, null);
    }

    /**
     * Does nothing while a dialog is up. For example, showProgress("Loading") followed by
     * showProgress("Saving") keeps showing Loading until hideProgress. The activity becomes the
     * cancel listener only when cancelable is true, and the button listener only when buttonText
     * is neither null nor empty.
     */
    public void showProgress(final String text, boolean cancelable, String buttonText) {

        if (progressDialog == null) {
            LOG.trace("showProgress with text:" + text + ", cancelable:" + cancelable + " this:" + this);

            // The type parameter R shadows the resource class here, so resources are fully qualified
            progressDialog = ProgressDialogFragment.createDialog(this, this.getLayoutInflater(), text,
                    com.obrazo.reception.R.color.dosell_progress_bar_color_light,cancelable ? this : null,
                    com.obrazo.reception.R.style.AppTheme_DosellProgressBarTheme, buttonText, TextUtils.isEmpty(buttonText) ? null : this);

            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            LOG.trace("hideProgress 1, this:" + this);
            progressDialog.setOnCancelListener(null);
            progressDialog.dismiss();
            progressDialog = null;
        } else {
            LOG.trace("hideProgress does not do anything because progressDialogFragment is null already");
        }

    }

    @Override
    public void showError(String message) {
        // Builds a new, non-cancelable error dialog on each call, so the user cannot dismiss it by
        // backing out, and its callbacks go to this activity.
        IconMessageDialogFragment dialogFragment = IconMessageDialogFragment.newInstance(
                DIALOG_ERROR,
                getString(com.obrazo.reception.R.string.dialog_title_error),
                message,
                com.obrazo.reception.R.drawable.error_circle);

        dialogFragment.setCancelable(false);
        dialogFragment.setListener(this);
        try {
            dialogFragment.show(getSupportFragmentManager(), DIALOG_ERROR);
        } catch (IllegalStateException e) {
            LOG.trace("exception showError ", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOG.trace("onStart");
        // Reattaches this activity to an error dialog that the fragment manager restored or kept,
        // pairing with the detach in onStop.
        Fragment errorDialogFragment = getSupportFragmentManager().findFragmentByTag
                (DIALOG_ERROR);
        if (errorDialogFragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) errorDialogFragment).setListener(this);
        }
    }

    @Override
    protected void onStop(){
        LOG.trace("onStop");

        // Progress is closed on every stop, so a screen that returns must call showProgress again
        // to get a new dialog.
        hideProgress();

        Fragment errorDialogFragment = getSupportFragmentManager().findFragmentByTag
                (DIALOG_ERROR);
        if (errorDialogFragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) errorDialogFragment).setListener(null);
        }
        super.onStop();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.trace("onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOG.trace("onDestroy");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs only for cancelable dialogs. Clearing the field after the user cancels lets the
        // next showProgress create a fresh dialog.
        progressDialog = null;
    }


    /**
     * Empty hooks that subclasses override when they use a progress button or the error dialog's
     * positive action.
     */
    @Override
    public void onProgressButtonClicked() {}

    @Override
    public void onIconMessageDialogPositive(String message) {

    }
}
