/*
 * Acts as a Gson adapter that writes dates as ISO 8601 text without milliseconds and reads them
 * leniently. deserialize() first tries that same ISO parser. If the parser rejects the text, each
 * pattern in DATE_FORMATS is tried in order, and the first that parses wins. Text that no pattern
 * matches yields null, which is logged to both the app logger and Android's log.
 */
package com.obrazo.reception.api;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.obrazo.reception.log.ObrazoLogger;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class JsonDateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

    /**
     * Order matters because SimpleDateFormat.parse reads from the start and may leave trailing
     * text unread. With the plain date pattern ahead of the timestamp ones, a full timestamp would
     * parse and silently lose its time.
     */
    private static final String[] DATE_FORMATS = new String[]{
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd",
            "EEE, dd MMM yyy HH:mm:ss z"
    };

    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        DateTimeFormatter formatter = ISODateTimeFormat.dateTimeNoMillis();
        JsonPrimitive result = new JsonPrimitive(formatter.print(src.getTime()));
        return result;
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        DateTimeFormatter formatter = ISODateTimeFormat.dateTimeNoMillis();
        Date result = null;

        try {
            result = formatter.parseDateTime(json.getAsString()).toDate();
        } catch (IllegalArgumentException e1) {
            for (String dateFormat : DATE_FORMATS) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
                    // Patterns ending in a literal Z are read as UTC, and the rest use the
                    // device's default time zone.
                    if (dateFormat.endsWith("'Z'")) {
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    }
                    result = simpleDateFormat.parse(json.getAsString());
                    break;
                } catch (ParseException e) {
                    // try the next format
                }
            }
        }

        if (null == result) {
            LOG.trace("parse json date is null");
            Log.d(this.getClass().getName(), "parse json date is null");
        }

        return result;
    }
}
