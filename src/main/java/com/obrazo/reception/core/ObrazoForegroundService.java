/*
 * Keeps the app alive as a foreground service with an ongoing notification, and uses each start
 * request as a throttled trigger for background refresh commands. Both start and stop deliver an
 * intent through startForegroundService on Android O and later. So onCreate and onStartCommand
 * each call startForeground first. onStartCommand then either stops the service or, at most once
 * per 30 minutes per instance, queues settings and beacon refreshes through the shared service
 * helper.
 */
package com.obrazo.reception.core;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.command.GetAppSettingsCommand;
import com.obrazo.reception.command.ReadDictionaryFromLocalStorageCommand;
import com.obrazo.reception.command.UpdateBeaconSettingsCommand;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.twilio.TwilioController;
import com.obrazo.reception.util.Utils;

import commandexecutorservice.ServiceHelper;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class ObrazoForegroundService extends Service {
    /**
     * onStartCommand checks only for ACTION_STOP, so any other action, including ACTION_START, is
     * handled as a start.
     */
    private static final String ACTION_START = ObrazoForegroundService.class.getCanonicalName() + ".extra.ACTION_START";
    private static final String ACTION_STOP = ObrazoForegroundService.class.getCanonicalName() + ".extra.ACTION_STOP";
    /**
     * Every startForeground call and the cancel in onDestroy use this id, so the one notification
     * is replaced in place rather than duplicated.
     */
    private static final int NOTIFICATION_ID = 777;
    /**
     * The builder in getNotification uses the same literal id, so the two must stay equal or
     * notifications would go to a channel that was never created.
     */
    private static final String NOTIFICATION_CHANNEL = "channel";
    private final ObrazoLogger LOG = ObrazoLogger.getLogger(getClass().getName());
    private NotificationManager notificationManager;
    /**
     * Starts at 0, so the first start request after each onCreate always passes the 30-minute
     * check.
     */
    private long lastUpdateTime = 0;

    @Inject
    MainActivityRouter mainActivityRouter;

    private LocationManager locationManager;

    /**
     * Starts a service. Passes additional info to perform the work as an intent.
     */
    public static void start(Context context) {
        ObrazoLogger.getLogger("ObrazoForegroundService").trace("ObrazoForegroundService start call");
        Intent startIntent = new Intent(context, ObrazoForegroundService.class);
        startIntent.setAction(ACTION_START);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startIntent);
        } else {
            context.startService(startIntent);
        }
    }

    /**
     * Stopping also goes through startForegroundService, so a service that is not running is
     * created first and must still enter the foreground before it stops itself.
     */
    public static void stop(Context context) {
        ObrazoLogger.getLogger("ObrazoForegroundService").trace("ObrazoForegroundService stop call");
        Intent startIntent = new Intent(context, ObrazoForegroundService.class);
        startIntent.setAction(ACTION_STOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startIntent);
        } else {
            context.startService(startIntent);
        }
    }

    @Override
    public void onCreate() {
        LOG.trace("ObrazoForegroundService onCreate start");
        super.onCreate();
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Meets the platform rule that a service launched by startForegroundService must call
        // startForeground promptly; injection must come before it because getNotification reads
        // mainActivityRouter.
        startForeground(NOTIFICATION_ID, getNotification());
        ObrazoCore.getInstance().getServiceHelper().getRequest(ReadDictionaryFromLocalStorageCommand.class.getName());

        LOG.trace("ObrazoForegroundService onCreate end");
    }

    private Notification getNotification() {
        createNotificationChannel();
        Intent intent = mainActivityRouter.prepareStartIntent(getApplicationContext());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE gives the mutability that recent platform releases require;
        // FLAG_UPDATE_CURRENT refreshes the existing pending intent with request code 0 on each
        // rebuild.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "channel")
                .setOngoing(true)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent)
                .setSound(null)
                .setVibrate(null);

        int fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        boolean gpsEnabled = false;
        // A provider lookup that throws counts as disabled, so the notification falls back to the
        // plain text.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }
        boolean networkEnabled = false;
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }
        // location providers are on and at least one location permission is granted
        if ((gpsEnabled || networkEnabled) && (coarseLocation == PackageManager.PERMISSION_GRANTED || fineLocation == PackageManager.PERMISSION_GRANTED)) {
            // Example: GPS off, network location on and only coarse permission granted gives the
            // location hint as text and the username string as title; otherwise that string
            // becomes the text and no title is set.
            return builder.setContentText(getString(R.string.foreground_service_location_hint)).setContentTitle(getString(R.string.persistent_notification_title, ObrazoCore.getInstance().getUserSettings().getUsername()))
                    .build();
        }

        return builder.setContentText(getString(R.string.persistent_notification_title, ObrazoCore.getInstance().getUserSettings().getUsername()))
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs even for stop requests, because those also arrive via startForegroundService; it
        // also refreshes the text after location settings change.
        startForeground(NOTIFICATION_ID, getNotification());
        if (intent != null) {
            LOG.trace("ObrazoForegroundService onStartCommand, flags:" + flags + ", startId:" + startId + ",intent:" + Utils.bundle2string(intent.getExtras()));
            // Corridor mode stops the service whatever the action; stopSelf(startId) stops only if
            // no newer start request has arrived since.
            if (intent != null && (TextUtils.equals(ACTION_STOP, intent.getAction()) || ObrazoCore.getInstance().getOperatingMode() == OperatingMode.Corridor)) {
                stopForeground(true);
                stopSelf(startId);
                return Service.START_NOT_STICKY;
            } else {
                UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
                ServiceHelper serviceHelper = ObrazoCore.getInstance().getServiceHelper();

                long currentTime = System.currentTimeMillis();
                // Example: a start at 10:00 refreshes, one at 10:20 is skipped because 20 minutes
                // is under the limit, and one at 10:31 refreshes again.
                if (currentTime - lastUpdateTime >= TimeUnit.MINUTES.toMillis(30)) {
                    lastUpdateTime = System.currentTimeMillis();

                    TwilioController twilioController = ObrazoCore.getInstance().getTwilioController();
                    // If the login, group, token or busy check fails, app settings are skipped for
                    // this cycle, but the timer above has already been reset.
                    if (userSettings.isLoginOn() && userSettings.isSelectedRespondentGroups() && !TextUtils.isEmpty(twilioController.getTwilioToken()) && !twilioController.isBusy()) {
                        serviceHelper.getRequest(GetAppSettingsCommand.class.getName());
                    }

                    // The beacon update depends only on the stored setting having a non-empty
                    // default value, not on the login checks above.
                    AppSetting beaconAppSetting = userSettings.getAppSetting("BEACON_SETTINGS_URL");
                    if (beaconAppSetting != null && !TextUtils.isEmpty(beaconAppSetting.getDefaultValue())) {
                        serviceHelper.getRequest(UpdateBeaconSettingsCommand.class.getName());
                    }
                }
            }

            // If we get killed, after returning from here, restart
            return Service.START_REDELIVER_INTENT;
        } else {
            // A null intent is only logged, and START_NOT_STICKY keeps the system from restarting
            // the service after a later kill.
            LOG.trace("ObrazoForegroundService onStartCommand, flags:" + flags + ", startId:" + startId + ",intent:null");
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LOG.trace("ObrazoForegroundService onDestroy");
        notificationManager.cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LOG.trace("ObrazoForegroundService onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Runs on every notification build; creating a channel whose id already exists keeps the
     * importance the user chose. Low importance keeps the ongoing notification silent, and private
     * visibility hides its content on a secure lockscreen.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, getString(R.string.notification_channel_persistent_notification), NotificationManager.IMPORTANCE_LOW);
            channel.setLightColor(getColor(R.color.primary));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
