package com.obrazo.reception.dosell.repository.bluetooth;

/**
 * Connection states of the Dosell. Each carries a fixed integer so it can be stored and restored
 * through fromInteger; the numbers must stay unique and match the switch there.
 */
public enum DosellState {
    /**
     * The Dosell feature is not in use.
     */
    DOSELL_NOT_USED(0),

    /**
     * Bluetooth is on, we are currently searching for a Dosell or connecting to one.
     */
    DOSELL_SEARCHING_AND_CONNECTING(1),

    /**
     * We are connected to the Dosell.
     */
    DOSELL_CONNECTED(2),

    /**
     * This Android Device does not have support of Bluetooth.
     */
    DOSELL_BLUETOOTH_NOT_AVAILABLE(3),

    /**
     * Bluetooth is off.
     */
    DOSELL_BLUETOOTH_OFF(4),

    /**
     * Location permission has not been granted.
     */
    DOSELL_LOCATION_PERMISSION_NOT_GRANTED(5),

    /**
     * Location services are not enabled.
     */
    DOSELL_LOCATION_SERVICES_NOT_ENABLED(6),

    /**
     * Dosell was not found during the scan.
     */
    DOSELL_SCAN_NOT_FOUND(7),

    /**
     * Unexpected error occurred during the scan operation.
     */
    DOSELL_SCAN_UNEXPECTED_ERROR(8),

    /**
     * There is no connection to any Dosells.
     */
    DOSELL_DISCONNECTED(9),

    /**
     * The app was not authorized by the connected Dosell.
     */
    DOSELL_NOT_AUTHORIZED(10);

    private final int value;

    DosellState(int value) {
        this.value = value;
    }

    public int getValue(){
        return value;
    }

    /**
     * Inverse of getValue. Any integer outside 0 to 10 returns null, so callers must handle null.
     */
    public static DosellState fromInteger(int value) {
        switch (value) {
            case 0:
                return DOSELL_NOT_USED;
            case 1:
                return DOSELL_SEARCHING_AND_CONNECTING;
            case 2:
                return DOSELL_CONNECTED;
            case 3:
                return DOSELL_BLUETOOTH_NOT_AVAILABLE;
            case 4:
                return DOSELL_BLUETOOTH_OFF;
            case 5:
                return DOSELL_LOCATION_PERMISSION_NOT_GRANTED;
            case 6:
                return DOSELL_LOCATION_SERVICES_NOT_ENABLED;
            case 7:
                return DOSELL_SCAN_NOT_FOUND;
            case 8:
                return DOSELL_SCAN_UNEXPECTED_ERROR;
            case 9:
                return DOSELL_DISCONNECTED;
            case 10:
                return DOSELL_NOT_AUTHORIZED;
            default:
                return null;
        }
    }
}
