package com.obrazo.reception.dosell;

import static com.obrazo.reception.stub.dosell.DosellDispenserStandIn.LOADED;
import static com.obrazo.reception.stub.dosell.DosellDispenserStandIn.OPEN;
import static com.obrazo.reception.stub.dosell.DosellDispenserStandIn.STARTED;
import static com.obrazo.reception.stub.dosell.DosellDispenserStandIn.STOPPED;
import static com.obrazo.reception.stub.dosell.DosellDispenserStandIn.UNLOADED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationActivity;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetFragment;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetFragment;
import com.obrazo.reception.dosell.screens.fill_medication.instructions.FillMedicationInstructionsFragment;
import com.obrazo.reception.dosell.screens.fill_medication.load_strip.LoadStripFragment;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.FMSelectOperationFragment;
import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragment;
import com.obrazo.reception.dosell.screens.open_hatch.OpenHatchFragment;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.Test;

/** The strip: insert, splice and reload it (fill medication), and unload it. */
public class DosellStripTest extends DosellAppTest {

    @Test
    public void insertANewStripUntilDispensingStarts() {
        // Starts from an emptied dispenser; the insert path then asks for the last sachet's date,
        // which is confirmed as offered.
        emptyDispenser();
        FillMedicationActivity fill = fillMedication();
        selectOperation(fill, R.string.insert_new_strip);
        openHatch(fill);
        waitUntil("the last sachet's date", () -> fragmentIn(fill, EnterDateLastSatchetFragment.class) != null);
        fill.findViewById(R.id.buttonConfirm).performClick();
        removeEmptySachetAndLoad(fill);
        // the chosen day (today, as offered) goes to the dispenser as that day in UTC
        assertEquals(LocalDate.now(), Instant.ofEpochSecond(dosell.lastDispenseSeconds).atZone(ZoneOffset.UTC).toLocalDate());
    }

    @Test
    public void spliceTheLoadedStrip() {
        FillMedicationActivity fill = fillMedication();
        selectOperation(fill, R.string.splice_current_strip);
        // Splicing first plays its instructions video, then the hatch step unloads the current
        // strip before it is loaded again.
        waitUntil("the splice video", () -> fragmentIn(fill, FillMedicationInstructionsFragment.class) != null);
        fill.findViewById(R.id.buttonConfirm).performClick();
        openHatch(fill);
        press(fill, "DIALOG_SUCCESS_UNLOAD_STRIP", app.getString(R.string.dialog_message_unload_strip_complete), DialogInterface.BUTTON_POSITIVE);
        // The strip is out after the hatch step, before the date and load steps put it back.
        assertEquals(UNLOADED, dosell.load);
        waitUntil("the last sachet's date", () -> fragmentIn(fill, EnterDateLastSatchetFragment.class) != null);
        fill.findViewById(R.id.buttonConfirm).performClick();
        removeEmptySachetAndLoad(fill);
    }

    @Test
    public void reloadThePreviousStrip() {
        emptyDispenser();
        FillMedicationActivity fill = fillMedication();
        // Reload goes straight from the hatch to loading, with no date or empty-sachet step.
        selectOperation(fill, R.string.reload_previous_strip);
        openHatch(fill);
        load(fill);
    }

    @Test
    public void aStripWhoseNextDispenseTimeHasPassedIsNotStarted() {
        emptyDispenser();
        // Sets the next dispense time an hour in the past, so after loading the app must refuse to
        // start dispensing.
        dosell.nextDispenseSeconds = System.currentTimeMillis() / 1000 - 3600;
        FillMedicationActivity fill = fillMedication();
        selectOperation(fill, R.string.reload_previous_strip);
        openHatch(fill);
        waitUntil("the load screen", () -> fragmentIn(fill, LoadStripFragment.class) != null);
        fill.findViewById(R.id.buttonConfirmPositive).performClick();
        waitUntil("the strip to be loading", () -> dialog(fill, "DIALOG_INFO_ABOUT_CLOSE_HATCH") != null);
        // The hatch is closed only once the app has asked for it, as in load.
        dosell.closeCover();
        press(fill, "DIALOG_ERROR_ABOUT_NEXT_DISPENSE_TIME", app.getString(R.string.dialog_message_date_of_medicine_expired),
                DialogInterface.BUTTON_POSITIVE);
        // The strip stays loaded, dispensing stays stopped and the screen closes.
        assertTrue(fill.isFinishing());
        assertEquals(LOADED, dosell.load);
        assertEquals(STOPPED, dosell.dispense);
    }

    @Test
    public void unloadTheStripFromTheMenu() {
        DosellMenuActivity menu = connect(DosellMenuActivity.class);
        waitUntil("the menu's strip state", () -> text(menu, R.id.textViewStripState).length() > 0);
        menu.findViewById(R.id.buttonUnloadStrip).performClick();
        openHatch(menu);
        waitUntil("the strip to be unloaded", () -> dialog(menu, "DIALOG_INFO_ABOUT_CLOSE_HATCH") != null);
        // Opening the hatch from the menu already unloads the strip, before the hatch is closed
        // again.
        assertEquals(UNLOADED, dosell.load);
        dosell.closeCover();
        press(menu, "DIALOG_SUCCESS_UNLOAD_STRIP", app.getString(R.string.dialog_message_unload_strip_complete), DialogInterface.BUTTON_POSITIVE);
        waitUntil("the menu again", () -> fragmentIn(menu, DosellMenuFragment.class) != null);
        waitUntil("the strip state", () -> text(menu, R.id.textViewStripState).equals(app.getString(R.string.strip_state_unloaded)));
        // The close-hatch dialog must have been dismissed on the way back to the menu.
        assertNull("no dialog stays over the menu", dialog(menu, "DIALOG_INFO_ABOUT_CLOSE_HATCH"));
    }

    /** A dispenser whose strip was taken out. */
    private void emptyDispenser() {
        // Sets the strip out and dispensing stopped before the test connects, so the app reads
        // both at connection.
        dosell.load = UNLOADED;
        dosell.dispense = STOPPED;
    }

    private static void selectOperation(FillMedicationActivity fill, int operation) {
        // Waits for the spinner to have entries as well as for the fragment, since the search
        // below reads them.
        waitUntil("the operations", () -> fragmentIn(fill, FMSelectOperationFragment.class) != null
                && ((Spinner) fill.findViewById(R.id.spinnerSelectOperation)).getCount() > 0);
        Spinner operations = fill.findViewById(R.id.spinnerSelectOperation);
        String wanted = fill.getString(operation);
        // Finds the operation by its shown text, so spinner order doesn't matter. The wanted text
        // must be among the entries, because the loop has no bound.
        int position = 0;
        while (!wanted.equals(operations.getItemAtPosition(position))) position++;
        operations.setSelection(position);
        fill.findViewById(R.id.buttonConfirm).performClick();
    }

    /** The user opens the hatch and confirms it on the screen. */
    private void openHatch(FragmentActivity activity) {
        waitUntil("the open hatch screen", () -> fragmentIn(activity, OpenHatchFragment.class) != null);
        dosell.openCover();
        assertEquals(OPEN, dosell.cover);
        activity.findViewById(R.id.buttonConfirmPositive).performClick();
    }

    private void removeEmptySachetAndLoad(FillMedicationActivity fill) {
        waitUntil("the empty sachet step", () -> fragmentIn(fill, ConfirmRemoveEmptySatchetFragment.class) != null);
        fill.findViewById(R.id.buttonConfirmPositive).performClick();
        load(fill);
    }

    /** Starts loading, closes the hatch when asked, and confirms the started dispensing. */
    private void load(FillMedicationActivity fill) {
        waitUntil("the load screen", () -> fragmentIn(fill, LoadStripFragment.class) != null);
        fill.findViewById(R.id.buttonConfirmPositive).performClick();
        // The hatch is closed only once the app shows this request.
        waitUntil("the request to close the hatch", () -> dialog(fill, "DIALOG_INFO_ABOUT_CLOSE_HATCH") != null);
        dosell.closeCover();
        press(fill, "DIALOG_SUCCESS_LOAD_STRIP", null, DialogInterface.BUTTON_POSITIVE);
        // A successful load finishes the activity with the strip loaded and dispensing started.
        assertTrue(fill.isFinishing());
        assertEquals(LOADED, dosell.load);
        assertEquals(STARTED, dosell.dispense);
    }
}
