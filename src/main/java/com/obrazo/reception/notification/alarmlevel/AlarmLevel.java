/*
 * Describes how an alarm notification behaves for one alarm level: whether it shows, which sound
 * plays, and whether vibration, camera flash, playing in silent mode and turning off
 * do-not-disturb are on. Each boolean getter reads the user's shared preferences under a
 * level-specific key. When nothing is stored, it falls back to an isDefault method that subclasses
 * override. The core singleton must hold user settings before any instance is built.
 */
package com.obrazo.reception.notification.alarmlevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.UserSettings;

public class AlarmLevel {

    protected Context context;
    protected UserSettings userSettings;

    AlarmLevel(Context context) {
        this.context = context;
        this.userSettings = ObrazoCore.getInstance().getUserSettings();
    }

    public boolean isShowNotification() {
        return true;
    }

    /**
     * A null result means no sound should play; the base default sound is also null, so levels
     * that do not override it stay silent on "default".
     */
    public String getSound() {

        String sound = getString(getActualKey("key_sound_path"), null);

        if(TextUtils.isEmpty(sound) || TextUtils.equals(sound, "default"))
            return getDefaultSound();

        if(TextUtils.equals(sound, "none"))
            return null;

        return sound;

    }

    public String getDefaultSound() {
        return null;
    }

    public boolean isDefaultVibration() {
        return false;
    }

    public boolean isDefaultCameraFlash() {
        return false;
    }

    public boolean isDefaultPhoneTryToPlaySoundInSilentMode() {
        return false;
    }

    public boolean isDefaultDisableDNDMode() {
        return false;
    }

    public boolean isVibration() {
        return getBoolean(getActualKey("key_vibration"), isDefaultVibration());
    }

    public boolean isCameraFlash() {
        return getBoolean(getActualKey("key_camera_flash"), isDefaultCameraFlash());
    }

    public boolean isPhoneTryToPlaySoundInSilentMode() {
        return getBoolean(getActualKey("key_play_sound_in_silent_mode"), isDefaultPhoneTryToPlaySoundInSilentMode());
    }

    public boolean isDisableDNDMode() {
        return getBoolean(getActualKey("key_disable_dnd_mode"), isDefaultDisableDNDMode());
    }

    // Resolves the string resource named "<key>_<level suffix>", where the suffix is the class name without "AlarmLevel"
    protected String getActualKey(String key) {

        String alarmLevelKey = this.getClass().getSimpleName();
        // For AlarmLevel1 the simple name is "AlarmLevel1" and the superclass name is
        // "AlarmLevel", leaving "1", so "key_vibration" becomes "key_vibration_1".
        alarmLevelKey = alarmLevelKey.replace(this.getClass().getSuperclass().getSimpleName(), "");

        alarmLevelKey = String.format("%s_%s", key, alarmLevelKey);

        // The resource found under that name holds the real preference key; if no such resource
        // exists, getIdentifier returns 0 and getString throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(alarmLevelKey, "string", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval)));

    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    protected String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    /**
     * Looked up through the core singleton on every read rather than through the userSettings
     * field.
     */
    private SharedPreferences getSharedPreferences() {
        return ObrazoCore.getInstance().getUserSettings().getUserPreferences();
    }


}
