package com.obrazo.reception.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Connectivity checks and the wifi switch used to recover from a stuck connection.
 */
public final class NetworkHelper {

    private NetworkHelper() {
    }

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the active network is a connected wifi network.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // A connected mobile or other non-wifi network gives false here.
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Turns wifi on or off. Android 10 and later ignore the request for ordinary apps.
     */
    public static void turnOnOffWifi(Context context, boolean enable) {
        // The application context keeps the WifiManager from being tied to an activity context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // The result is ignored, so callers get no sign of whether wifi actually changed.
            wifiManager.setWifiEnabled(enable);
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null means no default network, and both checks then report not connected.
        return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    }
}
