/*
 * Serializes FuzzyDateTime, a date-time that may be known only to the year, month, day or full
 * time. Reading parses the string with TimeCalculator, then infers precision from its length with
 * hyphens removed and, for full times, keeps the offset text. Writing picks a matching ISO format
 * from that precision.
 */
package com.ixravio.cura.requestor.gson;

import com.ixravio.cura.datamodel.common.FuzzyDateTime;
import com.ixravio.cura.utils.TimeCalculator;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Type adapter for dealing with {@link FuzzyDateTime}.
 */
public class FuzzyDateTimeTypeAdapter extends TypeAdapter<FuzzyDateTime> {

    private static final DateTimeFormatter smIso8601Format = ISODateTimeFormat.dateTime().withZoneUTC();

    /**
     * Searches for the offset sign from index 11, past the yyyy-MM-ddT prefix, so date hyphens are
     * skipped; for 2020-05-06T10:00:00-05:00 it returns -05:00, and with no sign, as with a
     * trailing Z, it returns the UTC zone ID.
     */
    private static String getTimeZone(String stringDateTime) {
        int timeZoneIndex = stringDateTime.indexOf("-", 11);
        if (timeZoneIndex < 0) {
            timeZoneIndex = stringDateTime.indexOf("+", 11);
        }
        return timeZoneIndex < 0 ? DateTimeZone.UTC.getID() : stringDateTime.substring(timeZoneIndex);
    }

    @Override
    public FuzzyDateTime read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        FuzzyDateTime instance = new FuzzyDateTime();

        try {
            String stringDateTime = reader.nextString();
            instance.dateTime = TimeCalculator.parseDateTime(stringDateTime);
            // Examples: 2020 gives length 4 and precision 3, 2020-05 gives 6 and precision 2,
            // 2020-05-06 gives 8 and precision 0, and any longer string is a full time. Lengths 5
            // and 7 match no branch and leave precision as constructed.
            String stringDateTimeSimplified = stringDateTime.replace("-", "");
            // Precision: 0 = day, 1 = full time, 2 = month, 3 = year
            if (stringDateTimeSimplified.length() > 8) {
                instance.precision = 1;
                instance.originalTimeZone = getTimeZone(stringDateTime);
            } else if (stringDateTimeSimplified.length() == 8) {
                instance.precision = 0;
            } else if (stringDateTimeSimplified.length() == 6) {
                instance.precision = 2;
            } else if (stringDateTimeSimplified.length() == 4) {
                instance.precision = 3;
            }

        } catch (TimeCalculator.DateTimeException e) {
            throw new IOException("Failed to parse the date/time string", e);
        }

        return instance;
    }

    @Override
    public void write(JsonWriter writer, FuzzyDateTime value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        // Precision 1 or any unlisted value falls through to the full UTC format, so full times
        // are printed in UTC whatever offset was recorded on read; the reduced formats print in
        // the value's own zone.
        DateTimeFormatter format = smIso8601Format;
        switch (value.precision) {
            case 0:
                format = ISODateTimeFormat.yearMonthDay();
                break;
            case 2:
                format = ISODateTimeFormat.yearMonth();
                break;
            case 3:
                format = ISODateTimeFormat.year();
                break;
        }

        writer.value(format == null ? value.dateTime.toString() : format.print(value.dateTime));
    }

}
