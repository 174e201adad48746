/*
 * Shows a modal alert with an optional title, a message and up to three buttons, and reports which
 * button was pressed to a listener along with the caller's tag. The static factories pack every
 * setting into the fragment's arguments. onCreate reads them back into fields, and onCreateDialog
 * builds the AlertDialog from those fields, so the arguments must be set before the fragment is
 * created. Clicks and cancellation reach the listener set through setMessageDialogListener. A
 * back-key cancel is reported the same way as the negative button.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.obrazo.reception.R;
import com.obrazo.reception.log.ObrazoLogger;

public class MessageDialogFragment extends BaseDialogFragment {
    private static final String KEY_TAG = "KEY_TAG";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_IS_OK_AND_CANCEL = "KEY_IS_OK_AND_CANCEL";
    private static final String KEY_OK_BUTTON = "KEY_OK_BUTTON";
    private static final String KEY_CANCEL_BUTTON = "KEY_CANCEL_BUTTON";
    private static final String KEY_IS_SHOW_BUTTONS = "KEY_IS_SHOW_BUTTONS";
    private static final String KEY_NEUTRAL_BUTTON = "KEY_NEUTRAL_BUTTON";

    /**
     * This is the only factory that stores the show-buttons flag as false, so it is the only way
     * to get a dialog with no buttons; onCreate treats an absent flag as true.
     */
    public static MessageDialogFragment newInstanceWithoutButtons(String tag, String title, String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putBoolean(KEY_IS_SHOW_BUTTONS, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Single-button variant. The cancel flag is false, so onCreateDialog adds only the positive
     * button, labelled buttonOk or the platform OK text when buttonOk is null.
     */
    public static MessageDialogFragment newInstance(String tag, String message, String buttonOk) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_OK_BUTTON, buttonOk);
        args.putBoolean(KEY_IS_OK_AND_CANCEL, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No labels are stored, so onCreateDialog uses the platform OK text and, when
     * isOkAndCancelButtons is true, the platform Cancel text.
     */
    public static MessageDialogFragment newInstance(String tag, String message, boolean isOkAndCancelButtons) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_MESSAGE, message);
        args.putBoolean(KEY_IS_OK_AND_CANCEL, isOkAndCancelButtons);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both labels are stored, but the cancel label is shown only when isOkAndCancelButtons is
     * true; otherwise it is read and never used.
     */
    public static MessageDialogFragment newInstance(String tag, String message, String buttonOk, String buttonCancel, boolean isOkAndCancelButtons) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_OK_BUTTON, buttonOk);
        args.putString(KEY_CANCEL_BUTTON, buttonCancel);
        args.putBoolean(KEY_IS_OK_AND_CANCEL, isOkAndCancelButtons);
        fragment.setArguments(args);
        return fragment;
    }

    public static MessageDialogFragment newInstance(String tag, String title, String message, boolean isOkAndCancelButtons) {
        // Builds on the three-argument variant, then adds the title to the bundle that variant
        // already attached with setArguments.
        MessageDialogFragment fragment = newInstance(tag, message, isOkAndCancelButtons);
        fragment.getArguments().putString(KEY_TITLE, title);
        return fragment;
    }

    public static MessageDialogFragment newInstance(String tag, String title, String message, String buttonOk, String buttonCancel, String neutralButton) {
        // Delegates to the five-argument variant, which forces both OK and Cancel, then adds a
        // third label. A null or empty neutral label leaves the neutral button out.
        MessageDialogFragment fragment = newInstance(tag, title, message, buttonOk, buttonCancel);
        fragment.getArguments().putString(KEY_NEUTRAL_BUTTON, neutralButton);
        return fragment;
    }

    public static MessageDialogFragment newInstance(String tag, String title, String message, String buttonOk, String buttonCancel) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_OK_BUTTON, buttonOk);
        args.putString(KEY_CANCEL_BUTTON, buttonCancel);
        // The cancel flag is fixed to true here, so this variant always shows both a positive and
        // a negative button.
        args.putBoolean(KEY_IS_OK_AND_CANCEL, true);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public static MessageDialogFragment newInstance(String tag, String title, String message, String buttonName) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_MESSAGE, message);
        // buttonName becomes the only, positive button's label; the cancel flag is false.
        args.putString(KEY_OK_BUTTON, buttonName);
        args.putBoolean(KEY_IS_OK_AND_CANCEL, false);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each callback receives the factory's tag, so one listener can tell several dialogs apart.
     * The neutral callback has an empty default, so listeners that never use a neutral button need
     * not implement it.
     */
    public interface OnMessageDialogListener {
        void onMessageDialogPositive(String tag);
        void onMessageDialogNegative(String tag);
        default void onMessageDialogNeutral(String tag){}
    }

    private ObrazoLogger LOG;
    /**
     * The listener is held only in this field and not in the arguments. A recreated fragment has
     * no listener until one is set again, and until then clicks are only logged.
     */
    private OnMessageDialogListener listener;
    private String tag;
    private String title;
    private String message;
    private boolean isOkAndCancelButtons;
    private String okButton;
    private String cancelButton;
    private boolean isShowButtons;
    private String neutralButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logger is created here, so the trace calls in onDestroyView, onCreateDialog and the
        // click handlers depend on onCreate having run first.
        LOG = ObrazoLogger.getLogger(getClass().getName());
        LOG.trace("onCreate");
        tag = getArguments().getString(KEY_TAG);
        title = getArguments().getString(KEY_TITLE);
        message = getArguments().getString(KEY_MESSAGE);
        isOkAndCancelButtons = getArguments().getBoolean(KEY_IS_OK_AND_CANCEL);
        okButton = getArguments().getString(KEY_OK_BUTTON);
        cancelButton = getArguments().getString(KEY_CANCEL_BUTTON);
        // An absent key defaults to true, so every factory except newInstanceWithoutButtons yields
        // a dialog with buttons.
        isShowButtons = getArguments().getBoolean(KEY_IS_SHOW_BUTTONS, true);
        neutralButton = getArguments().getString(KEY_NEUTRAL_BUTTON);
        LOG.trace("tag:"+tag+",title:"+title+",message:"+message+",isOkAndCancelButtons:"+isOkAndCancelButtons+",okButton:"+okButton+",cancelButton:"+cancelButton+", isShowButtons:"+isShowButtons);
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
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.AppTheme_AlertDialogTheme);
        // The title is set only when it is non-empty; factories without a title leave it null, and
        // no title is set.
        if(!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.setMessage(message);
        if(isShowButtons) {
            // A null label falls back to the platform OK text, but an empty string is used as
            // given.
            builder.setPositiveButton(okButton == null ? getString(android.R.string.ok) : okButton, (dialogInterface, i) -> {
                LOG.trace("positive click");
                if (listener != null) listener.onMessageDialogPositive(tag);
            });
            if (isOkAndCancelButtons) {
                builder.setNegativeButton(cancelButton == null ? getString(android.R.string.cancel) : cancelButton, (dialogInterface, i) -> {
                    LOG.trace("negative click");
                    if (listener != null) listener.onMessageDialogNegative(tag);
                });
            }
            // The neutral button depends only on a label being present, not on the cancel flag,
            // and it still appears only when buttons are shown.
            if (!TextUtils.isEmpty(neutralButton)) {
                builder.setNeutralButton(neutralButton, (dialogInterface, i) -> {
                    LOG.trace("neutral button click");
                    if (listener != null) listener.onMessageDialogNeutral(tag);
                });
            }
        }

        AlertDialog dialog = builder.create();
        // Tapping outside does not cancel the dialog. The back key still can, and that path
        // reaches onCancel below.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        LOG.trace("onCancel");
        // Cancellation is reported as a negative answer, so the listener gets the same callback
        // for the Cancel button and for the back key.
        if(listener != null) listener.onMessageDialogNegative(tag);
    }

    public void setMessageDialogListener(OnMessageDialogListener listener) {
        this.listener = listener;
    }
}
