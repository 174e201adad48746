/*
 * Alert dialog showing an error title and message. It reports dismissal through
 * OnErrorDialogListener and can offer a button that opens a ReportProblemDialog. Arguments are
 * packed in newInstance and read back in onCreate. A submitted report starts a
 * ReportProblemCommand request through the inherited ServerController. onServiceResult matches the
 * answer to that request, ends it, then dismisses this dialog and notifies the listener.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.obrazo.reception.R;
import com.obrazo.reception.command.ReportProblemCommand;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.response.Error;
import com.obrazo.reception.util.NetworkHelper;

public class ErrorDialogFragment extends BaseServerControllerDialogFragment implements ReportProblemDialog.OnReportProblemDialogListener {
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_ERROR = "KEY_ERROR";
    private static final String KEY_ENABLE_ERROR_PROBLEM = "KEY_ENABLE_REPORT_PROBLEM";

    /**
     * The tag is handed back in every listener call and is compared by equalArguments.
     */
    public static ErrorDialogFragment newInstance(String tag, String title, String message, Error error, boolean enableReportProblem) {
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_TAG, tag);
        args.putString(KEY_MESSAGE, message);
        args.putParcelable(KEY_ERROR, error);
        args.putBoolean(KEY_ENABLE_ERROR_PROBLEM, enableReportProblem);
        dialog.setArguments(args);
        return dialog;
    }

    private ObrazoLogger LOG;
    private String title, tag, message;
    /**
     * Not kept in the arguments, so after recreation it is null until set again, and dismissals
     * are not reported.
     */
    private OnErrorDialogListener listener;
    private Error error;

    private boolean enableReportProblem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = ObrazoLogger.getLogger(getClass().getName());
        LOG.trace("onCreate");
        // Relies on newInstance having set the arguments; a fragment built any other way has none,
        // and this line throws.
        title = getArguments().getString(KEY_TITLE);
        tag = getArguments().getString(KEY_TAG);
        message = getArguments().getString(KEY_MESSAGE);
        error = getArguments().getParcelable(KEY_ERROR);
        enableReportProblem = getArguments().getBoolean(KEY_ENABLE_ERROR_PROBLEM);
        LOG.trace("title:" + title + ",tag:" + tag + ",message:" + message + ",error:" + error);
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the dialog from being
        // dismissed when its view is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        LOG.trace("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.trace("onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        // A button added through the builder also closes the dialog after this runs.
        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
            LOG.trace("click positive button");
            if (listener != null) {
                listener.onErrorDialogDismiss(tag, error);
            }
        });
        if (enableReportProblem) {
            // The listener is empty here; onStart puts its own click listener on the button view,
            // so a click opens the report dialog without closing this one.
            builder.setNeutralButton(R.string.send_error_report, (dialog, which) -> {
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Casting is sound because onCreateDialog builds an AlertDialog, and the buttons exist
        // only once super.onStart has shown it.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            neutralButton.setOnClickListener((v) -> {
                ReportProblemDialog reportProblemDialog = ReportProblemDialog.newInstance(getString(R.string.send_error_report), getString(R.string.submit), getString(R.string.cancel), ReportProblemDialog.class.getName(), R.style.AppTheme_AlertDialogTheme);
                // This fragment receives the report callbacks, and the ReportProblemDialog class
                // name passed as tag is what onReportProblem checks.
                reportProblemDialog.setReportProblemDialogListener(this);
                reportProblemDialog.show(getParentFragmentManager(), ReportProblemDialog.class.getName());
            });
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LOG.trace("onCancel");
        // Cancelling, for example with the back key, is reported the same way as pressing OK.
        if (listener != null)
            listener.onErrorDialogDismiss(tag, error);
    }

    public void setErrorDialogListener(OnErrorDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Errors match when both are null, or when both are present with equal codes;
     * enableReportProblem is not compared.
     */
    public boolean equalArguments(String tag, String title, String message, Error error) {
       /*
            Error has no Equals method, that's why we check by error code
       */
        boolean result = TextUtils.equals(tag, this.tag) &&
                TextUtils.equals(title, this.title) &&
                TextUtils.equals(message, this.message) && ((error == null && this.error == null) || ((error != null && this.error != null && TextUtils.equals(error.getCode(), this.error.getCode()))));
        LOG.trace("equalArguments:" + result);
        return result;
    }

    @Override
    public void onCancelInput(String tag) {
        // not performed for now
    }

    @Override
    public void onReportProblem(String description, String tag) {
        // Only reports from the dialog opened in onStart are sent, carrying the user's description
        // and this dialog's message.
        if (TextUtils.equals(tag, ReportProblemDialog.class.getName())) {
            serverController.startRequest(() -> serverController.getServiceHelper()
                    .getRequest(ReportProblemCommand.class.getName(), ReportProblemCommand.prepareParameters(description, message)));
        }
    }

    @Override
    public void onServiceResult(final long requestId, final Intent requestIntent, final int resultCode,
                                final Bundle resultData, final long nestedRequestId) {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId);
        // Results of other requests stop after the base class trace.
        if (requestId == serverController.getRequestId()) {
            if (TextUtils.equals(requestIntent.getAction(), ReportProblemCommand.class.getName())) {
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        serverController.endRequest();
                        break;
                    // With RESULT_OK the request is ended, then an alert follows: a no-connection
                    // alert when offline, otherwise one with the reporting-error text.
                    case Activity.RESULT_OK:
                        serverController.endRequest();
                        if (!NetworkHelper.isConnected(requireContext())) {
                            serverController.showErrorAlert(getString(R.string.notification_error_no_connection), "ERROR_DIALOG_GENERAL", false);
                        } else {
                            serverController.handleServerError(null, null, getString(R.string.error_during_reporting_problem), null, null);
                        }
                        break;
                }
                // Any other result code skips the switch but still reaches this dismissal and the
                // listener call.
                dismiss();
                if (listener != null) {
                    listener.onErrorDialogDismiss(tag, error);
                }
            }
        }
    }

    /**
     * Called on OK, on cancel and after a report request answers, with the tag and error given to
     * newInstance.
     */
    public interface OnErrorDialogListener {
        void onErrorDialogDismiss(String tag, Error error);
    }
}
