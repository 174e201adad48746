package com.obrazo.reception.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;

/**
 * PermissionUtils class responsible for handling permissions.
 */
public class PermissionUtils {

    private static final String OVERLAY_PERMISSION_WARNING_TAG = "OVERLAY_PERMISSION_WARNING_TAG";

    /**
     * Checks whether the application can draw overlay or not.
     *
     * @param context Context
     */
    public static boolean hasDrawOverlayPermission(Context context) {
        // Treated as granted when canDrawOverlays is true or, from API 26, when the system alert
        // window app op reports MODE_IGNORED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Settings.canDrawOverlays(context) ||
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                            ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(
                                    "android:system_alert_window", android.os.Process.myUid(),
                                    context.getPackageName()) == AppOpsManager.MODE_IGNORED;
        else
            // If API Version is less than Android 23, no need to get permission to draw overlay.
            return true;
    }

    /**
     * Handles {@link Settings#canDrawOverlays(Context)} denied permission.
     *
     * @param activity Instance of {@link FragmentActivity}
     */
    public static void handleDrawOverlayPermissionDenied(FragmentActivity activity) {
        // The tag lookup keeps a second warning dialog from stacking on top of one already shown.
        if (activity.getSupportFragmentManager().findFragmentByTag(OVERLAY_PERMISSION_WARNING_TAG) == null) {
            MessageDialogFragment fragment = MessageDialogFragment.newInstance(OVERLAY_PERMISSION_WARNING_TAG,
                    activity.getString(R.string.overdraw_permission_request_rationale),
                    activity.getString(R.string.dialog_action_settings));
            // The listener holds this activity, so it is cleared and set again through the two
            // methods below when the activity changes.
            fragment.setMessageDialogListener(getDrawOverlayPermissionDeniedListener(activity));
            fragment.show(activity.getSupportFragmentManager(), OVERLAY_PERMISSION_WARNING_TAG);
        }
    }

    /**
     * Resets listener for draw overlay permission denied handling.
     *
     * @param activity Instance of {@link FragmentActivity}
     */
    public static void resetDrawOverlayPermissionDeniedListener(FragmentActivity activity) {
        // Drops the listener so a dialog that outlives this activity no longer holds a reference
        // to it.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(OVERLAY_PERMISSION_WARNING_TAG);
        if (fragment instanceof MessageDialogFragment)
            ((MessageDialogFragment) fragment).setMessageDialogListener(null);
    }

    /**
     * Sets listener for draw overlay permission denied handling.
     *
     * @param activity Instance of {@link FragmentActivity}
     */
    public static void setDrawOverlayPermissionDeniedListener(FragmentActivity activity) {
        // Reattaches a listener bound to the given activity to a dialog that is already showing,
        // for example after recreation.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(OVERLAY_PERMISSION_WARNING_TAG);
        if (fragment instanceof MessageDialogFragment)
            ((MessageDialogFragment) fragment).setMessageDialogListener(getDrawOverlayPermissionDeniedListener(activity));
    }

    /**
     * Returns draw overlay permission denied listener.
     *
     * @param activity Instance of {@link FragmentActivity}
     */
    private static MessageDialogFragment.OnMessageDialogListener getDrawOverlayPermissionDeniedListener(FragmentActivity activity) {
        return new MessageDialogFragment.OnMessageDialogListener() {
            @Override
            public void onMessageDialogPositive(String id) {
                // Opens the system overlay permission screen for this app's own package.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }

            // Declining does nothing. The dialog comes back the next time the denial is handled.
            @Override
            public void onMessageDialogNegative(String id) {
            }
        };
    }

    /**
     * Checks whether the permissions are granted or not.
     *
     * @param context    instance of {@link Context} used to check the permissions.
     * @param permission permission to be checked.
     * @return true when permission is granted and false when permission is denied.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks whether the view should show the permission request rationale or not. This method will return true when the
     * permission is newly denied or when it denied previously.
     *
     * @param fragment    instance of {@link Fragment} used to check permission.
     * @param permissions permission to be checked.
     * @return true if at least one of the permissions shows rationale.
     */
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String[] permissions) {
        // An empty array returns false. The first permission that wants a rationale ends the loop.
        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Grant access to DND control into the requested activity
     *
     * @param activity instance of {@link Activity}
     * @param id       request code ID, this must be checked on {@code onActivityResult()}
     * @param LOG      logger used to trace failures
     */
    public static void accessNotificationPolicy(Activity activity, int id, ObrazoLogger LOG) {
        // Below API 23 there is no notification policy access to ask for, so nothing happens.
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.M) {
            // Skip under Espresso test.
            if (activity != null && !ObrazoCore.getInstance().isRunningEspressoTest()) {
                NotificationManager notificationManager =
                        (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
                    // Opening the settings screen may fail. Every failure, including any
                    // Throwable, is only logged and never reaches the caller.
                    try {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        activity.startActivityForResult(intent, id);
                    } catch (SecurityException | ActivityNotFoundException e) {
                        LOG.trace("exception in during of notificationPolicyAccessGranted", e);
                    } catch (Throwable t) {
                        LOG.trace("throwable in during of notificationPolicyAccessGranted", t);
                    }
                }
            }
        }
    }


}
