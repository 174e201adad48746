/*
 * Writes the device's power state to the log at start and again whenever the system broadcasts a
 * change of doze or battery-saver mode. Each entry comes from traceState. That method queries
 * PowerManager fresh each time for four flags: idle, power save, exemption from battery
 * optimisation, and whether the screen is interactive. The broadcast's own extras are not used.
 */
package com.obrazo.reception.phone;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.obrazo.reception.log.ObrazoLogger;

/**
 * Traces the device's power modes (API 23 and up): entering and leaving doze (device idle) and
 * battery saver, and whether the app is exempt from battery optimisation, since these decide
 * whether alarms and pushes arrive on time.
 */
@TargetApi(Build.VERSION_CODES.M)
public class DeviceModeController {

    private final ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());
    private final Context context;
    private final PowerManager powerManager;
    private boolean started;

    /**
     * The broadcast's action string becomes the reason in the log entry, so each line shows which
     * mode changed.
     */
    private final BroadcastReceiver deviceModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            traceState(intent.getAction());
        }
    };

    public DeviceModeController(Context context) {
        this.context = context.getApplicationContext();
        this.powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
    }

    public synchronized void start() {
        // The flag makes repeated start calls harmless; without it, the receiver would be
        // registered again on every call.
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        context.registerReceiver(deviceModeReceiver, filter);
        // The broadcasts only come on a change, so the state at registration is logged here.
        traceState("start");
    }

    private void traceState(String reason) {
        LOG.trace("device mode (" + reason + "): idle:" + powerManager.isDeviceIdleMode()
                + ", power save:" + powerManager.isPowerSaveMode()
                + ", ignoring battery optimizations:" + powerManager.isIgnoringBatteryOptimizations(context.getPackageName())
                + ", interactive:" + powerManager.isInteractive());
    }
}
