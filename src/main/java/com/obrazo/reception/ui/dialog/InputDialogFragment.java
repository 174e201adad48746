/*
 * Shows a themed alert dialog with one single-line or multi-line text field, built from arguments
 * that newInstance stores and onCreate reads back into fields. When disableOkButtonIfEmpty is set,
 * OK is disabled while the trimmed text is blank; that check runs on show and after every edit.
 * The keyboard's Done action clicks OK only for non-blank text. OK reports the trimmed text and
 * tag through OnInputDialogListener, Cancel reports the tag, and both hide the keyboard, as
 * onDismiss also does. A positive maxLength caps the text through an input filter.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.obrazo.reception.R;
import com.obrazo.reception.log.ObrazoLogger;

public class InputDialogFragment extends BaseDialogFragment {

    /**
     * Assigned in onCreate; null before that.
     */
    private ObrazoLogger LOG;

    private static final String TITLE = "TITLE";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String OK_BUTTON = "OK_BUTTON";
    private static final String CANCEL_BUTTON = "CANCEL_BUTTON";
    private static final String EXISTING_VALUE = "EXISTING_VALUE";
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_THEME = "KEY_THEME";
    private static final String KEY_MAX_LENGTH = "KEY_MAX_LENGTH";
    private static final String KEY_MULTILINE = "KEY_MULTILINE";

    /**
     * Key for the flag that enables the blank check on OK; the shorter factory always stores true.
     */
    private static final String KEY_DISABLE_OK_BUTTON_IF_EMPTY = "KEY_DISABLE_OK_BUTTON_IF_EMPTY";

    private String title;
    private String message;
    private String okButton;
    private String cancelButton;
    private String existingValue;
    private String tag;

    private int theme;
    private int maxLength;
    private boolean isMultiLine;
    private boolean disableOkButtonIfEmpty;

    /**
     * Result callback; the tag tells which dialog answered when one listener serves several.
     */
    public interface OnInputDialogListener {
        void onInput(String input, String tag);
        void onCancelInput(String tag);
    }

    private OnInputDialogListener listener;

    /**
     * Shorter factory that always turns the blank check on.
     */
    public static InputDialogFragment newInstance(String title, String message, String okButton, String cancelButton, String existingValue, String tag, int theme, int maxLength, boolean isMultiline) {
        return newInstance(title, message, okButton, cancelButton, existingValue, tag, theme, maxLength, isMultiline, true);
    }

    public static InputDialogFragment newInstance(String title, String message, String okButton, String cancelButton, String existingValue, String tag, int theme, int maxLength, boolean isMultiline, boolean disableOkButtonIfEmpty) {
        InputDialogFragment dialog = new InputDialogFragment();
        Bundle argyments = new Bundle();
        argyments.putString(TITLE, title);
        argyments.putString(KEY_MESSAGE, message);
        argyments.putString(OK_BUTTON, okButton);
        argyments.putString(CANCEL_BUTTON, cancelButton);
        argyments.putString(EXISTING_VALUE, existingValue);
        argyments.putString(KEY_TAG, tag);
        argyments.putInt(KEY_THEME, theme);
        argyments.putInt(KEY_MAX_LENGTH, maxLength);
        argyments.putBoolean(KEY_MULTILINE, isMultiline);
        argyments.putBoolean(KEY_DISABLE_OK_BUTTON_IF_EMPTY, disableOkButtonIfEmpty);
        dialog.setArguments(argyments);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = ObrazoLogger.getLogger(this.getClass().getName());
        LOG.trace("onCreate");
        title = getArguments().getString(TITLE);
        message = getArguments().getString(KEY_MESSAGE);
        okButton = getArguments().getString(OK_BUTTON);
        cancelButton = getArguments().getString(CANCEL_BUTTON);
        existingValue = getArguments().getString(EXISTING_VALUE);
        tag = getArguments().getString(KEY_TAG);
        theme = getArguments().getInt(KEY_THEME);
        // If a key is absent, getInt and getBoolean fall back to 0 and false, which means no
        // length limit, single line, and OK never disabled.
        maxLength = getArguments().getInt(KEY_MAX_LENGTH);
        isMultiLine = getArguments().getBoolean(KEY_MULTILINE);
        disableOkButtonIfEmpty = getArguments().getBoolean(KEY_DISABLE_OK_BUTTON_IF_EMPTY);

        LOG.trace("title:" + title + ",message:" + message + ",okButton:" + okButton + ",cancelButton:" + cancelButton +
                ",existingValue:" + existingValue + ",tag:" + tag + ",theme:" + theme + ",maxLimit:" + maxLength + ",multiLine:" + isMultiLine);
    }

    @Override
    public void onDestroyView() {
        LOG.trace("onDestroyView");
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.trace("onCreateDialog");
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), theme);
        builder.setTitle(title);
        builder.setMessage(message);

        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // isMultiLine picks one of two layouts; each must contain an EditText with id editText,
        // because the lookup below serves both.
        View view = inflater.inflate(isMultiLine
                ? R.layout.dialog_fragment_input_multiline
                : R.layout.dialog_fragment_input, (ViewGroup) getView(), false);
        final EditText input = (EditText) view.findViewById(R.id.editText);

        // A limit of 0 or below adds no filter. setFilters replaces any filters declared in the
        // layout with this one; with maxLength 20, typing stops at the 20th character.
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        builder.setView(view);
        // Focus is cleared before the text is set and requested again in the show listener.
        input.clearFocus();
        input.setText(existingValue);
        if (!TextUtils.isEmpty(existingValue)) {
            input.setSelection(existingValue.length());
        }

        // Captured now so the button handlers can reach the input method service without calling
        // getContext later.
        final Context context = this.getContext();

        // The listener gets the trimmed text, and the keyboard is then hidden whether or not a
        // listener is set.
        builder.setPositiveButton(okButton, (dialog, which) -> {
            LOG.trace("positive button");
            if (listener != null) {
                listener.onInput(input.getText().toString().trim(), tag);
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        });

        builder.setNegativeButton(cancelButton, (dialog, which) -> {
            LOG.trace("negative button,cancel");
            // The dialog is cancelled before the listener is told, and the keyboard is hidden
            // last.
            dialog.cancel();
            if (listener != null) {
                listener.onCancelInput(tag);
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        });

        final AlertDialog inputDialog = builder.create();
        // A touch outside the dialog does not cancel it, so typed text is kept.
        inputDialog.setCanceledOnTouchOutside(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With the flag off, this watcher never touches the button, so OK stays enabled
                // even for blank text.
                if (disableOkButtonIfEmpty) {
                    if (TextUtils.isEmpty(input.getText().toString().trim()))
                        inputDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                    else
                        inputDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        // Done clicks OK only for non-blank trimmed text, whatever the flag says; returning false
        // leaves the action to the default editor handling as well.
        input.setOnEditorActionListener((v, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(input.getText().toString().trim())) {
                inputDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
            }
            return false;
        });

        // Set on the window before showing, so the keyboard opens together with the dialog.
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The buttons exist from here on. The field gets focus and OK's starting state is set from
        // the prefilled text; for example, a blank existing value starts OK disabled when the flag
        // is on.
        inputDialog.setOnShowListener(dialogInterface -> {
            input.requestFocus();
            if (disableOkButtonIfEmpty) {
                if (TextUtils.isEmpty(input.getText().toString().trim()))
                    ((AlertDialog) dialogInterface).getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                else
                    ((AlertDialog) dialogInterface).getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
            }
        });

        return inputDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The keyboard is hidden only while the fragment view still has a window token to pass to
        // the input method.
        if (getDialog() != null && getView() != null && getView().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * The listener is not kept in the arguments, so the caller sets it after creating the
     * fragment.
     */
    public void setInputDialogListener(OnInputDialogListener listener) {
        this.listener = listener;
    }
}
