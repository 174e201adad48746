package com.obrazo.reception.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.obrazo.reception.log.ObrazoLogger;

/**
 * Follows the battery for the logs (they go with problem reports): every change of the charge
 * level or of the plugged state is traced, and so are the low / okay battery broadcasts.
 */
public class BatteryController {

    private final ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());
    private final Context context;
    private boolean started;
    /**
     * -1 marks that nothing has been traced yet, so the first broadcast is traced.
     * ACTION_BATTERY_CHANGED is sticky and is delivered at registration.
     */
    private int lastLevelPercent = -1;
    private int lastPlugged = -1;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                onBatteryChanged(intent);
            } else {
                // Low, okay, connected and disconnected carry nothing else worth tracing, so only
                // the action name is logged.
                LOG.trace("battery:" + action);
            }
        }
    };

    public BatteryController(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so the current state is traced at once.
     */
    public synchronized void start() {
        // Registering twice would deliver every broadcast twice, so later calls return here.
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(batteryReceiver, filter);
    }

    private void onBatteryChanged(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // 0 means running on battery. Other values name the power source.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // For example, level 45 of scale 50 gives 90. Integer division rounds down, and a missing
        // level or a zero scale gives -1.
        int levelPercent = (level >= 0 && scale > 0) ? (level * 100 / scale) : -1;
        // The broadcast also comes for temperature and voltage changes; only level and plug
        // changes are worth a line.
        if (levelPercent != lastLevelPercent || plugged != lastPlugged) {
            lastLevelPercent = levelPercent;
            lastPlugged = plugged;
            LOG.trace("battery level:" + levelPercent + "%, plugged:" + plugged
                    + ", status:" + intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1));
        }
    }
}
