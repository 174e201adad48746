/*
 * Drives an open alarm's screen through the actions a respondent takes on it, and checks each
 * result on screen and in the server's record of that alarm. Each test opens an alarm with
 * openAlarm, then presses a button, menu item or command. It answers the dialogs that follow by
 * their fragment tags, and waits for the alarm's server XML, a toast or the activity finishing.
 * The command helper finds a command button by its text in the fragment shown in alarmChildFrame.
 * waitForToast consumes one answer at a time, so each later wait sees only a new toast.
 */
package com.obrazo.reception.ui.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obrazo.reception.R;
import com.obrazo.reception.ui.activity.AlarmActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** My alarm: reason and action (lists and free text), transfer, mark as done, alarm commands with their inputs. */
public class MyAlarmTest extends AlarmScreenTest {

    @Test
    public void reasonsAndActionsFromTheListsAndAsFreeText() {
        AlarmActivity alarm = openAlarm(0, "Hugo Lind");
        // The free-text entry comes first in both the reason list and the action list, so picking
        // it leads to a typed comment instead of an immediate send.
        String comment = alarm.getString(R.string.write_comment);

        alarm.findViewById(R.id.buttonRegisterReason).performClick();
        // choose returns the items the list offered, compared in order with the free-text entry
        // first; picking a fixed item sends it with no further input.
        assertEquals(Arrays.asList(comment, "Needed help", "Pressed by mistake"), choose(alarm, "REGISTER_REASON_TAG", "Needed help"));
        waitForServer(alarm, "1002", "Reason: Needed help");

        alarm.findViewById(R.id.buttonRegisterReason).performClick();
        choose(alarm, "REGISTER_REASON_TAG", comment);
        // An empty (blank) reason can't be sent: OK stays off until there is text.
        assertFalse(typeAndConfirm(alarm, "REGISTER_REASON_COMMENT_TAG", "Slipped on the rug"));
        waitForServer(alarm, "1002", "Reason: Slipped on the rug");

        alarm.findViewById(R.id.buttonRegisterAction).performClick();
        assertEquals(Arrays.asList(comment, "Visited", "Phoned the user"), choose(alarm, "REGISTER_ACTION_TAG", "Phoned the user"));
        waitForServer(alarm, "1002", "Action: Phoned the user");
        alarm.findViewById(R.id.buttonRegisterAction).performClick();
        choose(alarm, "REGISTER_ACTION_TAG", comment);
        // The action's free text goes the same way as the reason's, here without checking the OK
        // button's state.
        typeAndConfirm(alarm, "REGISTER_ACTION_COMMENT_TAG", "Helped to bed");
        waitForServer(alarm, "1002", "Action: Helped to bed");
    }

    @Test
    public void transferWithACommentClosesTheAlarm() {
        AlarmActivity alarm = openAlarm(0, "Hugo Lind");
        Shadows.shadowOf(alarm).clickMenuItem(R.id.menu_transfer_alarm);
        assertEquals(Arrays.asList("Bertil Ek", "David Nord", "Night patrol"), choose(alarm, "TRANSFER_OPTIONS_TAG", "Night patrol"));
        typeAndConfirm(alarm, "TRANSFER_COMMENT_TAG", "Needs two respondents");
        // A transfer hands the alarm away, so the screen finishes by itself once the request is
        // done.
        waitUntil("the alarm closed", alarm::isFinishing);
        // The server's note joins the transfer target, the logged-in respondent and the typed
        // comment.
        assertTrue(serverXml("1002").contains("Transferred to Night patrol by Anna Berg: Needs two respondents"));
    }

    @Test
    public void markAsDoneClosesTheAlarmAndAnAlarmClearedMeanwhileShowsTheServersError() {
        AlarmActivity alarm = openAlarm(0, "Johan Alm", 2);
        alarm.findViewById(R.id.buttonMarkAsDone).performClick();
        waitUntil("the alarm closed", alarm::isFinishing);
        assertTrue(serverXml("1010").contains("Cleared by Anna Berg"));

        AlarmActivity other = openAlarm(0, "Hugo Lind");
        // Another respondent clears the same alarm on the server first, so this screen's clear
        // reaches an alarm that is no longer active.
        otherRespondent("david", "david123", "1002", "clear");
        other.findViewById(R.id.buttonMarkAsDone).performClick();
        waitUntil("the error", () -> other.getSupportFragmentManager().findFragmentByTag("ERROR_FRAGMENT_TAG") != null);
        AlertDialog error = dialog(other, "ERROR_FRAGMENT_TAG");
        assertEquals("The alarm is no longer active.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // After that error the screen stays open instead of closing as it does after a successful
        // clear.
        assertFalse(other.isFinishing());
    }

    @Test
    public void commandsAreSentAtOnceOrAfterTheirConfirmTextOrDateTimeInput() {
        AlarmActivity alarm = openAlarm(0, "Hugo Lind");

        // A command with no input is sent as soon as it is pressed, and its answer comes back as a
        // toast.
        command(alarm, "Open the front door").performClick();
        waitForToast("Door opened (front) - done");

        command(alarm, "Speak to the user").performClick();
        // This command first asks for confirmation in a message dialog, and is sent only after the
        // positive button.
        AlertDialog confirm = dialog(alarm, "AlarmChildFragment.TAG_MESSAGE_DIALOG_FRAGMENT");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Speaker on - done");

        command(alarm, "Message to the user").performClick();
        typeAndConfirm(alarm, "AlarmChildFragment.ACTION_BUTTON_COMMAND_MESSAGE", "Stay in bed, help is coming");
        waitForToast("Message shown: Stay in bed, help is coming - done");

        command(alarm, "Plan a revisit").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0 with day 15 is shown as 2030-01-15 in the
        // toast below.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date dialog's callback open the time picker before it is fetched as the
        // latest dialog.
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Revisit planned: 2030-01-15 14:30:00 - done");

        // The same command from a detail row of the alarm.
        RecyclerView details = alarm.findViewById(R.id.detailsRecyclerView);
        // The detail row's action sends the same door command as the button, so its toast text
        // repeats.
        action(details, "Unlock").performClick();
        waitForToast("Door opened (front) - done");
        // Waiting for the progress fragment to leave makes sure the second send has reached the
        // server before the count.
        waitUntil("the request ended", () -> alarm.getSupportFragmentManager().findFragmentByTag("PROGRESS_FRAGMENT_TAG") == null);
        // split takes a regex, hence the escaped parentheses; splitting on the phrase gives one
        // more piece than there are matches, so one from the button plus one from the detail row
        // gives 2.
        assertEquals(2, serverXml("1002").split("Command Door opened \\(front\\) sent by Anna Berg").length - 1);
    }

    /** The command button with the title among the alarm's buttons. */
    private static Button command(AlarmActivity alarm, String title) {
        // With FIND_VIEWS_WITH_TEXT the match is a case-insensitive "contains" on the view's text,
        // and the first view found is used.
        ArrayList<View> found = new ArrayList<>();
        alarm.getSupportFragmentManager().findFragmentById(R.id.alarmChildFrame).requireView()
                .findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) throw new AssertionError("no command button " + title);
        return (Button) found.get(0);
    }

    private static void waitForToast(String text) {
        waitUntil("the answer " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting is needed because two commands here answer with the same text, and a stale
        // toast would otherwise satisfy the next wait at once.
        ShadowToast.reset();
    }
}
