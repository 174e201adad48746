/*
 * Converts between the raw byte values of a Bluetooth LE device's characteristics and Java values:
 * a packed status word decoded into enums, a control word whose bits are read and rewritten,
 * timestamps carried as whole seconds on the wire and milliseconds in Java, and small one- or
 * two-byte settings. One static byte order, fixed in a static block from a constant flag, is
 * shared by every Javolution Struct layout and every manual bit or integer helper, so all
 * encodings agree. Status parsing goes either through a Struct overlay or through offset constants
 * and getValueFromBits, depending on the same flag. The control setters take the control bytes the
 * caller already holds and return them with one field changed, so the current control value must
 * be read first and the result written back.
 */
package com.obrazo.reception.dosell.repository.bluetooth.devices;

import android.util.Log;

import androidx.core.util.Pair;

import com.obrazo.reception.util.RxUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

import org.javolution.io.Struct;

/**
 * Holds the characteristic UUIDs and all encode/decode routines; the only instance state is the
 * service UUID array, so an instance can be shared.
 */
public class Dosell {
    /**
     * Fixes both the byte order and which status decoder readDosellStatus uses; with true, the
     * order is little-endian and Struct overlays do the bit work.
     */
    private static final boolean USE_JAVA_BIT_STRUCTURE = true;
    private static final String DEVICE_NAME = "Dosell";
    /**
     * Each UUID string is lowercased before parsing; UUID.fromString accepts hex digits in either
     * case.
     */
    public static final UUID DESCRIPTOR_UUID_CHARACTERISTIC_UPDATE_NOTIFICATION = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB".toLowerCase());
    public static final UUID SERVICE_1 = UUID.fromString("6151EC38-ECFA-4EE0-BBF7-50C1B04F4322".toLowerCase());
    public static final UUID SERVICE_2 = UUID.fromString("61515260-ECFA-4EE0-BBF7-50C1B04F4322".toLowerCase());
    public static final UUID STATUS_CHARACTERISTIC = UUID.fromString("6151ED7B-ECFA-4EE0-BBF7-50C1B04F4322".toLowerCase());
    public static final UUID CONTROL_CHARACTERISTIC = UUID.fromString("6151E030-ECFA-4EE0-BBF7-50C1B04F4322".toLowerCase());
    public static final UUID FACTORY_RESET_CHARACTERISTIC = UUID.fromString("61517D43-ECFA-4EE0-BBF7-50C1B04F4322".toLowerCase());
    public static final UUID CAREGIVER_TOKEN_CHARACTERISTIC = UUID.fromString("6151a71f-ecfa-4ee0-bbf7-50c1b04f4322".toLowerCase());
    public static final UUID CURRENT_TIME_CHARACTERISTIC = UUID.fromString("615124D3-ECFA-4EE0-BBF7-50C1B04F4322".toLowerCase());
    public static final UUID PATIENT_FIRST_NAME_CHARACTERISTIC = UUID.fromString("00002A8A-0000-1000-8000-00805F9B34FB".toLowerCase());
    public static final UUID PATIENT_LAST_NAME_CHARACTERISTIC = UUID.fromString("00002A90-0000-1000-8000-00805F9B34FB".toLowerCase());
    public static final UUID PATIENT_BIRTHDAY_CHARACTERISTIC = UUID.fromString("61516D3B-ECFA-4EE0-BBF7-50C1B04F4322".toLowerCase());
    public static final UUID LAST_DISPENSE_DATE_CHARACTERISTIC = UUID.fromString("61515ACE-ECFA-4EE0-BBF7-50C1B04F4322".toLowerCase());
    public static final UUID DAYS_BEFORE_LAST_DISPENSE_DATE_ALERT_CHARACTERISTIC = UUID.fromString("6151BD09-ECFA-4EE0-BBF7-50C1B04F4322".toLowerCase());
    public static final UUID DAYS_BEFORE_LAST_DISPENSE_DATE_NOTIFICATION_CHARACTERISTIC = UUID.fromString("61517926-ECFA-4EE0-BBF7-50C1B04F4322".toLowerCase());
    public static final UUID NEXT_DISPENSE_TIME_CHARACTERISTIC = UUID.fromString("6151B9E4-ECFA-4EE0-BBF7-50C1B04F4322".toLowerCase());
    public static final UUID MINUTES_BEFORE_UNCOLLECTED_SACHET_NOTIFICATION_CHARACTERISTIC = UUID.fromString("615135D0-ECFA-4EE0-BBF7-50C1B04F4322".toLowerCase());
    /**
     * Assigned once in the static block below; every Struct's byteOrder() and every integer helper
     * reads it, so changing it changes all wire encodings together.
     */
    private final static ByteOrder BYTE_ORDER;

    static {
        if (USE_JAVA_BIT_STRUCTURE)
            BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;
        else
            BYTE_ORDER = ByteOrder.BIG_ENDIAN;
    }

    /**
     * Encodes the low 32 bits of x as four bytes in BYTE_ORDER; any higher bits are dropped.
     */
    private static byte[] fromUnsignedInt(long x) {
        // Big-endian branch: writes x as an 8-byte long and keeps bytes 4..7, which are its low 32
        // bits, most significant first.
        if (BYTE_ORDER == ByteOrder.BIG_ENDIAN)
            return ByteBuffer.wrap(Arrays.copyOfRange(
                    ByteBuffer.allocate(Long.BYTES).putLong(x).array(), Integer.BYTES, Long.BYTES))
                    .array();
        else {
            // Little-endian branch: least significant byte first; 0x12345678 becomes {0x78, 0x56,
            // 0x34, 0x12}, and 0x100000001 becomes {1, 0, 0, 0}.
            byte[] bytes = new byte[4];
            bytes[0] = (byte) x;
            bytes[1] = (byte) (x >>> 8);
            bytes[2] = (byte) (x >>> 16);
            bytes[3] = (byte) (x >>> 24);
            return bytes;
        }
    }

    /**
     * Decodes four bytes as an unsigned 32-bit value in a long, so {FF, FF, FF, FF} gives
     * 4294967295 rather than -1.
     */
    private static long toUnsignedInt(byte[] x) {
        if (BYTE_ORDER == ByteOrder.BIG_ENDIAN) {
            // Four zero bytes go in front of x so a 4-byte input lands in the low half of the
            // 8-byte long; an input longer than four bytes overflows the buffer.
            ByteBuffer b = (ByteBuffer) ByteBuffer.allocate(Long.BYTES).put(new byte[]{0, 0, 0, 0}).put(x).order(BYTE_ORDER);
            ((Buffer) b).position(0);
            long l = b.getLong();
            return l;
        } else
            return (long) ByteBuffer.wrap(x).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;

    }

    /**
     * Encodes x as a signed 32-bit int after truncating it with the int cast; -1 becomes {FF, FF,
     * FF, FF}.
     */
    private static byte[] fromSignedInt(long x) {
        return ByteBuffer.wrap(new byte[Integer.BYTES]).order(BYTE_ORDER).putInt((int) x).order(BYTE_ORDER).array();
    }

    /**
     * Reads the first four bytes as a signed int, so {FF, FF, FF, FF} gives -1; fewer than four
     * bytes throws BufferUnderflowException.
     */
    private static long toSignedInt(byte[] x) {
        return ByteBuffer.wrap(x).order(BYTE_ORDER).getInt();
    }

    /**
     * The two service UUIDs, returned to callers as this same array.
     */
    private UUID[] servicesUUIDS = {SERVICE_1, SERVICE_2};

    public UUID[] getServicesUUIDS() {
        return servicesUUIDS;
    }

    /**
     * In this and the following enums, Unknown is what the readers return for any raw code they do
     * not map; the other constants line up with raw codes 0, 1, 2 and so on.
     */
    public enum BatteryLevel {
        Unknown, Depleted, Less50, Less75, More75
    }

    public enum SachetSlotStatus {
        Unknown, Empty, Stuck, Full
    }

    public enum LoadStatus {
        Unknown, Unloaded, Unloading, Loading, Loaded
    }

    public enum DispenseStatus {
        Unknown, Stopped, Starting, Started
    }

    public enum StripHealth {
        Unknown, Refill, Ok
    }

    public enum CoverStatus {
        Unknown, Open, Closed
    }

    public enum ScissorStatus {
        Unknown, Fail, Ok

    }

    public enum SachetCutStatus {
        Unknown, Fail, Ok
    }

    public enum Supplier {
        Unknown, PharmacySevice, SvenskDos, Appodos
    }

    /**
     * Overlay of the status characteristic: bit fields in declaration order, packed back to back
     * with no padding, 39 bits in total.
     */
    private static class DosellStatusBitStructure extends Struct {
        /**
         * Starting bits follow from the widths: batLevel starts at 2+1 = 3, wanStatus at 6,
         * wanSignal at 8, dbStatus at 13.
         */
        BitField btInterfaceVersion = new BitField(2);
        BitField psuState = new BitField(1);
        BitField batLevel = new BitField(3);
        BitField wanStatus = new BitField(2);
        BitField wanSignal = new BitField(5);
        BitField dbStatus = new BitField(1);

        /**
         * Starts at bit 14; scissorStatus is bit 16, sachetCutStatus bit 17, stripState bits
         * 18-19.
         */
        BitField sachetSlotState = new BitField(2);
        BitField scissorStatus = new BitField(1);
        BitField sachetCutStatus = new BitField(1);
        BitField stripState = new BitField(2);

        /**
         * stripHealth is bit 20, dispenseState bits 21-22, dispenseScheduleState bits 23-24,
         * supplier bits 25-27.
         */
        BitField stripHealth = new BitField(1);
        BitField dispenseState = new BitField(2);
        BitField dispenseScheduleState = new BitField(2);
        BitField supplier = new BitField(3);

        /**
         * cover is bit 28; systemState covers bits 29-38, crossing from the fourth byte into the
         * fifth.
         */
        BitField cover = new BitField(1);
        BitField systemState = new BitField(10);


        /**
         * Ties the overlay to the shared BYTE_ORDER so multi-byte bit fields are assembled in the
         * same order as the other helpers.
         */
        @Override
        public ByteOrder byteOrder() {
            return BYTE_ORDER;
        }

        /**
         * Packed means no alignment padding, so each field starts right where the previous one
         * ends.
         */
        @Override
        public boolean isPacked() {
            return true;
        }
    }

    /**
     * Offsets and widths for the manual decoder; every offset in this group matches where the
     * corresponding Struct field starts, e.g. battery at bit 3.
     */
    private static final byte STATUS_BATTERY_LEVEL_BIT_OFFSET = 3;
    private static final byte STATUS_BATTERY_LEVEL_BIT_SIZE = 3;

    private static final byte STATUS_SACHET_SLOT_BIT_OFFSET = 14;
    private static final byte STATUS_SACHET_SLOT_BIT_SIZE = 2;

    /**
     * Load state is read from bits 18-19, the same bits as the structure's stripState field.
     */
    private static final byte STATUS_LOAD_BIT_OFFSET = 18;
    private static final byte STATUS_LOAD_BIT_SIZE = 2;

    private static final byte STATUS_DISPENSE_BIT_OFFSET = 21;
    private static final byte STATUS_DISPENSE_BIT_SIZE = 2;

    /**
     * Strip health here is bit 20, matching the structure's stripHealth field, not the load bits.
     */
    private static final byte STATUS_STRIP_BIT_OFFSET = 20;
    private static final byte STATUS_STRIP_BIT_SIZE = 1;

    private static final byte STATUS_SCISSOR_BIT_OFFSET = 16;
    private static final byte STATUS_SCISSOR_BIT_SIZE = 1;

    private static final byte STATUS_SACHET_CUT_BIT_OFFSET = 17;
    private static final byte STATUS_SACHET_CUT_BIT_SIZE = 1;

    private static final byte STATUS_SUPPLIER_BIT_OFFSET = 25;
    private static final byte STATUS_SUPPLIER_BIT_SIZE = 2;

    private static final byte STATUS_COVER_BIT_OFFSET = 28;
    private static final byte STATUS_COVER_BIT_SIZE = 1;

    /**
     * Bits 29-38 span byte 3 and byte 4, so getValueFromBits takes its two-byte path for this
     * field.
     */
    private static final byte STATUS_SYSTEM_BIT_OFFSET = 29;
    private static final byte STATUS_SYSTEM_BIT_SIZE = 10;

    /**
     * Builds a DosellStatus by decoding every field from the raw status bytes; the flag picks the
     * Struct overlay or the offset-based readers, and both map raw codes to the same enum
     * constants.
     */
    public DosellStatus readDosellStatus(byte[] status) {
        DosellStatus dosellStatus = new DosellStatus();
        if (USE_JAVA_BIT_STRUCTURE) {
            DosellStatusBitStructure dosellStatusBitStructure = new DosellStatusBitStructure();
            // ByteBuffer.wrap shares the caller's array rather than copying it, and offset 0
            // places the overlay at its first byte.
            dosellStatusBitStructure.setByteBuffer(ByteBuffer.wrap(status).order(BYTE_ORDER), 0);
            dosellStatus.batteryLevel = readBatteryLevel(dosellStatusBitStructure);
            dosellStatus.sachetSlotStatus = readSachetSlotStatus(dosellStatusBitStructure);
            dosellStatus.scissorStatus = readScissorStatus(dosellStatusBitStructure);
            dosellStatus.sachetCutStatus = readSachetCutStatus(dosellStatusBitStructure);
            dosellStatus.loadStatus = readLoadStatus(dosellStatusBitStructure);
            dosellStatus.dispenseStatus = readDispenseStatus(dosellStatusBitStructure);
            dosellStatus.stripHealth = readStripHealth(dosellStatusBitStructure);
            dosellStatus.supplier = readSupplier(dosellStatusBitStructure);
            dosellStatus.coverStatus = readCoverStatus(dosellStatusBitStructure);
            dosellStatus.systemStatus = readSystemStatus(dosellStatusBitStructure);
        } else {
            // Manual path: each reader extracts its bits with getValueFromBits using the offset
            // constants above.
            dosellStatus.batteryLevel = readBatteryLevel(status);
            dosellStatus.sachetSlotStatus = readSachetSlotStatus(status);
            dosellStatus.scissorStatus = readScissorStatus(status);
            dosellStatus.sachetCutStatus = readSachetCutStatus(status);
            dosellStatus.loadStatus = readLoadStatus(status);
            dosellStatus.dispenseStatus = readDispenseStatus(status);
            dosellStatus.stripHealth = readStripHealth(status);
            dosellStatus.supplier = readSupplier(status);
            dosellStatus.coverStatus = readCoverStatus(status);
            dosellStatus.systemStatus = readSystemStatus(status);
        }
        return dosellStatus;
    }

    /**
     * Decoded status snapshot; fields are private with no setters, so only the enclosing class
     * assigns them.
     */
    public static class DosellStatus {
        private BatteryLevel batteryLevel;
        private SachetSlotStatus sachetSlotStatus;
        private LoadStatus loadStatus;
        private DispenseStatus dispenseStatus;
        private StripHealth stripHealth;
        private CoverStatus coverStatus;
        private ScissorStatus scissorStatus;
        private SachetCutStatus sachetCutStatus;
        private Supplier supplier;
        /**
         * Raw 10-bit system value, kept as a number rather than mapped to an enum.
         */
        private int systemStatus;

        public BatteryLevel getBatteryLevel() {
            return batteryLevel;
        }

        public SachetSlotStatus getSachetSlotStatus() {
            return sachetSlotStatus;
        }

        public LoadStatus getLoadStatus() {
            return loadStatus;
        }

        public DispenseStatus getDispenseStatus() {
            return dispenseStatus;
        }

        public StripHealth getStripHealth() {
            return stripHealth;
        }

        public CoverStatus getCoverStatus() {
            return coverStatus;
        }

        public ScissorStatus getScissorStatus() {
            return scissorStatus;
        }

        public SachetCutStatus getSachetCutStatus() {
            return sachetCutStatus;
        }

        public Supplier getSupplier() {
            return supplier;
        }

        public int getSystemStatus() {
            return systemStatus;
        }

        /**
         * Lists every field by name for logging; enums print their constant names.
         */
        @Override
        public String toString() {
            return new StringBuilder().append("DosellStatus{")
                    .append("batteryLevel=").append(batteryLevel)
                    .append(", sachetSlotStatus=").append(sachetSlotStatus)
                    .append(", loadStatus=").append(loadStatus)
                    .append(", dispenseStatus=").append(dispenseStatus)
                    .append(", stripHealth=").append(stripHealth)
                    .append(", coverStatus=").append(coverStatus)
                    .append(", scissorStatus=").append(scissorStatus)
                    .append(", sachetCutStatus=").append(sachetCutStatus)
                    .append(", supplier=").append(supplier)
                    .append(", systemStatus=").append(systemStatus).append('}').toString();

        }
    }

    /**
     * Returns the 10-bit systemState field as is, 0 to 1023.
     */
    private int readSystemStatus(DosellStatusBitStructure dosellStatusBitStructure) {

        return dosellStatusBitStructure.systemState.intValue();
    }

    /**
     * Raw 0 is Open and 1 is Closed.
     */
    private CoverStatus readCoverStatus(DosellStatusBitStructure dosellStatusBitStructure) {
        switch (dosellStatusBitStructure.cover.intValue()) {
            case 0x00:
                return CoverStatus.Open;
            case 0x01:
                return CoverStatus.Closed;
            default:
                return CoverStatus.Unknown;
        }
    }

    /**
     * Raw 0 is Refill and 1 is Ok.
     */
    private StripHealth readStripHealth(DosellStatusBitStructure dosellStatusBitStructure) {
        switch (dosellStatusBitStructure.stripHealth.intValue()) {
            case 0x00:
                return StripHealth.Refill;
            case 0x01:
                return StripHealth.Ok;
            default:
                return StripHealth.Unknown;
        }
    }

    /**
     * Reads the 3-bit supplier field; codes 0-2 map to suppliers, codes 3-7 give Unknown.
     */
    private Supplier readSupplier(DosellStatusBitStructure dosellStatusBitStructure) {
        switch (dosellStatusBitStructure.supplier.intValue()) {
            case 0x00:
                return Supplier.PharmacySevice;
            case 0x01:
                return Supplier.SvenskDos;
            case 0x02:
                return Supplier.Appodos;
            default:
                return Supplier.Unknown;
        }
    }

    /**
     * Codes 0, 1, 2 are Stopped, Starting, Started; code 3 gives Unknown.
     */
    private DispenseStatus readDispenseStatus(DosellStatusBitStructure dosellStatusBitStructure) {
        switch (dosellStatusBitStructure.dispenseState.intValue()) {
            case 0x00:
                return DispenseStatus.Stopped;
            case 0x01:
                return DispenseStatus.Starting;
            case 0x02:
                return DispenseStatus.Started;
            default:
                return DispenseStatus.Unknown;
        }
    }

    /**
     * Raw 0 is Fail and 1 is Ok.
     */
    private ScissorStatus readScissorStatus(DosellStatusBitStructure dosellStatusBitStructure) {
        switch (dosellStatusBitStructure.scissorStatus.intValue()) {
            case 0x00:
                return ScissorStatus.Fail;
            case 0x01:
                return ScissorStatus.Ok;
            default:
                return ScissorStatus.Unknown;
        }
    }

    /**
     * Raw 0 is Fail and 1 is Ok.
     */
    private SachetCutStatus readSachetCutStatus(DosellStatusBitStructure dosellStatusBitStructure) {
        switch (dosellStatusBitStructure.sachetCutStatus.intValue()) {
            case 0x00:
                return SachetCutStatus.Fail;
            case 0x01:
                return SachetCutStatus.Ok;
            default:
                return SachetCutStatus.Unknown;
        }
    }

    /**
     * Load state comes from the stripState bits; all four 2-bit codes map, 0 Unloaded through 3
     * Loaded.
     */
    private LoadStatus readLoadStatus(DosellStatusBitStructure dosellStatusBitStructure) {
        switch (dosellStatusBitStructure.stripState.intValue()) {
            case 0x00:
                return LoadStatus.Unloaded;
            case 0x01:
                return LoadStatus.Unloading;
            case 0x02:
                return LoadStatus.Loading;
            case 0x03:
                return LoadStatus.Loaded;
            default:
                return LoadStatus.Unknown;
        }
    }

    /**
     * batLevel is 3 bits wide; codes 0-3 map to levels, codes 4-7 give Unknown.
     */
    private BatteryLevel readBatteryLevel(DosellStatusBitStructure dosellStatusBitStructure) {
        switch (dosellStatusBitStructure.batLevel.intValue()) {
            case 0x00:
                return BatteryLevel.Depleted;
            case 0x01:
                return BatteryLevel.Less50;
            case 0x02:
                return BatteryLevel.Less75;
            case 0x03:
                return BatteryLevel.More75;
            default:
                return BatteryLevel.Unknown;
        }
    }

    /**
     * Codes 0, 1, 2 are Empty, Stuck, Full; code 3 gives Unknown.
     */
    private SachetSlotStatus readSachetSlotStatus(DosellStatusBitStructure dosellStatusBitStructure) {
        switch (dosellStatusBitStructure.sachetSlotState.intValue()) {
            case 0x00:
                return SachetSlotStatus.Empty;
            case 0x01:
                return SachetSlotStatus.Stuck;
            case 0x02:
                return SachetSlotStatus.Full;
            default:
                return SachetSlotStatus.Unknown;
        }
    }

    /**
     * The byte-array readers below repeat the Struct readers' code tables but take their bits from
     * getValueFromBits at the offset constants.
     */
    private int readSystemStatus(byte[] status) {
        int result = getValueFromBits(STATUS_SYSTEM_BIT_OFFSET, STATUS_SYSTEM_BIT_SIZE, status);
        return result;
    }

    /**
     * Single bit 28: 0 Open, 1 Closed.
     */
    private CoverStatus readCoverStatus(byte[] status) {
        switch (getValueFromBits(STATUS_COVER_BIT_OFFSET, STATUS_COVER_BIT_SIZE, status)) {
            case 0x00:
                return CoverStatus.Open;
            case 0x01:
                return CoverStatus.Closed;
            default:
                return CoverStatus.Unknown;
        }
    }

    /**
     * Single bit 20: 0 Refill, 1 Ok.
     */
    private StripHealth readStripHealth(byte[] status) {
        switch (getValueFromBits(STATUS_STRIP_BIT_OFFSET, STATUS_STRIP_BIT_SIZE, status)) {
            case 0x00:
                return StripHealth.Refill;
            case 0x01:
                return StripHealth.Ok;
            default:
                return StripHealth.Unknown;
        }
    }

    /**
     * Two bits from 25; code 3 gives Unknown.
     */
    private Supplier readSupplier(byte[] status) {
        switch (getValueFromBits(STATUS_SUPPLIER_BIT_OFFSET, STATUS_SUPPLIER_BIT_SIZE, status)) {
            case 0x00:
                return Supplier.PharmacySevice;
            case 0x01:
                return Supplier.SvenskDos;
            case 0x02:
                return Supplier.Appodos;
            default:
                return Supplier.Unknown;
        }
    }

    /**
     * Two bits from 21; code 3 gives Unknown.
     */
    private DispenseStatus readDispenseStatus(byte[] status) {
        switch (getValueFromBits(STATUS_DISPENSE_BIT_OFFSET, STATUS_DISPENSE_BIT_SIZE, status)) {
            case 0x00:
                return DispenseStatus.Stopped;
            case 0x01:
                return DispenseStatus.Starting;
            case 0x02:
                return DispenseStatus.Started;
            default:
                return DispenseStatus.Unknown;
        }
    }

    /**
     * Single bit 16: 0 Fail, 1 Ok.
     */
    private ScissorStatus readScissorStatus(byte[] status) {
        switch (getValueFromBits(STATUS_SCISSOR_BIT_OFFSET, STATUS_SCISSOR_BIT_SIZE, status)) {
            case 0x00:
                return ScissorStatus.Fail;
            case 0x01:
                return ScissorStatus.Ok;
            default:
                return ScissorStatus.Unknown;
        }
    }

    /**
     * Single bit 17: 0 Fail, 1 Ok.
     */
    private SachetCutStatus readSachetCutStatus(byte[] status) {
        switch (getValueFromBits(STATUS_SACHET_CUT_BIT_OFFSET, STATUS_SACHET_CUT_BIT_SIZE, status)) {
            case 0x00:
                return SachetCutStatus.Fail;
            case 0x01:
                return SachetCutStatus.Ok;
            default:
                return SachetCutStatus.Unknown;
        }
    }

    /**
     * Two bits from 18; all four codes map.
     */
    private LoadStatus readLoadStatus(byte[] status) {
        switch (getValueFromBits(STATUS_LOAD_BIT_OFFSET, STATUS_LOAD_BIT_SIZE, status)) {
            case 0x00:
                return LoadStatus.Unloaded;
            case 0x01:
                return LoadStatus.Unloading;
            case 0x02:
                return LoadStatus.Loading;
            case 0x03:
                return LoadStatus.Loaded;
            default:
                return LoadStatus.Unknown;
        }
    }

    /**
     * Three bits from 3; codes 4-7 give Unknown.
     */
    private BatteryLevel readBatteryLevel(byte[] status) {
        switch (getValueFromBits(STATUS_BATTERY_LEVEL_BIT_OFFSET, STATUS_BATTERY_LEVEL_BIT_SIZE, status)) {
            case 0x00:
                return BatteryLevel.Depleted;
            case 0x01:
                return BatteryLevel.Less50;
            case 0x02:
                return BatteryLevel.Less75;
            case 0x03:
                return BatteryLevel.More75;
            default:
                return BatteryLevel.Unknown;
        }
    }

    /**
     * Two bits from 14; code 3 gives Unknown.
     */
    private SachetSlotStatus readSachetSlotStatus(byte[] status) {
        switch (getValueFromBits(STATUS_SACHET_SLOT_BIT_OFFSET, STATUS_SACHET_SLOT_BIT_SIZE, status)) {
            case 0x00:
                return SachetSlotStatus.Empty;
            case 0x01:
                return SachetSlotStatus.Stuck;
            case 0x02:
                return SachetSlotStatus.Full;
            default:
                return SachetSlotStatus.Unknown;
        }
    }

    /**
     * Values of the dispense bit in the control word; Unknown is never written by
     * setControlDispense.
     */
    public enum DispenseControl {
        Unknown, Stop, Start
    }

    public enum LoadControl {
        Unknown, Unload, Load
    }

    /**
     * Overlay of the control characteristic: load bit 0, dispense bit 1, dispense schedule bit 2,
     * sound level bits 3-4, sound type bits 5-6, then 9 reserved bits, 16 bits in total.
     */
    private static class ControlBitStructure extends Struct {

        /**
         * Each Unsigned8(n) is an n-bit field, so these five fields share the first byte.
         */
        Unsigned8 loadStatus = new Unsigned8(1);
        Unsigned8 dispenseStatus = new Unsigned8(1);
        Unsigned8 dispenseSchedule = new Unsigned8(1);
        Unsigned8 soundLevel = new Unsigned8(2);
        Unsigned8 soundType = new Unsigned8(2);
        Unsigned16 reserved = new Unsigned16(9);


        @Override
        public ByteOrder byteOrder() {
            return BYTE_ORDER;
        }

        @Override
        public boolean isPacked() {
            return true;
        }
    }

    /**
     * Bit positions in the control word, matching where the Struct fields start.
     */
    private static final byte CONTROL_LOAD_BIT_OFFSET = 0;
    private static final byte CONTROL_LOAD_BIT_SIZE = 1;

    private static final byte CONTROL_DISPENSE_BIT_OFFSET = 1;
    private static final byte CONTROL_DISPENSE_BIT_SIZE = 1;

    private static final byte CONTROL_SOUND_LEVEL_BIT_OFFSET = 3;
    private static final byte CONTROL_SOUND_LEVEL_BIT_SIZE = 2;

    private static final byte CONTROL_SOUND_TYPE_BIT_OFFSET = 5;
    private static final byte CONTROL_SOUND_TYPE_BIT_SIZE = 2;


    /**
     * Decodes bit 0 of the control bytes: 0 is Unload, 1 is Load.
     */
    public LoadControl readControlLoadStatus(byte[] control) {
        ControlBitStructure controlBitStructure = new ControlBitStructure();
        controlBitStructure.setByteBuffer(ByteBuffer.wrap(control).order(controlBitStructure.byteOrder()), 0);
        switch (controlBitStructure.loadStatus.get()) {
            case 0:
                return LoadControl.Unload;
            case 1:
                return LoadControl.Load;
            default:
                return LoadControl.Unknown;
        }
    }

    /**
     * Decodes bit 1 of the control bytes: 0 is Stop, 1 is Start.
     */
    public DispenseControl readControlDispense(byte[] control) {
        ControlBitStructure controlBitStructure = new ControlBitStructure();
        controlBitStructure.setByteBuffer(ByteBuffer.wrap(control).order(controlBitStructure.byteOrder()), 0);
        switch (controlBitStructure.dispenseStatus.get()) {
            case 0:
                return DispenseControl.Stop;
            case 1:
                return DispenseControl.Start;
            default:
                return DispenseControl.Unknown;
        }
    }

    /**
     * Returns the raw 2-bit sound type, 0 to 3, as a boxed byte.
     */
    public Byte readSoundType(byte[] control) {
        ControlBitStructure controlBitStructure = new ControlBitStructure();
        controlBitStructure.setByteBuffer(ByteBuffer.wrap(control).order(controlBitStructure.byteOrder()), 0);
        return (byte) controlBitStructure.soundType.get();
    }

    /**
     * Returns the raw 2-bit sound level, 0 to 3, as a boxed byte.
     */
    public Byte readSoundLevel(byte[] control) {
        ControlBitStructure controlBitStructure = new ControlBitStructure();
        controlBitStructure.setByteBuffer(ByteBuffer.wrap(control).order(controlBitStructure.byteOrder()), 0);
        return (byte) controlBitStructure.soundLevel.get();
    }

    /**
     * Reads only the first byte; byte order does not affect a single byte.
     */
    public Byte readTimeBeforeDispensingToRemindLocally(byte[] value) {
        return ByteBuffer.wrap(value).order(BYTE_ORDER).get();
    }

    /**
     * Same one-byte decode as the local reminder value.
     */
    public Byte readTimeBeforeDispensingForRemindingReceivers(byte[] value) {
        return ByteBuffer.wrap(value).order(BYTE_ORDER).get();
    }

    /**
     * Reads two bytes as a signed short; in little-endian order {0x2C, 0x01} gives 300, and values
     * above 32767 come back negative.
     */
    public Short readMissedNotificationDelay(byte[] value) {
        return ByteBuffer.wrap(value).order(BYTE_ORDER).getShort();
    }

    /**
     * Returns the first byte of the reset characteristic.
     */
    public Byte readReset(byte[] value) {
        return ByteBuffer.wrap(value).order(BYTE_ORDER).get();
    }

    /**
     * Wire value is unsigned seconds; multiplying by 1000 gives milliseconds, so 1000 becomes
     * 1,000,000.
     */
    public Long readNextDispensingTime(byte[] value) {
        return toUnsignedInt(value) * 1000;
    }

    /**
     * Same unsigned seconds-to-milliseconds decode as the next dispense time.
     */
    public Long readLastDispensingDate(byte[] value) {
        return toUnsignedInt(value) * 1000;
    }

    /**
     * Birthday is signed seconds, so values before the epoch stay negative: -86400 becomes
     * -86,400,000 ms.
     */
    public Long readBirthday(byte[] value) {
        return toSignedInt(value) * 1000;
    }

    /**
     * Rewrites only the sound type bits of the given control bytes; the wrapped buffer is backed
     * by the caller's array, so that array is changed in place.
     */
    public byte[] setSoundType(byte soundType, byte[] control) {
        ControlBitStructure controlBitStructure = new ControlBitStructure();
        controlBitStructure.setByteBuffer(ByteBuffer.wrap(control).order(controlBitStructure.byteOrder()), 0);
        controlBitStructure.soundType.set(soundType);
        return controlBitStructure.getByteBuffer().order(controlBitStructure.byteOrder()).array();
    }

    /**
     * Rewrites only the sound level bits, changing the caller's control array in place the same
     * way.
     */
    public byte[] setSoundLevel(byte soundLevel, byte[] control) {
        ControlBitStructure controlBitStructure = new ControlBitStructure();
        controlBitStructure.setByteBuffer(ByteBuffer.wrap(control).order(controlBitStructure.byteOrder()), 0);
        controlBitStructure.soundLevel.set(soundLevel);
        return controlBitStructure.getByteBuffer().order(controlBitStructure.byteOrder()).array();
    }

    /**
     * Sets bit 0 for Unload or Load and leaves all other control bits as they were; Unknown falls
     * through the switch and returns the input unchanged.
     */
    public byte[] setControlLoad(LoadControl loadControl, byte[] control) {
        byte[] resultControl = control;
        switch (loadControl) {

            case Unload:
                ControlBitStructure forUnloadStripBitStructure = new ControlBitStructure();
                forUnloadStripBitStructure.setByteBuffer(ByteBuffer.wrap(resultControl).order(forUnloadStripBitStructure.byteOrder()), 0);
                // Unsigned8.set takes a short, hence the cast.
                forUnloadStripBitStructure.loadStatus.set((short) 0);
                resultControl = forUnloadStripBitStructure.getByteBuffer().order(forUnloadStripBitStructure.byteOrder()).array();
                break;
            case Load:
                ControlBitStructure forLoadStripBitStructure = new ControlBitStructure();
                forLoadStripBitStructure.setByteBuffer(ByteBuffer.wrap(resultControl).order(forLoadStripBitStructure.byteOrder()), 0);
                forLoadStripBitStructure.loadStatus.set((short) 1);
                resultControl = forLoadStripBitStructure.getByteBuffer().order(forLoadStripBitStructure.byteOrder()).array();
                break;
        }

        return resultControl;
    }

    /**
     * Sets bit 1 for Stop or Start, keeping the other control bits; Unknown returns the input
     * unchanged.
     */
    public byte[] setControlDispense(DispenseControl dispenseControl, byte[] control) {
        byte[] resultControl = control;
        switch (dispenseControl) {

            case Stop:
                ControlBitStructure forStopDispensingBitStructure = new ControlBitStructure();
                forStopDispensingBitStructure.setByteBuffer(ByteBuffer.wrap(resultControl).order(forStopDispensingBitStructure.byteOrder()), 0);
                forStopDispensingBitStructure.dispenseStatus.set((short) 0);
                resultControl = forStopDispensingBitStructure.getByteBuffer().order(forStopDispensingBitStructure.byteOrder()).array();
                break;
            case Start:
                ControlBitStructure forStartDispensingBitStructure = new ControlBitStructure();
                forStartDispensingBitStructure.setByteBuffer(ByteBuffer.wrap(resultControl).order(forStartDispensingBitStructure.byteOrder()), 0);
                forStartDispensingBitStructure.dispenseStatus.set((short) 1);
                resultControl = forStartDispensingBitStructure.getByteBuffer().order(forStartDispensingBitStructure.byteOrder()).array();
                break;

        }

        return resultControl;
    }

    /**
     * Converts milliseconds to signed seconds by integer division, truncating toward zero: 1999
     * gives 1 and -1500 gives -1.
     */
    public byte[] setBirthday(long value) {
        return fromSignedInt(value / 1000);
    }

    /**
     * Encodes the value as a single byte.
     */
    public byte[] setTimeBeforeDispensingToRemindLocally(byte value) {
        ByteBuffer bb;
        // Both branches give a zeroed one-byte buffer; the order only matters for multi-byte
        // values.
        if (USE_JAVA_BIT_STRUCTURE)
            bb = ByteBuffer.allocate(Byte.BYTES).order(BYTE_ORDER);
        else
            bb = ByteBuffer.wrap(new byte[Byte.BYTES]);
        bb.put(value);
        return bb.array();
    }

    /**
     * Encodes the value as a single byte, like the local reminder setter.
     */
    public byte[] setTimeBeforeDispensingForRemindingReceivers(byte value) {
        ByteBuffer bb;
        if (USE_JAVA_BIT_STRUCTURE)
            bb = ByteBuffer.allocate(Byte.BYTES).order(BYTE_ORDER);
        else
            bb = ByteBuffer.wrap(new byte[Byte.BYTES]);
        bb.put(value);
        return bb.array();
    }

    /**
     * Encodes the short in two bytes; with little-endian order 300 becomes {0x2C, 0x01}, the
     * inverse of readMissedNotificationDelay.
     */
    public byte[] setMissedNotificationDelay(short value) {
        ByteBuffer bb;
        if (USE_JAVA_BIT_STRUCTURE)
            bb = ByteBuffer.allocate(Short.BYTES).order(BYTE_ORDER);
        else
            bb = ByteBuffer.wrap(new byte[Short.BYTES]);
        bb.putShort(value);
        return bb.array();
    }

    /**
     * Milliseconds to unsigned seconds; the fraction is dropped and only the low 32 bits of the
     * result are kept.
     */
    public byte[] setLastDispensingDate(long value) {
        return fromUnsignedInt(value / 1000);
    }

    /**
     * Returns the one-byte reset command with value 1.
     */
    public byte[] setReset() {
        ByteBuffer bb;
        if (USE_JAVA_BIT_STRUCTURE)
            bb = ByteBuffer.allocate(Byte.BYTES).order(BYTE_ORDER);
        else
            bb = ByteBuffer.wrap(new byte[Byte.BYTES]);
        bb.put((byte) 1);
        return bb.array();
    }

    /**
     * Extracts size bits starting at bit offset, counted from bit 0 of array[0], handling fields
     * inside one byte or spread over two or three bytes.
     */
    private int getValueFromBits(byte offset, byte size, byte[] array) {
        int result;
        // In big-endian mode the caller's array is reversed in place before reading.
        if (BYTE_ORDER == ByteOrder.BIG_ENDIAN)
            reverse(array);
        // First and last byte touched: offset 29 with size 10 gives bytes 3 and 4, since the last
        // bit is 38.
        final int byteOffset = offset / 8;
        final int byteStripOffset = (offset + size - 1) / 8;
        if (byteOffset == byteStripOffset) {
            final byte mod8offset = (byte) (offset % 8);
            if (BYTE_ORDER == ByteOrder.LITTLE_ENDIAN) {
                result = 0;
            } else {
                // One-byte case: shift the field down to bit 0 and mask to size bits; offset 3
                // size 3 reads (array[0] >> 3) & 0x07.
                result = (byte) (array[byteOffset] >> mod8offset) & bitMaskForReadByBitSize(size);
            }
        } else if (byteStripOffset == byteOffset + 1) {
            // Two-byte case: mod8size is how many field bits sit in the first byte, and the rest
            // come from the low bits of the next byte.
            final byte mod8offset = (byte) (offset % 8);
            final byte mod8size = (byte) (8 - mod8offset);
            final byte mod8sizeStrip = (byte) (size - mod8size);
            if (BYTE_ORDER == ByteOrder.LITTLE_ENDIAN)
                result = 0;
            else {
                // For offset 29 size 10: first part (array[3] >> 5) & 0x07, second part array[4] &
                // 0x7F, and the result is first | second << 3.
                int firstPartOfValue = (byte) (array[byteOffset] >> mod8offset) & bitMaskForReadByBitSize(mod8size);
                int secondPartOfValue = (byte) (array[byteStripOffset] >> 0) & bitMaskForReadByBitSize(mod8sizeStrip);
                result = firstPartOfValue | secondPartOfValue << mod8size;
            }
        } else if (byteStripOffset == byteOffset + 2) {
            // Three-byte case: low part from the first byte, a full middle byte, then the
            // remaining bits; offset 5 size 16 takes 3, 8 and 5 bits.
            final byte mod8offset = (byte) (offset % 8);
            final byte mod8size = (byte) (8 - mod8offset);
            int firstPartOfValue = (byte) (array[byteOffset] >> mod8offset) & bitMaskForReadByBitSize(mod8size);
            int secondPartOfValue = (byte) (array[byteOffset + 1] >> 0) & bitMaskForReadByBitSize((byte) 8);
            final byte mod8sizeStrip = (byte) (size - mod8size - 8);
            int thirdPartOfValue = (byte) (array[byteStripOffset] >> 0) & bitMaskForReadByBitSize(mod8sizeStrip);
            result = firstPartOfValue | secondPartOfValue << mod8size | thirdPartOfValue << (mod8size + 8);
            if (BYTE_ORDER == ByteOrder.LITTLE_ENDIAN)
                result = 0;
        } else
            throw new IndexOutOfBoundsException("getValueFromBits does not support more than 16 bits for value");
        return result;
    }

    /**
     * Reverses the array in place by swapping mirror positions up to the middle; an odd-length
     * array keeps its middle byte.
     */
    private void reverse(byte[] array) {
        for (int i = 0; i < array.length / 2; i++) {
            byte temp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = temp;
        }
    }

    /**
     * Writes the low size bits of value at bit offset into the array in the same layout
     * getValueFromBits reads, clearing the target bits before OR-ing the new ones in.
     */
    private void setBitValues(int value, byte offset, byte size, byte[] array) {
        if (BYTE_ORDER == ByteOrder.BIG_ENDIAN) {
            // The array is reversed in place first, matching the read path.
            reverse(array);
            final int byteOffset = offset / 8;
            final int byteStripOffset = (offset + size - 1) / 8;
            if (byteOffset == byteStripOffset) {
                final byte mod8offset = (byte) (offset % 8);
                // Clears the field's bits, e.g. offset 14 size 2 clears 0xC0 in byte 1, then ORs
                // in value << 6; value must fit in size bits or the extra bits spill into
                // neighbouring fields.
                array[byteOffset] = (byte) (array[byteOffset] & ~bitMaskToClear(mod8offset, size));
                array[byteOffset] = (byte) ((byte) (value << mod8offset) | array[byteOffset]);
            } else if (byteStripOffset == byteOffset + 1) {
                final byte mod8offset = (byte) (offset % 8);
                final byte mod8size = (byte) (8 - mod8offset);
                // The first byte receives the value's low mod8size bits, shifted up to the field's
                // start.
                array[byteOffset] = (byte) (array[byteOffset] & ~bitMaskToClear(mod8offset, mod8size));
                array[byteOffset] |= (byte) (value << mod8offset);

                // The next byte receives the rest of the value, shifted down by mod8size, in its
                // low bits.
                array[byteStripOffset] &= ~bitMaskToClear((byte) 0, (byte) (size - mod8size));
                array[byteStripOffset] = (byte) ((byte) (value >> mod8size) | array[byteStripOffset]);
            } else if (byteStripOffset == byteOffset + 2) {
                final byte mod8offset = (byte) (offset % 8);
                final byte mod8size = (byte) (8 - mod8offset);
                array[byteOffset] = (byte) (array[byteOffset] & ~bitMaskToClear(mod8offset, mod8size));
                array[byteOffset] |= (byte) (value << mod8offset);

                // Middle byte is overwritten whole with value bits mod8size..mod8size+7.
                array[byteOffset + 1] &= ~bitMaskToClear((byte) 0, (byte) 8);
                array[byteOffset + 1] = (byte) ((byte) (value >> mod8size) | array[byteOffset + 1]);

                // The last byte takes the value's remaining high bits in its low size - mod8size -
                // 8 bits.
                array[byteStripOffset] &= ~bitMaskToClear((byte) 0, (byte) (size - mod8size - 8));
                array[byteStripOffset] = (byte) ((byte) (value >> mod8size + 8) | array[byteStripOffset]);
            } else
                throw new IndexOutOfBoundsException("setBitValues does not support more than 16 bits for value");
        }

    }

    /**
     * Mask of the low bitSize bits: 3 gives 0x07 and 2 gives 0x03.
     */
    private byte bitMaskForReadByBitSize(byte bitSize) {
        return (byte) ((1 << bitSize) - 1);
    }

    /**
     * Builds a mask with bits bitOffset..bitOffset+bitSize-1 set; (6, 2) gives 0x40 + 0x80 = 0xC0,
     * and the byte addition wraps to that same bit pattern.
     */
    private static byte bitMaskToClear(byte bitOffset, byte bitSize) {
        byte bitMaskToClear = (byte) (1 << bitOffset);
        for (byte i = 1; i < bitSize; i++) {
            bitMaskToClear += (byte) (1 << bitOffset + i);
        }
        return bitMaskToClear;
    }

    /**
     * Returns the fixed device name constant.
     */
    public String getDeviceName() {
        return DEVICE_NAME;
    }

    /**
     * Overlay of the current time characteristic: 32 bits of seconds followed by an 8-bit time
     * zone, 5 bytes packed.
     */
    private static class DosellCurrentTime extends Struct {

        BitField currentTimeInUTC = new BitField(32);
        BitField currentTimeZone = new BitField(8);

        @Override
        public ByteOrder byteOrder() {
            return BYTE_ORDER;
        }

        @Override
        public boolean isPacked() {
            return true;
        }
    }

    /**
     * Decodes the seconds field into milliseconds and returns it with the time-zone byte; the
     * zone's int value is narrowed to a byte, so 200 comes back as -56.
     */
    public Pair<Long, Byte> readCurrentTime(byte[] currentTime) {
        DosellCurrentTime dosellCurrentTime = new DosellCurrentTime();
        dosellCurrentTime.setByteBuffer(ByteBuffer.wrap(currentTime).order(dosellCurrentTime.byteOrder()), 0);
        // 1,000 seconds on the wire becomes 1,000,000 ms in the pair's first element.
        Pair<Long, Byte> result = new Pair<>(dosellCurrentTime.currentTimeInUTC.longValue() * 1000, (byte) dosellCurrentTime.currentTimeZone.intValue());
        return result;
    }

    /**
     * Encodes a millisecond time and a time-zone byte into a fresh 5-byte value for the current
     * time characteristic.
     */
    public byte[] setCurrentTime(long currentTime, byte currentTimeZone) {
        DosellCurrentTime dosellCurrentTime = new DosellCurrentTime();
        // Five bytes hold the 40-bit layout; Java already zeroes a new array, and the loop zeroes
        // it again.
        byte[] temp = new byte[5];
        for (int i = 0; i < temp.length; i++)
            temp[i] = 0;
        dosellCurrentTime.setByteBuffer(ByteBuffer.wrap(temp).order(dosellCurrentTime.byteOrder()), 0);
        // Integer division drops the milliseconds, so 1,500 ms is stored as 1 second.
        dosellCurrentTime.currentTimeInUTC.set(currentTime / 1000);
        dosellCurrentTime.currentTimeZone.set(currentTimeZone);
        byte[] result = dosellCurrentTime.getByteBuffer().order(dosellCurrentTime.byteOrder()).array();
        // Logs the inputs and the encoded bytes at debug level.
        Log.d("RXUtils", "setCurrentTime currentTime:" + currentTime + ",currentTimeZone:" + currentTimeZone + ",bytes:" + RxUtils.toString(result));
        return result;
    }
}
