/*
 * Static helpers that turn server-delivered app settings, looked up by key through the user
 * settings, into typed values with fixed defaults. They also sort alarms from three different
 * models into categories and read login credentials from an NFC tag. They format dates with cached
 * formatters and tear down the session on logout. The only state held here is the three date
 * formatters. Each is built on first use from a string resource and is guarded by the class-level
 * lock of its synchronized method. Settings are read again on every call, so a changed server
 * setting applies on the next call.
 */
package com.obrazo.reception.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.ObrazoForegroundService;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.model.Push;
import com.obrazo.reception.model.UnlockSetting;
import com.obrazo.reception.model.central.CentralAlarm;
import com.obrazo.reception.model.response.Alarm;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.greeendao.Respondent;
import com.obrazo.reception.util.Utils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BusinessLogicRules {

    /**
     * Setting values are lowercased or compared ignoring case before they are matched against this
     * literal.
     */
    public static final String TRUE = "true";
    private static final String FALSE = "false";
    private static final String ZERO = "0";

    /**
     * SimpleDateFormat is not thread-safe, so each formatter is only touched inside a static
     * synchronized method that locks on the class. Each one is created lazily with the locale that
     * is current at that moment, and later locale changes are not picked up.
     */
    private static SimpleDateFormat dateFormatForDate;
    private static SimpleDateFormat dateTimeFormatForDate;
    private static SimpleDateFormat timeFormatForDate;

    /**
     * Needs the core context to be available on the first call, because the pattern comes from a
     * string resource.
     */
    public static synchronized String getDateStringByDate(Date date) {
        if (dateFormatForDate == null)
            dateFormatForDate = new SimpleDateFormat(ObrazoCore.getInstance().getContext().getString(R.string.date_format), Locale.getDefault());
        return dateFormatForDate.format(date);
    }

    public static synchronized String getTimeStringByDate(Date date) {
        if (timeFormatForDate == null)
            timeFormatForDate = new SimpleDateFormat(ObrazoCore.getInstance().getContext().getString(R.string.time_format), Locale.getDefault());
        return timeFormatForDate.format(date);
    }

    public static synchronized String getDateTimeStringByDate(Date date) {
        if (dateTimeFormatForDate == null)
            dateTimeFormatForDate = new SimpleDateFormat(ObrazoCore.getInstance().getContext().getString(R.string.datetime_format), Locale.getDefault());
        return dateTimeFormatForDate.format(date);
    }

    /**
     * Clears the stored auth state first, then stops services and pending requests, alarm
     * notifications and beacon scanning, then the foreground service, and finally resets the sleep
     * mode.
     */
    public static void logout(final Context context) {
        final ObrazoCore obrazoCore = ObrazoCore.getInstance();
        FirebaseCrashlytics.getInstance().setUserId("anonymous");
        obrazoCore.getUserSettings().saveAuthToken(null);
        obrazoCore.getUserSettings().setIsLoginOn(false);
        obrazoCore.getUserSettings().setIsSelectRespondentGroups(false);
        obrazoCore.getUserSettings().setDeviceTokenNeedSend();

        obrazoCore.stopServices();
        obrazoCore.getServiceHelper().cancelAllRequests();

        AlarmNotificationService.cancelAllAlarmNotifications(context);
        obrazoCore.getBeaconsTrackingController().stopScan();
        // The Twilio disconnect and FCM unregistration are posted to the main thread, so they run
        // after logout has returned. The push token is read only when the posted task runs.
        new Handler(Looper.getMainLooper()).post(() -> {
            obrazoCore.getTwilioController().disconnect();
            obrazoCore.getTwilioController().unregisterFcmToken(obrazoCore.getUserSettings().getPushToken());
        });
        ObrazoForegroundService.stop(context);
        ObrazoCore.getInstance().setSleepMode(SleepMode.None);
    }

    /**
     * Builds a fresh array on each call, so a caller that changes it does not affect other
     * callers.
     */
    public static AlarmCategory[] getNewAlarmsCategories() {
        return new AlarmCategory[]{AlarmCategory.AlarmAssigned, AlarmCategory.AlarmNotResponded};
    }

    /**
     * True only when the value matches one of the categories returned by getNewAlarmsCategories.
     */
    public static boolean alarmIsNew(Integer category) {
        AlarmCategory[] newAlarmsCategories = getNewAlarmsCategories();
        for (AlarmCategory newAlarmCategory : newAlarmsCategories) {
            if (newAlarmCategory.getValue() == category) return true;
        }
        return false;
    }

    /**
     * Scans every record of every NDEF message and returns data from the first text that starts
     * with the credentials marker. It returns null when the intent has no messages or no record
     * matches. A record whose text cannot be decoded is treated as empty and skipped.
     */
    public static Pair<String, String> getCredentialsFromNFCIntent(Intent intent) {
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
                NfcAdapter.EXTRA_NDEF_MESSAGES);
        NdefMessage[] msgs = null;
        if (rawMsgs != null) {
            msgs = new NdefMessage[rawMsgs.length];
            for (int i = 0; i < rawMsgs.length; i++) {
                // Each parcelable extra is cast straight to NdefMessage.
                msgs[i] = (NdefMessage) rawMsgs[i];
            }
        }

        if (msgs != null) {
            for (int j = 0; j < msgs.length; j++) {
                for (int i = 0; i < msgs[j].getRecords().length; i++) {
                    NdefRecord record = msgs[j].getRecords()[i];
                    String text = "";
                    try {
                        text = Utils.readText(record);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(text)) {
                        // Credentials tag format: "^#_<first>;<second>"
                        if (text.startsWith("^#_")) {
                            text = text.replace("^#_", "");
                            // split drops trailing empty strings, so "^#_abc;xyz" gives
                            // ("abc","xyz"). "^#_abc;" gives ("abc", null), and a bare "^#_" gives
                            // ("", null).
                            String[] split = text.split(";");
                            Pair<String, String> data = null;
                            if (split.length > 1)
                                data = new Pair<>(split[0], split[1]);
                            else if (split.length > 0)
                                data = new Pair<>(split[0], null);
                            return data;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Together with getNewAlarmsCategories this covers all five categories that getAlarmCategory
     * can return.
     */
    public static AlarmCategory[] getNotNewAlarmsCategories() {
        return new AlarmCategory[]{AlarmCategory.AlarmMyResponsibility, AlarmCategory.AlarmResponded, AlarmCategory.AlarmDeactivated};
    }

    /**
     * The checks go in priority order: deactivated, then called/assigned, then taken by another
     * respondent, then own responsibility, then not responded. For example, an active, uncalled
     * alarm with respondent id "r1" and own=false becomes AlarmResponded. All three overloads keep
     * this same order.
     */
    public static Integer getAlarmCategory(CentralAlarm alarm) {
        int category;
        if (!alarm.getActive()) category = AlarmCategory.AlarmDeactivated.getValue();
        else if (alarm.getCalled()) category = AlarmCategory.AlarmAssigned.getValue();
        else if (!TextUtils.isEmpty(alarm.getRespondentId()) && !alarm.getRespondentOwn())
            category = AlarmCategory.AlarmResponded.getValue();
        else if (alarm.getRespondentOwn())
            category = AlarmCategory.AlarmMyResponsibility.getValue();
        else category = AlarmCategory.AlarmNotResponded.getValue();
        return category;
    }

    /**
     * A null respondent info skips every respondent check, so an active alarm without it becomes
     * AlarmNotResponded.
     */
    public static Integer getAlarmCategory(Alarm alarm) {
        int category;
        if (!alarm.isActive()) category = AlarmCategory.AlarmDeactivated.getValue();
        else if (alarm.getRespondentInfo() != null && alarm.getRespondentInfo().isCalled())
            category = AlarmCategory.AlarmAssigned.getValue();
        else if (alarm.getRespondentInfo() != null &&
                !TextUtils.isEmpty(alarm.getRespondentInfo().getId()) && !alarm.getRespondentInfo().isOwn())
            category = AlarmCategory.AlarmResponded.getValue();
        else if (alarm.getRespondentInfo() != null && alarm.getRespondentInfo().isOwn())
            category = AlarmCategory.AlarmMyResponsibility.getValue();
        else category = AlarmCategory.AlarmNotResponded.getValue();
        return category;
    }

    /**
     * Same precedence as the other overloads, applied to the flat fields of a push payload.
     */
    public static Integer getAlarmCategory(Push alarm) {
        int category;
        if (!alarm.isActive()) category = AlarmCategory.AlarmDeactivated.getValue();
        else if (alarm.isRespondentCalled()) category = AlarmCategory.AlarmAssigned.getValue();
        else if (!TextUtils.isEmpty(alarm.getRespondentId()) && !alarm.isRespondentOwn())
            category = AlarmCategory.AlarmResponded.getValue();
        else if (alarm.isRespondentOwn())
            category = AlarmCategory.AlarmMyResponsibility.getValue();
        else category = AlarmCategory.AlarmNotResponded.getValue();
        return category;
    }

    /**
     * Read-only when the global READONLY setting is "true" in any case, or when the alarm's own
     * flag is true. A null flag counts as false.
     */
    public static boolean isAlarmReadonly(Boolean alarmIsReadonly) {
        AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("READONLY");
        return (setting != null && !TextUtils.isEmpty(setting.getDefaultValue()) && TextUtils.equals(setting.getDefaultValue().toLowerCase(), TRUE))
                || (alarmIsReadonly != null && alarmIsReadonly);
    }

    /**
     * The user's list-type choice wins only when it is set and marked as changed. Otherwise the
     * SINGLELIST server setting decides. A user choice equal to the first entry of the options
     * array means single list.
     */
    public static boolean isSingleList(Context context) {
        boolean singleList;
        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        AppSetting setting = userSettings.getAppSetting("SINGLELIST");

        String alarmListType = userSettings.getAlarmListType();
        boolean isAlarmTypeChanged = userSettings.getAlarmListTypeChanged();
        String[] alarmListTypesVals = context.getResources().getStringArray(R.array.alarm_list_options_values);
        if (alarmListType == null || !isAlarmTypeChanged) {
            singleList = setting != null && !TextUtils.isEmpty(setting.getDefaultValue()) && TextUtils.equals(setting.getDefaultValue().toLowerCase(), TRUE);
        } else singleList = TextUtils.equals(alarmListTypesVals[0], alarmListType);
        return singleList;
    }

    /**
     * Opt-out setting: it is true when the setting is missing or has no value, and false only for
     * "false" in any case.
     */
    public static boolean isShowSettings() {
        AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("ALLOWSHOWSETTINGS");
        return setting == null || setting.getDefaultValue() == null
                || !setting.getDefaultValue().equalsIgnoreCase("false");
    }

    public static boolean needBackToListOnAccept() {
        AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("BACKTOLISTONACCEPT");
        return setting == null || setting.getDefaultValue() == null
                || !setting.getDefaultValue().equalsIgnoreCase(FALSE);
    }

    /**
     * Opt-in setting: it is true only for a value of "true" in any case, so a missing or null
     * setting gives false.
     */
    public static boolean needBackToListOnCommand() {
        AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("BACKTOLISTONCOMMAND");
        return setting != null && setting.getDefaultValue() != null
                && setting.getDefaultValue().equalsIgnoreCase(TRUE);
    }

    /**
     * Opt-out, like needBackToListOnAccept.
     */
    public static boolean needUpdateAlarmListOnPush() {
        AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("ALARMLISTREFRESH_ONPUSH");
        return setting == null || setting.getDefaultValue() == null
                || !setting.getDefaultValue().equalsIgnoreCase(FALSE);
    }

    public static boolean needPreventLogoutOnActiveAlarms() {
        AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("PREVENTLOGOUT_ONACTIVEALARMS");
        return setting != null && setting.getDefaultValue() != null
                && setting.getDefaultValue().equalsIgnoreCase(TRUE);
    }

    public static boolean needBackToListOnResume() {
        AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("BACKTOLISTALWAYS");
        return setting != null && setting.getDefaultValue() != null
                && setting.getDefaultValue().equalsIgnoreCase(TRUE);
    }

    /**
     * The default is 10 s, that is 10000 ms. A setting value is used as milliseconds without
     * conversion, so "15000" gives 15000. A value that cannot be parsed keeps the default.
     */
    public static long getConnectionTimeout() {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("CONNECTIONTIMEOUT");
        long timeout = TimeUnit.SECONDS.toMillis(10);

        if (setting != null) {
            String value = setting.getDefaultValue();
            if (!TextUtils.isEmpty(value)) {
                try {
                    timeout = Long.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        ObrazoLogger.getLogger("BusinessLogicRules").trace("getConnectionTimeout:" + timeout);
        return timeout;
    }

    /**
     * Same rules as getConnectionTimeout, with a default of 30000 ms.
     */
    public static long getReadTimeout() {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("READTIMEOUT");
        long timeout = TimeUnit.SECONDS.toMillis(30);

        if (setting != null) {
            String value = setting.getDefaultValue();
            if (!TextUtils.isEmpty(value)) {
                try {
                    timeout = Long.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        ObrazoLogger.getLogger("BusinessLogicRules").trace("getReadTimeout:" + timeout);
        return timeout;
    }

    /**
     * Falls back to 1 when the setting is missing, empty or not an integer.
     */
    public static int getNumRetries() {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("NUMRETRIES");

        if (setting != null) {
            String value = setting.getDefaultValue();
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 1;
    }

    /**
     * Null when the setting is missing or empty, or equals "0".
     */
    public static String getBeaconUUID() {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("BEACON_UUID");

        if (setting != null) {
            String value = setting.getDefaultValue();
            if(!TextUtils.isEmpty(value) && !TextUtils.equals(value, ZERO)) return value;
        }
        return null;
    }

    /**
     * Falls back to the username when the name is null or empty.
     */
    public static String getRespondentDisplayName(Respondent respondent) {
        if (TextUtils.isEmpty(respondent.getName())) return respondent.getUsername();
        else return respondent.getName();
    }

    /**
     * Returns "anonymous" when no username is stored or no respondent matches. Otherwise it
     * returns the respondent's server id.
     */
    public static String getCurrentUserRespondentId() {
        if (TextUtils.isEmpty(ObrazoCore.getInstance().getUserSettings().getUsername())) return "anonymous";
        final Respondent respondent = getCurrentRespondent();
        if(respondent == null) return "anonymous";
        else return respondent.getServerId();
    }

    /**
     * The setting is in minutes and converted to milliseconds, so "5" gives 300000. A missing or
     * unparsable value gives 0.
     */
    public static long getNetworkWarningDelay() {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("NETWORKWARNINGMINUTES");

        if (setting != null) {
            String value = setting.getDefaultValue();
            if (!TextUtils.isEmpty(value)) {
                try {
                    return TimeUnit.MINUTES.toMillis(Long.valueOf(value));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    /**
     * A non-empty FORCE_CULTURE value overrides the device locale.
     */
    public static String getLocaleForApi(Context context) {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("FORCE_CULTURE");
        if (setting != null) {
            String value = setting.getDefaultValue();
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        return Utils.getCurrentLocale(context);
    }

    /**
     * Matching ignores case. A missing, empty or unknown value falls back to Normal.
     */
    public static OperatingMode getSupportedOperatingMode() {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("OPERATINGMODE");
        if (setting != null) {
            String mode = setting.getDefaultValue();
            if (!TextUtils.isEmpty(mode)) {
                if (TextUtils.equals(mode.toLowerCase(Locale.getDefault()), "normal")) {
                    return OperatingMode.Normal;
                } else if (TextUtils.equals(mode.toLowerCase(Locale.getDefault()), "corridor")) {
                    return OperatingMode.Corridor;
                } else if (TextUtils.equals(mode.toLowerCase(Locale.getDefault()), "room")) {
                    return OperatingMode.Room;
                }
            }
        }

        return OperatingMode.Normal;
    }

    /**
     * Starts as mode None with a null pin, which is what results unless the value starts with a
     * known prefix. The whole value is lowercased before the pin is taken out, so " SharedKey:AB12
     * " does not match because of the leading space. "SharedKey: AB12 " gives mode SharedKey with
     * pin "ab12".
     */
    public static UnlockSetting getUnlockSetting() {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("EDITUNLOCK");
        UnlockSetting.Builder unlockBuilder = new UnlockSetting.Builder();

        unlockBuilder.setMode(UnlockSetting.UnlockMode.None).setPin(null);
        if (setting != null) {
            String mode = setting.getDefaultValue();
            if (!TextUtils.isEmpty(mode)) {

                if (mode.toLowerCase(Locale.getDefault()).startsWith("sharedkey:")) {
                    String pin = mode.toLowerCase(Locale.getDefault()).replace("sharedkey:", "").trim();
                    unlockBuilder.setMode(UnlockSetting.UnlockMode.SharedKey).setPin(pin);
                } else if (mode.toLowerCase(Locale.getDefault()).startsWith("notallowed:")) {
                    String pin = mode.toLowerCase(Locale.getDefault()).replace("notallowed:", "").trim();
                    unlockBuilder.setMode(UnlockSetting.UnlockMode.NotAllowed).setPin(pin);
                }
            }
        }

        return unlockBuilder.build();
    }

    /**
     * The raw number is returned with no unit conversion. A missing, empty or unparsable value
     * gives 0.
     */
    public static long getAlarmListScreenLock() {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("ALARMLIST_SCREENLOCK");

        if (setting != null) {
            String value = setting.getDefaultValue();
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Long.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Same rules as getAlarmListScreenLock.
     */
    public static long getAlarmDetailsScreenLock() {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("ALARMDETAILS_SCREENLOCK");

        if (setting != null) {
            String value = setting.getDefaultValue();
            if (!TextUtils.isEmpty(value)) {
                try {
                    return Long.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Returns the raw value, which may be empty or null even when the setting exists.
     */
    public static String getRoomLocation() {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("ROOM_LOCATION");

        if (setting != null) {
            String value = setting.getDefaultValue();
            return value;
        }
        return null;
    }

    public static boolean isDosellSupport() {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("DOSELL_CONNECTION");
        return setting != null && setting.getDefaultValue() != null
                && setting.getDefaultValue().equalsIgnoreCase(TRUE);
    }

    public static boolean isAutomaticDisplay() {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("AUTOMATIC_DISPLAY");
        return setting != null && setting.getDefaultValue() != null
                && setting.getDefaultValue().equalsIgnoreCase(TRUE);
    }

    /**
     * The value is in minutes and defaults to 60, so the result defaults to 3600000 ms. "15" gives
     * 900000.
     */
    public static long getDisplaySleepTimeout() {
        final AppSetting setting = ObrazoCore.getInstance().getUserSettings().getAppSetting("DISPLAY_SLEEP_TIMEOUT");
        long minutes = 60;
        if (setting != null) {
            String value = setting.getDefaultValue();
            if (!TextUtils.isEmpty(value)) {
                try {
                    minutes = Long.valueOf(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * The resource default is overridden by the server setting when it exists, and a null value
     * there parses as false. The user preference is consulted only when the setting is absent or
     * is both modifiable and visible. The resolved value then serves as the preference's default.
     */
    public static boolean isOnlyVibrationDuringCall() {
        Context context = ObrazoCore.getInstance().getContext();
        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        SharedPreferences settings = userSettings.getUserPreferences();

        boolean needToVibrate = context.getResources().getBoolean(R.bool.default_key_only_vibration_during_call);
        final AppSetting appSetting = userSettings.getAppSetting("ONLYVIBRATE_DURINGCALL");
        if (appSetting != null) {
            needToVibrate = Boolean.parseBoolean(appSetting.getDefaultValue());
            // The user preference applies only when the setting is visible and modifiable
            if (!appSetting.isModify() || !appSetting.isVisible()) return needToVibrate;
        }
        return settings.getBoolean(context.getString(R.string.key_only_vibration_during_call), needToVibrate);
    }

    /**
     * The AD username is used only when both the AD login URL and the AD username are non-null.
     * Otherwise the plain username is used.
     */
    public static Respondent getCurrentRespondent() {
        final UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        final Repository repository = ObrazoCore.getInstance().getRepository();
        if (userSettings.getADLoginUrl() != null && userSettings.getAdUsername() != null)
            return repository.getRespondentByUsername(userSettings.getAdUsername());
        else
            return repository.getRespondentByUsername(userSettings.getUsername());
    }
}
