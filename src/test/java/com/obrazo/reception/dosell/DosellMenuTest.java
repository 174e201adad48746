package com.obrazo.reception.dosell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.google.android.exoplayer2.ui.PlayerView;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellActivity;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellActivity;
import com.obrazo.reception.dosell.screens.instructions.AbstractInstructionsFragment;
import com.obrazo.reception.dosell.screens.manuals.activity.ManualsActivity;
import com.obrazo.reception.dosell.screens.manuals.instructions.ManualInstructionsFragment;
import com.obrazo.reception.dosell.screens.manuals.main.ManualsFragment;
import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumActivity;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.ui.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** The Dosell menu and what it opens: configuration, manuals; and the premium flavour's screen. */
public class DosellMenuTest extends DosellAppTest {

    @Test
    public void theMenuShowsTheDispenserAndSetsItsClockWhenItIsOff() {
        dosell.battery = 2;
        // The dispenser's clock runs twenty minutes behind the phone, which the menu is expected
        // to flag with a time warning.
        dosell.clockOffsetSeconds = -20 * 60;
        dosell.lastDispenseSeconds = 1_767_268_800L; // 2026-01-01 13:00 in Stockholm
        DosellMenuActivity menu = connect(DosellMenuActivity.class);
        waitUntil("the menu's data", () -> text(menu, R.id.textViewBatteryLevel).length() > 0);
        assertEquals("Greta Holm", text(menu, R.id.textViewUsername));
        // The raw battery level 2 set above must appear both as the 75% text and as the progress
        // bar's value.
        assertEquals("75%", text(menu, R.id.textViewBatteryLevel));
        assertEquals(75, ((ProgressBar) menu.findViewById(R.id.progressBarBattery)).getProgress());
        // The expected text uses the JVM's default zone and locale, which the base class's
        // AlarmManager call set to Stockholm, so it matches the app's local rendering of the next
        // dispense time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(dosell.nextDispenseSeconds * 1000)),
                text(menu, R.id.textViewStripState));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.textViewLabelNextDispenseTime).getVisibility());
        // Only the day and month of the last dispense are shown.
        assertEquals("01/01", text(menu, R.id.textViewLastDispensingDate));
        assertTrue(menu.findViewById(R.id.buttonFillMedication).isEnabled());

        press(menu, "DIALOG_WARNING_CURRENT_TIME", null, DialogInterface.BUTTON_POSITIVE);
        waitUntil("the dispenser's clock to be set", () -> Math.abs(dosell.clockOffsetSeconds) < 5);
        assertEquals(9, dosell.timeZone);
    }

    @Test
    public void theConfigurationChangesTheDispenserSettingsAndResetsIt() {
        // The three values are packed by shifts into one word (4 | 16 | 96 = 116), and per the
        // trailing comment it selects melody 4, which the melody spinner must show.
        dosell.control = 4 | 2 << 3 | 3 << 5; // the dispenser plays melody 4
        DosellMenuActivity menu = connect(DosellMenuActivity.class);
        waitUntil("the menu's data", () -> text(menu, R.id.textViewStripState).length() > 0);
        menu.findViewById(R.id.buttonConfiguration).performClick();
        ConfigDosellActivity config = next(menu, ConfigDosellActivity.class);
        // The missed-notification row must be visible too before any spinner is touched.
        waitUntil("the settings", () -> fragmentIn(config, DosellConfigFragment.class) != null
                && config.findViewById(R.id.layoutMissedNotificationDelay).getVisibility() == View.VISIBLE);
        assertEquals("Greta Holm", text(config, R.id.textViewUsername));
        assertEquals("Melody 4", ((Spinner) config.findViewById(R.id.spinnerMelody)).getSelectedItem());

        // Spinner positions don't map one to one onto stored values. Position 0 gives sound level
        // 1. Position 4 gives 4 days for the local reminder, but 5 days for the receiver reminder
        // and 90 minutes for a missed sachet.
        choose(config, R.id.spinnerSoundLevel, 0);
        waitUntil("sound level 1", () -> dosell.soundLevel() == 1);
        choose(config, R.id.spinnerMelody, 2);
        waitUntil("melody 2", () -> dosell.soundType() == 2);
        choose(config, R.id.spinnerLocalReminder, 4);
        waitUntil("local reminder 4 days", () -> dosell.localAlertDays == 4);
        choose(config, R.id.spinnerSendReminder, 4);
        waitUntil("receiver reminder 5 days", () -> dosell.receiverNotificationDays == 5);
        choose(config, R.id.spinnerMissedNotificationDelay, 4);
        waitUntil("missed sachet 90 minutes", () -> dosell.missedSachetMinutes == 90);
        // The later writes must leave the sound level chosen first unchanged.
        assertEquals(1, dosell.soundLevel());

        config.findViewById(R.id.buttonResetDosell).performClick();
        press(config, "DIALOG_CONFIRM_RESET", app.getString(R.string.dosell_confirm_reset), DialogInterface.BUTTON_POSITIVE);
        press(config, "DIALOG_SUCCESS_RESET", app.getString(R.string.dialog_message_reset_dosell_complete), DialogInterface.BUTTON_POSITIVE);
        assertTrue(config.isFinishing());
        assertEquals(1, dosell.factoryResets);
        assertEquals("", dosell.firstName);
    }

    @Test
    public void theManualsOpenTheirVideos() {
        DosellMenuActivity menu = connect(DosellMenuActivity.class);
        waitUntil("the menu's data", () -> text(menu, R.id.textViewStripState).length() > 0);
        menu.findViewById(R.id.buttonManuals).performClick();
        ManualsActivity manuals = next(menu, ManualsActivity.class);
        // Each row pairs a manual button with the raw video resource its instructions fragment
        // must receive.
        int[][] videos = {{R.id.buttonStartDosell, R.raw.start_dosell}, {R.id.buttonStopDosell, R.raw.stop_dosell},
                {R.id.buttonConnectingWithDosell, R.raw.connect_to_dosell}, {R.id.buttonInsertingStrip, R.raw.load_new_strip},
                {R.id.buttonSplicingStrip, R.raw.splice_strip}, {R.id.buttonReloadingStrip, R.raw.reload_strip},
                {R.id.buttonUnloadingStrip, R.raw.unload_strip}};
        for (int[] video : videos) {
            manuals.findViewById(video[0]).performClick();
            // Runs the button's fragment transaction now, so the instructions fragment can be
            // found on the next line.
            manuals.getSupportFragmentManager().executePendingTransactions();
            ManualInstructionsFragment shown = fragmentIn(manuals, ManualInstructionsFragment.class);
            assertEquals(video[1], shown.requireArguments().getInt(AbstractInstructionsFragment.KEY_INSTRRUCTIONS_RAW));
            assertNotNull(((PlayerView) shown.requireView().findViewById(R.id.videoView)).getPlayer());
            // Pops back synchronously to the list, so the next button exists when the loop clicks
            // it.
            manuals.getSupportFragmentManager().popBackStackImmediate();
            assertNotNull(fragmentIn(manuals, ManualsFragment.class));
        }
    }

    /**
     * The premium flavour's main screen; this build's flavour (DefaultMainActivityRouterImpl)
     * opens MainActivity instead, so it is opened after the login as that flavour would.
     */
    @Test
    public void thePremiumScreenShowsTheUserConnectsAndLogsOut() {
        MainActivity main = logInToMain("anna", "anna123");
        DosellPremiumActivity.startSelf(main);
        DosellPremiumActivity premium = next(main, DosellPremiumActivity.class);
        waitUntil("the user", () -> text(premium, R.id.textViewUsername).length() > 0);
        // The name and initials come from the logged-in user anna, not from the dispenser.
        assertEquals("Anna Berg", text(premium, R.id.textViewUsername));
        assertEquals("AB", text(premium, R.id.textViewInitials));

        premium.findViewById(R.id.buttonConnectToDosell).performClick();
        assertNotNull(next(premium, ConnectToDosellActivity.class));

        premium.findViewById(R.id.buttonLogout).performClick();
        // Confirming logout must turn the login flag off and finish the screen, with the login
        // activity as the next start.
        press(premium, "DIALOG_LOGOUT_CONFIRMATION", app.getString(R.string.logout_confirmation), DialogInterface.BUTTON_POSITIVE);
        waitUntil("the login screen", premium::isFinishing);
        assertFalse(core.getUserSettings().isLoginOn());
        assertEquals(LoginActivity.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
    }

    /** The user picks the spinner's entry at the position. */
    private static void choose(ConfigDosellActivity config, int spinner, int position) {
        ((Spinner) config.findViewById(spinner)).setSelection(position);
    }
}
