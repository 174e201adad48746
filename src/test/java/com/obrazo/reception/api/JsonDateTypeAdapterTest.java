package com.obrazo.reception.api;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dates the server sends, as the app's Gson reads and writes them. */
@RunWith(RobolectricTestRunner.class)
public class JsonDateTypeAdapterTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateTypeAdapter()).create();

    @Test
    public void readsIsoDatesWithAndWithoutMillisAndWritesThemBack() {
        assertEquals(1704164645000L, gson.fromJson("\"2024-01-02T03:04:05Z\"", Date.class).getTime());
        // At +02:00, 05:04:05 is 03:04:05 UTC, so the offset is applied and not dropped. Both
        // strings give the same instant.
        assertEquals(1704164645000L, gson.fromJson("\"2024-01-02T05:04:05+02:00\"", Date.class).getTime());

        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Stockholm"));
        try {
            // the fallback patterns: milliseconds with 'Z' (UTC wherever the device is), and a
            // local time without a zone
            assertEquals(1704164645123L, gson.fromJson("\"2024-01-02T03:04:05.123Z\"", Date.class).getTime());
            // A time without a zone is read in the device's default zone. Under UTC it gives the
            // same instant as the 'Z' forms.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals(1704164645000L, gson.fromJson("\"2024-01-02T03:04:05\"", Date.class).getTime());
        } finally {
            // Restored so the changed default zone doesn't carry over into later tests.
            TimeZone.setDefault(zone);
        }

        Date written = gson.fromJson(gson.toJson(new Date(1704164645000L)), Date.class);
        assertEquals(1704164645000L, written.getTime());
    }
}
