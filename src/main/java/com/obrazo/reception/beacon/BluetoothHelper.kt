package com.obrazo.reception.beacon

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager

object BluetoothHelper {

    /**
     * True when the device has Bluetooth LE and a Bluetooth adapter; beacon scanning is skipped
     * otherwise.
     */
    @JvmStatic
    fun isBleSupported(context: Context): Boolean {
        // The feature check comes first and returns early, so the system service is never asked
        // for on devices without LE.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false
        }
        // The cast is to a nullable type, so a device without the Bluetooth service yields false
        // instead of throwing.
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        return bluetoothManager?.adapter != null
    }
}
