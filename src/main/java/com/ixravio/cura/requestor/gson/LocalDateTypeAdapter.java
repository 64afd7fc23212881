/*
 * Gson adapter that turns a Joda LocalDate into a JSON string and back, mapping JSON null to Java
 * null in both directions.
 */
package com.ixravio.cura.requestor.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Reads and writes a Joda {@link LocalDate} as an ISO-8601 date (yyyy-MM-dd).
 */
public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {

    private static final DateTimeFormatter smIso8601DateFormat = ISODateTimeFormat.date();

    @Override
    public LocalDate read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            // The null token has to be consumed; otherwise the reader would stay on it and the
            // next read would fail.
            reader.nextNull();
            return null;
        }
        String value = reader.nextString();
        try {
            return ISODateTimeFormat.localDateParser().parseLocalDate(value);
        }
        catch (IllegalArgumentException e) {
            throw new IOException("Failed to parse the date string " + value, e);
        }
    }

    @Override
    public void write(JsonWriter writer, LocalDate value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        // ISODateTimeFormat.date() prints a four-digit year, a two-digit month and a two-digit
        // day, joined by hyphens.
        writer.value(smIso8601DateFormat.print(value));
    }
}
