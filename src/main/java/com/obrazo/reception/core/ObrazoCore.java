/*
 * Application-wide singleton that owns the app's shared state: user settings, the greenDAO
 * database session and repository, the command service helper, a background worker thread, and
 * lazily built battery, device-mode and beacon controllers. init must run once with the
 * Application before the getters return anything, because every field except the dictionary and
 * lock is filled there. It also tracks which activity is resumed and when the app last came to the
 * foreground or went to the background. Command results come back through onServiceResult, which
 * can log the user out, trigger an alarms refresh, start beacon scanning or toggle the NFC
 * activity. startServices and stopServices schedule and cancel the periodic location sync alarm.
 */
package com.obrazo.reception.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jaredrummler.android.device.DeviceName;
import com.obrazo.reception.R;
import com.obrazo.reception.beacon.BeaconConsumer;
import com.obrazo.reception.beacon.BeaconProvider;
import com.obrazo.reception.beacon.BeaconsTrackingController;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.business.SleepMode;
import com.obrazo.reception.command.GetAlarmsCommand;
import com.obrazo.reception.command.GetAppSettingsCommand;
import com.obrazo.reception.command.HttpCommand;
import com.obrazo.reception.command.ReportPositionCommand;
import com.obrazo.reception.command.UpdateBeaconSettingsCommand;
import com.obrazo.reception.core.di.ApplicationComponent;
import com.obrazo.reception.core.di.ApplicationModule;
import com.obrazo.reception.core.di.DaggerApplicationComponent;
import com.obrazo.reception.location.LocationHelper;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.notification.ObrazoNotificationManager;
import com.obrazo.reception.phone.BatteryController;
import com.obrazo.reception.phone.DeviceModeController;
import com.obrazo.reception.receiver.SyncLocationAlarmReceiver;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.ObrazoDevOpenHelper;
import com.obrazo.reception.storage.database.greeendao.DaoMaster;
import com.obrazo.reception.storage.database.greeendao.DaoSession;
import com.obrazo.reception.twilio.TwilioController;
import com.obrazo.reception.ui.activity.NFCActivity;
import com.obrazo.reception.util.SchedulerUtil;

import commandexecutorservice.CommandExecutorService;
import commandexecutorservice.ServiceHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.danlew.android.joda.JodaTimeAndroid;

/**
 * Registered with ServiceHelper in init, so every command result reaches onServiceResult.
 */
public class ObrazoCore implements ServiceHelper.OnServiceResultListener {

    public static final String APP_LOG_NAME = "application-log";

    /**
     * Both timestamps use SystemClock.elapsedRealtime() milliseconds and are written from
     * lifecycle callbacks; volatile makes the latest write visible to readers on other threads.
     */
    private volatile long lastTimeWhenAppWasOpened;
    private volatile long lastTimeWhenAppBecameInBackground;
    /**
     * The same request code is passed to schedule and unSchedule, so cancelling matches the alarm
     * that was scheduled.
     */
    private static final int REQUEST_CODE_SYNC_LOCATION = 3;

    public static final String LOGCAT_NAME = "logcat";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully
     * constructed object.
     */
    private static volatile ObrazoCore instance;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once created, and the second
     * check inside the lock stops two threads from each building an instance.
     */
    public static ObrazoCore getInstance() {
        if (instance == null) {
            synchronized (ObrazoCore.class) {
                if (instance == null) {
                    instance = new ObrazoCore();
                }
            }
        }
        return instance;
    }

    private Context context;
    private HandlerThread workerThread;
    private Looper workerLooper;
    private Handler workerHandler;

    private Bus bus;

    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private Repository repository;

    private UserSettings userSettings;

    private ServiceHelper serviceHelper;

    private ObrazoNotificationManager obrazoNotificationManager;

    /**
     * Holds the logcat child process started by startLog; null when no capture is running.
     */
    private Process logCatProcess;

    private BatteryController batteryController;

    private BeaconsTrackingController beaconsTrackingController;

    private DeviceModeController deviceModeController;

    /**
     * Static, so it is shared by all callers and replaced each time init runs
     * initApplicationComponent.
     */
    private static ApplicationComponent applicationComponent;

    /**
     * Starts null and is filled asynchronously by the lookup that getDeviceName posts to the
     * worker thread.
     */
    private volatile String deviceName;

    private OperatingMode operatingMode;
    private SleepMode sleepMode;

    /**
     * Guards reads and writes of currentActivityRef; the WeakReference keeps the tracked activity
     * from being held in memory after it is gone.
     */
    private final Object CURRENT_ACTIVITY_LOCK = new Object();
    private volatile WeakReference<Activity> currentActivityRef; //reference to the view's activity

    private ObrazoLogger LOG;

    /**
     * Both flags stay null until their setters run, and their getters treat null as false.
     */
    private AtomicBoolean isRunningTest;
    private AtomicBoolean isRunningEspressoTest;
    /**
     * Number of activities resumed but not yet paused; changed only by the lifecycle callbacks
     * registered in init and read by isForeground.
     */
    private long countForegroundActivities;

    private TwilioController twilioController;

    /**
     * Replaced wholesale by loadCommonDictionary; getString returns null for keys it does not
     * contain.
     */
    private HashMap<String, String> commonDictionary = new HashMap<>();

    private ObrazoCore() {
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to that map show through
     * getString.
     */
    public synchronized void loadCommonDictionary(HashMap<String, String> commonDictionary) {
        this.commonDictionary = commonDictionary;
    }

    public synchronized String getString(String key) {
        return this.commonDictionary.get(key);
    }

    /**
     * Steps depend on one another: userSettings must exist before initApplicationComponent and
     * before choosing the database name, and workerHandler is set up only near the end.
     */
    void init(Application context) {
        this.context = context;
        operatingMode = OperatingMode.Normal;
        sleepMode = SleepMode.None;
        countForegroundActivities = 0;
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the resume that lifts the count from zero records an opening. When one
                // activity opens another, the old one is paused first (1 to 0, stamping the
                // background time) and the new one resumed next (0 to 1, stamping the opening
                // time), so switching screens updates both timestamps.
                if (countForegroundActivities == 0) {
                    lastTimeWhenAppWasOpened = SystemClock.elapsedRealtime();
                }
                countForegroundActivities++;
                setCurrentActivityRef(new WeakReference<>(activity));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                countForegroundActivities--;
                if (countForegroundActivities == 0) {
                    lastTimeWhenAppBecameInBackground = SystemClock.elapsedRealtime();
                }
                // Clears the reference only if it still points at the activity being paused, so a
                // newer activity that has already been recorded is kept.
                resetCurrentActivityRefIfNeeded(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }
        });
        LOG = ObrazoLogger.getLogger(getClass());
        JodaTimeAndroid.init(this.context);

        // The helper is given a main-looper Handler.
        serviceHelper = new ServiceHelper(this.context, new Handler(Looper.getMainLooper()));
        userSettings = new UserSettings(this.context);
        //reset login state when no auth token type is stored
        if (userSettings.getAuthTokenType() == null) {
            userSettings.saveAuthToken(null);
            userSettings.setIsLoginOn(false);
            userSettings.setIsSelectRespondentGroups(false);
            userSettings.setDeviceTokenNeedSend();
        }
        // Must follow the creation of userSettings, because the module reads its credentials
        // preferences.
        initApplicationComponent();

        // The extended-logs flag is copied once here; changing the setting later does not update
        // CommandExecutorService until init runs again.
        CommandExecutorService.LOG_ENABLED = userSettings.isExtendedLogsEnabled();
        bus = new Bus();

        // setIsRunningTest must be called before init for the test database name to be chosen.
        ObrazoDevOpenHelper helper = new ObrazoDevOpenHelper(
                this.context,
                isRunningInstrumentationTest() ? "test-db" : this.context.getString(R.string.database_name),
                null);
        db = helper.getWritableDatabase();
        // enableWriteAheadLogging reports false when WAL could not be turned on; the result is
        // only logged and init continues either way.
        boolean enableWAL = db.enableWriteAheadLogging();
        LOG.trace("db enableWriteAheadLogging:" + enableWAL);

        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        LOG.trace("init db:" + db.getPath());
        // The repository works through the same session that getDaoSession returns.
        repository = new Repository(daoSession);

        obrazoNotificationManager = new ObrazoNotificationManager(this.context);

        serviceHelper.addListener(this);

        // The battery controller is always started, while the device-mode controller is started
        // only on API 23 (M) or later.
        getBatteryController().start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getDeviceModeController().start();
        }

        twilioController = new TwilioController(this.context);

        // Dedicated background thread; getDeviceName and the beacon-settings branch of
        // onServiceResult post to workerHandler, so both rely on init having reached this point.
        workerThread = new HandlerThread(getClass().getCanonicalName());
        workerThread.start();
        workerLooper = workerThread.getLooper();
        workerHandler = new Handler(workerLooper);

        LOG.trace("userSettings.isLoginOn:" + userSettings.isLoginOn());
        // The foreground service is started at launch only for a user who is still logged in.
        if (userSettings.isLoginOn()) {
            ObrazoForegroundService.start(this.context);
        }

        // Applies the stored NFC background flag to NFCActivity at startup; onServiceResult does
        // it again after app settings are refreshed.
        nfcBackgroundSettingUpdate();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    /**
     * Builds the Dagger graph from the application context and the credentials preferences held by
     * userSettings.
     */
    private void initApplicationComponent() {
        applicationComponent = DaggerApplicationComponent.builder()
            .applicationModule(new ApplicationModule(context, getUserSettings().getCredentialsPreferences()))
            .build();
    }

    public boolean isForeground() {
        return countForegroundActivities > 0;
    }

    /**
     * Sends logcat output to files/logs/logcat.txt in threadtime format, rotating at 1024 KB and
     * keeping up to 7 files. An IOException is only printed, leaving logCatProcess unchanged.
     */
    public void startLog() {
        try {
            File logsFolder = new File(getContext().getFilesDir() + "/logs");
            if (!logsFolder.exists()) {
                logsFolder.mkdirs();
            }

            final File log = new File(logsFolder, LOGCAT_NAME + ".txt");
            if (!log.exists()) {
                log.createNewFile();
            }
            String command = "logcat -f" + log.getAbsolutePath() + " -v threadtime -r 1024 -n 7 -D";
            logCatProcess = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call repeatedly: the process is destroyed once and the field is nulled.
     */
    public void stopLog() {
        if (logCatProcess != null) {
            logCatProcess.destroy();
            logCatProcess = null;
        }
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public Repository getRepository() {
        return repository;
    }

    /**
     * Returns true only when Play Services reports SUCCESS. For a resolvable error it shows the
     * error dialog and finishes the activity on dismiss unless Build.HARDWARE contains "vbox86" or
     * the fingerprint starts with "generic". For an unresolvable error it shows a toast and
     * finishes unless the hardware contains "vbox86".
     */
    public boolean checkPlayServices(final Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                Dialog errorDialog =
                    googleApiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
                if (errorDialog != null) {
                    errorDialog.show();
                    errorDialog.setOnDismissListener(dialog -> {
                        if (!Build.HARDWARE.contains("vbox86") && !Build.FINGERPRINT.startsWith("generic")) {
                            activity.finish();
                        }
                    });
                }
            } else {
                Toast.makeText(activity, R.string.app_requires_google_play_services, Toast.LENGTH_LONG).show();
                if (!Build.HARDWARE.contains("vbox86")) {
                    activity.finish();
                }
            }
            return false;
        }
        return true;
    }

    public ServiceHelper getServiceHelper() {
        return serviceHelper;
    }

    public Context getContext() {
        return context;
    }

    public Bus getBus() {
        return bus;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public ObrazoNotificationManager getObrazoNotificationManager() {
        return obrazoNotificationManager;
    }

    /**
     * Reads the REPORT_POSITION setting as seconds, defaulting to 5 minutes when it is missing,
     * empty or not a number. For example "10" gives 10000 ms, which is not above 30000 and so is
     * not shortened, then is raised to the 15000 ms floor. "600" gives 600000 ms minus
     * LocationHelper.UPDATE_INTERVAL_IN_MILLISECONDS.
     */
    public void startSyncLocationAlarmManager() {
        AppSetting appSetting = userSettings.getAppSetting("REPORT_POSITION");
        long timeInterval;
        long defaultTimeInterval = TimeUnit.MINUTES.toMillis(5);//5 minutes

        if (appSetting != null) {
            String strTimeInterval = appSetting.getDefaultValue();
            if (!TextUtils.isEmpty(strTimeInterval)) {
                try {
                    timeInterval = Long.valueOf(strTimeInterval);
                    defaultTimeInterval = TimeUnit.SECONDS.toMillis(timeInterval);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        //intervals above 30 seconds are shortened by the location update interval
        if (defaultTimeInterval > TimeUnit.SECONDS.toMillis(30)) {
            defaultTimeInterval -= LocationHelper.UPDATE_INTERVAL_IN_MILLISECONDS;
        }

        //never schedule more often than every 15 seconds
        if (defaultTimeInterval < TimeUnit.SECONDS.toMillis(15)) {
            defaultTimeInterval = TimeUnit.SECONDS.toMillis(15);
        }
        // Delegates the actual alarm registration to the private overload.
        startSyncLocationAlarmManager(defaultTimeInterval);
    }

    /**
     * Schedules SyncLocationAlarmReceiver through SchedulerUtil using the shared request code.
     */
    private void startSyncLocationAlarmManager(long timeInterval) {
        LOG.trace("startSyncLocationAlarmManager,timeInterval:" + timeInterval);
        SchedulerUtil.schedule(context, timeInterval, REQUEST_CODE_SYNC_LOCATION,
            null, LOG, SyncLocationAlarmReceiver.class);
    }

    /**
     * Uses the same request code and receiver class as startSyncLocationAlarmManager so the same
     * alarm is cancelled.
     */
    private void cancelSyncLocationAlarmManager() {
        LOG.trace("cancelSyncLocationAlarmManager");
        SchedulerUtil.unSchedule(context, null, REQUEST_CODE_SYNC_LOCATION, LOG,
            SyncLocationAlarmReceiver.class);
    }

    /**
     * Passes an interval of 0 straight to the private overload, so the 15-second floor of the
     * public overload does not apply here. Beacon settings are requested only when
     * BEACON_SETTINGS_URL has a non-empty value.
     */
    public void startServices() {
        LOG.trace("startServices");
        startSyncLocationAlarmManager(0);
        AppSetting beaconSettingsUrl = userSettings.getAppSetting("BEACON_SETTINGS_URL");
        if (beaconSettingsUrl != null && !TextUtils.isEmpty(beaconSettingsUrl.getDefaultValue())) {
            serviceHelper.getRequest(UpdateBeaconSettingsCommand.class.getName());
        }
    }

    /**
     * Only the location alarm is cancelled; beacon scanning and the foreground service are left as
     * they are.
     */
    public void stopServices() {
        LOG.trace("stopServices");
        cancelSyncLocationAlarmManager();
    }

    /**
     * Dispatches on the request intent's action, which is the command's class name.
     */
    @Override
    public void onServiceResult(final long requestId, Intent requestIntent, int resultCode, Bundle data,
                                long nestedRequestId) {
        LOG.trace("onServiceResult,requestId:" + requestId + "requestIntent.action:" + requestIntent.getAction()
            + ",resultCode:" + resultCode + ",nestedRequestId:" + nestedRequestId);
        if (TextUtils.equals(ReportPositionCommand.class.getName(), requestIntent.getAction())) {
            if (resultCode == Activity.RESULT_OK) {
                // A 401 HTTP error logs the user out only while the app is in the background and
                // the result was RESULT_OK. The class loader is set so the Serializable TypeError
                // can be read back from the Bundle.
                if (data != null && !isForeground()) {
                    data.setClassLoader(getInstance().getContext().getClassLoader());
                    if (data.containsKey("type_error")) {
                        HttpCommand.TypeError typeError =
                            (HttpCommand.TypeError) data.getSerializable("type_error");
                        if (typeError == HttpCommand.TypeError.ErrorHttp) {
                            int statusCode = data.getInt("status_error_code");
                            if (statusCode == 401) {
                                BusinessLogicRules.logout(context);
                            }
                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled result can carry the server's last push date. Alarms are refreshed
                // when none were stored yet, or when the push date is later than the stored update
                // date; for example, a stored 1000 and a pushed 2000 trigger GetAlarmsCommand.
                if (data != null) {
                    data.setClassLoader(getContext().getClassLoader());
                    if (data.containsKey(ReportPositionCommand.EXTRA_VALUE_LAST_PUSH_DATE)) {
                        Date lastPushDate =
                            (Date) data.getSerializable(ReportPositionCommand.EXTRA_VALUE_LAST_PUSH_DATE);
                        Date alarmsLastUpdateDate = userSettings.getAlarmsLastUpdatedDate();
                        if (alarmsLastUpdateDate != null) {
                            LOG.trace("onServiceResult ReportPositionCommand alarmsLastUpdatedDate:"
                                + alarmsLastUpdateDate.getTime()
                                + ", lastPushDate from reportPosition:" + lastPushDate.getTime());
                        } else {
                            LOG.trace("onServiceResult ReportPositionCommand alarmsLastUpdatedDate:null"
                                + ", lastPushDate from reportPosition:" + lastPushDate);
                        }
                        if ((alarmsLastUpdateDate == null && lastPushDate != null)
                            || (alarmsLastUpdateDate != null &&
                            lastPushDate.getTime() > alarmsLastUpdateDate.getTime())) {
                            LOG.trace("do update alarms because lastPushDate < alarmsLastUpdateDate");
                            serviceHelper.getRequest(GetAlarmsCommand.class.getName(), false, true);
                        }
                    }
                }
            }
        } else if (TextUtils.equals(UpdateBeaconSettingsCommand.class.getName(), requestIntent.getAction())) {
            // Scanning starts only when the result code is 0, and runs on the worker thread with
            // the beacon config stored at that moment.
            if (resultCode == 0) {
                workerHandler.post(() -> {
                    getBeaconsTrackingController().startScan(userSettings.getBeaconsConfig());
                });
            }
        } else if (TextUtils.equals(GetAppSettingsCommand.class.getName(), requestIntent.getAction())) {
            // Refreshed app settings may change the NFC background flag, so the component state is
            // applied again.
            nfcBackgroundSettingUpdate();
        }
    }

    /**
     * Enables or disables the manifest entry for NFCActivity to match the setting; DONT_KILL_APP
     * keeps the running process alive through the change.
     */
    private void nfcBackgroundSettingUpdate() {
        PackageManager packageManager = context.getPackageManager();
        LOG.trace("isNFCBackgroundSupport:" + userSettings.isNFCBackgroundSupport());
        if (userSettings.isNFCBackgroundSupport()) {
            packageManager.setComponentEnabledSetting(new ComponentName(context, NFCActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            packageManager.setComponentEnabledSetting(new ComponentName(context, NFCActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Lazily created under the instance lock; needs the context set by init.
     */
    public synchronized BatteryController getBatteryController() {
        if (batteryController == null) {
            batteryController = new BatteryController(context);
        }
        return batteryController;
    }

    /**
     * Created once under the instance lock with its own single-thread executor; the extended-logs
     * flag is read only at creation time.
     */
    public synchronized BeaconsTrackingController getBeaconsTrackingController() {
        if (beaconsTrackingController == null) {

            beaconsTrackingController = new BeaconsTrackingController(new BeaconProvider(getContext()),
                new BeaconConsumer(getContext()), Executors.newSingleThreadExecutor(),
                ObrazoLogger.getLogger("BeaconsTrackingController"),
                ObrazoCore.getInstance().userSettings.isExtendedLogsEnabled());
        }
        return beaconsTrackingController;
    }

    public synchronized DeviceModeController getDeviceModeController() {
        if (deviceModeController == null) {
            deviceModeController = new DeviceModeController(context);
        }
        return deviceModeController;
    }

    /**
     * Until the async lookup finishes, returns DeviceName.getDeviceName() and posts a lookup to
     * the worker thread. Several calls before then each post a task, but the inner null check
     * skips the lookup once the name is known. On error the lookup falls back to
     * DeviceName.getDeviceName(), and later calls return the cached value.
     */
    public synchronized String getDeviceName() {
        if (deviceName == null) {
            workerHandler.post(() -> {
                if (deviceName == null) {
                    DeviceName.with(getContext()).request((info, error) -> {
                        String deviceName;
                        if(error == null) {
                            deviceName = info.getName();
                        } else {
                            deviceName = DeviceName.getDeviceName();
                        }
                        ObrazoCore.this.deviceName = deviceName;
                    });
                }
            });
            return DeviceName.getDeviceName();
        } else {
            return deviceName;
        }
    }

    /**
     * Returns null when no activity is resumed or the recorded one has been garbage-collected.
     */
    public Activity getCurrentActivity() {
        synchronized (CURRENT_ACTIVITY_LOCK) {
            Activity currentActivity = null;
            if (currentActivityRef != null) {
                currentActivity = currentActivityRef.get();
            }
            return currentActivity;
        }
    }

    private void setCurrentActivityRef(WeakReference<Activity> newCurrentActivityRef) {
        synchronized (CURRENT_ACTIVITY_LOCK) {
            currentActivityRef = newCurrentActivityRef;
        }
    }

    /**
     * Compares by identity, so only the exact activity instance stored as current is cleared.
     */
    private void resetCurrentActivityRefIfNeeded(Activity activity) {
        synchronized (CURRENT_ACTIVITY_LOCK) {
            if (currentActivityRef != null && currentActivityRef.get() != null &&
                currentActivityRef.get() == activity) {
                currentActivityRef = null;
            }
        }
    }

    /**
     * Before any activity has been resumed the timestamp is still 0, so this returns the time
     * since boot.
     */
    public long elapsedTimeFromLastOpeningApp() {
        return SystemClock.elapsedRealtime() - lastTimeWhenAppWasOpened;
    }

    /**
     * Same as above: before the app has ever gone to the background, the result is the time since
     * boot.
     */
    public long elapsedTimeFromLastAppWasInBackground() {
        return SystemClock.elapsedRealtime() - lastTimeWhenAppBecameInBackground;
    }

    public TwilioController getTwilioController() {
        return twilioController;
    }

    /**
     * Synchronized with its setter, which replaces the AtomicBoolean rather than updating it.
     */
    public synchronized boolean isRunningInstrumentationTest() {
        return isRunningTest == null ? false : isRunningTest.get();
    }

    public synchronized boolean isRunningEspressoTest() {
        return isRunningEspressoTest == null ? false : isRunningEspressoTest.get();
    }

    /**
     * Replaces the AtomicBoolean on each call; only calls made before init affect the database
     * name.
     */
    public synchronized void setIsRunningTest(boolean isRunning) {
        isRunningTest = new AtomicBoolean(isRunning);
    }

    public synchronized void setIsRunningEspressoTest(boolean isRunning) {
        isRunningEspressoTest = new AtomicBoolean(isRunning);
    }

    public Looper getWorkerLooper() {
        return workerLooper;
    }

    /**
     * The mode getters and setters share the instance monitor with the lazy controller getters and
     * the dictionary methods.
     */
    public synchronized OperatingMode getOperatingMode() {
        return operatingMode;
    }

    public synchronized void setOperatingMode(OperatingMode operatingMode) {
        this.operatingMode = operatingMode;
    }

    public synchronized SleepMode getSleepMode() {
        return sleepMode;
    }

    public synchronized void setSleepMode(SleepMode sleepMode) {
        this.sleepMode = sleepMode;
    }

}
