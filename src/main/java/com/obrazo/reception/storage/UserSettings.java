/*
 * Keeps app state in two Android SharedPreferences files. A fixed credentials file holds tokens,
 * login flags, the user name, the server URL and the last device position. A per-user file, named
 * after the stored user name, holds server-driven app settings, sort choices and status. The
 * per-user file is opened lazily by initUserPreferences on first use and reopened when the user
 * name is saved, so a user name must exist before per-user data can be read or written. Server
 * settings arrive through saveCentralAppSettings as JSON-serialized AppSetting entries and are
 * read back by getAppSetting, on which the sort, flag and alarm-list getters build their defaults.
 */
package com.obrazo.reception.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.obrazo.reception.R;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.SortType;
import com.obrazo.reception.model.central.CentralSetting;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.model.response.BeaconsConfig;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Hold user settings, authentication token, current position and etc
 */
public class UserSettings {
    private static final String KEY_SERVER_URL = "key_server_url";
    private static final String KEY_AD_LOGIN_URL = "key_add_login_url";
    private static final String KEY_SPEAKER_ON = "key_speaker_on";
    private static final String KEY_MY_DETAILS_URL = "KEY_MY_DETAILS_URL";
    public static final String KEY_AD_USER_NAME = "key_ad_user_name";
    /**
     * Upper-case keys that also appear in the constructor's removal list are server setting keys;
     * saveCentralAppSettings stores each as an AppSetting JSON string under exactly this name in
     * the per-user file.
     */
    public static final String KEY_SINGLE_LIST = "SINGLELIST";
    public static final String KEY_REPORT_POSITION = "REPORT_POSITION";
    public static final String KEY_PERIODIC_DTMF_INTERVAL = "PERIODIC_DTMF_INTERVAL";
    public static final String KEY_PERIODIC_DTMF_TONE = "PERIODIC_DTMF_TONE";
    public static final String KEY_BEACON_SETTINGS_URL = "BEACON_SETTINGS_URL";
    public static final String KEY_AUTOMATIC_DISPLAY = "AUTOMATIC_DISPLAY";
    public static final String KEY_DISPLAY_SLEEP_TIMEOUT = "DISPLAY_SLEEP_TIMEOUT";
    public static final String KEY_DOSELL_CONNECTION = "DOSELL_CONNECTION";
    private static final String KEY_LOCATION_CANCEL = "KEY_LOCATION_CANCEL";
    public static final String KEY_AVAILABLE_ALARM_FLAGS = "AVAILABLE_ALARM_FLAGS";
    private static final String KEY_PHONE_NUMBER_IS_ALREADY_INPUTTED = "key_phone_number_is_already_inputed";
    public static final String KEY_ALARMLIST_SCREENLOCK = "ALARMLIST_SCREENLOCK";
    public static final String KEY_ALARMDETAILS_SCREENLOCK = "ALARMDETAILS_SCREENLOCK";
    public static final String KEY_MOBILE_TWILIO = "MOBILE_TWILIO";
    private static final String KEY_DEVELOPER_MODE_ENABLED = "key_developer_mode_enabled";
    private static final String KEY_ORDER_ASC = "KEY_ORDER_ASC";
    public static final String KEY_NFC_BACKGROUND = "NFC_BACKGROUND";
    /**
     * Credentials file and its single long-lived editor, opened once in the constructor; the file
     * name never depends on the user, so its content survives a change of user.
     */
    private final SharedPreferences credentialsPreferences;
    private final SharedPreferences.Editor credentialsEditor;
    /**
     * Per-user file and its editor, both null until initUserPreferences finds a stored user name.
     * They are assigned together, so either one being null means the file is not open yet.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public static final String KEY_USER_NAME = "key_user_name";
    public static final String KEY_PHONE_NUMBER = "key_phonenumber";
    private static final String KEY_PUSH_TOKEN = "key_push_token";
    private static final String KEY_AUTH_TOKEN = "key_auth_token";
    private static final String KEY_TOKEN_TYPE = "key_token_type";
    private static final String KEY_TOKEN_EXPIRES_IN = "key_expires_in";
    private static final String KEY_TOKEN_EXPIRES_DATE = "key_expires_date";
    private static final String KEY_LEGACY_LOGIN = "key_legacy_login";
    private static final String KEY_RENEWAL_TOKEN = "key_renewal_token";
    private static final String KEY_USER_STATUS = "key_user_status";
    private static final String KEY_USER_STATUS_INDEX = "key_user_status_index";
    private static final String KEY_ALARMS_LAST_UPDATED_DATE = "key_alarms_last_updated_date";
    private static final String KEY_SELECTED_SORT_TYPE = "selected_sort_type";
    private static final String KEY_IS_SELECTED_RESPONDENT_GROUPS = "key_is_selected_respondent_groups";
    public static final String KEY_ROOM_LOCATION = "ROOM_LOCATION";
    private static final String KEY_DEVICE_TOKEN_IS_SENT = "key_device_token_is_sent";
    public static final String KEY_FORCE_CULTURE = "FORCE_CULTURE";
    public static final String KEY_EDITUNLOCK = "EDITUNLOCK";
    public static final String KEY_BEACON_UUID = "BEACON_UUID";
    public static final String KEY_ONLYVIBRATE_DURINGCALL = "ONLYVIBRATE_DURINGCALL";

    /**
     * If 'true', phone must vibrate
     */
    public static final String KEY_LOWPRIOALARM_VIBRATION = "LOWPRIOALARM_VIBRATION";

    /**
     * If 'true', will flash the camera flash when the alarm sound is played.
     */
    public static final String KEY_LOWPRIOALARM_CAMERAFLASH = "LOWPRIOALARM_CAMERAFLASH";

    /**
     * If 'true', the app will try to bypass silent mode and always play the alarm sound.
     */
    public static final String KEY_LOWPRIOALARM_TRYTOPLAYINSILENTMODE = "LOWPRIOALARM_TRYTOPLAYINSILENTMODE";

    /**
     * If 'true', the app will temporarily turn off DnD mode, if active, in case of an AS call.
     * It will only work iff the user has approved the necessary accesses for that.
     */
    public static final String KEY_LOWPRIOALARM_TURNOFFDNDINCASEOFALARM = "LOWPRIOALARM_TURNOFFDNDINCASEOFALARM";

    /**
     * If 'true', phone must vibrate
     */
    public static final String KEY_HIGHPRIOALARM_VIBRATION = "HIGHPRIOALARM_VIBRATION";

    /**
     * If 'true', will flash the camera flash when the alarm sound is played.
     */
    public static final String KEY_HIGHPRIOALARM_CAMERAFLASH = "HIGHPRIOALARM_CAMERAFLASH";

    /**
     * If 'true', the app will try to bypass silent mode and always play the alarm sound.
     */
    public static final String KEY_HIGHPRIOALARM_TRYTOPLAYINSILENTMODE = "HIGHPRIOALARM_TRYTOPLAYINSILENTMODE";

    /**
     * If 'true', the app will temporarily turn off DnD mode, if active, in case of an AS call.
     * It will only work iff the user has approved the necessary accesses for that.
     */
    public static final String KEY_HIGHPRIOALARM_TURNOFFDNDINCASEOFALARM = "HIGHPRIOALARM_TURNOFFDNDINCASEOFALARM";

    public static final String KEY_TWILIO_TOKEN = "TWILIO_TOKEN";
    public static final String KEY_TWILIO_TOKEN_REFRESH = "TWILIO_TOKEN_REFRESH";
    public static final String KEY_TWILIO_AUTOANSWER_FROM = "TWILIO_AUTOANSWER_FROM";
    private static final String KEY_TWILIO_TOKEN_GET_TIMESTAMP = "key_twilio_token_get_timestamp";

    public static final String KEY_BACK_TO_LIST_ALWAYS = "BACKTOLISTALWAYS";
    public static final String KEY_BACK_TO_LIST_ON_ACCEPT = "BACKTOLISTONACCEPT";
    public static final String KEY_BACK_TO_LIST_ON_COMMAND = "BACKTOLISTONCOMMAND";

    public static final String KEY_PREVENTLOGOUT_ONACTIVEALARMS = "PREVENTLOGOUT_ONACTIVEALARMS";
    public static final String KEY_NETWORK_WARNING_MINUTES = "NETWORKWARNINGMINUTES";

    public static final String KEY_READONLY = "READONLY";
    private static final String KEY_CENTRAL_DEVICE_TOKEN = "key_central_device_token";
    public static final String KEY_ALARM_LIST_SORT_BY = "ALARMLISTSORTBY";
    public static final String KEY_ALARM_LIST_ALLOW_SORT = "ALARMLISTALLOWSORT";
    public static final String KEY_ALARM_LIST_REFRESH_ONPUSH = "ALARMLISTREFRESH_ONPUSH";
    public static final String KEY_ALARM_LIST_DEFAULT_SORT_ASCENDING = "ALARMLISTDEFAULTSORTASCENDING";
    public static final String KEY_ALLOW_SHOW_SETTINGS = "ALLOWSHOWSETTINGS";
    public static final String KEY_READTIMEOUT = "READTIMEOUT";
    public static final String KEY_OPERATINGMODE = "OPERATINGMODE";
    public static final String KEY_CONNECTIONTIMEOUT = "CONNECTIONTIMEOUT";
    public static final String KEY_NUMRETRIES = "NUMRETRIES";

    private static final String KEY_LAST_DEVICE_LATITUDE = "key_last_device_latitude";
    private static final String KEY_LAST_DEVICE_LONGITUDE = "key_last_device_longitude";
    private static final String KEY_LAST_DEVICE_POSITION_TIMESTAMP = "key_last_device_position_timestamp";
    private static final String KEY_LAST_NETWORK_ERROR_TIMESTAMP = "key_last_network_error_timestamp";
    private static final String KEY_IS_LOGGED_ON = "key_is_logged_on";
    private static final String KEY_NUMBER_ANNOYING_ABOUT_NETWORK_ERROR = "key_number_annoying_about_network_error";
    private static final String KEY_EXTENDED_LOGS_ENABLED = "key_extended_logs_enabled";
    /**
     * Used for the NFC flag before any value is saved and whenever saveCentralAppSettings receives
     * a batch without NFC_BACKGROUND.
     */
    private static final boolean DEFAULT_NFC_BACKGROUND = false;

    /**
     * Server setting keys that saveCentralAppSettings deletes from the per-user file whenever a
     * new settings list lacks them; a stored key outside this list stays until it is overwritten.
     */
    private final ArrayList<String> appSettingsWhichNeedRemoveIfAbsent = new ArrayList<>();
    private static final String KEY_BEACONS_CONFIG = "key_beacons_config";

    /**
     * Only the credentials file is opened here; the per-user file waits for the first per-user
     * call, since no user name may be stored yet.
     */
    public UserSettings(Context context) {
        this.context = context;

        credentialsPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        credentialsEditor = credentialsPreferences.edit();

        LOG = ObrazoLogger.getLogger(getClass());

        // Two entries are plain string literals with no matching constant; they are removed the
        // same way as the rest.
        appSettingsWhichNeedRemoveIfAbsent.addAll(Arrays.asList(new String[]{
                KEY_REPORT_POSITION,
                KEY_READONLY,
                KEY_SINGLE_LIST,
                KEY_ALARM_LIST_SORT_BY,
                KEY_ALARM_LIST_ALLOW_SORT,
                KEY_ALARM_LIST_DEFAULT_SORT_ASCENDING,
                KEY_ALLOW_SHOW_SETTINGS,
                KEY_BACK_TO_LIST_ON_ACCEPT,
                KEY_BACK_TO_LIST_ALWAYS,
                KEY_CONNECTIONTIMEOUT,
                KEY_READTIMEOUT,
                KEY_NUMRETRIES,
                KEY_BACK_TO_LIST_ON_COMMAND,
                KEY_BEACON_UUID,
                KEY_ALARM_LIST_REFRESH_ONPUSH,
                KEY_PREVENTLOGOUT_ONACTIVEALARMS,
                KEY_TWILIO_TOKEN,
                KEY_TWILIO_TOKEN_REFRESH,
                KEY_TWILIO_AUTOANSWER_FROM,
                KEY_NETWORK_WARNING_MINUTES,
                KEY_MOBILE_TWILIO,
                KEY_FORCE_CULTURE,
                KEY_EDITUNLOCK,
                KEY_OPERATINGMODE,
                KEY_PERIODIC_DTMF_TONE,
                KEY_PERIODIC_DTMF_INTERVAL,
                KEY_ALARMLIST_SCREENLOCK,
                KEY_ALARMDETAILS_SCREENLOCK,
                KEY_ROOM_LOCATION,
                KEY_DOSELL_CONNECTION,
                KEY_AUTOMATIC_DISPLAY,
                KEY_DISPLAY_SLEEP_TIMEOUT,
                "ECTOKEN",
                "DOSELL_TYPE",
                KEY_BEACON_SETTINGS_URL,
                KEY_ONLYVIBRATE_DURINGCALL,
                KEY_LOWPRIOALARM_VIBRATION,
                KEY_LOWPRIOALARM_CAMERAFLASH,
                KEY_LOWPRIOALARM_TRYTOPLAYINSILENTMODE,
                KEY_LOWPRIOALARM_TURNOFFDNDINCASEOFALARM,
                KEY_HIGHPRIOALARM_VIBRATION,
                KEY_HIGHPRIOALARM_CAMERAFLASH,
                KEY_HIGHPRIOALARM_TRYTOPLAYINSILENTMODE,
                KEY_HIGHPRIOALARM_TURNOFFDNDINCASEOFALARM,
                KEY_AVAILABLE_ALARM_FLAGS,
                KEY_NFC_BACKGROUND
        }));

    }

    /**
     * Opens the per-user preference file of the currently stored user, if any.
     */
    private void initUserPreferences() {
        String preferenceUserFileName = getPreferenceUserFileName();
        // With no stored name, the fields keep whichever file was opened before, or stay null on
        // first use.
        if (!TextUtils.isEmpty(preferenceUserFileName)) {
            preferences = context.getSharedPreferences(preferenceUserFileName, Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }


    /**
     * Save authentication token.
     */
    public synchronized void saveAuthToken(String authToken) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following getAuthToken already sees the new value.
        credentialsEditor.putString(KEY_AUTH_TOKEN, authToken);
        credentialsEditor.apply();
    }

    /**
     * Get authentication token.
     *
     * @return authentication token.
     */
    public synchronized String getAuthToken() {
        // Null until a token has been saved.
        return credentialsPreferences.getString(KEY_AUTH_TOKEN, null);
    }

    /**
     * Save renewal token.
     */
    public synchronized void saveRenewalToken(String renewalToken) {
        credentialsEditor.putString(KEY_RENEWAL_TOKEN, renewalToken);
        credentialsEditor.apply();
    }

    /**
     * Get renewal token.
     *
     * @return renewal token.
     */
    public synchronized String getRenewalToken() {
        return credentialsPreferences.getString(KEY_RENEWAL_TOKEN, null);
    }

    /**
     * Save authentication token type.
     */
    public synchronized void saveAuthTokenType(String authToken) {
        credentialsEditor.putString(KEY_TOKEN_TYPE, authToken);
        credentialsEditor.apply();
    }

    /**
     * Get authentication token type
     *
     * @return authentication token type
     */
    public synchronized String getAuthTokenType() {
        return credentialsPreferences.getString(KEY_TOKEN_TYPE, null);
    }

    public void saveAuthTokenExpiresIn(long expiresIn) {
        credentialsEditor.putLong(KEY_TOKEN_EXPIRES_IN, expiresIn);
        credentialsEditor.apply();
    }

    public long getAuthTokenExpiresIn() {
        // 0 when never saved.
        return credentialsPreferences.getLong(KEY_TOKEN_EXPIRES_IN, 0);
    }

    public void saveAuthTokenExpiresDate(long expiresDate) {
        credentialsEditor.putLong(KEY_TOKEN_EXPIRES_DATE, expiresDate);
        credentialsEditor.apply();
    }

    public long getAuthTokenExpiresDate() {
        // 0 when never saved; the value is stored and returned as given, with no comparison
        // against the current time in this class.
        return credentialsPreferences.getLong(KEY_TOKEN_EXPIRES_DATE, 0);
    }

    public void saveCentralDeviceToken(String deciveToken) {
        credentialsEditor.putString(KEY_CENTRAL_DEVICE_TOKEN, deciveToken);
        credentialsEditor.apply();

    }

    /**
     * Read from the credentials file, not the user file: saveCentralAppSettings mirrors the
     * server's NFC_BACKGROUND setting here as a plain boolean, so this read works even before a
     * user file is open.
     */
    public boolean isNFCBackgroundSupport() {
        return credentialsPreferences.getBoolean(KEY_NFC_BACKGROUND, DEFAULT_NFC_BACKGROUND);
    }

    /**
     * Written both by callers and by saveCentralAppSettings whenever a settings batch contains or
     * drops NFC_BACKGROUND.
     */
    public void saveNFCBackgroundSupport(boolean support) {
        credentialsEditor.putBoolean(KEY_NFC_BACKGROUND, support);
        credentialsEditor.apply();
    }

    public String getCentralDeviceToken() {
        return credentialsPreferences.getString(KEY_CENTRAL_DEVICE_TOKEN, null);
    }

    /**
     * The per-user file name is the base name followed by the URL-encoded user name, e.g. user "a
     * b" gives "obrazo_reception_preferencesa+b". Encoding keeps characters such as '/' out of the
     * file name. Returns null while no user name is stored.
     */
    public String getPreferenceUserFileName() {
        //relay on 'key_user_name'
        if (TextUtils.isEmpty(getUsername())) {
            return null;
        }
        String fileName = PREFERENCE_FILE_NAME;
        try {
            fileName += URLEncoder.encode(getUsername(), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException("UTF-8 is an unknown encoding!?");
        }
        return fileName;
    }

    /**
     * Save user name.
     */
    public void saveUsername(String username) {
        // Saving the name changes the per-user file name, so the user file is reopened right
        // after. apply has already updated the in-memory value that getPreferenceUserFileName
        // reads.
        credentialsEditor.putString(KEY_USER_NAME, username);
        credentialsEditor.apply();
        //reinit
        initUserPreferences();
    }

    /**
     * Get user name.
     *
     * @return user name.
     */
    public String getUsername() {
        return credentialsPreferences.getString(KEY_USER_NAME, null);
    }

    public void saveAdUsername(String userName) {
        // The per-user file name is built from KEY_USER_NAME, not from this AD name, so the reopen
        // below opens the file named after the stored regular user name.
        credentialsEditor.putString(KEY_AD_USER_NAME, userName);
        credentialsEditor.apply();
//reinit
        initUserPreferences();
    }

    /**
     * Get AD user name.
     *
     * @return AD user name.
     */
    public String getAdUsername() {
        return credentialsPreferences.getString(KEY_AD_USER_NAME, null);
    }

    /**
     * Replaces the server-driven settings in the per-user file. Each entry is stored as AppSetting
     * JSON under its key, and each listed key absent from this batch is deleted. Example: a batch
     * with only READONLY and NFC_BACKGROUND set to "True" keeps those two, stores NFC support as
     * true in the credentials file, and deletes the other listed keys. A null or empty list
     * deletes every listed key and resets NFC support to false.
     */
    public void saveCentralAppSettings(ArrayList<CentralSetting> settings) {
        if (editor == null) {
            initUserPreferences();
        }
        // Without a stored user name no file can be opened, so nothing is saved or removed.
        if (preferences == null) {
            return;
        }

        // A working copy, so the shared list stays whole for the next call.
        ArrayList<String> keysWhichNotMore = new ArrayList<>(appSettingsWhichNeedRemoveIfAbsent);

        if (settings != null && settings.size() > 0) {
            //save
            Gson gson = new Gson();
            for (CentralSetting centralSetting : settings
            ) {
                //NOTE: copy to local object for serialization
                AppSetting appSetting = new AppSetting();
                appSetting.setDefaultValue(centralSetting.getDefaultvalue());
                appSetting.setKey(centralSetting.getKey());
                appSetting.setModify(centralSetting.getModify());
                appSetting.setVisible(centralSetting.getVisible());

                // The key match ignores case. The mirrored boolean is true only for a value of
                // "true" in any case; a null value counts as false.
                if (appSetting.getKey().equalsIgnoreCase(KEY_NFC_BACKGROUND)) {
                    saveNFCBackgroundSupport(appSetting.getDefaultValue() != null && appSetting.getDefaultValue().equalsIgnoreCase("true"));
                }

                // ArrayList.remove matches with equals, so only an exact, case-sensitive key match
                // keeps a listed key out of the removal pass below.
                keysWhichNotMore.remove(appSetting.getKey());
                String json = null;

                // Gson serializes the copied AppSetting into the string that is stored under its
                // key.
                StringWriter stringWriter = new StringWriter();
                gson.toJson(appSetting, stringWriter);
                json = stringWriter.getBuffer().toString();

                LOG.trace("save setting " + appSetting.getKey());

                // Edits are batched on the shared editor and written together by the apply at the
                // end.
                editor.putString(appSetting.getKey(), json);

                //save twilio token
                if (TextUtils.equals(appSetting.getKey(), KEY_TWILIO_TOKEN)) {
                    saveTwilioTokenGetTimestamp(new Date().getTime());
                }
            }

        }

        //remove settings which not more
        for (String key : keysWhichNotMore
        ) {
            // Runs after all puts, and keys saved in this batch were taken out of the list, so a
            // freshly saved key is never deleted here.
            editor.remove(key);

            // Dropping NFC_BACKGROUND also resets the mirrored credentials flag to its default.
            if (key.equalsIgnoreCase(KEY_NFC_BACKGROUND)) {
                saveNFCBackgroundSupport(DEFAULT_NFC_BACKGROUND);
            }
        }

        // One apply writes all puts and removals of this call together.
        editor.apply();
    }

    /**
     * Parses the flag setting's value. For example, "1:Fire,2:Gas" gives the pairs (1,Fire) and
     * (2,Gas). Returns null when the setting is missing or empty, and an empty list when no entry
     * parses.
     */
    public List<Pair<String, String>> getAvailableAlarmFlags() {
        AppSetting appSetting = getAppSetting(KEY_AVAILABLE_ALARM_FLAGS);
        if (appSetting != null && !TextUtils.isEmpty(appSetting.getDefaultValue())) {
            //format: id:name,id:name,...
            String[] flags = appSetting.getDefaultValue().split(",");
            List<Pair<String, String>> result = new ArrayList<>();
            for (String flag : flags) {
                String[] s = flag.split(":");
                // Entries without exactly one colon, such as "3" or "3:a:b", are skipped.
                // Surrounding spaces are kept as part of the id and the name.
                if (s.length == 2) {
                    result.add(new Pair<>(s[0], s[1]));
                }

            }
            return result;
        }
        return null;
    }

    /**
     * Returns the stored AppSetting for a server key, or null when no user file can be opened, the
     * key is absent, or its JSON fails to parse.
     */
    public AppSetting getAppSetting(String key) {
        if (preferences == null) {
            initUserPreferences();
        }
        if (preferences == null) {
            return null;
        }

        Gson gson = new Gson();
        String json = preferences.getString(key, null);
        if (json != null) {
            // A parse failure is printed and logged, then falls through to the null return.
            try {
                return gson.fromJson(json, AppSetting.class);
            } catch (Exception ex) {
                ex.printStackTrace();
                LOG.trace("getAppSetting exception with key:" + key, ex);
            }
        }

        return null;
    }

    /**
     * Save boolean: authentication token was created.
     */
    public void setIsLoginOn(boolean isLoginOn) {
        credentialsEditor.putBoolean(KEY_IS_LOGGED_ON, isLoginOn);
        credentialsEditor.apply();
    }

    /**
     * Get boolean, true if authentication token was created.
     */
    public boolean isLoginOn() {
        return credentialsPreferences.getBoolean(KEY_IS_LOGGED_ON, false);
    }

    public void setIsLegacyLogin(boolean isLegacyLogin) {
        credentialsEditor.putBoolean(KEY_LEGACY_LOGIN, isLegacyLogin);
        credentialsEditor.apply();
    }

    public boolean isLegacyLogin() {
        return credentialsPreferences.getBoolean(KEY_LEGACY_LOGIN, false);

    }

    public void setIsPhoneNumberAlreadyInputted(boolean isPhoneNumberAlreadyInputed) {
        credentialsEditor.putBoolean(KEY_PHONE_NUMBER_IS_ALREADY_INPUTTED, isPhoneNumberAlreadyInputed);
        credentialsEditor.apply();
    }

    /**
     * False until a value is saved.
     */
    public boolean isPhoneNumberAlreadyInputted() {
        return credentialsPreferences.getBoolean(KEY_PHONE_NUMBER_IS_ALREADY_INPUTTED, false);
    }


    public void setIsSelectRespondentGroups(boolean isSelectRespondentGroups) {
        credentialsEditor.putBoolean(KEY_IS_SELECTED_RESPONDENT_GROUPS, isSelectRespondentGroups);
        credentialsEditor.apply();
    }

    public boolean isSelectedRespondentGroups() {
        return credentialsPreferences.getBoolean(KEY_IS_SELECTED_RESPONDENT_GROUPS, false);
    }

    /**
     * Stores the position only when its timestamp is newer than the saved one, so a late, older
     * fix cannot overwrite a newer one. Degrees are kept as fixed-point longs scaled by 10^7:
     * latitude 12.5 becomes 125000000. The cast truncates toward zero, so digits past the seventh
     * decimal are lost.
     */
    public synchronized void saveLastDevicePosition(Location location, long timestamp) {
        // The saved timestamp reads as 0 when none exists, so the first fix with a positive
        // timestamp is always stored.
        if (location != null && timestamp > credentialsPreferences.getLong(KEY_LAST_DEVICE_POSITION_TIMESTAMP, 0)) {
            credentialsEditor.putLong(KEY_LAST_DEVICE_LATITUDE, (long) (location.getLatitude() * 10000000));
            credentialsEditor.putLong(KEY_LAST_DEVICE_LONGITUDE, (long) (location.getLongitude() * 10000000));
            credentialsEditor.putLong(KEY_LAST_DEVICE_POSITION_TIMESTAMP, timestamp);
            credentialsEditor.apply();
        }
    }

    /**
     * Removes the position only when the given timestamp equals the saved one, or when forced. A
     * caller holding an older timestamp therefore cannot clear a position saved after it.
     */
    public synchronized void clearLastDevicePosition(long timestamp, boolean forceRemove) {
        long lastDevicePosTimestamp = credentialsPreferences.getLong(KEY_LAST_DEVICE_POSITION_TIMESTAMP, 0);

        if (forceRemove || lastDevicePosTimestamp == timestamp) {
            credentialsEditor.remove(KEY_LAST_DEVICE_LATITUDE);
            credentialsEditor.remove(KEY_LAST_DEVICE_LONGITUDE);
            credentialsEditor.remove(KEY_LAST_DEVICE_POSITION_TIMESTAMP);
            credentialsEditor.apply();
        }
    }

    /**
     * Returns null unless both coordinates are stored. The scaled longs are divided by 10^7 back
     * to degrees, so 125000000 becomes 12.5. The timestamp reads as 0 if it is missing.
     */
    public synchronized Pair<LatLng, Long> getLastDevicePosition() {
        if (credentialsPreferences.contains(KEY_LAST_DEVICE_LATITUDE) &&
                credentialsPreferences.contains(KEY_LAST_DEVICE_LONGITUDE)) {

            long lat = credentialsPreferences.getLong(KEY_LAST_DEVICE_LATITUDE, 0);
            long lon = credentialsPreferences.getLong(KEY_LAST_DEVICE_LONGITUDE, 0);
            long timestamp = credentialsPreferences.getLong(KEY_LAST_DEVICE_POSITION_TIMESTAMP, 0);

            return new Pair<>(new LatLng((double) lat / (double) 10000000, (double) lon / (double) 10000000), timestamp);
        }

        return null;
    }

    /**
     * Status text and index go through one apply, so readers see both change together.
     */
    public void saveUserStatusAndIndex(String status, int index) {
        if (editor == null) {
            initUserPreferences();
        }
        editor.putString(KEY_USER_STATUS, status);
        editor.putInt(KEY_USER_STATUS_INDEX, index);
        editor.apply();
    }

    public String getUserStatus() {
        if (preferences == null) {
            initUserPreferences();
        }
        return preferences.getString(KEY_USER_STATUS, null);
    }

    public int getUserStatusIndex() {
        if (preferences == null) {
            initUserPreferences();
        }
        // 0 when no index was saved for this user.
        return preferences.getInt(KEY_USER_STATUS_INDEX, 0);
    }

    public void saveAlarmsLastUpdatedDate(Date date) {
        if (editor == null) {
            initUserPreferences();
        }
        editor.putLong(KEY_ALARMS_LAST_UPDATED_DATE, date.getTime());
        editor.apply();
    }

    /**
     * A stored 0 and a missing value both give null.
     */
    public Date getAlarmsLastUpdatedDate() {
        if (preferences == null) {
            initUserPreferences();
        }
        long time = preferences.getLong(KEY_ALARMS_LAST_UPDATED_DATE, 0);
        if (time == 0) {
            return null;
        }
        return new Date(time);
    }

    public void setDeviceTokenIsSent() {
        credentialsEditor.putBoolean(KEY_DEVICE_TOKEN_IS_SENT, true);
        credentialsEditor.apply();
    }

    /**
     * Marks the token to be sent again. isDeviceTokenIsSent also reports false before either
     * marker has ever been called.
     */
    public void setDeviceTokenNeedSend() {
        credentialsEditor.putBoolean(KEY_DEVICE_TOKEN_IS_SENT, false);
        credentialsEditor.apply();
    }

    public boolean isDeviceTokenIsSent() {
        return credentialsPreferences.getBoolean(KEY_DEVICE_TOKEN_IS_SENT, false);
    }

    /**
     * Save phone number.
     */
    public void savePhoneNumber(String phoneNumber) {
        credentialsEditor.putString(KEY_PHONE_NUMBER, phoneNumber);
        credentialsEditor.apply();
    }

    /**
     * Get phone number.
     *
     * @return phone number
     */
    public String getPhoneNumber() {
        return credentialsPreferences.getString(KEY_PHONE_NUMBER, null);
    }

    /**
     * Save push token.
     */
    public void savePushToken(String pushToken) {
        credentialsEditor.putString(KEY_PUSH_TOKEN, pushToken);
        credentialsEditor.apply();
    }

    /**
     * Get push token.
     *
     * @return push token.
     */
    public String getPushToken() {
        return credentialsPreferences.getString(KEY_PUSH_TOKEN, null);
    }

    /**
     * Once stored, this value overrides the server default in getSelectedSortType for this user.
     */
    public void saveSelectedSortType(int sortType) {
        if (editor == null) {
            initUserPreferences();
        }
        editor.putInt(KEY_SELECTED_SORT_TYPE, sortType);
        editor.apply();
    }

    /**
     * The user's own stored choice wins. Only when none is stored does the server's
     * ALARMLISTSORTBY value pick the default: "Time" gives alarm time, "alphabetically" gives
     * alphabetical, and any other value or no setting gives priority.
     */
    public int getSelectedSortType() {
        if (preferences == null) {
            initUserPreferences();
        }
        AppSetting appSetting = getAppSetting(KEY_ALARM_LIST_SORT_BY);
        SortType defaultSortType = SortType.SortTypePriority;
        if (appSetting != null && appSetting.getDefaultValue() != null) {
            if (appSetting.getDefaultValue().toLowerCase().equals("time")) {
                defaultSortType = SortType.SortTypeAlarmTime;
            } else if (appSetting.getDefaultValue().toLowerCase().equals("alphabetically")) {
                defaultSortType = SortType.SortTypeAlphabetically;
            }
        }
        return preferences.getInt(KEY_SELECTED_SORT_TYPE, defaultSortType.getValue());
    }

    /**
     * Once stored, this choice overrides the server default read by getSortOrderAsc.
     */
    public void saveSortOrderAsc(boolean asc) {
        if (editor == null) {
            initUserPreferences();
        }
        editor.putBoolean(KEY_ORDER_ASC, asc);
        editor.apply();
    }

    /**
     * Same pattern as the sort type: a stored user choice wins; otherwise the order is ascending
     * only when the server setting's value is "true" in any case.
     */
    public boolean getSortOrderAsc() {
        if (preferences == null) {
            initUserPreferences();
        }
        AppSetting appSetting = getAppSetting(KEY_ALARM_LIST_DEFAULT_SORT_ASCENDING);
        boolean isAsc = false;
        if (appSetting != null && appSetting.getDefaultValue() != null) {
            if (appSetting.getDefaultValue().toLowerCase().equals("true")) {
                isAsc = true;
            }
        }
        return preferences.getBoolean(KEY_ORDER_ASC, isAsc);
    }


    /**
     * The preference key is resolved from a string resource on each call rather than from a
     * constant in this class.
     */
    public String getAlarmListType() {
        if (preferences == null) {
            initUserPreferences();
        }
        return preferences.getString(context.getString(R.string.key_alarm_list), null);
    }

    public void setAlarmListType(String type) {
        if (editor == null) {
            initUserPreferences();
        }
        editor.putString(context.getString(R.string.key_alarm_list), type);
        editor.apply();
    }

    /**
     * False until setAlarmListTypeByChanged stores a value.
     */
    public boolean getAlarmListTypeChanged() {
        if (preferences == null) {
            initUserPreferences();
        }
        return preferences.getBoolean(context.getString(R.string.key_alarm_list_changed), false);
    }

    public void setAlarmListTypeByChanged(boolean isChanged) {
        if (editor == null) {
            initUserPreferences();
        }
        editor.putBoolean(context.getString(R.string.key_alarm_list_changed), isChanged);
        editor.apply();
    }

    public void rememberLocationCancel(boolean isRemember) {
        if (editor == null) {
            initUserPreferences();
        }
        editor.putBoolean(KEY_LOCATION_CANCEL, isRemember);
        editor.apply();

    }

    /**
     * Checks the editor rather than preferences before opening; initUserPreferences sets both
     * together, so the check is equivalent.
     */
    public boolean isLocationCancelRemembered() {
        if (editor == null) {
            initUserPreferences();
        }
        return preferences.getBoolean(KEY_LOCATION_CANCEL, false);
    }

    public void saveMyDetailsUrl(String myDetailsUrl) {
        if (editor == null) {
            initUserPreferences();
        }
        editor.putString(KEY_MY_DETAILS_URL, myDetailsUrl);
        editor.apply();
    }

    public String getMyDetailsUrl() {
        if (editor == null) {
            initUserPreferences();
        }
        return preferences.getString(KEY_MY_DETAILS_URL, null);
    }

    /**
     * Private; it runs only when saveCentralAppSettings stores a TWILIO_TOKEN setting.
     */
    private synchronized void saveTwilioTokenGetTimestamp(long timestamp) {
        if (editor == null) {
            initUserPreferences();
        }
        editor.putLong(KEY_TWILIO_TOKEN_GET_TIMESTAMP, timestamp);
        editor.apply();
    }

    /**
     * 0 until a TWILIO_TOKEN setting has been saved for this user; otherwise milliseconds since
     * the epoch, as returned by Date.getTime.
     */
    public synchronized long getTwilioTokenTimestamp() {
        if (editor == null) {
            initUserPreferences();
        }
        return preferences.getLong(KEY_TWILIO_TOKEN_GET_TIMESTAMP, 0);
    }

    public synchronized void saveSpeakerOn(boolean isSpeakerOn) {
        if (editor == null) {
            initUserPreferences();
        }
        editor.putBoolean(KEY_SPEAKER_ON, isSpeakerOn);
        editor.apply();
    }

    public synchronized boolean isSpeakerOn() {
        if (editor == null) {
            initUserPreferences();
        }
        // Speaker defaults to off when nothing is saved for this user.
        return preferences.getBoolean(KEY_SPEAKER_ON, false);
    }

    public boolean isDeveloperModeEnabled() {
        return credentialsPreferences.getBoolean(KEY_DEVELOPER_MODE_ENABLED, false);
    }

    public void saveDeveloperModeState(boolean enabled) {
        credentialsEditor.putBoolean(KEY_DEVELOPER_MODE_ENABLED, enabled);
        credentialsEditor.apply();
    }

    public String getADLoginUrl() {
        return credentialsPreferences.getString(KEY_AD_LOGIN_URL, null);
    }

    public void saveADLoginURL(String url) {
        credentialsEditor.putString(KEY_AD_LOGIN_URL, url);
        credentialsEditor.apply();
    }

    /**
     * Falls back to the server_uri resource until a URL is saved. The default is not written back,
     * so a changed resource takes effect while no URL is stored.
     */
    public String getServerUrl() {
        return credentialsPreferences.getString(KEY_SERVER_URL, context.getString(R.string.server_uri));
    }

    public void setServerUrl(String url) {
        credentialsEditor.putString(KEY_SERVER_URL, url);
        credentialsEditor.apply();
    }

    public boolean isExtendedLogsEnabled() {
        return credentialsPreferences.getBoolean(KEY_EXTENDED_LOGS_ENABLED, false);
    }

    public void saveExtendedLogsState(boolean enabled) {
        credentialsEditor.putBoolean(KEY_EXTENDED_LOGS_ENABLED, enabled);
        credentialsEditor.apply();
    }

    public void saveLastNetworkErrorTimestamp(long timestamp) {
        if (editor == null) {
            initUserPreferences();
        }
        // Kept per user, so switching users starts from that user's own last error time.
        editor.putLong(KEY_LAST_NETWORK_ERROR_TIMESTAMP, timestamp);
        editor.apply();
    }

    public long getLastNetworkErrorTimestamp() {
        if (preferences == null) {
            initUserPreferences();
        }
        return preferences.getLong(KEY_LAST_NETWORK_ERROR_TIMESTAMP, 0);
    }

    public void saveNumberAnnoyingAboutNetworkError(int numberAnnoyingAboutNetworkError) {
        if (editor == null) {
            initUserPreferences();
        }
        editor.putInt(KEY_NUMBER_ANNOYING_ABOUT_NETWORK_ERROR, numberAnnoyingAboutNetworkError);
        editor.apply();
    }

    public int getNumberAnnoyingAboutNetworkError() {
        if (preferences == null) {
            initUserPreferences();
        }
        // 0 when no count was saved for this user.
        return preferences.getInt(KEY_NUMBER_ANNOYING_ABOUT_NETWORK_ERROR, 0);
    }

    /**
     * Returns null when no user name is stored, because the per-user file cannot be named.
     */
    public SharedPreferences getUserPreferences() {
        if (preferences == null)
            initUserPreferences();
        return preferences;
    }

    /**
     * Returns the same instance on every call, opened in the constructor.
     */
    public SharedPreferences getCredentialsPreferences() {
        return credentialsPreferences;
    }

    private Context context;

    private static final String PREFERENCE_FILE_NAME = "obrazo_reception_preferences";
    private ObrazoLogger LOG;

    /**
     * commit blocks until the file is written and also waits for earlier queued apply writes, so
     * values saved before this call are on disk when it returns. The user editor is skipped when
     * no user file has been opened.
     */
    public void forceSave() {
        if (credentialsEditor != null) {
            credentialsEditor.commit();
        }
        if (editor != null) {
            editor.commit();
        }
    }

    /**
     * The string is stored as given; getBeaconsConfig parses it with Gson into BeaconsConfig.
     */
    public void saveBeaconsConfig(String json) {
        if (editor == null) {
            initUserPreferences();
        }
        editor.putString(KEY_BEACONS_CONFIG, json);
        editor.apply();
    }

    /**
     * Opens the user file lazily, like the other per-user getters, before reading preferences.
     */
    public BeaconsConfig getBeaconsConfig(){
        if (preferences == null) {
            initUserPreferences();
        }
        // A missing or empty string yields null without parsing.
        String json = preferences.getString(KEY_BEACONS_CONFIG, null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, BeaconsConfig.class);
        }
        return null;
    }
}
