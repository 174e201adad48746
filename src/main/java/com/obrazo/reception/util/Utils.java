package com.obrazo.reception.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.obrazo.reception.BuildConfig;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.response.Command;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Static helpers shared by screens, commands and services.
 */
public final class Utils {

    private static final ObrazoLogger LOG = ObrazoLogger.getLogger(Utils.class.getSimpleName());

    private Utils() {
    }

    /**
     * Renders a bundle as "Bundle{ key => value; ... }" for logs; a null bundle gives null.
     */
    public static String bundle2string(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        StringBuilder string = new StringBuilder("Bundle{");
        for (String key : bundle.keySet()) {
            // Values are rendered with their toString, and a null value as "null"; keys appear in
            // the bundle's own order.
            string.append(" ").append(key).append(" => ").append(bundle.get(key)).append(";");
        }
        string.append(" }Bundle");
        return string.toString();
    }

    /**
     * Renders an intent with its action, data, flags and extras for logs; a null intent gives
     * null.
     */
    public static String intentToString(Intent intent) {
        if (intent == null) {
            return null;
        }
        // An intent without extras shows "extras:null".
        return "Intent{action:" + intent.getAction() + ", data:" + intent.getDataString()
                + ", flags:" + intent.getFlags() + ", extras:" + bundle2string(intent.getExtras()) + "}";
    }

    /**
     * Geocodes an address to its first match. Returns null when the geocoder finds nothing or
     * fails.
     */
    public static LatLng getLocationFromAddress(Context context, String strAddress) {
        Geocoder coder = new Geocoder(context);
        try {
            List<Address> address;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 the geocoder answers a listener (the blocking call is deprecated);
                // it is waited for as long as the blocking call would wait.
                CompletableFuture<List<Address>> found = new CompletableFuture<>();
                // Asks for at most one match, since only the first is used.
                coder.getFromLocationName(strAddress, 1, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        found.complete(addresses);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        found.completeExceptionally(new IOException(errorMessage));
                    }
                });
                // After 15 seconds TimeoutException is thrown and caught below, so a slow geocoder
                // gives null.
                address = found.get(15, TimeUnit.SECONDS);
            } else {
                address = coder.getFromLocationName(strAddress, 1);
            }
            // Both no answer and an empty list mean the address wasn't found.
            if (address == null || address.isEmpty()) {
                return null;
            }
            Address location = address.get(0);
            return new LatLng(location.getLatitude(), location.getLongitude());
        } catch (IOException | IllegalArgumentException | InterruptedException | ExecutionException | TimeoutException e) {
            LOG.trace("getLocationFromAddress failed for address:" + strAddress, e);
            return null;
        }
    }

    /**
     * Decodes an NFC Forum text record: the status byte gives the encoding (bit 7) and the length
     * of the language code (bits 0-5) that precedes the text.
     */
    public static String readText(NdefRecord record) throws UnsupportedEncodingException {
        byte[] payload = record.getPayload();
        // Status bit 7 clear means UTF-8, set means UTF-16.
        String textEncoding = ((payload[0] & 0x80) == 0) ? "UTF-8" : "UTF-16";
        // The payload must hold at least the status byte. Status 0x02 with language "en" puts the
        // text at offset 3, of length payload.length - 3.
        int languageCodeLength = payload[0] & 0x3F;
        return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
    }

    /**
     * The device's current locale as a culture tag, for example "sv-SE".
     */
    public static String getCurrentLocale(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The first entry of the list is the user's top preferred locale.
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // toLanguageTag joins language and region with a hyphen.
        return locale.toLanguageTag();
    }

    /**
     * Device, Android and app version in one line, sent with delivery reports and as the text of
     * an empty message.
     */
    public static String getDeviceInfo(Context context) {
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + ", App: " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")";
    }

    /**
     * Replaces personal data (phone numbers) in reports by the hex SHA-256 digest of the value, so
     * equal values can be matched without being readable. null stays null.
     */
    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The UTF-8 bytes are hashed, so the same text always gives the same 64-hex-character
            // digest.
            byte[] hash = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x keeps the leading zero and prints a negative byte unsigned: 0x0a gives
                // "0a", -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            LOG.trace("encrypt, no SHA-256", e);
            // Every value then maps to the same mask, so equal values can no longer be matched.
            return "*****";
        }
    }

    /**
     * Puts a command behind a prefix as JSON, for use as a dialog tag; decodeCommandFromString
     * reverses it.
     */
    public static String encodeCommandToString(String prefix, Command command) {
        return prefix + new Gson().toJson(command);
    }

    /**
     * Reads back a command written by encodeCommandToString with the same prefix.
     */
    public static Command decodeCommandFromString(String encoded, String prefix) {
        // The prefix is only skipped by its length, not checked; an encoded string shorter than
        // the prefix throws StringIndexOutOfBoundsException.
        return new Gson().fromJson(encoded.substring(prefix.length()), Command.class);
    }

    /**
     * Two nulls are equal; otherwise both dates must be non-null and hold the same time.
     */
    public static boolean datesAreEquals(Date first, Date second) {
        if (first == null || second == null) {
            // With exactly one null this is false.
            return first == second;
        }
        return first.getTime() == second.getTime();
    }

    /**
     * Formats a byte count in KB or MB with thousands separators, for example 5242880 gives
     * "5MB" and 1536 gives "1KB".
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            // Integer division truncates: 1536 gives 1 and "1KB", and 5242880 gives 5120, then 5
            // and "5MB".
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        // Commas go every three digits from the right: 2097152 takes them at offsets 4 and 1,
        // giving "2,097,152".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) {
            resultBuffer.append(suffix);
        }
        return resultBuffer.toString();
    }

    public static String getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are longs, so sizes past 2GB don't overflow.
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    public static String getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    /**
     * Without mounted external storage this gives "not available".
     */
    public static String getAvailableExternalMemorySize() {
        if (!isExternalMemoryAvailable()) {
            return "not available";
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    /**
     * Without mounted external storage this gives "not available".
     */
    public static String getTotalExternalMemorySize() {
        if (!isExternalMemoryAvailable()) {
            return "not available";
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    private static boolean isExternalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True for the intents Android delivers when a tag is read: NDEF, tech or tag discovered.
     */
    public static boolean isNFCIntent(Intent intent) {
        String action = intent.getAction();
        // A null action matches none of the three and gives false.
        return NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action);
    }

    /**
     * Opens the app's page in the Play Store app, or in the browser when there is no store app.
     */
    public static void openAppInGooglePlay(Context context, String packageName) {
        try {
            // The market scheme needs a store app; without one ActivityNotFoundException switches
            // to the web address, and if nothing handles that either, it throws.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted.
     */
    public static void openApplicationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Opens the system's location settings, where location services can be turned on.
     */
    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
