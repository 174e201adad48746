package com.obrazo.reception.background;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrazo.reception.R;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.ui.activity.MainActivity;
import com.obrazo.reception.ui.dialog.ScanningBeaconDialogFragment;

import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Beacons: the device has Bluetooth LE; AltBeacon's scanning can't run here, so its ranging
 * results are handed to the app's RangeNotifier as AltBeacon hands them.
 */
public class BeaconTest extends BackgroundTest {

    /**
     * Beacon ids in reports lower-case this UUID, followed by "_" and id2 and "_" and id3, e.g.
     * "_1_12".
     */
    private static final String UUID = "F7826DA6-4FA2-4E98-8024-BC5B71E0893E";

    @Before
    public void deviceWithBluetoothLe() {
        // This is set before login, because tracking is made only on devices with BLE.
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // As in a new process: ObrazoCore is a static singleton, which outlives Robolectric's
        // application of an earlier test, and keeps the tracking it made there (without BLE).
        ReflectionHelpers.setField(core, "beaconsTrackingController", null);
        // Scanning needs location and, on newer Android, the Bluetooth scan and connect
        // permissions, so all are granted up front.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // What AltBeacon's scanning sets up before it ranges: distances from RSSI and TX power.
        Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
    }

    @After
    public void noDistances() {
        // The distance calculator is static in AltBeacon, so it is reset here for later tests.
        Beacon.setDistanceCalculator(null);
    }

    @Test
    public void trackedBeaconsAreUploadedAtLogout() {
        MainActivity main = logInToMain("anna", "anna123");
        // The beacon settings (BEACON_SETTINGS_URL) start the tracking.
        waitUntil("ranging", () -> !beaconManager().getRangingNotifiers().isEmpty());
        // The app listens for this UUID, so the beacons built with it below match.
        assertEquals(UUID, core.getUserSettings().getBeaconsConfig().getSettings().getListenUUID());
        // Three ranging cycles (numberOfRSSIAverageMeasurements): room 12 is heard in each, the
        // kitchen in one only (below beaconHitRate 2), so room 12 is where the user is.
        range(beacon("12", -60), beacon("13", -50));
        // Room 12's readings are -60, -62 and -61. Their average, -183 / 3 = -61, equals the last
        // reading, so the report's -61 holds either way.
        range(beacon("12", -62));
        range(beacon("12", -61));
        // Logging out before a location is found would leave nothing to upload.
        waitUntil("the location found", () -> core.getBeaconsTrackingController().getReportBeacons().size() == 1);

        // Logging out sends what was tracked before the device is unregistered.
        openDrawerItem(main, "Log out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the upload", () -> CentralServerStandIn.state("beaconUploads").getAsJsonArray().size() == 1);
        JsonObject upload = CentralServerStandIn.state("beaconUploads").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("101", upload.get("respondentId").getAsString());
        // "content" is a JSON string that holds an array, so it is parsed a second time.
        JsonArray reports = JsonParser.parseString(upload.get("content").getAsString()).getAsJsonArray();
        JsonObject location = reports.get(0).getAsJsonObject().getAsJsonObject("location");
        // id1 is lower-cased, and id2 1 and id3 12 are appended with underscores.
        assertEquals(UUID.toLowerCase() + "_1_12", location.get("beaconId").getAsString());
        assertEquals(-61.0, location.get("rssi").getAsDouble(), 0.01);
        // The file is gone once uploaded.
        waitUntil("the file removed", () -> new java.io.File(app.getFilesDir(), "beacons").list().length == 0);
    }

    @Test
    public void oneOffScanReportsTheClosestBeaconAsTheLocation() {
        // Set before login so the app reads it with the rest of its settings.
        CentralServerStandIn.setAppSetting("BEACON_UUID", UUID);
        MainActivity main = logInToMain("anna", "anna123");
        waitUntil("the alarm list menu", () -> main.findViewById(R.id.content_frame) != null);
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_scan_beacon);
        waitUntil("the scan dialog", () -> dialog(main) != null);
        // range() reaches only registered notifiers, so a cycle sent before the scan registers
        // reaches no one.
        waitUntil("ranging", () -> !beaconManager().getRangingNotifiers().isEmpty());
        // Another organisation's beacon is nearer, but only this UUID counts.
        range(beacon("13", -70), beacon("12", -55), new Beacon.Builder().setId1("11111111-2222-3333-4444-555555555555").setId2("1").setId3("1").setRssi(-40).setTxPower(-59).build());
        // Among this UUID's beacons, -55 is the strongest RSSI. With the same TX power -59 on all
        // of them, it gives the shortest distance.
        waitUntil("the reported location", () -> "Room 12".equals(respondent("anna").get("LocationText").getAsString()));
        waitUntil("the dialog closed", () -> dialog(main) == null);
    }

    // ---- helpers

    private BeaconManager beaconManager() {
        return BeaconManager.getInstanceForApplication(app);
    }

    private static Beacon beacon(String minor, int rssi) {
        return new Beacon.Builder().setId1(UUID).setId2("1").setId3(minor).setRssi(rssi).setTxPower(-59).build();
    }

    /** One ranging cycle, delivered as AltBeacon delivers it to the registered notifiers. */
    private void range(Beacon... beacons) {
        // Every registered notifier gets the same cycle.
        for (RangeNotifier notifier : beaconManager().getRangingNotifiers())
            notifier.didRangeBeaconsInRegion(List.of(beacons), new Region(UUID.toLowerCase(), null, null, null));
    }

    /** The scan dialog, shown by the alarm list in its parent's (the tabs') fragment manager. */
    private static Fragment dialog(MainActivity main) {
        // The dialog sits in a child fragment manager, so the search goes down through the nested
        // managers.
        return find(main.getSupportFragmentManager(), ScanningBeaconDialogFragment.class.getCanonicalName());
    }

    private static Fragment find(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        // Depth-first through each fragment's child manager, stopping at the first match.
        for (int i = 0; found == null && i < manager.getFragments().size(); i++)
            found = find(manager.getFragments().get(i).getChildFragmentManager(), tag);
        return found;
    }
}
