package com.ixravio.ion.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.ixravio.nursing.nursing.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Locale;

/**
 * Formats ISO date time strings for display.
 */
public final class TimeCalculator
{
    private static final String LOG_TAG = "TimeCalculator";

    /**
     * Formats the given ISO date time string with the given pattern, adjusted to the provided time zone
     * identifier or to the default time zone when none is given.
     * 
     * @param context
     *            the user's interface context
     * @param pattern
     *            a pattern defining a combination of a formatted date and time
     * @param dateTimeDef
     *            the string to be formatted
     * @param timeZoneId
     *            the time zone
     * @param checkForAmbiguous
     *            An ambiguous hour occurs when a clock is setback overnight, making one hour appear twice
     * @param shouldDisplayTimezone
     *            whether the time zone name is shown for an ambiguous hour
     * @return a formatted date time string in the specified time zone, or an empty string if none was given
     * @throws DateTimeException
     *             when the date cannot be derived from the provided String parameter
     */
    public static String formatDateTime(Context context, String pattern, String dateTimeDef, String timeZoneId, boolean checkForAmbiguous,
            boolean shouldDisplayTimezone) throws DateTimeException
    {
        String dateTimeDefinition = "";
        DateTime dateTime = null;
        // A null or blank input is logged and returns "" without throwing.
        if(dateTimeDef == null || dateTimeDef.trim().isEmpty())
        {
            Logger.error(LOG_TAG, "Datetime is null or empty");
        }
        else
        {
            try
            {
                DateTimeFormatter fmt = ISODateTimeFormat.dateTimeParser();
                dateTime = fmt.parseDateTime(dateTimeDef);
            }
            catch(Exception e)
            {
                Logger.log(Log.ERROR, LOG_TAG, "Fail to parse date time", e);
                // Parse failures are wrapped so callers handle one checked type.
                throw new DateTimeException(e);
            }
        }

        // dateTime is null only for blank input, so a parsed value always reaches the formatting
        // below.
        if(dateTimeDef == null || dateTimeDef.trim().isEmpty() || dateTime == null)
        {
            return dateTimeDefinition;
        }

        DateTimeFormatter patternDateTimeFormatter = null;
        if(timeZoneId == null || timeZoneId.trim().isEmpty())
        {
            patternDateTimeFormatter = DateTimeFormat.forPattern(pattern).withZone(DateTimeZone.getDefault());
        }
        else
        {
            // An unknown id makes Joda throw IllegalArgumentException here. That exception is
            // unchecked and is not wrapped in DateTimeException.
            patternDateTimeFormatter = DateTimeFormat.forPattern(pattern).withZone(DateTimeZone.forID(timeZoneId));
        }

        if(checkForAmbiguous)
        {

            // Ambiguity is tested in the formatter zone chosen above, the zone the time is printed in.
            DateTimeZone zone = patternDateTimeFormatter.getZone();
            long millisTime = dateTime.getMillis();
            // Starting one hour back also finds a transition that lies just before millisTime.
            long nextTransition = zone.nextTransition(millisTime - DateUtils.HOUR_IN_MILLIS);
            long previousTransition = nextTransition - DateUtils.SECOND_IN_MILLIS;
            // offset is the daylight saving in force one second before the transition. For a
            // one-hour fall-back shift it is 3,600,000 ms, so the window spans both copies of the
            // repeated hour. At a spring-forward transition, and in zones without transitions,
            // offset is 0 and the window is empty.
            long offset = Math.abs(zone.getStandardOffset(previousTransition) - zone.getOffset(previousTransition));

            // Remove the length of the shift overnight to compare before the transition
            boolean isAmbiguousHour = (nextTransition - offset) <= millisTime && millisTime < (nextTransition + offset);
            if(isAmbiguousHour)
            {
                if(shouldDisplayTimezone)
                {
                    Resources res = context.getResources();
                    Configuration conf = res.getConfiguration();
                    Locale locale = conf.locale;
                    // Appends the zone short name in the device locale so the two repeated hours
                    // can be told apart.
                    dateTimeDefinition = context.getString(R.string.ambiguous_hour_timezone,
                            patternDateTimeFormatter.print(dateTime),
                            zone.getShortName(dateTime.getMillis(), locale));
                }
                else
                {
                    dateTimeDefinition = context.getString(R.string.ambiguous_hour_indicator, patternDateTimeFormatter.print(dateTime));
                }
            }
            else
            {
                dateTimeDefinition = patternDateTimeFormatter.print(dateTime);
            }
        }
        else
        {
            dateTimeDefinition = patternDateTimeFormatter.print(dateTime);
        }

        return dateTimeDefinition;
    }

    /**
     * Checked wrapper for the parse failure, which is kept as the cause.
     */
    public static class DateTimeException extends Exception
    {
        public DateTimeException(Throwable throwable)
        {
            super(throwable);
        }

    }
}
