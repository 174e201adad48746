/*
 * Alert dialog with an icon, a message, an optional title and one or two buttons, built from
 * arguments packed by newInstance. The icon is tinted when a tint color is given. Only a positive
 * click reaches OnIconMessageDialogListener; the negative button just closes the dialog.
 */
package com.obrazo.reception.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.ThemeUtils;

public class IconMessageDialogFragment extends BaseDialogFragment {
    /**
     * Keys carry the canonical class name as prefix, which keeps them apart from other argument
     * keys.
     */
    private static final String KEY_TAG = IconMessageDialogFragment.class.getCanonicalName() + ".extra.KEY_TAG";
    private static final String KEY_TITLE = IconMessageDialogFragment.class.getCanonicalName() + ".extra.KEY_TITLE";
    private static final String KEY_MESSAGE = IconMessageDialogFragment.class.getCanonicalName() + ".extra.KEY_MESSAGE";
    private static final String KEY_ICON_RES = IconMessageDialogFragment.class.getCanonicalName() + ".extra.KEY_ICON_RES";
    private static final String KEY_TINT_ICON_COLOR = IconMessageDialogFragment.class.getCanonicalName() + ".extra.KEY_TINT_ICON_COLOR";
    private static final String KEY_POSITIVE_BUTTON = IconMessageDialogFragment.class.getCanonicalName() + ".extra.KEY_POSITIVE_BUTTON";
    private static final String KEY_NEGATIVE_BUTTON = IconMessageDialogFragment.class.getCanonicalName() + ".extra.KEY_NEGATIVE_BUTTON";

    public static IconMessageDialogFragment newInstance(String tag, String title, String message, @DrawableRes int iconRes, int tintIconColor) {
        IconMessageDialogFragment dialog = new IconMessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putInt(KEY_ICON_RES, iconRes);
        args.putInt(KEY_TINT_ICON_COLOR, tintIconColor);
        dialog.setArguments(args);
        return dialog;
    }

    public static IconMessageDialogFragment newInstance(String tag, String title, String message, @DrawableRes int iconRes) {
        // -1 selects the untinted icon.
        return newInstance(tag, title, message, iconRes, -1);
    }

    public static IconMessageDialogFragment newInstance(String tag, String title, String message, @DrawableRes int iconRes,
                                                        String negativeButton, String positiveButton) {
        // getArguments returns the Bundle set in newInstance, so the labels are added to the same
        // arguments.
        IconMessageDialogFragment dialog = newInstance(tag, title, message, iconRes, -1);
        dialog.getArguments().putString(KEY_NEGATIVE_BUTTON, negativeButton);
        dialog.getArguments().putString(KEY_POSITIVE_BUTTON, positiveButton);
        return dialog;
    }

    private ObrazoLogger LOG;
    private String title, tag, message;
    private int iconRes, tintIconColor;
    private OnIconMessageDialogListener listener;
    private String positiveButton, negativeButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG = ObrazoLogger.getLogger(getClass().getName());
        LOG.trace("onCreate");
        tag = getArguments().getString(KEY_TAG);
        title = getArguments().getString(KEY_TITLE);
        message = getArguments().getString(KEY_MESSAGE);
        iconRes = getArguments().getInt(KEY_ICON_RES);
        // newInstance always stores both ints, so the 0 that getInt returns for a missing key does
        // not occur here.
        tintIconColor = getArguments().getInt(KEY_TINT_ICON_COLOR);
        // The default applies both when the key is missing and when it holds null, so a null label
        // still yields the platform OK text.
        positiveButton = getArguments().getString(KEY_POSITIVE_BUTTON, getString(android.R.string.ok));
        // Null or empty means onCreateDialog adds no negative button.
        negativeButton = getArguments().getString(KEY_NEGATIVE_BUTTON, null);
        LOG.trace("tag:" + tag + ",title:" + title + ",message:" + message + ",iconRes:" + iconRes + ",tintIconColor:" + tintIconColor +
                ",positiveButton:" + positiveButton + ",negativeButton:" + negativeButton);
    }

    @Override
    public void onDestroyView() {
        LOG.trace("onDestroyView");
        // Same retained-instance guard as in ErrorDialogFragment: the dialog is not dismissed when
        // its view is torn down for a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.trace("onCreateDialog");
        // Built with the app's alert dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_AlertDialogTheme);
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // -1 means the icon is shown without tint
        if (tintIconColor != -1) {
            // Opaque white is also -1 as an int color, so asking for a white tint shows the icon
            // untinted.
            Drawable drawable = ContextCompat.getDrawable(getContext(), iconRes);
            builder.setIcon(ThemeUtils.getTintedDrawable(getContext(), drawable, tintIconColor));
        } else {
            builder.setIcon(iconRes);
        }
        builder.setMessage(message);
        // The listener gets the tag, and the dialog closes after the click.
        builder.setPositiveButton(positiveButton, (dialogInterface, i) -> {
            LOG.trace("positive click");
            if (listener != null) {
                listener.onIconMessageDialogPositive(tag);
            }
        });
        if (!TextUtils.isEmpty(negativeButton)) {
            // Only logs; the dialog closes without telling the listener.
            builder.setNegativeButton(negativeButton, (dialogInterface, i) -> {
                LOG.trace("negative click");
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LOG.trace("onCancel");
    }

    /**
     * Not saved with the arguments, so it must be set again after the fragment is recreated.
     */
    public void setListener(OnIconMessageDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tag given to newInstance.
     */
    public interface OnIconMessageDialogListener {
        void onIconMessageDialogPositive(String tag);
    }
}
