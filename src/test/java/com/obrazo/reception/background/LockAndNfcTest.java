package com.obrazo.reception.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.obrazo.reception.R;
import com.obrazo.reception.core.DefaultAlarmActivityRouterImpl;
import com.obrazo.reception.model.CancelLockEvent;
import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.activity.LockScreenActivity;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.activity.NFCActivity;
import com.obrazo.reception.ui.activity.NFCForegroundActivity;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/** The inactivity lock, the unlock PIN for alarms, and NFC tags. */
public class LockAndNfcTest extends BackgroundTest {

    /**
     * The lock screen is found through the queue of started activities, not the one in front, so a
     * lock started while the main screen is in use still counts.
     */
    @Test
    public void inactivityLocksTheAppUntilThePinIsGiven() {
        // The timing below fits a 60-second timeout: 40 s, then a touch, then 40 s is only 40 s
        // idle, so there is no lock; 21 s more makes 61 s, and the lock starts.
        CentralServerStandIn.setAppSetting("ALARMLIST_SCREENLOCK", "60");
        CentralServerStandIn.setAppSetting("EDITUNLOCK", "SharedKey:AB12");
        MainActivity main = logInToMain("anna", "anna123");
        // A touch restarts the minute.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        // A single ACTION_DOWN at (10, 10) through the activity's own dispatch is enough to count
        // as use.
        main.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        // nextStarted consumes the queued intents up to a match, so null here means no lock screen
        // was started in the first 80 s.
        assertNull(nextStarted(LockScreenActivity.class));
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        Intent locked = nextStarted(LockScreenActivity.class);
        // The same started intent is kept to build a second lock screen later.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, locked).setup().get();

        // Back doesn't pass it, a wrong PIN neither; the PIN does (in any case).
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        unlock(lock, "1234");
        // A wrong PIN shows an error on the PIN field and leaves the screen open.
        assertEquals(app.getString(R.string.unlock_wrong_pin), ((EditText) lock.findViewById(R.id.editTextPin)).getError().toString());
        assertFalse(lock.isFinishing());
        // The key was set as "AB12"; the lowercase entry still unlocks.
        unlock(lock, "ab12");
        assertTrue(lock.isFinishing());

        // A CancelLockEvent (a group notification opened in Room mode) closes it too.
        LockScreenActivity again = Robolectric.buildActivity(LockScreenActivity.class, locked).setup().get();
        core.getBus().post(new CancelLockEvent());
        // Idling the main looper lets the bus deliver the event and the screen act on it before
        // the check.
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
    }

    @Test
    public void anAlarmOpenedFromItsNotificationAsksTheUnlockPin() {
        // Alarms are protected by a shared key; the list isn't refetched on a push.
        CentralServerStandIn.setAppSetting("EDITUNLOCK", "sharedkey:4711");
        CentralServerStandIn.setAppSetting("ALARMLISTREFRESH_ONPUSH", "false");
        MainActivity main = logInToMain("anna", "anna123");
        String id = CentralServerStandIn.raiseAlarm("1001", 2);
        alarmPush("p-1", id, "Greta Holm", "501", 2, "10");
        // The notification id is the hash of the server's alarm id.
        await("its notification", () -> notifications().getNotification(id.hashCode()) != null);
        Alarm alarm = core.getRepository().getAlarmByServerId(id);

        // The tap: with a shared key only the main screen opens, with the alarm to unlock.
        List<Intent> opened = tap(notifications().getNotification(id.hashCode()));
        // The tap starts a single intent, the main screen, instead of opening the alarm directly.
        assertEquals(1, opened.size());
        // The extra carries the local database id, not the server id; the default of -1 would fail
        // the match.
        assertEquals((long) alarm.getId(), opened.get(0).getLongExtra(AlarmNotificationService.ALARM_ID, -1));
        // The intent goes to the running main screen, which then asks for the PIN in its unlock
        // dialog.
        main.onNewIntent(opened.get(0));
        waitUntil("the PIN dialog", () -> main.getSupportFragmentManager().findFragmentByTag("TAG_UNLOCK_DIALOG") != null);
        AlertDialog pin = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_UNLOCK_DIALOG")).requireDialog();
        ((TextView) pin.findViewById(R.id.editText)).setText("4711");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the PIN dialog gone", () -> main.getSupportFragmentManager().findFragmentByTag("TAG_UNLOCK_DIALOG") == null);
        // The alarm screen follows only after the right PIN closes the dialog.
        AlarmActivity shown = startedActivity(main, AlarmActivity.class);
        assertEquals("Greta Holm", shown.getSupportActionBar().getTitle());
    }

    @Test
    public void credentialsTagLogsIn() {
        // NFC_BACKGROUND lets the app take tags while it isn't in front (kept after logout).
        CentralServerStandIn.setAppSetting("NFC_BACKGROUND", "true");
        MainActivity main = logInToMain("anna", "anna123");
        // The app enables the NFCActivity component when this setting is on; the test waits for
        // that before logging out.
        waitUntil("NFC in the background", () -> app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, NFCActivity.class))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        openDrawerItem(main, "Log out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("logged out", () -> !core.getUserSettings().isLoginOn());
        // Cleared so that the activities the logout started are not taken for the one the tag
        // starts.
        Shadows.shadowOf(app).clearNextStartedActivities();

        NFCActivity nfc = Robolectric.buildActivity(NFCActivity.class, tag("^#_anna;anna123")).setup().get();
        // The tag's activity finishes at once and leaves the login to LoginActivity.
        assertTrue(nfc.isFinishing());
        LoginActivity login = startedActivity(nfc, LoginActivity.class);
        // Reaching the group choice shows the credentials from the tag were accepted by the
        // server.
        waitUntil("the group choice", () -> fragmentIn(login, SelectRespondentGroupFragment.class) != null);
        assertTrue(core.getUserSettings().isLoginOn());
        assertEquals("anna", core.getUserSettings().getUsername());
    }

    @Test
    public void alarmCommandTagSendsTheCommand() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // Both the hardware flag and the system feature are set so the app finds an NFC adapter.
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        MainActivity main = logInToMain("anna", "anna123");
        reportPosition();
        // The position report fetches the alarms, which brings Hugo's alarm into the database.
        await("the alarms", () -> core.getRepository().getAlarmByServerId("1002") != null);
        // At the door, with Hugo's alarm open (its details bring its commands).
        Alarm hugo = core.getRepository().getAlarmByServerId("1002");
        // The alarm screen is opened by the alarm's local id, as the app's router builds it.
        AlarmActivity open = Robolectric.buildActivity(AlarmActivity.class, new DefaultAlarmActivityRouterImpl().prepareStartIntent(app, hugo.getId())).setup().get();
        // The alarm is read again on each check, since its commands arrive after the screen asks
        // for the details.
        await("the alarm's commands", () -> !core.getRepository().getCommandsForAlarm(core.getRepository().getAlarmByServerId("1002"), "NFC").isEmpty());
        // In front, tags come by the foreground dispatch the screen set up.
        ShadowNfcAdapter adapter = Shadows.shadowOf(NfcAdapter.getDefaultAdapter(app));
        // The open alarm screen must be the one registered for foreground dispatch, or the tag
        // would not reach it.
        assertEquals(open, adapter.getEnabledActivity());
        Shadows.shadowOf(app).clearNextStartedActivities();
        // Sending the dispatch's pending intent with the tag stands for the NFC stack delivering
        // it.
        adapter.getIntent().send(app, 0, tag("04A224B2C55A80"));
        Intent dispatched = nextStarted(NFCForegroundActivity.class);
        NFCForegroundActivity nfc = Robolectric.buildActivity(NFCForegroundActivity.class, dispatched).setup().get();
        // The activity finishes only once the server has answered the command.
        waitUntil("the command's answer", nfc::isFinishing);
        assertEquals("Arrival registered - done", ShadowToast.getTextOfLatestToast());
        // The server's log of the alarm confirms the command was actually sent, not just
        // acknowledged on the device.
        assertTrue(log("1002").contains("Command Arrival registered sent by Anna Berg"));

        // A tag no alarm command waits for.
        NFCForegroundActivity other = Robolectric.buildActivity(NFCForegroundActivity.class, tag("0000")).setup().get();
        assertTrue(other.isFinishing());
        assertEquals(app.getString(R.string.nfc_tag_without_alarm_command), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    /** A tag with one NDEF text record, as the NFC stack hands it over. */
    private static Intent tag(String text) {
        // The message holds one record, in the array form NfcAdapter.EXTRA_NDEF_MESSAGES uses.
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", text))});
    }

    private static void unlock(LockScreenActivity lock, String pin) {
        ((EditText) lock.findViewById(R.id.editTextPin)).setText(pin);
        lock.findViewById(R.id.buttonUnlock).performClick();
    }

    /** The server's log of the alarm. */
    private static String log(String alarmId) {
        // Returns the alarm's log field as JSON text, so callers check it with contains; an
        // unknown id fails the test.
        for (JsonElement e : CentralServerStandIn.state("alarms").getAsJsonArray())
            if (e.getAsJsonObject().get("AlarmId").getAsString().equals(alarmId)) return e.getAsJsonObject().get("log").toString();
        throw new AssertionError();
    }
}
