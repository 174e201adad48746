/*
 * Shows a themed alert dialog for entering or viewing a phone number, with a scrollable message
 * above a text field and the platform's OK and Cancel labels. The field starts with the existing
 * value, or with a lone "+" when there is none, and activeInput can make it read-only. OK reports
 * the trimmed text and tag through OnPhoneInputDialogListener and turns an untouched "+" into
 * null. Cancel only hides the keyboard and dismisses, with no callback. newInstance stores the
 * arguments, onCreate reads them into fields, and onCreateDialog builds the view from those
 * fields.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrazo.reception.R;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.Utils;

public class InputPhoneDialogFragment extends BaseDialogFragment {

    private ObrazoLogger LOG;

    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_EXISTING_VALUE = "KEY_EXISTING_VALUE";
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_THEME = "KEY_THEME";
    /**
     * Key for activeInput; false makes the field read-only and skips the keyboard setup in
     * onCreateDialog.
     */
    private static final String KEY_ACTIVE_INPUT = "KEY_ACTIVE_INPUT";

    /**
     * Only a positive result is reported; the interface has no cancel callback.
     */
    public interface OnPhoneInputDialogListener {
        void onPhoneInput(String input, String tag);
    }

    private String title;
    private String message;
    private String existingValue;
    private String tag;
    private boolean activeInput;
    private int theme;
    private OnPhoneInputDialogListener listener;

    public static InputPhoneDialogFragment newInstance(String title, String message, String existingValue, String tag, boolean activeInput, int theme) {
        InputPhoneDialogFragment dialog = new InputPhoneDialogFragment();
        Bundle argyments = new Bundle();
        argyments.putString(KEY_TITLE, title);
        argyments.putString(KEY_EXISTING_VALUE, existingValue);
        argyments.putString(KEY_TAG, tag);
        argyments.putInt(KEY_THEME, theme);
        argyments.putString(KEY_MESSAGE, message);
        argyments.putBoolean(KEY_ACTIVE_INPUT, activeInput);

        dialog.setArguments(argyments);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = ObrazoLogger.getLogger(this.getClass().getName());
        LOG.trace("onCreate");
        title = getArguments().getString(KEY_TITLE);
        existingValue = getArguments().getString(KEY_EXISTING_VALUE);
        tag = getArguments().getString(KEY_TAG);
        theme = getArguments().getInt(KEY_THEME);
        message = getArguments().getString(KEY_MESSAGE);
        activeInput = getArguments().getBoolean(KEY_ACTIVE_INPUT);
        // Unlike the other fields, existingValue is passed through Utils.encrypt before it is
        // written to the log.
        LOG.trace("title:" + title + " existingValue:" + Utils.encrypt(existingValue) + " tag:" + tag + " theme:" + theme + " message:" + message);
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


        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_fragment_phone_input, (ViewGroup) getView(), false);

        TextView textViewPhoneNumber = (TextView) view.findViewById(R.id.textViewPhoneNumber);
        textViewPhoneNumber.setText(message);
        // ScrollingMovementMethod lets a message longer than the view be scrolled.
        textViewPhoneNumber.setMovementMethod(new ScrollingMovementMethod());
        final EditText input = (EditText) view.findViewById(R.id.editText);

        builder.setView(view);
        input.clearFocus();
        // A disabled field still shows its text, and OK still reports that text.
        input.setEnabled(activeInput);
        // A null or empty value becomes "+" so typing starts after the prefix; the field itself is
        // reassigned, not just the displayed text.
        if (TextUtils.isEmpty(existingValue)) {
            existingValue = "+";
        }
        input.setText(existingValue);
        if (!TextUtils.isEmpty(existingValue)) {
            input.setSelection(existingValue.length());
        }

        final Context context = this.getContext();

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            LOG.trace("positive button click");
            if (listener != null) {
                String userInputPhoneNumber = input.getText().toString().trim();
                // A lone "+" counts as no number: "+" is reported as null, while "+4412" passes
                // unchanged.
                if (TextUtils.equals("+", userInputPhoneNumber)) {
                    userInputPhoneNumber = null;
                }
                listener.onPhoneInput(userInputPhoneNumber, tag);
                // This runs inside the listener check, after the callback.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }

        });

        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            LOG.trace("negative button click");
            // Cancel uses the activity's input method service and calls dismiss() rather than
            // cancel(), so no cancel event fires and no listener is called.
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
            input.clearFocus();
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            InputPhoneDialogFragment.this.dismiss();
        });
        // The back button can still close the dialog, while setCanceledOnTouchOutside below blocks
        // closing by a touch outside it.
        InputPhoneDialogFragment.this.setCancelable(true);
        // Set after the text, so the field accepts any characters, including the "+".
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // Only an editable field gets focus, the always-visible keyboard and the Done shortcut
        // that clicks OK; returning false leaves the editor action to default handling too.
        if (activeInput) {
            input.requestFocus();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            input.setOnEditorActionListener((v, i, keyEvent) -> {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
                }
                return false;
            });
        }

        return dialog;
    }

    public void setPhoneInputDialogListener(OnPhoneInputDialogListener listener) {
        this.listener = listener;
    }
}
