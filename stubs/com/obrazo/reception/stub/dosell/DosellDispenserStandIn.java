/*
 * Stands in for the Dosell medication dispenser, a Bluetooth LE device that can't be had here. It
 * answers its GATT services (the protocol as the app's dosell/repository/bluetooth/devices/Dosell.java
 * reads and writes it) under Robolectric's Bluetooth shadows, so that DosellManagerRxImpl's own
 * RxAndroidBle code talks to it unchanged: it advertises as "Dosell" to the shadow LE scanner,
 * takes the GATT connection the app opens on it (ShadowBluetoothDevice's connection interceptor),
 * puts its services up for discovery, answers reads and writes from its state, and sends STATUS
 * notifications as its state changes. Its state is a dispenser's: patient, settings, clock,
 * caregiver token, and the strip with its load / dispense / cover transitions; openCover() and
 * closeCover() are the user's hands on the hatch. Test-host infrastructure: only tests start it.
 */
package com.obrazo.reception.stub.dosell;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.shadows.ShadowBluetoothGatt;

import static org.robolectric.Shadows.shadowOf;

public final class DosellDispenserStandIn {

    public static final String ADDRESS = "F0:0D:05:E1:10:01";
    private static final String NAME = "Dosell";

    private static final UUID SERVICE_1 = vendor("6151ec38"), STATUS = vendor("6151ed7b"), CONTROL = vendor("6151e030"),
            FACTORY_RESET = vendor("61517d43"), CAREGIVER_TOKEN = vendor("6151a71f"), CURRENT_TIME = vendor("615124d3");
    private static final UUID SERVICE_2 = vendor("61515260"), FIRST_NAME = sig(0x2a8a), LAST_NAME = sig(0x2a90),
            BIRTHDAY = vendor("61516d3b"), LAST_DISPENSE_DATE = vendor("61515ace"), LOCAL_ALERT_DAYS = vendor("6151bd09"),
            RECEIVER_NOTIFICATION_DAYS = vendor("61517926"), NEXT_DISPENSE_TIME = vendor("6151b9e4"),
            MISSED_SACHET_MINUTES = vendor("615135d0");

    public static final int UNLOADED = 0, UNLOADING = 1, LOADING = 2, LOADED = 3;
    public static final int STOPPED = 0, STARTING = 1, STARTED = 2;
    public static final int OPEN = 0, CLOSED = 1;

    // -- the dispenser's state (the tests set it up before connecting and read it back) --
    /** The token it takes from a caregiver; null = open to anyone. */
    public volatile String caregiverToken;
    public volatile String firstName = "", lastName = "";
    public volatile int birthdaySeconds;
    public volatile long lastDispenseSeconds, nextDispenseSeconds = System.currentTimeMillis() / 1000 + 2 * 3600;
    public volatile int localAlertDays = 2, receiverNotificationDays = 1, missedSachetMinutes = 30;
    /**
     * CONTROL byte 0: bit 0 load, bit 1 dispense (both read back from the strip's state), bit 2
     * schedule, bits 3-4 sound level, bits 5-6 sound type (kept here).
     */
    public volatile int control = 4 | 2 << 3 | 1 << 5;
    /** Its clock runs this far off the phone's; zone code 0..0x0B. */
    public volatile long clockOffsetSeconds;
    public volatile int timeZone = 9;
    public volatile int battery = 3, sachetSlot = 0, load = LOADED, dispense = STARTED, cover = CLOSED, systemError;
    public volatile int factoryResets;

    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> new Thread(r, "dosell-stand-in"));
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private boolean authorized;

    /** Puts a dispenser in radio range of the phone: it advertises and accepts a GATT connection. */
    public static DosellDispenserStandIn start() {
        DosellDispenserStandIn dosell = new DosellDispenserStandIn();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // the adapter's device cache hands the app this same BluetoothDevice for the address
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(dosell::accept);
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        ByteBuffer advertising = ByteBuffer.allocate(3 + 2 + name.length)
                .put(new byte[]{2, 0x01, 0x06}).put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advertising.array()), -50, System.nanoTime()));
        return dosell;
    }

    public void stop() {
        radio.shutdownNow();
    }

    /** The user opens the hatch. */
    public void openCover() {
        change(() -> cover = OPEN);
    }

    /** The user closes the hatch (a strip that is loading is then pulled in). */
    public void closeCover() {
        change(() -> cover = CLOSED);
    }

    public int soundLevel() {
        return control >> 3 & 3;
    }

    public int soundType() {
        return control >> 5 & 3;
    }

    /** The STATUS value: 5 bytes, bit n in byte n/8 at n%8. */
    private synchronized byte[] status() {
        return le(5, (long) battery << 3 | (long) sachetSlot << 14 | 1L << 16 | 1L << 17 | (long) load << 18 | 1L << 20
                | (long) dispense << 21 | (long) cover << 28 | (long) systemError << 29);
    }

    // -- the GATT side --

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        gatt = newGatt;
        synchronized (this) {
            authorized = caregiverToken == null;
        }
        shadow.setGattCallback(new Answering());
        BluetoothGattService service1 = service(SERVICE_1, STATUS, CONTROL, FACTORY_RESET, CAREGIVER_TOKEN, CURRENT_TIME);
        shadow.addDiscoverableService(service1);
        shadow.addDiscoverableService(service(SERVICE_2, FIRST_NAME, LAST_NAME, BIRTHDAY, LAST_DISPENSE_DATE,
                LOCAL_ALERT_DAYS, RECEIVER_NOTIFICATION_DAYS, NEXT_DISPENSE_TIME, MISSED_SACHET_MINUTES));
        shadow.allowCharacteristicNotification(service1.getCharacteristic(STATUS));
        // the link comes up a moment after the request, as over the air
        onRadio(() -> shadow.notifyConnection(ADDRESS));
    }

    private BluetoothGattService service(UUID uuid, UUID... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID c : characteristics) {
            int properties = BluetoothGattCharacteristic.PROPERTY_READ
                    | (c.equals(STATUS) ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : 0)
                    | (c.equals(STATUS) || c.equals(NEXT_DISPENSE_TIME) ? 0 : BluetoothGattCharacteristic.PROPERTY_WRITE);
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(c, properties, 0);
            characteristic.setValue(read(c));
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    /** Answers the app's requests from the dispenser's state, then hands them on to the app's callback. */
    private final class Answering extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) gatt = null;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            c.setValue(read(c.getUuid()));
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            write(c.getUuid(), c.getValue().clone());
            app.onCharacteristicWrite(g, c, status);
        }
    }

    private synchronized byte[] read(UUID c) {
        if (c.equals(STATUS)) return status();
        if (c.equals(CONTROL)) return new byte[]{(byte) (control | (load >= LOADING ? 1 : 0) | (dispense != STOPPED ? 2 : 0)), 0};
        if (c.equals(FACTORY_RESET)) return new byte[]{(byte) (factoryResets > 0 ? 1 : 0)};
        if (c.equals(CAREGIVER_TOKEN)) return (authorized ? "1" : "0").getBytes(StandardCharsets.UTF_8);
        if (c.equals(CURRENT_TIME)) return le(5, System.currentTimeMillis() / 1000 + clockOffsetSeconds | (long) timeZone << 32);
        if (c.equals(FIRST_NAME)) return firstName.getBytes(StandardCharsets.UTF_8);
        if (c.equals(LAST_NAME)) return lastName.getBytes(StandardCharsets.UTF_8);
        if (c.equals(BIRTHDAY)) return le(4, birthdaySeconds);
        if (c.equals(LAST_DISPENSE_DATE)) return le(4, lastDispenseSeconds);
        if (c.equals(LOCAL_ALERT_DAYS)) return new byte[]{(byte) localAlertDays};
        if (c.equals(RECEIVER_NOTIFICATION_DAYS)) return new byte[]{(byte) receiverNotificationDays};
        if (c.equals(NEXT_DISPENSE_TIME)) return le(4, load == LOADED ? nextDispenseSeconds : 0);
        if (c.equals(MISSED_SACHET_MINUTES)) return le(2, missedSachetMinutes);
        throw new IllegalArgumentException("no characteristic " + c);
    }

    private void write(UUID c, byte[] v) {
        change(() -> {
            ByteBuffer value = ByteBuffer.wrap(v).order(ByteOrder.LITTLE_ENDIAN);
            if (c.equals(CONTROL)) control(v[0]);
            else if (c.equals(FACTORY_RESET) && v[0] == 1) factoryReset();
            else if (c.equals(CAREGIVER_TOKEN)) authorized = new String(v, StandardCharsets.UTF_8).equals(caregiverToken);
            else if (c.equals(CURRENT_TIME)) {
                clockOffsetSeconds = (value.getInt() & 0xFFFFFFFFL) - System.currentTimeMillis() / 1000;
                timeZone = value.get();
            } else if (c.equals(FIRST_NAME)) firstName = new String(v, StandardCharsets.UTF_8);
            else if (c.equals(LAST_NAME)) lastName = new String(v, StandardCharsets.UTF_8);
            else if (c.equals(BIRTHDAY)) birthdaySeconds = value.getInt();
            else if (c.equals(LAST_DISPENSE_DATE)) lastDispenseSeconds = value.getInt() & 0xFFFFFFFFL;
            else if (c.equals(LOCAL_ALERT_DAYS)) localAlertDays = v[0];
            else if (c.equals(RECEIVER_NOTIFICATION_DAYS)) receiverNotificationDays = v[0];
            else if (c.equals(MISSED_SACHET_MINUTES)) missedSachetMinutes = value.getShort();
        });
    }

    /** A new CONTROL value: the load and dispense bits start the strip's transitions. */
    private void control(byte value) {
        control = value & 0x7C;
        if ((value & 1) == 1 && load <= UNLOADING) {
            load = LOADING;
        } else if ((value & 1) == 0 && load >= LOADING) {
            load = UNLOADING;
            dispense = STOPPED;
            later(() -> load = UNLOADED);
        }
        if ((value & 2) == 2 && dispense == STOPPED && load == LOADED) {
            dispense = STARTING;
            later(() -> dispense = STARTED);
        } else if ((value & 2) == 0) {
            dispense = STOPPED;
        }
    }

    private void factoryReset() {
        factoryResets++;
        firstName = "";
        lastName = "";
        birthdaySeconds = 0;
        localAlertDays = 2;
        receiverNotificationDays = 1;
        missedSachetMinutes = 30;
        control = 4 | 2 << 3 | 1 << 5;
    }

    /** Applies a change to the state and tells a connected app the new STATUS. */
    private void change(Runnable change) {
        byte[] before, after;
        synchronized (this) {
            before = status();
            change.run();
            // a strip that is loading is pulled in once the hatch is closed
            if (load == LOADING && cover == CLOSED) later(() -> load = load == LOADING && cover == CLOSED ? LOADED : load);
            after = status();
        }
        if (!Arrays.equals(before, after)) onRadio(() -> notifyStatus(after));
    }

    /** A transition the dispenser completes a moment later by itself. */
    private void later(Runnable step) {
        onRadio(() -> change(step));
    }

    /** Over the air, from the dispenser's side; nothing once it is switched off. */
    private void onRadio(Runnable event) {
        if (!radio.isShutdown()) radio.execute(event);
    }

    private void notifyStatus(byte[] value) {
        BluetoothGatt g = gatt;
        if (g == null || g.getService(SERVICE_1) == null) return;
        BluetoothGattCharacteristic c = g.getService(SERVICE_1).getCharacteristic(STATUS);
        c.setValue(value);
        app.onCharacteristicChanged(g, c, value);
    }

    private static byte[] le(int size, long value) {
        return Arrays.copyOf(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array(), size);
    }

    private static UUID vendor(String head) {
        return UUID.fromString(head + "-ecfa-4ee0-bbf7-50c1b04f4322");
    }

    private static UUID sig(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
