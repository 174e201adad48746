package com.obrazo.reception.dosell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellActivity;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragment;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.InitialConfigDosellFragment;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellActivity;
import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Connecting: token, patient, and the connect screen's error paths. */
public class DosellConnectTest extends DosellAppTest {

    @Test
    public void connectWithTheCaregiverTokenOpensTheMenuOfAConfiguredDispenser() {
        // As the app writes it at 23:30 UTC: in Stockholm that is already the next day.
        dosell.birthdaySeconds = -592_704_000 + 23 * 3600 + 30 * 60;
        // The stored second is 23:30 UTC, which is already past midnight at Stockholm's UTC+1, yet
        // the expected text below is the UTC day, so the date of birth must be read in UTC and not
        // in the phone's zone.
        DosellMenuActivity menu = connect(DosellMenuActivity.class);
        waitUntil("the patient", () -> text(menu, R.id.textViewUsername).length() > 0);
        assertEquals("Greta Holm", text(menu, R.id.textViewUsername));
        assertEquals("1951-03-22", text(menu, R.id.textViewDateOfBirth));
    }

    @Test
    public void anEmptyDispenserIsConfiguredWithThePatientFirst() {
        // With blank names and a zero birthday, connecting is expected to open configuration
        // rather than the menu.
        dosell.firstName = "";
        dosell.lastName = "";
        dosell.birthdaySeconds = 0;
        ConfigDosellActivity config = connect(ConfigDosellActivity.class);
        waitUntil("the patient form", () -> fragmentIn(config, InitialConfigDosellFragment.class) != null);
        // A picker opened and cancelled leaves the date of birth unset, so the form can't be applied.
        config.findViewById(R.id.editDateOfBirth).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ((EditText) config.findViewById(R.id.editFirstName)).setText("Maja");
        ((EditText) config.findViewById(R.id.editLastName)).setText("Ek");
        // Names alone are not enough: the apply item stays disabled while the date of birth is
        // unset.
        assertFalse(shadowOf(config).getOptionsMenu().findItem(R.id.menu_apply_configure).isEnabled());
        config.findViewById(R.id.editDateOfBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January.
        picker.updateDate(1940, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's callback fill the field before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("1940-01-31", text(config, R.id.editDateOfBirth));

        shadowOf(config).clickMenuItem(R.id.menu_apply_configure);
        waitUntil("the settings", () -> fragmentIn(config, DosellConfigFragment.class) != null);
        assertEquals("Maja", dosell.firstName);
        assertEquals("Ek", dosell.lastName);
        // floorDiv cuts the stored value to the start of its UTC day and rounds down even for
        // negative values. A noon value of -944_136_000 gives day -10928 and so -944_179_200,
        // where plain division would round toward zero to -10927, a day later.
        assertEquals(-944_179_200L, Math.floorDiv((long) dosell.birthdaySeconds, 86_400L) * 86_400L); // 1940-01-31 UTC

        // The same item is applied again, now on the settings step, and this time it leads to the
        // menu.
        shadowOf(config).clickMenuItem(R.id.menu_apply_configure);
        DosellMenuActivity menu = next(config, DosellMenuActivity.class);
        waitUntil("the patient", () -> text(menu, R.id.textViewUsername).equals("Maja Ek"));
    }

    @Test
    public void aRejectedCaregiverTokenEndsTheConnection() {
        dosell.caregiverToken = "another-caregiver";
        ConnectToDosellActivity connect = openDosell();
        connectWithPermissions(connect);
        press(connect, "DIALOG_AUTH_ERROR", app.getString(R.string.dialog_message_dosell_not_authorized), DialogInterface.BUTTON_POSITIVE);
        assertTrue(connect.isFinishing());
        assertNull(shadowOf(connect).getNextStartedActivity());
    }

    @Test
    public void aSystemErrorIsShownBeforeRoutingAndADepletedBatteryStopsIt() {
        // Both faults are set together to check their order: the system error comes first, then
        // the battery dialog, which keeps the screen open and routes nowhere.
        dosell.systemError = 3;
        dosell.battery = 0;
        ConnectToDosellActivity connect = openDosell();
        connectWithPermissions(connect);
        press(connect, "DIALOG_SYSTEM_ERROR", app.getString(R.string.error_code_message_3, 3), DialogInterface.BUTTON_POSITIVE);
        press(connect, "DIALOG_BATTERY_ERROR", app.getString(R.string.batteries_are_depleted_error), DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(connect).getNextStartedActivity());
        assertFalse(connect.isFinishing());
    }
}
