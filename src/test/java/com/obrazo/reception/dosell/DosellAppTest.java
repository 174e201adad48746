package com.obrazo.reception.dosell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrazo.reception.AppTestCase;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.screens.connect_to_dosell.activity.ConnectToDosellActivity;
import com.obrazo.reception.dosell.screens.fill_medication.activity.FillMedicationActivity;
import com.obrazo.reception.dosell.screens.menu.DosellMenuActivity;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.stub.dosell.DosellDispenserStandIn;
import com.obrazo.reception.ui.activity.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Dosell jobs' common ground: the app setting that turns the drawer's Dosell item on (set in
 * the Central stand-in, as an administrator would), a dispenser in radio range, the phone in a
 * time zone the app accepts (it takes twelve), and the way from the drawer through the connect
 * screen.
 */
public abstract class DosellAppTest extends AppTestCase {
    /**
     * The same token goes to the app setting and the dispenser; a mismatch gives the authorization
     * error path.
     */
    static final String TOKEN = "caregiver-7";
    protected DosellDispenserStandIn dosell;

    @Before
    public void dispenserInRange() {
        // the phone's zone, set as Android sets it (Robolectric puts the JVM's back after the test)
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).setTimeZone("Europe/Stockholm");
        // Set before the login, when the app reads its settings and builds the drawer; without it
        // there is no Dosell item.
        CentralServerStandIn.setAppSetting("DOSELL_CONNECTION", "true");
        CentralServerStandIn.setAppSetting("ECTOKEN", TOKEN);
        CentralServerStandIn.setAppSetting("DOSELL_TYPE", "PREMIUM");
        dosell = DosellDispenserStandIn.start();
        dosell.caregiverToken = TOKEN;
        dosell.firstName = "Greta";
        dosell.lastName = "Holm";
        // -592_704_000 is a whole number of days (-6 860 × 86 400), and adding 12 hours makes it
        // noon UTC, so Stockholm shows the same calendar day.
        dosell.birthdaySeconds = -592_704_000 + 12 * 3600; // 1951-03-22 12:00 UTC
        // Bluetooth scan results on older Android levels need location services on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    @After
    public void dispenserOff() {
        dosell.stop();
    }

    /** Logs in as anna and taps the drawer's Dosell item. */
    protected ConnectToDosellActivity openDosell() {
        MainActivity main = logInToMain("anna", "anna123");
        openDrawerItem(main, app.getString(R.string.drawer_item_dosell));
        return startedActivity(main, ConnectToDosellActivity.class);
    }

    /** Taps connect and grants the permissions it asks for, as the user would. */
    protected static void connectWithPermissions(ConnectToDosellActivity connect) {
        connect.findViewById(R.id.buttonConfirm).performClick();
        // Robolectric records the request instead of showing a real prompt, so it is read back
        // here.
        ShadowActivity.PermissionsRequest asked = shadowOf(connect).getLastRequestedPermission();
        // Only these two are required; other permissions in the request are granted the same way.
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)));
        // The request also starts the system's permission screen. Taking it off the queue keeps
        // next() from seeing it instead of the screen connect opens.
        shadowOf(connect).getNextStartedActivity(); // the system's permission screen
        // Granted in the shadow app so later permission checks pass, and also passed to the
        // callback, which Robolectric doesn't call itself.
        shadowOf(connect.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        connect.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    /** From the drawer to the screen the connect screen opens next. */
    protected <T extends Activity> T connect(Class<T> next) {
        ConnectToDosellActivity connect = openDosell();
        connectWithPermissions(connect);
        return next(connect, next);
    }

    /** Connects to the configured dispenser and opens fill medication, past the name check. */
    protected FillMedicationActivity fillMedication() {
        DosellMenuActivity menu = connect(DosellMenuActivity.class);
        // Any strip state text means the menu has read the dispenser; the fill button is pressed
        // only after that.
        waitUntil("the menu's strip state", () -> text(menu, R.id.textViewStripState).length() > 0);
        menu.findViewById(R.id.buttonFillMedication).performClick();
        FillMedicationActivity fill = next(menu, FillMedicationActivity.class);
        // The confirm button is pressed only once the dispenser's patient name is on screen.
        waitUntil("the patient to confirm", () -> text(fill, R.id.textViewUsername).equals("Greta Holm"));
        fill.findViewById(R.id.buttonConfirm).performClick();
        return fill;
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeks without taking, so startedActivity can still take and start the same intent.
        waitUntil(type.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        return startedActivity(from, type);
    }

    /** The text of the view, "" while the screen doesn't show it yet. */
    protected static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view gives "", so waitUntil conditions can call length() or equals() before
        // the layout is in place.
        return view == null ? "" : view.getText().toString();
    }

    /** The shown dialog whose tag ends with the given name, or null. */
    protected static AlertDialog dialog(FragmentActivity activity, String tag) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matched by the end of the tag only, and only while the dialog is showing; a created
            // but hidden dialog doesn't count.
            if (f instanceof DialogFragment && f.getTag() != null && f.getTag().endsWith(tag)
                    && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (AlertDialog) ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    /** Waits for the dialog, checks its message if one is given, and presses its button. */
    protected static void press(FragmentActivity activity, String tag, String message, int button) {
        waitUntil("the dialog " + tag, () -> dialog(activity, tag) != null);
        // Fetched again after the wait, because the lambda's result isn't kept.
        AlertDialog dialog = dialog(activity, tag);
        if (message != null) {
            assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
        dialog.getButton(button).performClick();
        // Runs the work the click posted, such as the dismissal and the next step, before the
        // caller checks anything.
        ShadowLooper.idleMainLooper();
    }
}
