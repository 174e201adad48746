/*
 * Gives MVPLoadBaseFragment subclasses the same progress and error dialogs as the activity base.
 * The differences are that dialogs are built from the fragment's context and inflater, and that
 * the error dialog lives in the parent fragment manager. A single progressDialog field guards
 * against stacking: showProgress creates it, and hideProgress, onCancel and onStop clear it.
 * onStart and onStop attach and detach this fragment as the error dialog's listener.
 */
package com.obrazo.reception.core.mvp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.ui.dialog.IconMessageDialogFragment;
import com.obrazo.reception.ui.fragment.ProgressDialogFragment;
import com.welrirel.mvp_template.MVPBaseViewState;
import com.welrirel.mvp_template.MVPLoadBaseContract;
import com.welrirel.mvp_template.MVPLoadBaseFragment;

public abstract class DosellLoadBaseFragment<
        V extends MVPLoadBaseContract.View,
        S extends MVPBaseViewState & MVPLoadBaseContract.ViewState ,
        R extends MVPLoadBaseContract.Router,
        P extends MVPLoadBaseContract.Presenter<V, S, R>>
        extends MVPLoadBaseFragment<V,S,R,P>
        implements IconMessageDialogFragment.OnIconMessageDialogListener,
        DialogInterface.OnCancelListener,
        ProgressDialogFragment.OnButtonDialogListener {

    /**
     * The tag comes from the fragment class and the dialog sits in the parent manager. Two
     * fragments of different classes in one host therefore keep separate error dialogs, while two
     * instances of the same class share one tag.
     */
    protected final String DIALOG_ERROR = this.getClass().getCanonicalName() + ".extra.DIALOG_ERROR";

    /**
     * Uses the canonical name string of the runtime subclass, so traces name the concrete
     * fragment.
     */
    protected ObrazoLogger LOG = ObrazoLogger.getLogger(this.getClass().getCanonicalName());



    protected Dialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showProgressWithButton(String text, String buttonText) {
        showProgress(text,false, buttonText);
    }

    @Override
    public void showProgress(String text) {
        showProgress(text, false, null);
    }

    @Override
    public void showProgress(final String text, boolean cancelable) {
        showProgress(text, cancelable, null);
    }

    /**
     * Requires the fragment to be attached, because getContext returns null once it is detached. A
     * call made while a dialog is already up is ignored, along with its text and button.
     */
    public void showProgress(final String text, boolean cancelable, String buttonText) {

        if (progressDialog == null) {
            LOG.trace("showProgress with text:" + text + ", cancelable:" + cancelable + " this:" + this + ",button:" + buttonText);

            // The type parameter R shadows the resource class here, so resources are fully qualified
            progressDialog = ProgressDialogFragment.createDialog(getContext(), this.getLayoutInflater(), text,
                    com.obrazo.reception.R.color.dosell_progress_bar_color_light,cancelable ? this : null,
                    com.obrazo.reception.R.style.AppTheme_DosellProgressBarTheme, buttonText, TextUtils.isEmpty(buttonText) ? null : this);

            progressDialog.show();
            LOG.trace("after progressDialog.show()");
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
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showError(String message) {
        IconMessageDialogFragment dialogFragment = IconMessageDialogFragment.newInstance(
                DIALOG_ERROR,
                getString(com.obrazo.reception.R.string.dialog_title_error),
                message,
                com.obrazo.reception.R.drawable.error_circle);

        dialogFragment.setCancelable(false);
        dialogFragment.setListener(this);
        try {
            // Shown through the parent fragment manager, the same one that onStart and onStop
            // search, so the lookup finds this dialog.
            dialogFragment.show(getParentFragmentManager(), DIALOG_ERROR);
        } catch (IllegalStateException e) {
            // Showing after state has been saved throws. The error is then logged only and never
            // displayed.
            LOG.trace("exception showError ", e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.trace("onStart");
        // Restores the listener on an error dialog that outlived a stop or a recreation, because
        // onStop removed it.
        Fragment errorDialogFragment = getParentFragmentManager().findFragmentByTag
                (DIALOG_ERROR);
        if (errorDialogFragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) errorDialogFragment).setListener(this);
        }
    }

    @Override
    public void onStop(){
        LOG.trace("onStop");

        // Stopping always closes the progress dialog, so callers must show it again after the
        // fragment restarts.
        hideProgress();

        Fragment errorDialogFragment = getParentFragmentManager().findFragmentByTag
                (DIALOG_ERROR);
        if (errorDialogFragment instanceof IconMessageDialogFragment) {
            ((IconMessageDialogFragment) errorDialogFragment).setListener(null);
        }
        super.onStop();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only cancelable dialogs register this callback. Clearing the field after a user cancel
        // lets showProgress build a new dialog.
        progressDialog = null;
    }

    /**
     * Subclasses override these hooks to react to the progress button or to the error dialog's
     * positive action.
     */
    @Override
    public void onProgressButtonClicked() {}

    @Override
    public void onIconMessageDialogPositive(String message) {}
}
