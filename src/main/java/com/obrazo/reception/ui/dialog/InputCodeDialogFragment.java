/*
 * Shows a themed alert dialog with one text field for entering a code, set up from arguments that
 * newInstance packs and onCreate unpacks into fields before onCreateDialog builds the view. OK is
 * disabled until validateInputValue accepts the trimmed text. That check runs when the dialog is
 * shown and after every edit, and the keyboard's Done action clicks OK only when the text is
 * valid. OK passes the trimmed text, the tag and the optional Serializable to
 * OnInputCodeDialogListener; Cancel cancels the dialog and reports the tag and Serializable. The
 * caller sets the listener with setInputCodeDialogListener; with none set, both buttons still
 * close the dialog without reporting anything.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.obrazo.reception.R;
import com.obrazo.reception.log.ObrazoLogger;

import java.io.Serializable;

public class InputCodeDialogFragment extends BaseDialogFragment {

    /**
     * Assigned in onCreate from the runtime class name, so it is null until onCreate has run;
     * every lifecycle method below logs through it.
     */
    private ObrazoLogger LOG;
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them; a key
     * that does not match comes back as the Bundle default.
     */
    private static final String TITLE = "TITLE";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String OK_BUTTON = "OK_BUTTON";
    private static final String CANCEL_BUTTON = "CANCEL_BUTTON";
    private static final String EXISTING_VALUE = "EXISTING_VALUE";
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_THEME = "KEY_THEME";
    private static final String KEY_PLACEHOLDER = "KEY_PLACEHOLDER";
    private static final String KEY_INPUT_SYMBOLS_LIMIT = "KEY_INPUT_SYMBOLS_LIMIT";
    private static final String KEY_KEYBOARD_TYPE = "KEY_KEYBOARD_TYPE";
    private static final String KEY_SERIALIZABLE = "KEY_SERIALIZABLE";

    /**
     * Copies of the arguments filled in onCreate, read when onCreateDialog builds the view and by
     * validateInputValue.
     */
    private String title;
    private String message;
    private String okButton;
    private String cancelButton;
    private String existingValue;
    private String placeholder;
    private String tag;
    private int theme;
    private int keyboardType;
    /**
     * Minimum length the trimmed input must reach for OK to be enabled; 0 means any non-blank
     * input is enough.
     */
    private int inputSymbolsLimit;

    /**
     * Result callback; both methods get back the tag and the Serializable given to newInstance
     * (null when none was given), so one listener can tell several dialogs apart.
     */
    public interface OnInputCodeDialogListener {
        void onInputCode(String code, String tag, Serializable serializable);

        void onCancelInputCode(String tag, Serializable serializable);
    }

    private OnInputCodeDialogListener listener;

    /**
     * Same as the full factory without a Serializable, so the callbacks receive null for it.
     */
    public static InputCodeDialogFragment newInstance(String title, String message,
                                                      String okButton, String cancelButton,
                                                      String existingValue, String placeholder,
                                                      String tag, int keyboardType,
                                                      int inputSymbolsLimit, int theme) {
        return InputCodeDialogFragment.newInstance(title, message, okButton, cancelButton, existingValue, placeholder, tag, keyboardType, inputSymbolsLimit, theme, null);
    }

    public static InputCodeDialogFragment newInstance(String title, String message,
                                                      String okButton, String cancelButton,
                                                      String existingValue, String placeholder,
                                                      String tag, int keyboardType,
                                                      int inputSymbolsLimit, int theme, Serializable serializable) {
        InputCodeDialogFragment dialog = new InputCodeDialogFragment();
        Bundle argyments = new Bundle();
        argyments.putString(TITLE, title);
        argyments.putString(KEY_MESSAGE, message);
        argyments.putString(OK_BUTTON, okButton);
        argyments.putString(CANCEL_BUTTON, cancelButton);
        argyments.putString(EXISTING_VALUE, existingValue);
        argyments.putString(KEY_TAG, tag);
        argyments.putInt(KEY_THEME, theme);
        argyments.putString(KEY_PLACEHOLDER, placeholder);
        argyments.putInt(KEY_KEYBOARD_TYPE, keyboardType);
        argyments.putInt(KEY_INPUT_SYMBOLS_LIMIT, inputSymbolsLimit);
        // The Serializable key is written only when non-null; with the key missing,
        // getSerializable in the button handlers returns null.
        if (serializable != null) {
            argyments.putSerializable(KEY_SERIALIZABLE, serializable);
        }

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
        placeholder = getArguments().getString(KEY_PLACEHOLDER);
        tag = getArguments().getString(KEY_TAG);
        theme = getArguments().getInt(KEY_THEME);
        // The defaults TYPE_CLASS_TEXT and 0 apply only when a key is absent, because newInstance
        // always writes both ints.
        keyboardType = getArguments().getInt(KEY_KEYBOARD_TYPE, InputType.TYPE_CLASS_TEXT);
        inputSymbolsLimit = getArguments().getInt(KEY_INPUT_SYMBOLS_LIMIT, 0);

        LOG.trace("title:" + title + ",message:" + message + ",placeholder:" + placeholder + ",okButton:" + okButton + ",cancelButton:" + cancelButton +
                ",existingValue:" + existingValue + ",tag:" + tag + ",theme:" + theme + ",keyboardType:" + keyboardType + ",inputSymbolsLimit:" + inputSymbolsLimit);
    }

    @Override
    public void onDestroyView() {
        LOG.trace("onDestroyView");
        Dialog dialog = getDialog();
        // For a retained instance, clearing the dismiss message stops the dialog's dismiss from
        // being sent while the view is torn down and rebuilt, so the dialog survives a
        // configuration change.
        if (dialog != null && getRetainInstance()) dialog.setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The keyboard is hidden only while the fragment view is still attached to a window,
        // because hideSoftInputFromWindow needs its token.
        if (getDialog() != null && getView() != null && getView().getWindowToken() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getDialog().getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.trace("onCreateDialog");
        // theme is a style resource id passed straight to the builder; a value of 0 makes
        // AlertDialog fall back to the context's default dialog theme.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), theme);
        builder.setTitle(title);
        builder.setMessage(message);

        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // getView() only supplies layout params; false keeps the inflated view unattached so the
        // builder can own it.
        View view = inflater.inflate(R.layout.dialog_fragment_input, (ViewGroup) getView(), false);
        final EditText input = (EditText) view.findViewById(R.id.editText);
        input.setHint(placeholder);
        builder.setView(view);

        // The text is set before any TextWatcher is registered, so this initial value does not run
        // the enable check; the show listener does that instead.
        input.setText(existingValue);
        input.setInputType(keyboardType);

        // Moves the cursor past the prefilled text so typing appends; for example, "1234" gives
        // selection 4.
        if (!TextUtils.isEmpty(existingValue)) {
            input.setSelection(existingValue.length());
        }

        // The text is trimmed before it is sent, so "  12 " arrives as "12"; AlertDialog closes
        // the dialog after the click on its own.
        builder.setPositiveButton(okButton, (dialog, which) -> {
            LOG.trace("positive button");
            if (listener != null) {
                listener.onInputCode(input.getText().toString().trim(), tag,
                        getArguments().getSerializable(KEY_SERIALIZABLE));
            }
        });

        builder.setNegativeButton(cancelButton, (dialog, which) -> {
            LOG.trace("negative button,cancel");
            // The dialog's cancel path runs first, then the listener is told.
            dialog.cancel();
            if (listener != null) {
                listener.onCancelInputCode(tag, getArguments()
                        .getSerializable(KEY_SERIALIZABLE));
            }
        });

        // getButton returns null until the dialog is shown, so the button lookups below sit in
        // callbacks that fire after show.
        final AlertDialog inputDialog = builder.create();

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-checks after every edit so OK tracks the current text; with a limit of 4,
                // deleting the fourth digit disables it.
                if (!validateInputValue(input)) {
                    inputDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    inputDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });

        // Done clicks OK only for valid input, going through the same positive handler. Returning
        // true consumes every editor action, invalid Done included, so the default IME handling
        // never runs.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (validateInputValue(input)) {
                    inputDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
                }
            }
            return true;
        });

        // This is the first point where the buttons exist: the field gets focus and OK's starting
        // state is set from the prefilled value.
        inputDialog.setOnShowListener(dialogInterface -> {
            input.requestFocusFromTouch();

            if (!validateInputValue(input)) {
                ((AlertDialog) dialogInterface).getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
            } else {
                ((AlertDialog) dialogInterface).getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
            }
        });

        // A touch outside the dialog does not cancel it, so typed input is not lost to a stray
        // tap.
        inputDialog.setCanceledOnTouchOutside(false);

        // Shows the keyboard when the field gains focus and hides it when focus leaves; hiding
        // uses the same window-token guard as onDismiss.
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            } else {
                if (v != null && v.getContext() != null && v.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        return inputDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when the fragment has no activity. Clearing both flags lets the window take
        // focus and work with the input method, and ALWAYS_VISIBLE asks for the keyboard whenever
        // the window has focus.
        if (getLifecycleActivity() != null) {
            Window window = getDialog().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Accepts trimmed text only if it is non-empty and at least inputSymbolsLimit long: a limit of
     * 6 rejects "12345" and accepts " 123456 ", and a limit of 0 rejects only blank text.
     */
    private boolean validateInputValue(EditText inputValue) {
        String currentValue = inputValue.getText().toString().trim();
        if (currentValue.length() == 0 || currentValue.length() < inputSymbolsLimit) {
            return false;
        }
        return true;
    }

    /**
     * The listener is not stored in the arguments, so the caller sets it after creating the
     * fragment.
     */
    public void setInputCodeDialogListener(OnInputCodeDialogListener listener) {
        this.listener = listener;
    }
}
