/*
 * Converts Joda DateTime values to and from JSON strings, parsing through TimeCalculator and
 * writing ISO 8601 text in UTC, with JSON null mapped to null in both directions.
 */
package com.ixravio.cura.requestor.gson;

import com.ixravio.cura.utils.TimeCalculator;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Type adapter for dealing with Joda {@link DateTime}.
 */
public class DateTimeTypeAdapter extends TypeAdapter<DateTime> {

    /**
     * Printing through a UTC formatter shifts the instant to UTC, so 10:00 at +02:00 is written as
     * 08:00 with a Z offset.
     */
    private static final DateTimeFormatter smIso8601Format = ISODateTimeFormat.dateTime().withZoneUTC();

    @Override
    public DateTime read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        try {
            return TimeCalculator.parseDateTime(reader.nextString());
        }
        catch (TimeCalculator.DateTimeException e) {
            // Parse failures surface as IOException, the checked exception that Gson's reader
            // contract allows.
            throw new IOException("Failed to parse the date/time string", e);
        }
    }

    @Override
    public void write(JsonWriter writer, DateTime value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        writer.value(smIso8601Format == null ? value.toString() : smIso8601Format.print(value));
    }

}
