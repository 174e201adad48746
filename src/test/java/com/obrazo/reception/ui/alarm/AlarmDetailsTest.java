/*
 * Walks one alarm screen through the app as a logged-in respondent: what its details show, how
 * replying, accepting and registering actions change it, the calls it starts and how an expired
 * session ends it. Each test opens its alarm through the shared openAlarm helper, which logs in
 * once, refreshes the first tab and taps the named user's row. It then drives the screen's buttons
 * and menus and waits for the result on screen or in the server's copy of the alarm. Because the
 * server side is read back through serverXml, a step passes only once the request has actually
 * reached the server.
 */
package com.obrazo.reception.ui.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obrazo.reception.R;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.ui.dialog.ErrorDialogFragment;
import com.obrazo.reception.ui.fragment.AlarmDeactivatedChildFragment;
import com.obrazo.reception.ui.fragment.AlarmMyChildFragment;
import com.obrazo.reception.ui.fragment.ObrazoMapFragment;
import com.obrazo.reception.ui.fragment.UserDetailsViewFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;

/** One alarm: details, log, map, user details; assigned reply and accept; deactivated action; calls; errors. */
public class AlarmDetailsTest extends AlarmScreenTest {

    @Test
    public void openedAlarmShowsDetailsLogMapAndUser() {
        // Tab 0 is the "my and not responded" tab, and the first row of this user on it is opened.
        AlarmActivity alarm = openAlarm(0, "Hugo Lind");
        List<String> rows = details(alarm);
        // The "Received" row is taken out before the exact comparison, because its value is a
        // time. The list from details is a fresh copy, so removing from it changes nothing on
        // screen.
        String received = rows.remove(1);
        // The only check on the time is that its text does not end in Z.
        assertTrue(received, received.startsWith("Received: ") && !received.endsWith("Z"));
        assertEquals(Arrays.asList("Alarm: Assistance alarm", "Care plan: Open care plan", "Instructions: Visit instructions",
                "Video: Door camera clip", "Photo: Front door", "Unlock: Open the front door", "Call: Take the call",
                "User notes (2)", "Medication notes (0)", "Camera: Entrance"), rows);
        assertEquals(Arrays.asList("Accepted by Anna Berg", "Alarm received: Assistance alarm"), log(alarm));
        // The child frame holds the "my alarm" fragment, which matches the acceptance already
        // shown in the log.
        assertTrue(alarm.getSupportFragmentManager().findFragmentById(R.id.alarmChildFrame) instanceof AlarmMyChildFragment);

        Shadows.shadowOf(alarm).clickMenuItem(R.id.menu_show_map);
        // The map is shown instead of the alarm content and not beside it, so popping it must make
        // the content visible again.
        waitUntil("the map", () -> fragmentIn(alarm, ObrazoMapFragment.class) != null);
        assertEquals(View.GONE, alarm.findViewById(R.id.alarmContent).getVisibility());
        alarm.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.alarmContent).getVisibility());

        // Tapping the toolbar is the way into the user's details.
        alarm.findViewById(R.id.toolbar).performClick();
        waitUntil("the user's details", () -> fragmentIn(alarm, UserDetailsViewFragment.class) != null);
        RecyclerView user = fragmentIn(alarm, UserDetailsViewFragment.class).requireView().findViewById(R.id.userDetailsRecyclerView);
        assertEquals(Arrays.asList("Address: Kungsgatan 7, Stockholm", "Phone: +4687000502", "Son: +46702000601"), rowTexts(user));
    }

    @Test
    public void assignedAlarmIsDeliveredAndAPositiveReplyMakesItMine() {
        AlarmActivity alarm = openAlarm(0, "Greta Holm");
        // Opening an assigned alarm confirms its delivery to the server.
        waitUntil("the delivery in the log", () -> serverXml("1001").contains("Delivered to Anna Berg"));
        alarm.findViewById(R.id.buttonSendReply).performClick();
        // choose returns the options the reply dialog offered, in order, and clicks the one named.
        assertEquals(Arrays.asList("I'm on my way", "I can't take it"), choose(alarm, "SEND_REPLY_TAG", "I'm on my way"));
        // A positive reply closes this screen and starts a new AlarmActivity. The old activity
        // must not be used after this point.
        waitUntil("the alarm reopened", alarm::isFinishing);
        AlarmActivity mine = startedActivity(alarm, AlarmActivity.class);
        waitUntil("the alarm as mine", () -> mine.getSupportFragmentManager().findFragmentById(R.id.alarmChildFrame) instanceof AlarmMyChildFragment);
        waitUntil("the accept in the log", () -> log(mine).contains("Accepted by Anna Berg"));
    }

    @Test
    public void acceptMakesANewAlarmMine() {
        AlarmActivity alarm = openAlarm(0, "Johan Alm");
        // The accept button shows only while the alarm is not yet the respondent's own, and it is
        // hidden again once accepting succeeds.
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.buttonAcceptAlarm).getVisibility());
        alarm.findViewById(R.id.buttonAcceptAlarm).performClick();
        waitUntil("the alarm as mine", () -> alarm.getSupportFragmentManager().findFragmentById(R.id.alarmChildFrame) instanceof AlarmMyChildFragment);
        assertEquals(View.GONE, alarm.findViewById(R.id.buttonAcceptAlarm).getVisibility());
        assertTrue(log(alarm).contains("Accepted by Anna Berg"));
    }

    @Test
    public void deactivatedAlarmRegistersAnAction() {
        // Index 2 is the deactivated tab, and there this user's first alarm gets the deactivated
        // child fragment.
        AlarmActivity alarm = openAlarm(2, "Greta Holm");
        assertTrue(alarm.getSupportFragmentManager().findFragmentById(R.id.alarmChildFrame) instanceof AlarmDeactivatedChildFragment);
        alarm.findViewById(R.id.buttonRegisterAction).performClick();
        // The first option comes from the app's own string resource, and the rest are the actions
        // the server offers.
        assertEquals(Arrays.asList(alarm.getString(R.string.write_comment), "Visited", "Phoned the user"),
                choose(alarm, "REGISTER_ACTION_TAG", "Phoned the user"));
        // waitForServer also waits for the progress dialog to go, so the test ends only after the
        // request has finished.
        waitForServer(alarm, "1004", "Action: Phoned the user");
    }

    @Test
    public void takeCallRegisterCallAndCameraViewed() {
        // The call permission is granted before the alarm opens, so every call below runs with it.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        AlarmActivity alarm = openAlarm(0, "Hugo Lind");
        RecyclerView details = alarm.findViewById(R.id.detailsRecyclerView);
        action(details, "Call").performClick();
        waitUntil("the call taken", () -> serverXml("1002").contains("Call taken by Anna Berg"));

        action(details, "Care plan").performClick();
        // getNextStartedActivity takes the intent off the queue. The care-plan page opens as a
        // URL, and the server logs the visit as a camera view.
        assertEquals("https://example.org/careplan/502", Shadows.shadowOf(alarm).getNextStartedActivity().getDataString());
        waitUntil("the page viewed", () -> serverXml("1002").contains("Camera viewed: Care plan"));

        alarm.findViewById(R.id.toolbar).performClick();
        waitUntil("the user's details", () -> fragmentIn(alarm, UserDetailsViewFragment.class) != null);
        RecyclerView user = fragmentIn(alarm, UserDetailsViewFragment.class).requireView().findViewById(R.id.userDetailsRecyclerView);
        action(user, "Son").performClick();
        // This is the call intent, because the earlier browser intent was already taken off the
        // queue.
        Intent call = Shadows.shadowOf(alarm).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+46702000601", call.getDataString());
        waitUntil("the call registered", () -> serverXml("1002").contains("Call registered by Anna Berg: +46702000601"));
    }

    @Test
    public void anExpiredTokenLogsOut() {
        AlarmActivity alarm = openAlarm(0, "Johan Alm");
        // From here on the app's token no longer works, so the next request, the accept, fails.
        CentralServerStandIn.expireSessions();
        alarm.findViewById(R.id.buttonAcceptAlarm).performClick();
        waitUntil("the session error", () -> alarm.getSupportFragmentManager().findFragmentByTag("ERROR_FRAGMENT_TAG") != null);
        // The login flag is cleared as soon as the error appears, before the dialog is dismissed.
        assertFalse(core.getUserSettings().isLoginOn());
        ErrorDialogFragment error = (ErrorDialogFragment) alarm.getSupportFragmentManager().findFragmentByTag("ERROR_FRAGMENT_TAG");
        ((AlertDialog) error.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the error closes the alarm, and the next started activity must be the login
        // screen.
        waitUntil("the alarm closed", alarm::isFinishing);
        startedActivity(alarm, LoginActivity.class);
    }
}
