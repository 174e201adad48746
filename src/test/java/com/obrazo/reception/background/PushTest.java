/*
 * Each test sends the app a push as a JSON string through the inherited push helper, then waits
 * for what it should cause: a delivery report in the server's recorded state, a row in the local
 * repository, a notification, a dialog or a started activity. awaitDelivery polls the server's
 * deliveryReports array for one PushId, so each push that should be confirmed gets its own PushId.
 * names forces a layout of the alarm list so its rows exist to be read. Alarm tests call
 * reportPosition before expecting the login's alarms locally, because that report is what fetches
 * them.
 */
package com.obrazo.reception.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrazo.reception.R;
import com.obrazo.reception.business.SleepMode;
import com.obrazo.reception.command.RegisterForPushCommand;
import com.obrazo.reception.push.RegistrationIntentService;
import com.obrazo.reception.push.SkyresponseFirebaseListenerService;
import com.obrazo.reception.receiver.SleepDisplayReceiver;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.ui.activity.BlackSleepActivity;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.activity.WakeUpUnlockActivity;
import com.obrazo.reception.ui.fragment.AlarmsListFragment;
import com.obrazo.reception.ui.fragment.SelectRespondentGroupFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/** Pushes of every kind, each confirmed at the server's /api/deliveryreports. */
public class PushTest extends BackgroundTest {

    @Test
    public void alarmPushStoresTheAlarmNotifiesRefreshesTheListAndConfirms() {
        MainActivity main = logInToMain("anna", "anna123");
        reportPosition();
        // Both the list row and the summary notification must exist first, so the later counts of
        // 3 lines and 2 rows start from a known baseline.
        await("the list and the notification of the login", () -> names(main).contains("Greta Holm") && summary() != null);
        String id = CentralServerStandIn.raiseAlarm("1001", 2);
        // Name, UserId and Location in this payload are what the stored alarm is checked against
        // below, so the alarm is built from the push's fields.
        push("{\"Command\":\"alarm\",\"PushId\":\"p-alarm\",\"Argument\":\"" + id + "\",\"Name\":\"Greta Holm\",\"UserId\":\"501\","
                + "\"Level\":2,\"Active\":true,\"ServerAlarmTime\":\"2024-01-02T03:04:05Z\",\"RespondentGroup\":\"10\",\"Location\":\"Room 12\"}");
        // The report's globalAlarmId must be the Argument of the push.
        assertEquals(id, awaitDelivery("p-alarm").get("globalAlarmId").getAsString());
        // Storing the alarm can finish after the delivery report, so it gets its own wait before
        // the alarm is read.
        await("the alarm stored", () -> core.getRepository().getAlarmByServerId(id) != null);
        Alarm alarm = core.getRepository().getAlarmByServerId(id);
        assertEquals("Greta Holm", alarm.getUser().getName());
        assertEquals("Room 12", alarm.getLastlocation());
        // The summary lists three new alarms now, and the list (refetched) shows Greta twice.
        await("the new alarm notified", () -> summary().extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length == 3);
        // Names are matched exactly and counted with duplicates, so a count of 2 means the earlier
        // row plus the one for the new alarm.
        await("the new alarm in the list", () -> names(main).stream().filter("Greta Holm"::equals).count() == 2);
    }

    @Test
    public void reminderNotifiesAgainAndRemoveAlarmTakesTheAlarmAway() {
        logInToMain("anna", "anna123");
        reportPosition();
        await("the alarms of the login", () -> core.getRepository().getAlarmByServerId("1005") != null && summary() != null);
        // The local database id, not the server id "1005", is the key for notification records.
        long innerId = core.getRepository().getAlarmByServerId("1005").getId();
        // Kept to compare by reference below: the reminder must leave a different record object,
        // not just any record.
        Object record = core.getRepository().getAlarmNotificationByAlarmId(innerId);
        push("{\"Command\":\"reminder\",\"PushId\":\"p-remind\",\"Argument\":\"1005\",\"UseSound\":\"level1\"}");
        assertEquals("1005", awaitDelivery("p-remind").get("globalAlarmId").getAsString());
        await("a new notification record", () -> core.getRepository().getAlarmNotificationByAlarmId(innerId) != null
                && core.getRepository().getAlarmNotificationByAlarmId(innerId) != record);

        // The server deleted Greta's alarm: gone here too, with its notification.
        CentralServerStandIn.deleteAlarm("1001");
        // The command is sent in capitals while other pushes use lower case, so this spelling is
        // exercised too.
        push("{\"Command\":\"REMOVEALARM\",\"PushId\":\"p-remove\",\"Argument\":\"1001\",\"Silent\":true}");
        awaitDelivery("p-remove");
        await("the alarm gone", () -> core.getRepository().getAlarmByServerId("1001") == null);
        // With one alarm left the summary is gone, and the remaining notification is looked up by
        // the hash code of its server id "1005".
        await("the single notification left", () -> summary() == null && notifications().getNotification("1005".hashCode()) != null);
    }

    @Test
    public void messagePushShowsADialogInFrontAndANotificationBehind() {
        MainActivity main = logInToMain("anna", "anna123");
        push("{\"Command\":\"message\",\"PushId\":\"p-msg1\",\"Argument\":\"Meeting at 14\"}");
        awaitDelivery("p-msg1");
        // In front the Argument text is shown in a dialog fragment tagged "message".
        await("the message dialog", () -> main.getSupportFragmentManager().findFragmentByTag("message") != null);
        assertEquals("Meeting at 14", dialogText(main.getSupportFragmentManager().findFragmentByTag("message")));

        toBackground();
        push("{\"Command\":\"message\",\"PushId\":\"p-msg2\",\"Argument\":\"Call the office\"}");
        // In the background the same kind of push posts a notification whose id is the hash code
        // of the message text.
        await("the message notification", () -> notifications().getNotification("Call the office".hashCode()) != null);
        awaitDelivery("p-msg2");
        runStartedServices();
    }

    @Test
    public void authPushesLogOutWithAMessage() {
        // In front: the screen logs out and says why.
        MainActivity main = logInToMain("anna", "anna123");
        // This push carries no Argument; the command alone causes the logout.
        push("{\"Command\":\"LOGGEDINONOTHERDEVICE\",\"PushId\":\"p-other\"}");
        await("the error dialog", () -> main.getSupportFragmentManager().findFragmentByTag("ERROR_FRAGMENT_TAG") != null);
        // The dialog text is the app's own string resource, not text from the push.
        assertEquals(app.getString(R.string.message_logged_in_on_other_device), dialogText(main.getSupportFragmentManager().findFragmentByTag("ERROR_FRAGMENT_TAG")));
        assertFalse(core.getUserSettings().isLoginOn());

        // Behind: logged out at once, with a notification that opens the login screen.
        logInToMain("anna", "anna123");
        toBackground();
        push("{\"Command\":\"AccountRevoked\",\"PushId\":\"p-revoked\"}");
        // Asserted right after the push with no wait, so in the background the logout has already
        // happened when push returns.
        assertFalse(core.getUserSettings().isLoginOn());
        String text = app.getString(R.string.message_account_revoked);
        await("the auth error notification", () -> notifications().getNotification(text.hashCode()) != null);
        // The saved intent of the notification's PendingIntent shows which activity a tap would
        // open.
        Intent open = Shadows.shadowOf(notifications().getNotification(text.hashCode()).contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void errorReportAndPingReachTheServer() {
        logInToMain("anna", "anna123");
        push("{\"Command\":\"errorreport\",\"PushId\":\"p-error\"}");
        awaitDelivery("p-error");
        // Exactly one problem report is expected, and it must carry the logged-in user's name.
        await("the problem report", () -> CentralServerStandIn.state("problemReports").getAsJsonArray().size() == 1);
        assertEquals("anna", CentralServerStandIn.state("problemReports").getAsJsonArray().get(0).getAsJsonObject().get("username").getAsString());

        // LastUpdate is read before the PING so a changed value proves a new position report
        // reached the server.
        String before = respondent("anna").get("LastUpdate").getAsString();
        push("{\"Command\":\"PING\",\"PushId\":\"p-ping\"}");
        awaitDelivery("p-ping");
        await("the position report", () -> !before.equals(respondent("anna").get("LastUpdate").getAsString()));
    }

    @Test
    public void displaySleepAndWakePushes() throws Exception {
        // Both settings are set at the server before logging in, so the app has them when it
        // handles the sleep and wake pushes.
        CentralServerStandIn.setAppSetting("AUTOMATIC_DISPLAY", "true");
        CentralServerStandIn.setAppSetting("DISPLAY_SLEEP_TIMEOUT", "30");
        logInToMain("anna", "anna123");
        push("{\"Command\":\"DISPLAY_SLEEP\",\"PushId\":\"p-sleep\"}");
        awaitDelivery("p-sleep");
        assertEquals(SleepMode.Sleep, core.getSleepMode());
        // The activity is built from the intent that the sleep started, so the wake push has a
        // live activity that it can finish.
        BlackSleepActivity black = Robolectric.buildActivity(BlackSleepActivity.class, nextStarted(BlackSleepActivity.class)).setup().get();

        push("{\"Command\":\"DISPLAY_WAKE\",\"PushId\":\"p-wake\"}");
        awaitDelivery("p-wake");
        assertEquals(SleepMode.None, core.getSleepMode());
        assertTrue(black.isFinishing());
        assertNotNull(nextStarted(WakeUpUnlockActivity.class));
        // The display sleeps again after DISPLAY_SLEEP_TIMEOUT minutes.
        ShadowAlarmManager.ScheduledAlarm sleep = null;
        // Every scheduled alarm is scanned, and the last one whose PendingIntent targets
        // SleepDisplayReceiver is kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(SleepDisplayReceiver.class.getName())) sleep = alarm;
        // 30 minutes is 30 * 60_000 = 1,800,000 ms from now; up to 60,000 ms either way is allowed
        // for the time the test took.
        assertTrue(Math.abs(sleep.triggerAtTime - System.currentTimeMillis() - 30 * 60_000) < 60_000);
        // Sending the PendingIntent fires the timer at once without moving the clock forward.
        sleep.operation.send();
        await("sleep mode by the timer", () -> core.getSleepMode() == SleepMode.Sleep);
        assertNotNull(nextStarted(BlackSleepActivity.class));
    }

    @Test
    public void pushesAreDroppedWhenLoggedOutWithoutGroupsOrMalformed() {
        // The same alarm string is pushed twice: once while logged out and once before the groups
        // are chosen.
        String alarm = "{\"Command\":\"alarm\",\"PushId\":\"p-drop\",\"Argument\":\"1001\",\"Name\":\"Greta Holm\",\"UserId\":\"501\"}";
        push(alarm);
        // Logged out: the push is dropped and nothing is stored.
        assertNull(core.getRepository().getAlarmByServerId("1001"));

        // Logged in, groups not chosen yet: ignored, not confirmed.
        LoginActivity login = startLauncher();
        typeLogin(login, "anna", "anna123");
        waitUntil("the group choice", () -> fragmentIn(login, SelectRespondentGroupFragment.class) != null);
        push(alarm);
        // Every dropped push shares PushId "p-drop", so the final count of one delivery report
        // proves that none of them was confirmed.
        push("{\"Command\":\"PING\",\"PushId\":\"p-drop\"}");
        // Unknown: nothing. Malformed: not the app's, so the chain hands it to the Twilio SDK.
        push("{\"Command\":\"reboot\",\"PushId\":\"p-drop\"}");
        // The truncated JSON cannot be parsed as a push.
        stopsInTheSdk("com.twilio.voice.Voice.handleMessage", () -> push("{\"Command\":\"alarm\","));
        // An errorreport is not gated: it is the one that reaches the server.
        push("{\"Command\":\"errorreport\",\"PushId\":\"p-through\"}");
        awaitDelivery("p-through");
        // The single report is the one for "p-through".
        assertEquals(1, CentralServerStandIn.state("deliveryReports").getAsJsonArray().size());
        assertNull(core.getRepository().getAlarmByServerId("1001"));
    }

    @Test
    public void aNewPushTokenIsRegisteredWithTheServer() {
        // Logged out: the token is only marked for sending.
        SkyresponseFirebaseListenerService service = Robolectric.buildService(SkyresponseFirebaseListenerService.class).create().get();
        service.onNewToken("fcm-token-1");
        // An empty list means no service was started for the token while logged out.
        assertTrue(runStartedServices().isEmpty());

        logInToMain("anna", "anna123");
        // Marking the token as sent means the next onNewToken has to clear the flag for the check
        // below to pass.
        core.getUserSettings().setDeviceTokenIsSent();
        runStartedServices();
        service.onNewToken("fcm-token-2");
        assertFalse(core.getUserSettings().isDeviceTokenIsSent());
        // peekNextStartedService does not take the intent off the queue, so the next
        // runStartedServices still runs the service.
        assertEquals(RegistrationIntentService.class.getName(), Shadows.shadowOf(app).peekNextStartedService().getComponent().getClassName());
        // The service asks FirebaseMessaging for the token, which needs Google Play services
        // (absent here: "FCM Registration failed"); it gives up until its next start.
        runStartedServices();
        assertFalse(core.getUserSettings().isDeviceTokenIsSent());
        // With the token, the service requests the registration: the server gets it.
        core.getServiceHelper().getRequest(RegisterForPushCommand.class.getName(), RegisterForPushCommand.prepareParameters("fcm-token-2"), true, false);
        await("the registration", () -> core.getUserSettings().isDeviceTokenIsSent());
        // The token must reach the server, not just the local flag.
        assertEquals("fcm-token-2", respondent("anna").getAsJsonObject("device").get("PushToken").getAsString());
    }

    // ---- helpers

    private JsonObject awaitDelivery(String pushId) {
        // A one-element array lets the polling lambda hand its match back; each poll rescans every
        // report, so a later report with the same PushId replaces an earlier one.
        JsonObject[] found = new JsonObject[1];
        await("the delivery report of " + pushId, () -> {
            for (JsonElement report : CentralServerStandIn.state("deliveryReports").getAsJsonArray())
                if (pushId.equals(report.getAsJsonObject().get("pushId").getAsString())) found[0] = report.getAsJsonObject();
            return found[0] != null;
        });
        // Reached only after the await has seen a match, so the result is the report found.
        return found[0];
    }

    private static String dialogText(Fragment dialog) {
        // Expects a DialogFragment whose dialog has a platform message TextView, as an AlertDialog
        // does; requireDialog throws if the fragment has no dialog.
        return ((TextView) ((DialogFragment) dialog).requireDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The user names in the rows of the alarm list shown (the first tab's). */
    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        // The alarm list is a child fragment of a top-level tab fragment, so both fragment
        // managers are walked.
        for (Fragment tabs : main.getSupportFragmentManager().getFragments())
            for (Fragment list : tabs.getChildFragmentManager().getFragments()) {
                // Only a resumed AlarmsListFragment counts, and the first one found is used.
                if (!(list instanceof AlarmsListFragment) || !list.isResumed()) continue;
                RecyclerView recycler = list.requireView().findViewById(R.id.itemsRecyclerView);
                // Measuring and laying out at 480 by 6000 px makes the RecyclerView bind rows for
                // its items; the large height leaves room for every row to exist as a child at
                // once.
                recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
                recycler.layout(0, 0, 480, 6000);
                for (int i = 0; i < recycler.getChildCount(); i++) {
                    TextView name = recycler.getChildAt(i).findViewById(R.id.textViewAlarmName);
                    // Rows without the name view are skipped.
                    if (name != null) names.add(name.getText().toString());
                }
                return names;
            }
        // Empty when no resumed alarm list is found.
        return names;
    }
}
