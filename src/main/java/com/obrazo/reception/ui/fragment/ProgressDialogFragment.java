/*
 * Shows an indeterminate progress dialog that a tap outside cannot close, either as a
 * DialogFragment set up through its arguments or as a plain Dialog from the static createDialog.
 * The factories write the cancelable flag, caller tag, tint and text into the arguments. onCreate
 * reads them into fields, and onCreateDialog builds the view from those fields. For the fragment,
 * a cancel reaches OnCancelDialogListener with the stored tag only when the dialog was made
 * cancelable.
 */
package com.obrazo.reception.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.obrazo.reception.R;
import com.obrazo.reception.log.ObrazoLogger;

public class ProgressDialogFragment extends DialogFragment {


    private static final String IS_CANCELABLE = "is_cancelable";
    /**
     * Key for a caller-chosen tag returned to OnCancelDialogListener; it lives in the arguments
     * and is separate from the fragment manager tag.
     */
    private static final String TAG = "tag";
    private static final String TEXT_PROGRESS = "text_progress";
    private static final String PROGRESS_COLOR = "progress_color";
    private static final String IS_PROGRESS_COLOR_RES = "is_progress_color_res";
    private boolean isProgressColorRes;
    /**
     * Tint for the progress wheel, where 0 keeps the layout's own color. It is read as a color
     * resource ID when isProgressColorRes is true, and as an ARGB color value otherwise.
     */
    private int colorResource;
    private OnCancelDialogListener listener;
    private String textProgress;
    private ObrazoLogger LOG;

    /**
     * An empty bundle keeps getArguments() non-null for onCreate, which then falls back to not
     * cancelable, no tint and the default loading text.
     */
    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static ProgressDialogFragment newInstance(String tag, boolean isCancelable, int colorResource, boolean isProgressColorRes) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_CANCELABLE, isCancelable);
        bundle.putString(TAG, tag);
        bundle.putInt(PROGRESS_COLOR, colorResource);
        bundle.putBoolean(IS_PROGRESS_COLOR_RES, isProgressColorRes);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ProgressDialogFragment newInstance(String tag, boolean isCancelable, int colorResource, boolean isProgressColorRes, String text) {
        ProgressDialogFragment fragment = newInstance(tag, isCancelable, colorResource, isProgressColorRes);
        fragment.getArguments().putString(TEXT_PROGRESS, text);
        return fragment;
    }

    /**
     * The listener is held only in this field, not in the arguments, so after the fragment is
     * recreated it must be set again or cancels go unreported.
     */
    public void setOnCancelListener(OnCancelDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LOG = ObrazoLogger.getLogger(this.getClass());
        LOG.trace("onCreate, savedInstanceState:" + savedInstanceState);


        // An absent flag means not cancelable, so the back key cannot cancel the dialog.
        setCancelable(getArguments().getBoolean(IS_CANCELABLE, false));

        colorResource = getArguments().getInt(PROGRESS_COLOR,0);
        // This defaults to true, so a color given without the flag is resolved as a resource ID.
        isProgressColorRes = getArguments().getBoolean(IS_PROGRESS_COLOR_RES, true);
        textProgress = getArguments().getString(TEXT_PROGRESS, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.trace("onDestroy, tag:" + this.getTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.trace("onPause, tag:" + this.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.trace("onResume, tag:" + this.getTag());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.trace("onCreateDialog, tag:" + this.getTag());
        Dialog dialog = new Dialog(getLifecycleActivity(), R.style.AppTheme_ProgressBarTheme);

        // A throwaway LinearLayout parent lets the root's layout attributes be resolved without
        // attaching the view.
        View view = getLifecycleActivity().getLayoutInflater().inflate(R.layout.progress_bar_indeterminate,new LinearLayout(dialog.getContext()),false);

        TextView textView = (TextView) view.findViewById(R.id.textViewProgress);
        if (textProgress == null) {
            textView.setText(getLifecycleActivity().getText(R.string.loading_progress));
        } else {
            textView.setText(textProgress);
        }

        dialog.getWindow().setContentView(view);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        // запрещаем закрытие диалогового окна при тапе мимо заданного контента
        dialog.setCanceledOnTouchOutside(false);

        // The same progress_wheel ID is cast to ProgressBar from API 21 and to
        // CircularProgressView below it, so the layout for each API level has to provide that
        // type. With isProgressColorRes true, ContextCompat resolves the resource first; with
        // false, an int such as Color.RED is used as the tint as is.
        if (colorResource != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isProgressColorRes) {
                    ((ProgressBar) view.findViewById(R.id.progress_wheel)).setIndeterminateTintList(ColorStateList.valueOf(
                            ContextCompat.getColor(getLifecycleActivity(), colorResource)));
                } else {
                    ((ProgressBar) view.findViewById(R.id.progress_wheel)).setIndeterminateTintList(ColorStateList.valueOf(colorResource));
                }
            } else {
                CircularProgressView circularProgressView = (CircularProgressView) view.findViewById(R.id.progress_wheel);
                if (isProgressColorRes) {
                    circularProgressView.setColor(ContextCompat.getColor(getLifecycleActivity(), colorResource));
                } else {
                    circularProgressView.setColor(colorResource);
                }
            }
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LOG.trace("onCancel");
        super.onCancel(dialog);
        // Even with a listener set, a cancel is not passed on unless the arguments mark the dialog
        // cancelable.
        if (listener != null && getArguments().getBoolean(IS_CANCELABLE, false)) {
            listener.onCancel(dialog, getArguments().getString(TAG));
        }
    }

    /**
     * Builds a plain Dialog with no fragment, so the caller shows and dismisses it and it is not
     * restored on recreation. A non-empty buttonText picks the layout with an action button and
     * leaves the window height unset. colorResource is always read as a resource ID here. style is
     * unboxed, so it must be non-null, and buttonListener must be non-null whenever a button is
     * shown.
     */
    public static Dialog createDialog(Context context, LayoutInflater inflater, String text, int colorResource, DialogInterface.OnCancelListener listener, Integer style, String buttonText, OnButtonDialogListener buttonListener) {
        Dialog dialog = new Dialog(context, style);

        int layout = TextUtils.isEmpty(buttonText) ? R.layout.dosell_progress_bar_indeterminate
                : R.layout.dosell_progress_bar_indeterminate_with_button;

        View view = inflater.inflate(layout, new LinearLayout(dialog.getContext()), false);

        TextView textView = (TextView) view.findViewById(R.id.textViewProgress);
        // Only a caller's text is made visible here; the default text keeps whatever visibility
        // the layout gives it.
        if (text == null) {
            textView.setText(context.getText(R.string.loading_progress));
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            Button button = (Button) view.findViewById(R.id.buttonAction);
            button.setVisibility(View.VISIBLE);
            button.setText(buttonText);
            button.setOnClickListener(v -> buttonListener.onProgressButtonClicked());
        }

        dialog.getWindow().setContentView(view);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (TextUtils.isEmpty(buttonText)) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.gravity = Gravity.CENTER;

        // запрещаем закрытие диалогового окна при тапе мимо заданного контента
        dialog.setCanceledOnTouchOutside(false);

        if (colorResource != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((ProgressBar) view.findViewById(R.id.progress_wheel)).setIndeterminateTintList(ColorStateList.valueOf(
                        ContextCompat.getColor(context, colorResource)));
            } else {
                CircularProgressView circularProgressView = (CircularProgressView) view.findViewById(R.id.progress_wheel);
                circularProgressView.setColor(ContextCompat.getColor(context, colorResource));
            }
        }

        // Cancelability follows the listener: with one, the dialog can be cancelled and reports to
        // it; without one, it cannot be cancelled.
        if (listener != null) {
            dialog.setOnCancelListener(listener);
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }

        return dialog;
    }



    /**
     * Receives the cancelled dialog and the tag passed to newInstance.
     */
    public interface OnCancelDialogListener {
        void onCancel(DialogInterface dialog, String tag);
    }

    /**
     * Called when the action button shown by createDialog is clicked.
     */
    public interface OnButtonDialogListener {
        void onProgressButtonClicked();
    }

    /**
     * The host activity, as getActivity() gives it; null while the fragment is not attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
