/*
 * Robolectric tests that open the first alarm in the list, tap the detail rows that lead to other
 * screens, and check what each screen shows and what the server records as a result. Screens are
 * reached through helpers inherited from the base test, which poll with named waits rather than
 * assuming the work is synchronous. The three private helpers turn a laid-out view tree into
 * ordered lists of note texts or buttons, so the assertions can compare plain strings and pick
 * buttons by position.
 */
package com.obrazo.reception.ui.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrazo.reception.R;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.activity.BrowserActivity;
import com.obrazo.reception.ui.activity.CameraCareActivity;
import com.obrazo.reception.ui.activity.VideoActivity;
import com.obrazo.reception.ui.fragment.ImageFragment;
import com.obrazo.reception.ui.fragment.SendSmsFragment;
import com.obrazo.reception.ui.fragment.UserDetailsViewFragment;
import com.obrazo.reception.ui.fragment.UserNotesFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The rows of an alarm's details that open screens: camera care, SMS, image, video, browser, user notes. */
public class AlarmRowsTest extends AlarmScreenTest {

    /**
     * Buttons are picked by their position in buttonsIn order. Index 0 is "Move camera" and
     * reports camera_preset_door. Index 2 is the second "Save position" and reports
     * camera_preset_bed. Index 1 of the commands is camera_light_off.
     */
    @Test
    public void cameraCareShowsPresetsAndCommandsAndSendsThem() {
        AlarmActivity alarm = openAlarm(0, "Hugo Lind");
        action(alarm.findViewById(R.id.detailsRecyclerView), "Camera: Entrance").performClick();
        // The camera screen starts as a new activity, so the test waits until the alarm activity
        // has a started intent queued before it fetches that activity.
        waitUntil("the camera view", () -> Shadows.shadowOf(alarm).peekNextStartedActivity() != null);
        CameraCareActivity camera = startedActivity(alarm, CameraCareActivity.class);
        assertEquals("Entrance", camera.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("camera_light_on", "camera_light_off"), buttons(camera.findViewById(R.id.layout_command_controls)));
        // The two "Save position" entries are told apart only by their order, which the clicks
        // below rely on.
        assertEquals(Arrays.asList("Move camera", "Save position", "Save position"), buttons(camera.findViewById(R.id.layout_presets_controls)));

        buttonsIn(camera.findViewById(R.id.layout_presets_controls)).get(0).performClick();
        waitForServer(camera, "1002", "Camera Entrance: moved to preset camera_preset_door");
        buttonsIn(camera.findViewById(R.id.layout_presets_controls)).get(2).performClick();
        waitForServer(camera, "1002", "Camera Entrance: preset configured camera_preset_bed");
        buttonsIn(camera.findViewById(R.id.layout_command_controls)).get(1).performClick();
        waitForServer(camera, "1002", "Camera Entrance: camera_light_off");
    }

    @Test
    public void smsFromAUsersPhoneNumberToOneOfTheNumbers() {
        AlarmActivity alarm = openAlarm(0, "Hugo Lind");
        alarm.findViewById(R.id.toolbar).performClick();
        waitUntil("the user's details", () -> fragmentIn(alarm, UserDetailsViewFragment.class) != null);
        RecyclerView user = fragmentIn(alarm, UserDetailsViewFragment.class).requireView().findViewById(R.id.userDetailsRecyclerView);
        // The SMS button is on the "Son" row of the user's details, yet the spinner offers two
        // numbers, and the second one is chosen.
        rowView(user, "Son", R.id.imageButtonSendSms).performClick();
        waitUntil("the SMS screen", () -> fragmentIn(alarm, SendSmsFragment.class) != null);
        View sms = fragmentIn(alarm, SendSmsFragment.class).requireView();
        Spinner to = sms.findViewById(R.id.spinnerSendTo);
        assertEquals(Arrays.asList("+46702000601", "+4687000502"), Arrays.asList(to.getItemAtPosition(0), to.getItemAtPosition(1)));
        assertEquals(2, to.getCount());
        Button send = sms.findViewById(R.id.buttonSend);
        // Send starts disabled, before a number or a message is set.
        assertFalse(send.isEnabled());
        to.setSelection(1);
        ((EditText) sms.findViewById(R.id.editTextMessage)).setText("We are on our way.");
        // The counter shows typed length over 160: "We are on our way." is 18 characters, giving
        // "18/160".
        assertEquals("18/160", ((TextView) sms.findViewById(R.id.textViewCounter)).getText().toString());
        send.performClick();
        waitUntil("the SMS screen closed", () -> fragmentIn(alarm, SendSmsFragment.class) == null);
        // Closing the fragment alone does not prove delivery, so the server's recorded text is
        // checked for the number at position 1 and the message.
        assertTrue(serverXml("1002").contains("SMS to +4687000502: We are on our way."));
    }

    @Test
    public void imageVideoAndBrowserRows() {
        AlarmActivity alarm = openAlarm(0, "Hugo Lind");
        RecyclerView details = alarm.findViewById(R.id.detailsRecyclerView);
        // The thumbnail comes from the server; a tap on it shows the image, and the viewing is reported.
        waitUntil("the thumbnail", () -> rowView(details, "Photo", R.id.imageThumb).getVisibility() == View.VISIBLE);
        rowView(details, "Photo", R.id.imageThumb).performClick();
        waitUntil("the image", () -> fragmentIn(alarm, ImageFragment.class) != null);
        assertEquals("Photo", alarm.getSupportActionBar().getTitle());
        waitForServer(alarm, "1002", "Information: image:" + CentralServerStandIn.baseUrl() + "/media/door502.png");
        // The loaded image is fitted to the screen, which its zoom starts from.
        ImageView image = fragmentIn(alarm, ImageFragment.class).requireView().findViewById(R.id.imageView);
        // An identity matrix would mean the image was drawn unscaled, so a non-identity matrix
        // shows the fit-to-screen step ran.
        assertFalse(image.getImageMatrix().isIdentity());
        // Popping the image fragment returns to the details list, which the Video and Instructions
        // taps below use.
        alarm.getSupportFragmentManager().popBackStackImmediate();

        action(details, "Video").performClick();
        VideoActivity video = startedActivity(alarm, VideoActivity.class);
        VideoView view = video.findViewById(R.id.video_view);
        assertEquals("https://example.org/media/clip502.mp4", Shadows.shadowOf(view).getVideoPath());
        // The buffering dialog is the latest dialog shown once the video screen starts, and it
        // must be visible before playback.
        ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        // The test prepares its own player and passes it to the view's prepared listener. That
        // listener must start playback and dismiss the buffering dialog. Checked exceptions from
        // setDataSource or prepare become a test failure.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource("https://example.org/media/clip502.mp4");
            player.prepare();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Shadows.shadowOf(view).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying());
        assertFalse(buffering.isShowing());

        action(details, "Instructions").performClick();
        BrowserActivity browser = startedActivity(alarm, BrowserActivity.class);
        assertEquals("Visit instructions", browser.getSupportActionBar().getTitle());
        WebView web = browser.findViewById(R.id.webView);
        assertEquals("https://example.org/instructions/502", Shadows.shadowOf(web).getLastLoadedUrl());
        // Opening the instructions page is reported to the server with the row's name.
        waitForServer(alarm, "1002", "Camera viewed: Instructions");
    }

    @Test
    public void userNotesListAndAddANote() {
        AlarmActivity alarm = openAlarm(0, "Hugo Lind");
        action(alarm.findViewById(R.id.detailsRecyclerView), "User notes (2)").performClick();
        waitUntil("the notes", () -> fragmentIn(alarm, UserNotesFragment.class) != null);
        UserNotesFragment notes = fragmentIn(alarm, UserNotesFragment.class);
        RecyclerView list = notes.requireView().findViewById(R.id.userNotesRecyclerView);
        waitUntil("two notes", () -> noteTexts(list).size() == 2);
        // containsAll leaves the order of the notes unchecked.
        assertTrue(noteTexts(list).containsAll(Arrays.asList("Has a dog, rings twice.", "Back door sticks, push hard.")));

        FloatingActionButton add = notes.requireView().findViewById(R.id.fabAddNote);
        add.performClick();
        // The add button opens a dialog found by its tag; typing and confirming the note should
        // grow the list from two rows to three.
        typeAndConfirm(alarm, "TAG_ADD_USER_NOTE_DIALOG", "Key box code changed to 4321");
        waitUntil("three notes", () -> noteTexts(list).size() == 3);
        assertTrue(noteTexts(list).contains("Key box code changed to 4321"));
    }

    /**
     * A RecyclerView only creates child rows during layout, so the list is measured and laid out
     * at a fixed 480 by 4000 first. Only the rows that fit in that height are read, which is
     * enough for the few notes here. Each row must hold a TextView with id note_text.
     */
    private static List<String> noteTexts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.note_text)).getText().toString());
        }
        return texts;
    }

    /**
     * Walks the tree depth first and collects buttons in child order, recursing into any
     * non-button ViewGroup. An empty group gives an empty list.
     */
    private static List<Button> buttonsIn(ViewGroup table) {
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View child = table.getChildAt(i);
            if (child instanceof Button) buttons.add((Button) child);
            else if (child instanceof ViewGroup) buttons.addAll(buttonsIn((ViewGroup) child));
        }
        return buttons;
    }

    /**
     * Keeps the order of buttonsIn, so an index into this list of labels matches the same index
     * into the list of buttons.
     */
    private static List<String> buttons(ViewGroup table) {
        List<String> texts = new ArrayList<>();
        for (Button b : buttonsIn(table)) texts.add(b.getText().toString());
        return texts;
    }
}
