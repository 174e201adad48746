/*
 * Checks the drawer's Settings, About and Developer screens after a login. The settings test
 * writes through the preference screen and reads back through an AlarmLevelFactory, so each change
 * must land in the file the alarm levels read. The About test taps the version text until
 * developer mode turns on, then sends problem reports with the server up and then stopped. The
 * Developer test flips the extended-log switch and tries two custom server URLs, the valid one
 * ending the session. The helpers drive the report dialog and the server URL dialogs through their
 * tags and list positions.
 */
package com.obrazo.reception.ui.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrazo.reception.AppTestCase;
import com.obrazo.reception.R;
import com.obrazo.reception.notification.alarmlevel.AlarmLevel;
import com.obrazo.reception.notification.alarmlevel.AlarmLevelFactory;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.dialog.ErrorDialogFragment;
import com.obrazo.reception.ui.dialog.ReportProblemDialog;
import com.obrazo.reception.ui.fragment.AboutFragment;
import com.obrazo.reception.ui.fragment.DeveloperFragment;
import com.obrazo.reception.ui.fragment.SettingsFragment;

import commandexecutorservice.CommandExecutorService;

import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** Settings, About (with the problem report) and Developer, opened from the drawer after logging in as anna. */
public class DrawerSettingsTest extends AppTestCase {

    @Test
    public void settingsDriveTheAlarmLevelsFromTheUsersOwnFile() {
        MainActivity main = logInToMain("anna", "anna123");
        openDrawerItem(main, main.getString(R.string.drawer_settings));
        SettingsFragment settings = fragmentIn(main, SettingsFragment.class);
        // The preference screen works on the logged-in user's own file, the same one the alarm
        // levels are read from.
        assertEquals(core.getUserSettings().getPreferenceUserFileName(), settings.getPreferenceManager().getSharedPreferencesName());
        // A single factory serves every read below, with getAlarmLevel called again after each
        // change to see its effect.
        AlarmLevelFactory levels = new AlarmLevelFactory(main);

        // each switch turns its own alarm level's behaviour over
        Object[][] switches = {
                {R.string.key_vibration_1, 1, (Predicate<AlarmLevel>) AlarmLevel::isVibration},
                {R.string.key_camera_flash_2, 2, (Predicate<AlarmLevel>) AlarmLevel::isCameraFlash},
                {R.string.key_play_sound_in_silent_mode_1, 1, (Predicate<AlarmLevel>) AlarmLevel::isPhoneTryToPlaySoundInSilentMode},
        };
        // Each row holds a preference key, an alarm level number and the getter that should flip:
        // the box must start in step with the level, and one click must invert it.
        for (Object[] row : switches) {
            CheckBoxPreference box = settings.findPreference(main.getString((int) row[0]));
            @SuppressWarnings("unchecked") Predicate<AlarmLevel> reads = (Predicate<AlarmLevel>) row[2];
            boolean before = reads.test(levels.getAlarmLevel((int) row[1]));
            assertEquals(before, box.isChecked());
            box.performClick();
            assertEquals(!before, reads.test(levels.getAlarmLevel((int) row[1])));
        }

        // the high level's sound: "Choose a tone..." opens the system picker, the tone picked becomes the sound
        ListPreference sound = settings.findPreference(main.getString(R.string.key_sound_path_2));
        // Before any choice, the high level's sound is a resource URI in the app's own package.
        assertEquals("android.resource://" + main.getPackageName() + "/2131755555", levels.getAlarmLevel(2).getSound());
        sound.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = chooser.getListView();
        // The last item of the list opens the system tone picker.
        choices.performItemClick(null, choices.getCount() - 1, 0);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        assertEquals("default", sound.getValue()); // kept until a tone comes back
        Uri tone = Uri.parse("content://media/internal/audio/media/42");
        // the tone the picker hands back is one the device can play
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, tone), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Shadows.shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), sound.getValue());
        assertEquals(4, sound.getEntries().length);
        assertEquals(tone.toString(), levels.getAlarmLevel(2).getSound());
        // The low level keeps its own default sound, so the change touched level 2 only.
        assertEquals("android.resource://" + main.getPackageName() + "/2131755554", levels.getAlarmLevel(1).getSound());

        // turning Do Not Disturb off for alarms needs the policy access, asked for after a message
        CheckBoxPreference dnd = settings.findPreference(main.getString(R.string.key_disable_dnd_mode_1));
        dnd.performClick();
        ShadowLooper.idleMainLooper();
        // The setting is saved as soon as it is clicked, and the policy access screen opens only
        // after the message's OK.
        assertTrue(levels.getAlarmLevel(1).isDisableDNDMode());
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                Shadows.shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aboutSevenTapsTurnOnDeveloperModeAndProblemReportsAreUploaded() {
        MainActivity main = logInToMain("anna", "anna123");
        ExpandableListView drawer = main.findViewById(R.id.drawerListView);
        openDrawerItem(main, main.getString(R.string.title_about));
        AboutFragment about = fragmentIn(main, AboutFragment.class);
        TextView text = about.requireView().findViewById(R.id.textViewAboutText);
        assertTrue(text.getText().toString().contains("2.7-prod5"));
        assertTrue(text.getText().toString().contains("3512"));

        // Six taps leave developer mode off, and the toast counts one tap still to go; the seventh
        // tap turns on both developer mode and extended logs.
        for (int tap = 1; tap <= 6; tap++) text.performClick();
        assertFalse(core.getUserSettings().isDeveloperModeEnabled());
        assertEquals(main.getString(R.string.number_clicks_left_to_activate_developer_mode, 1), ShadowToast.getTextOfLatestToast());
        text.performClick();
        assertTrue(core.getUserSettings().isDeveloperModeEnabled());
        assertTrue(core.getUserSettings().isExtendedLogsEnabled());
        assertEquals(main.getString(R.string.developer_mode_is_activated), ShadowToast.getTextOfLatestToast());

        // report problem: the logs, zipped, go to the server with the comment
        reportProblem(main, about, "The list froze");
        // The wait uses the About fragment's controller because the upload goes out through it.
        waitUntil("the report", () -> !about.getServerController(0).isRequestExecuting());
        JsonArray reports = CentralServerStandIn.state("problemReports").getAsJsonArray();
        assertEquals(1, reports.size());
        JsonObject report = reports.get(0).getAsJsonObject();
        assertEquals("anna", report.get("username").getAsString());
        assertEquals("2.7-prod5", report.get("version").getAsString());
        // The report has two parts in order, metadata then app files, and the app files part holds
        // more than 100 bytes.
        assertEquals("[\"metainfo\",\"appfiles\"]", names(report.getAsJsonArray("parts")));
        assertTrue(report.getAsJsonArray("parts").get(1).getAsJsonObject().get("bytes").getAsInt() > 100);
        // A successful upload shows no error dialog.
        assertNull(about.getChildFragmentManager().findFragmentByTag("ERROR_FRAGMENT_TAG"));

        // an upload that fails says so
        CentralServerStandIn.stop();
        reportProblem(main, about, "Again");
        waitUntil("the failed report", () -> !about.getServerController(0).isRequestExecuting());
        // Idling lets the error dialog fragment be added before it is looked up.
        ShadowLooper.idleMainLooper();
        ErrorDialogFragment error = (ErrorDialogFragment) about.getChildFragmentManager().findFragmentByTag("ERROR_FRAGMENT_TAG");
        TextView shown = error.getDialog().findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.error_during_reporting_problem), shown.getText().toString());

        // the drawer offers the developer screen once the main screen comes back
        assertEquals(-1, drawerPosition(drawer, main.getString(R.string.title_developer)));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitUntil("the developer entry", () -> drawerPosition(drawer, main.getString(R.string.title_developer)) >= 0);
    }

    @Test
    public void developerSwitchesExtendedLogsAndTakesOnlyAValidCustomServerUrl() {
        // Both flags are saved before login, so the drawer offers the developer entry and the log
        // switch starts on.
        core.getUserSettings().saveDeveloperModeState(true);
        core.getUserSettings().saveExtendedLogsState(true);
        MainActivity main = logInToMain("anna", "anna123");
        openDrawerItem(main, main.getString(R.string.title_developer));
        DeveloperFragment developer = fragmentIn(main, DeveloperFragment.class);
        android.widget.Switch logs = developer.requireView().findViewById(R.id.switchExtendedLogs);
        assertTrue(logs.isChecked());
        logs.performClick();
        assertFalse(core.getUserSettings().isExtendedLogsEnabled());
        // The switch also sets CommandExecutorService's static log flag.
        assertFalse(CommandExecutorService.LOG_ENABLED);

        String server = core.getUserSettings().getServerUrl();
        TextView button = developer.requireView().findViewById(R.id.buttonSelectServerUrl);
        assertTrue(button.getText().toString().endsWith(main.getString(R.string.custom_server_url)));
        // This address is refused with a toast, and the server URL and the session stay as they
        // were.
        chooseCustomServerUrl(main, developer, "http://localhost:8080");
        assertEquals(main.getString(R.string.url_is_not_valid), ShadowToast.getTextOfLatestToast());
        assertEquals(server, core.getUserSettings().getServerUrl());
        assertFalse(main.isFinishing());

        // a valid one logs out on the server it leaves, then the login screen opens on the new one
        chooseCustomServerUrl(main, developer, "https://central.example.org/");
        waitUntil("the login screen", main::isFinishing);
        // The trailing slash is dropped when the URL is stored.
        assertEquals("https://central.example.org", core.getUserSettings().getServerUrl());
        assertFalse(core.getUserSettings().isLoginOn());
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The server's record shows the user logged out on the server that was left.
        for (JsonElement e : CentralServerStandIn.state("respondents").getAsJsonArray()) {
            if (e.getAsJsonObject().get("Username").getAsString().equals("anna"))
                assertFalse(e.getAsJsonObject().get("LoggedIn").getAsBoolean());
        }
    }

    // ---- helpers

    private static void reportProblem(MainActivity main, AboutFragment about, String comment) {
        // The dialog is added under its class name, and pending transactions are run so it can be
        // found at once.
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_report_problem);
        main.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(ReportProblemDialog.class.getName());
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) alert.findViewById(R.id.editComment)).setText(comment);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Each call checks that the upload has started, so a wait after it passes only once the
        // upload has ended.
        assertTrue(about.getServerController(0).isRequestExecuting());
    }

    private static void chooseCustomServerUrl(MainActivity main, DeveloperFragment developer, String url) {
        developer.requireView().findViewById(R.id.buttonSelectServerUrl).performClick();
        // This list is a platform AlertDialog rather than an androidx one, so it is fetched
        // through ShadowAlertDialog.
        android.app.AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        ListView urls = list.getListView();
        // The last item in the list is the custom URL choice.
        urls.performItemClick(urls.getChildAt(urls.getCount() - 1), urls.getCount() - 1, 0);
        list.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK on the list opens a second dialog for typing the URL, found by its tag after idling.
        DialogFragment input = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("INPUT_DIALOG_CUSTOM_SERVER_URL");
        AlertDialog alert = (AlertDialog) input.getDialog();
        ((EditText) alert.findViewById(R.id.editText)).setText(url);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String names(JsonArray parts) {
        // Keeps only each part's name, in order, as a JSON array string, so the parts can be
        // checked in one comparison.
        JsonArray names = new JsonArray();
        for (JsonElement part : parts) names.add(part.getAsJsonObject().get("name"));
        return names.toString();
    }
}
