/*
 * Alarm level 1 takes its settings from the "LOWPRIOALARM_" app settings held in user settings.
 * Each default is an app setting's default value when that setting exists, otherwise the level-1
 * boolean resource. The effective getters let an app setting override the user entirely when it is
 * hidden or not modifiable. Otherwise they defer to the base class, which reads the user's
 * preference and uses these defaults when none is stored.
 */
package com.obrazo.reception.notification.alarmlevel;

import android.content.Context;

import com.obrazo.reception.R;
import com.obrazo.reception.model.response.AppSetting;

public class AlarmLevel1 extends AlarmLevel {

    AlarmLevel1(Context context) {
        super(context);
    }

    @Override
    public String getDefaultSound() {
        // Builds an android.resource URI for this package with a fixed numeric path; getSound
        // returns it whenever the stored sound is empty or "default".
        return "android.resource://" + context.getPackageName() + "/2131755554";
    }

    @Override
    public boolean isDefaultVibration() {

        AppSetting vibrationAppSetting = userSettings.getAppSetting("LOWPRIOALARM_VIBRATION");

        // Boolean.parseBoolean gives true only for "true" in any letter case, so a null or any
        // other default value counts as false.
        if(vibrationAppSetting != null)
            return Boolean.parseBoolean(vibrationAppSetting.getDefaultValue());

        // Reached only when user settings hold no app setting under this name.
        return context.getResources().getBoolean(R.bool.default_key_vibration_1);

    }

    @Override
    public boolean isDefaultCameraFlash() {

        AppSetting cameraFlashAppSetting = userSettings.getAppSetting("LOWPRIOALARM_CAMERAFLASH");

        if(cameraFlashAppSetting != null)
            return Boolean.parseBoolean(cameraFlashAppSetting.getDefaultValue());

        return context.getResources().getBoolean(R.bool.default_key_camera_flash_1);

    }

    @Override
    public boolean isDefaultPhoneTryToPlaySoundInSilentMode() {

        AppSetting playSoundInSilentModeAppSetting = userSettings.getAppSetting("LOWPRIOALARM_TRYTOPLAYINSILENTMODE");

        if(playSoundInSilentModeAppSetting != null)
            return Boolean.parseBoolean(playSoundInSilentModeAppSetting.getDefaultValue());

        return context.getResources().getBoolean(R.bool.default_key_play_sound_in_silent_mode_1);

    }

    @Override
    public boolean isDefaultDisableDNDMode() {

        AppSetting disableDNDModeAppSetting = userSettings.getAppSetting("LOWPRIOALARM_TURNOFFDNDINCASEOFALARM");

        if(disableDNDModeAppSetting != null)
            return Boolean.parseBoolean(disableDNDModeAppSetting.getDefaultValue());

        return context.getResources().getBoolean(R.bool.default_key_disable_dnd_mode_1);

    }

    @Override
    public boolean isVibration() {

        AppSetting vibrationAppSetting = userSettings.getAppSetting("LOWPRIOALARM_VIBRATION");

        // Example: a visible setting with modify false and default "true" returns true even if the
        // user stored false. Only a setting that is both visible and modifiable lets the stored
        // preference decide, and an absent setting always does.
        if(vibrationAppSetting != null && (!vibrationAppSetting.isVisible() || !vibrationAppSetting.isModify()))
            return Boolean.parseBoolean(vibrationAppSetting.getDefaultValue());
        else
            return super.isVibration();

    }

    @Override
    public boolean isCameraFlash() {

        AppSetting cameraFlashAppSetting = userSettings.getAppSetting("LOWPRIOALARM_CAMERAFLASH");

        if(cameraFlashAppSetting != null && (!cameraFlashAppSetting.isVisible() || !cameraFlashAppSetting.isModify()))
            return Boolean.parseBoolean(cameraFlashAppSetting.getDefaultValue());
        else
            return super.isCameraFlash();

    }

    @Override
    public boolean isPhoneTryToPlaySoundInSilentMode() {

        AppSetting playSoundInSilentModeAppSetting = userSettings.getAppSetting("LOWPRIOALARM_TRYTOPLAYINSILENTMODE");

        if(playSoundInSilentModeAppSetting != null && (!playSoundInSilentModeAppSetting.isVisible() || !playSoundInSilentModeAppSetting.isModify()))
            return Boolean.parseBoolean(playSoundInSilentModeAppSetting.getDefaultValue());
        else
            return super.isPhoneTryToPlaySoundInSilentMode();

    }

    @Override
    public boolean isDisableDNDMode() {

        AppSetting disableDNDModeAppSetting = userSettings.getAppSetting("LOWPRIOALARM_TURNOFFDNDINCASEOFALARM");

        if(disableDNDModeAppSetting != null && (!disableDNDModeAppSetting.isVisible() || !disableDNDModeAppSetting.isModify()))
            return Boolean.parseBoolean(disableDNDModeAppSetting.getDefaultValue());
        else
            return super.isDisableDNDMode();

    }

}
