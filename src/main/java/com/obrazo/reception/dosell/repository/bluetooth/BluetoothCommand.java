/*
 * Base for one operation run against a connected BluetoothGatt.
 */
package com.obrazo.reception.dosell.repository.bluetooth;

import android.bluetooth.BluetoothGatt;

public abstract class BluetoothCommand {

    public abstract void execute(BluetoothGatt bluetoothGatt);
}
