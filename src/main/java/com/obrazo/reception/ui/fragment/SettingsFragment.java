/*
 * Settings screen whose preferences are read from and written to a per-user SharedPreferences
 * file, inflated from R.xml.settings and then adjusted by init() once the host activity exists.
 * Each of the two alarm-level ringtone lists opens the system alarm-tone picker when its last
 * entry is chosen. The picked tone comes back through onActivityResult and is stored as the list's
 * third entry, and setRingtonePreference rebuilds that entry from the stored URI each time the
 * screen is created. Server app settings decide visibility, editability and defaults of the alarm
 * checkboxes and the alarm list type. Turning on a Do Not Disturb checkbox can open a message
 * dialog whose positive answer asks for notification policy access; onStart and onStop attach and
 * detach this fragment as that dialog's listener.
 */
package com.obrazo.reception.ui.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.response.AppSetting;
import com.obrazo.reception.notification.alarmlevel.AlarmLevelFactory;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.custom.ListPreferenceWithSummary;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.util.PermissionUtils;

/**
 * Impostazioni
 */
public class SettingsFragment extends PreferenceFragmentCompat implements MessageDialogFragment.OnMessageDialogListener {

    /**
     * Stored sound-path values that setRingtonePreference treats as built-in choices; any other
     * non-empty stored value is parsed as a ringtone URI.
     */
    public static final String DEFAULT_VALUE_FOR_SOUND_PATH = "default";
    public static final String NONE_VALUE_FOR_SOUND = "none";
    public static final String CUSTOM_VALUE_FOR_SOUND = "custom";

    private static final ObrazoLogger LOG = ObrazoLogger.getLogger("SettingsFragment");

    /**
     * Request codes 1 and 2 route picker results to the level 1 or level 2 list in
     * onActivityResult; 3 is handed to PermissionUtils.accessNotificationPolicy with the host
     * activity.
     */
    private static final int REQUEST_SELECT_RINGTONE_ALARM_LEVEL1 = 1;
    private static final int REQUEST_SELECT_RINGTONE_ALARM_LEVEL2 = 2;
    private static final int REQUEST_ON_DO_NOT_DISTURB_CALLBACK = 3;

    /**
     * Serves both as the fragment-manager tag of the DND message dialog and as the tag
     * onMessageDialogPositive compares against, so all three uses must stay this same string.
     */
    private static final String MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY = MainActivity.class.getCanonicalName() + ".extras.MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY";

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The file name has to be set before addPreferencesFromResource, otherwise the inflated
        // preferences would load and persist their values in the default file rather than the
        // user's. Every getSharedPreferences() call in this class then reads this same file.
        getPreferenceManager().setSharedPreferencesName(ObrazoCore.getInstance().getUserSettings().getPreferenceUserFileName());
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setTitle(getString(R.string.drawer_settings));

        // init runs here rather than in onCreatePreferences because it needs the attached host
        // activity and its resources, and the preferences are already inflated by this point.
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void init() {
        // setRingtonePreference runs before the listener is attached, but its setValueIndex is a
        // programmatic change, which does not go through the change listener, so the order of
        // these two steps does not matter.
        ListPreferenceWithSummary listPreferenceMyRingtone1 = (ListPreferenceWithSummary) findPreference(getString(R.string.key_sound_path_1));
        setRingtonePreference(R.string.key_sound_path_1);
        listPreferenceMyRingtone1.setOnPreferenceChangeListener((preference, newValue) -> {
            // In the four-entry list built by saveRingtonePreference, index 3 is the last one, so
            // choosing it opens the picker. Returning false rejects the selection, so the stored
            // value stays as it was until a tone is actually picked.
            if (listPreferenceMyRingtone1.findIndexOfValue(newValue.toString()) == listPreferenceMyRingtone1.getEntries().length - 1) {
                Intent pickRingtone = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                // Only alarm tones are offered, and the silent and default rows are hidden, so the
                // picker always returns a concrete tone URI on RESULT_OK.
                pickRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                pickRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_tone));
                pickRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                pickRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                startActivityForResult(pickRingtone, REQUEST_SELECT_RINGTONE_ALARM_LEVEL1);
                return false;
            }
            return true;
        });

        ListPreferenceWithSummary listPreferenceMyRingtone2 = (ListPreferenceWithSummary) findPreference(getString(R.string.key_sound_path_2));
        // Same flow as level 1, but the picker result is tagged with request code 2 so it is
        // written to the level 2 list.
        listPreferenceMyRingtone2.setOnPreferenceChangeListener((preference, newValue) -> {
            if (listPreferenceMyRingtone2.findIndexOfValue(newValue.toString()) == listPreferenceMyRingtone2.getEntries().length - 1) {
                Intent pickRingtone = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                pickRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
                pickRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_tone));
                pickRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                pickRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                startActivityForResult(pickRingtone, REQUEST_SELECT_RINGTONE_ALARM_LEVEL2);
                return false;
            }
            return true;
        });
        setRingtonePreference(R.string.key_sound_path_2);

        // When the resource flag is false, the alarm list is removed from its category and then
        // the whole look-and-feel category is removed from the screen. If the category is not
        // found, nothing is removed.
        if (!getResources().getBoolean(R.bool.visiblelookandfeelsetting)) {
            ListPreferenceWithSummary alarmList = (ListPreferenceWithSummary) findPreference(getString(R.string.key_alarm_list));
            PreferenceCategory look_and_feelPreference = (PreferenceCategory) findPreference(getString(R.string.key_look_and_feel));
            if (look_and_feelPreference != null) {
                look_and_feelPreference.removePreference(alarmList);
                getPreferenceScreen().removePreference(look_and_feelPreference);
            }
        } else {
            ListPreferenceWithSummary alarmList = (ListPreferenceWithSummary) findPreference(getString(R.string.key_alarm_list));
            // Marks the alarm list type as chosen by the user through the user settings. Returning
            // true lets the new value be stored.
            alarmList.setOnPreferenceChangeListener((preference, newValue) -> {
                ObrazoCore.getInstance().getUserSettings().setAlarmListTypeByChanged(true);
                return true;
            });

            boolean reset = false;
            // The value is reset when nothing is stored yet or when the key_alarm_list_changed
            // flag in the preference file is false or absent.
            if (TextUtils.isEmpty(alarmList.getValue()) || !getPreferenceManager().getSharedPreferences().getBoolean(getString(R.string.key_alarm_list_changed), false)) {
                reset = true;
            }

            if (reset) {
                AppSetting singlelistAppSetting = ObrazoCore.getInstance().getUserSettings().getAppSetting("SINGLELIST");
                boolean singleListDefaultValue = false;
                if (singlelistAppSetting != null) {
                    // The match ignores case: a server default of "TRUE" gives true and picks
                    // option 0, while a missing setting, an empty default or "false" picks option
                    // 1.
                    if (!TextUtils.isEmpty(singlelistAppSetting.getDefaultValue()) && TextUtils.equals(singlelistAppSetting.getDefaultValue().toLowerCase(), "true")) {
                        singleListDefaultValue = true;
                    }
                }

                String defaultValue = (getResources().getStringArray(R.array.alarm_list_options_values))[singleListDefaultValue ? 0 : 1];

                // setDefaultValue only affects later default lookups; setValue writes the chosen
                // value into the preference file now.
                alarmList.setDefaultValue(defaultValue);
                alarmList.setValue(defaultValue);
            }
        }

        // Each call maps a server setting name to a checkbox key: LOWPRIOALARM settings drive the
        // level 1 keys and HIGHPRIOALARM settings drive the level 2 keys.
        applyServerSettingForCheckBoxPreference("ONLYVIBRATE_DURINGCALL", getString(R.string.key_only_vibration_during_call));

        applyServerSettingForCheckBoxPreference("LOWPRIOALARM_VIBRATION", getString(R.string.key_vibration_1));
        applyServerSettingForCheckBoxPreference("LOWPRIOALARM_CAMERAFLASH", getString(R.string.key_camera_flash_1));
        applyServerSettingForCheckBoxPreference("LOWPRIOALARM_TRYTOPLAYINSILENTMODE", getString(R.string.key_play_sound_in_silent_mode_1));
        applyServerSettingForCheckBoxPreference("LOWPRIOALARM_TURNOFFDNDINCASEOFALARM", getString(R.string.key_disable_dnd_mode_1));

        applyServerSettingForCheckBoxPreference("HIGHPRIOALARM_VIBRATION", getString(R.string.key_vibration_2));
        applyServerSettingForCheckBoxPreference("HIGHPRIOALARM_CAMERAFLASH", getString(R.string.key_camera_flash_2));
        applyServerSettingForCheckBoxPreference("HIGHPRIOALARM_TRYTOPLAYINSILENTMODE", getString(R.string.key_play_sound_in_silent_mode_2));
        applyServerSettingForCheckBoxPreference("HIGHPRIOALARM_TURNOFFDNDINCASEOFALARM", getString(R.string.key_disable_dnd_mode_2));

        // The DND listeners are attached after the server defaults are applied. setChecked is a
        // programmatic change that does not call the change listener, so applying the defaults
        // never opens the permission dialog.
        CheckBoxPreference cb = (CheckBoxPreference) findPreference(getString(R.string.key_disable_dnd_mode_1));
        if (cb != null)
            cb.setOnPreferenceChangeListener(getOnDisableDNDModePreferenceChangeListener());

        cb = (CheckBoxPreference) findPreference(getString(R.string.key_disable_dnd_mode_2));
        if (cb != null)
            cb.setOnPreferenceChangeListener(getOnDisableDNDModePreferenceChangeListener());
    }

    /**
     * When the server sends no setting with this name, the checkbox keeps its XML state. A hidden
     * setting is only hidden and never also disabled, because the enabled check runs only when the
     * setting is visible.
     */
    private void applyServerSettingForCheckBoxPreference(String alarmListTypeSetting, String preferenceKey) {
        AppSetting alarmListTypeAppSetting = ObrazoCore.getInstance().getUserSettings().getAppSetting(alarmListTypeSetting);
        if (alarmListTypeAppSetting != null) {
            CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference(preferenceKey);
            if (!alarmListTypeAppSetting.isVisible())
                checkBoxPreference.setVisible(false);
            else if (!alarmListTypeAppSetting.isModify())
                checkBoxPreference.setEnabled(false);
            // Boolean.parseBoolean returns true only for "true" in any case; null or any other
            // text gives false. For example, "True" gives a checked default and "1" gives an
            // unchecked one.
            boolean serverDefaultValue = Boolean.parseBoolean(alarmListTypeAppSetting.getDefaultValue());
            checkBoxPreference.setDefaultValue(serverDefaultValue);
            // The preference has already loaded its value, so the server default is applied
            // directly when the user cannot change it or nothing has been stored yet.
            if (!alarmListTypeAppSetting.isModify() || !getPreferenceManager().getSharedPreferences().contains(preferenceKey))
                checkBoxPreference.setChecked(serverDefaultValue);
        }
    }

    /**
     * Each call returns a new listener. It always returns true, so the change is stored whether or
     * not the dialog is shown. The dialog is considered only on Android M or later, only when the
     * box is being switched on, and only while the fragment has a context.
     */
    private Preference.OnPreferenceChangeListener getOnDisableDNDModePreferenceChangeListener() {
        return (preference, newValue) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (newValue instanceof Boolean) {
                    if ((boolean) newValue) {
                        if (getContext() != null)
                            showAccessNotificationPolicyMessageDialogIfNeeded();
                    }
                }
            }
            return true;
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. On cancel the list stays unchanged, because the change
        // listener already rejected the picker entry.
        if (requestCode == REQUEST_SELECT_RINGTONE_ALARM_LEVEL1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                saveRingtonePreference((ListPreferenceWithSummary) findPreference(getString(R.string.key_sound_path_1)), uri);
            }
        } else if (requestCode == REQUEST_SELECT_RINGTONE_ALARM_LEVEL2) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                saveRingtonePreference((ListPreferenceWithSummary) findPreference(getString(R.string.key_sound_path_2)), uri);
            }
        }
    }

    /**
     * Rebuilds the list as resource entries 0 and 1, then the picked tone, then resource entry 2,
     * which stays last so it still opens the picker. setValueIndex(2) stores the URI string as the
     * preference value, and setRingtonePreference later reads that string back.
     */
    private void saveRingtonePreference(ListPreferenceWithSummary listPreferenceMyRingtone, Uri ringtoneInfo) {
        // The tone's title becomes the visible label, and its URI string becomes the stored value.
        Ringtone ringtone = RingtoneManager.getRingtone(getContext(), ringtoneInfo);
        String title = ringtone.getTitle(getContext());

        CharSequence[] entries = {
                getResources().getStringArray(R.array.ringtone_entries)[0],
                getResources().getStringArray(R.array.ringtone_entries)[1],
                title,
                getResources().getStringArray(R.array.ringtone_entries)[2]
        };
        CharSequence[] entryValues = {
                getResources().getStringArray(R.array.ringtone_values)[0],
                getResources().getStringArray(R.array.ringtone_values)[1],
                ringtoneInfo.toString(),
                getResources().getStringArray(R.array.ringtone_values)[2]
        };
        listPreferenceMyRingtone.setEntries(entries);
        listPreferenceMyRingtone.setEntryValues(entryValues);
        listPreferenceMyRingtone.setValueIndex(2);
    }

    /**
     * The XML entry values cannot hold a URI picked at runtime, so the list is rebuilt from the
     * stored value each time the screen is created. Without this, the stored URI would match no
     * entry. An empty, "default" or "none" stored value leaves the XML entries as they are.
     */
    private void setRingtonePreference(int keyId) {
        ListPreferenceWithSummary listPreferenceMyRingtone = (ListPreferenceWithSummary) findPreference(getString(keyId));

        // The value is read straight from the preference file with a null default, so a value that
        // was never stored skips the rebuild.
        String customRingtoneInfo = getPreferenceManager().getSharedPreferences().getString(getString(keyId), null);
        if (!TextUtils.isEmpty(customRingtoneInfo) && !TextUtils.equals(customRingtoneInfo, DEFAULT_VALUE_FOR_SOUND_PATH) && !TextUtils.equals(customRingtoneInfo, NONE_VALUE_FOR_SOUND)) {
            Uri uri = Uri.parse(customRingtoneInfo);
            Ringtone ringtone = RingtoneManager.getRingtone(getContext(), uri);
            String title = ringtone.getTitle(getContext());

            CharSequence[] entries = {
                    getResources().getStringArray(R.array.ringtone_entries)[0],
                    getResources().getStringArray(R.array.ringtone_entries)[1],
                    title,
                    getResources().getStringArray(R.array.ringtone_entries)[2]
            };
            CharSequence[] entryValues = {
                    getResources().getStringArray(R.array.ringtone_values)[0],
                    getResources().getStringArray(R.array.ringtone_values)[1],
                    customRingtoneInfo,
                    getResources().getStringArray(R.array.ringtone_values)[2]
            };
            listPreferenceMyRingtone.setEntries(entries);
            listPreferenceMyRingtone.setEntryValues(entryValues);
            listPreferenceMyRingtone.setValueIndex(2);
        }
    }

    private void showAccessNotificationPolicyMessageDialogIfNeeded() {
        // The dialog is shown only on Android M or later, while the fragment is attached, outside
        // Espresso test runs, and only when notification policy access has not been granted yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getLifecycleActivity() != null) {
                if (!ObrazoCore.getInstance().isRunningEspressoTest()) {
                    NotificationManager notificationManager = (NotificationManager) getLifecycleActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        if (!notificationManager.isNotificationPolicyAccessGranted()) {
                            String tag = MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY;
                            String message = getString(R.string.dialog_message_allow_change_dnd_mode, getString(R.string.app_name));
                            MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(tag, message, true);
                            // The listener set here is lost if the dialog is recreated; onStart
                            // sets it again on the dialog found by its tag.
                            messageDialogFragment.setMessageDialogListener(this);
                            messageDialogFragment.show(getParentFragmentManager(), tag);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMessageDialogPositive(@NonNull String tag) {
        // Only the DND dialog's tag is handled. Before asking for access, the code checks again
        // through AlarmLevelFactory that at least one alarm level still has DND disabling switched
        // on. The request uses code 3.
        if (TextUtils.equals(tag, MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlarmLevelFactory takerAlarmLevel = new AlarmLevelFactory(getLifecycleActivity());
                if (takerAlarmLevel.isThereAlarmLevelWithDisableDNDModeOn()) {
                    PermissionUtils.accessNotificationPolicy(getLifecycleActivity(), REQUEST_ON_DO_NOT_DISTURB_CALLBACK, LOG);
                }
            }
        }
    }

    /**
     * Declining leaves the checkbox checked and does not ask for access.
     */
    @Override
    public void onMessageDialogNegative(@NonNull String tag) {
    }

    @Override
    public void onStart() {
        super.onStart();

        // A dialog restored by the fragment manager, for example after the activity is recreated,
        // is found by its tag here and wired back to this fragment.
        if (getParentFragmentManager() != null) {
            Fragment fragment = getParentFragmentManager().findFragmentByTag(String.valueOf(MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY));
            if (fragment != null) {
                MessageDialogFragment messageDialogFragment = (MessageDialogFragment) fragment;
                messageDialogFragment.setMessageDialogListener(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing the listener while stopped keeps the dialog from calling back into a fragment
        // that is no longer started.
        if (getParentFragmentManager() != null) {
            Fragment fragment = getParentFragmentManager().findFragmentByTag(String.valueOf(MESSAGE_DIALOG_ACCESS_NOTIFICATION_POLICY));
            if (fragment != null) {
                MessageDialogFragment messageDialogFragment = (MessageDialogFragment) fragment;
                messageDialogFragment.setMessageDialogListener(null);
            }
        }
    }

    /**
     * The host activity, as getActivity() gives it; null while the fragment is not attached.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
