/*
 * Asks the user for a free-text problem report in a themed AlertDialog. It hands the trimmed text
 * to a listener, or tells the listener that input was cancelled. The factory stores title, button
 * labels, tag and theme in the arguments, and onCreate copies them into fields. onCreateDialog
 * then builds the dialog with the keyboard shown and focus on the text field.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.obrazo.reception.R;
import com.obrazo.reception.log.ObrazoLogger;

public class ReportProblemDialog extends BaseDialogFragment {
    private static final String TITLE = "TITLE";
    private static final String OK_BUTTON = "OK_BUTTON";
    private static final String CANCEL_BUTTON = "CANCEL_BUTTON";
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_THEME = "KEY_THEME";

    public static ReportProblemDialog newInstance(String title, String okButton, String cancelButton, String tag, int theme) {
        ReportProblemDialog dialog = new ReportProblemDialog();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(OK_BUTTON, okButton);
        args.putString(CANCEL_BUTTON, cancelButton);
        args.putString(KEY_TAG, tag);
        args.putInt(KEY_THEME, theme);
        dialog.setArguments(args);
        return dialog;
    }

    public interface OnReportProblemDialogListener {
        void onReportProblem(String report, String tag);
        void onCancelInput(String tag);
    }

    private ObrazoLogger LOG;
    private OnReportProblemDialogListener listener;
    private String title;
    private String okButton;
    private String cancelButton;
    private String tag;
    private int theme;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = ObrazoLogger.getLogger(getClass().getName());
        LOG.trace("onCreate");
        title = getArguments().getString(TITLE);
        okButton = getArguments().getString(OK_BUTTON);
        cancelButton = getArguments().getString(CANCEL_BUTTON);
        tag = getArguments().getString(KEY_TAG);
        theme = getArguments().getInt(KEY_THEME);
        LOG.trace("title:"+title+",okButton:"+okButton+",cancelButton:"+cancelButton+",tag:"+tag+",theme:"+theme);
    }

    @Override
    public void onDestroyView() {
        LOG.trace("onDestroyView");
        if (getDialog() != null && getRetainInstance()) {
            // keep a retained dialog from being dismissed together with its view
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.trace("onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),theme);
        builder.setTitle(title);
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_fragment_report_problem, (ViewGroup) getView(), false);
        EditText editText = (EditText) view.findViewById(R.id.editComment);
        builder.setView(view);
        builder.setPositiveButton(okButton, (dialogInterface, i) -> {
            LOG.trace("positive button click");
            if (listener != null) {
                // Whitespace is trimmed, so input made only of spaces arrives as an empty string;
                // the listener decides what to do with empty reports.
                String report = editText.getText().toString().trim();
                listener.onReportProblem(report, tag);
            }
        });
        builder.setNegativeButton(cancelButton, (dialogInterface, i) -> {
            LOG.trace("negative button click");
            // cancel runs the fragment's cancel handling before onCancelInput is called. This
            // button is the only place in this class that calls onCancelInput.
            dialogInterface.cancel();
            if(listener != null) listener.onCancelInput(tag);
        });
        AlertDialog dialog = builder.create();
        // Taps outside do not cancel the dialog, so the only ways out are the two buttons and the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        // Together with the focus request below, this asks for the keyboard as soon as the window
        // appears, so typing can start at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        editText.requestFocus();
        return dialog;
    }

    public void setReportProblemDialogListener(OnReportProblemDialogListener listener) {
        this.listener = listener;
    }
}
