package com.ixravio.cura.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.ixravio.cura.base.R;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.IonAuthnSessionUtils;

import java.text.SimpleDateFormat;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.DurationFieldType;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.Seconds;
import org.joda.time.Weeks;
import org.joda.time.base.BaseSingleFieldPeriod;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 *         Date calculation class to get the correct date, date time and time strings for a passed in DateTime. The
 *         DateTime can either be parsed into a joda DateTime, or passed as a joda DateTime.
 *         <ul>
 *         <li>Unless a time zone id is passed, the device's default time zone is used for formatting.</li>
 *         <li>The {@link #getDateTimeHourFloor(Context, DateTime)} method accounts for 12/24 hour time settings, so
 *         use this method when getting time sections.</li>
 *         <li>Date and time formats are taken from the device settings. The date format type passed to the
 *         overloads taking an int selects the level of detail: 1 uses the full date, 2 drops the day and 3 uses the
 *         year only.</li>
 *         <li>{@link TimeCalculator.DateTimeException} is thrown when a date time string cannot be parsed.</li>
 *         </ul>
 */
public final class TimeCalculator {
    /** The TAG for this class. */
    private static final String TAG = "TimeCalculator";

    /**
     * This method formats the time for the locale and the user pattern.
     * 
     * @param context The context
     * @param formatTo The pattern to format to
     * @param dateTime The date time joda object
     * @param timeZoneId A string representation of the timezone to format to. Null results in local system timezone.
     * @param alertOnAmbiguousTime Whether to mark a time that falls in an ambiguous hour
     * @return The formatted string, empty if dateTime is null
     */
    private static String formatDateTimeString(final Context context, final String formatTo,
        final DateTime dateTime, final String timeZoneId, final boolean alertOnAmbiguousTime) {

        // A null instant gives an empty string rather than an exception.
        if (dateTime == null) {
            return "";
        }

        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(formatTo);

        // A blank zone id falls back to the device zone. An unknown id makes Joda throw
        // IllegalArgumentException, which is not wrapped in DateTimeException.
        if (timeZoneId == null || timeZoneId.trim().isEmpty()) {
            dateTimeFormatter = dateTimeFormatter.withZone(DateTimeZone.getDefault());
        } else {
            dateTimeFormatter = dateTimeFormatter.withZone(DateTimeZone.forID(timeZoneId));
        }

        // The ambiguity check and the printed zone name use the zone chosen for the formatter.
        if (alertOnAmbiguousTime && isAmbiguousTime(dateTime.withZone(dateTimeFormatter.getZone()))) {
            AuthnResponse authnResponse = IonAuthnSessionUtils.getAuthnResponse();
            // The zone name is added only when the session reports a true "utc" capability. A
            // missing session or a missing value falls back to the plain indicator.
            Boolean isUtc = authnResponse != null ? (Boolean) authnResponse.getCapabilities().get("utc") : null;
            if (isUtc != null && isUtc) {
                return context.getString(R.string.ambiguous_hour_timezone, dateTimeFormatter.print(dateTime),
                    dateTimeFormatter.getZone().getShortName(dateTime.getMillis(),
                        context.getResources().getConfiguration().locale));
            } else {
                return context.getString(R.string.ambiguous_hour_indicator, dateTimeFormatter.print(dateTime));
            }
        } else {
            return dateTimeFormatter.print(dateTime);
        }
    }

    /**
     * This method formats a LocalDate for the locale and the user pattern.
     * 
     * @param userPattern The pattern to format to
     * @param localDate The date to format
     * @return The formatted string, empty if localDate is null
     */
    private static String formatDateString(final String userPattern, final LocalDate localDate) {
        // A LocalDate carries no zone, so no zone is applied here.
        if (localDate == null) {
            return "";
        } else {
            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(userPattern);
            return dateTimeFormatter.print(localDate);
        }
    }

    /**
     * This method parses the date time string and formats it for the locale and the user pattern.
     * 
     * @param context The context
     * @param formatTo The pattern to format to
     * @param dateTimeString The date time string to parse
     * @param timeZoneId A string representation of the timezone to format to. Null results in local system timezone.
     * @param alertForAmbiguousTime Whether to mark a time that falls in an ambiguous hour
     * @return The formatted string, empty if dateTimeString is null or empty
     * @throws DateTimeException Thrown if the string cannot be parsed
     */
    private static String formatDateTimeString(final Context context, final String formatTo,
        final String dateTimeString, final String timeZoneId, final boolean alertForAmbiguousTime)
        throws DateTimeException {
        // A blank string returns empty without parsing. Anything else must parse, or
        // DateTimeException is thrown.
        if (dateTimeString == null || dateTimeString.trim().isEmpty()) {
            return "";
        } else {
            final DateTime dateTime = parseDateTime(dateTimeString);
            return formatDateTimeString(context, formatTo, dateTime, timeZoneId, alertForAmbiguousTime);
        }
    }

    /**
     * This method returns a date format in local format.
     * 
     * @param context - the context
     * @param dateFormatType - the dateFormatType
     * @return formatted date as string based on dateFormatType
     */
    private static String getDateFormat(final Context context, final int dateFormatType) {
        // Get the system format for date and time format for user
        java.text.DateFormat sysDateFormatter = DateFormat.getDateFormat(context);

        // The cast assumes the system date format is a SimpleDateFormat; any other type fails with
        // ClassCastException.
        String pattern = ((SimpleDateFormat) sysDateFormatter).toLocalizedPattern();

        // Type 2 removes the day and its separator from the pattern
        if (dateFormatType == 2) {
            int endDigit = pattern.lastIndexOf("d");
            StringBuilder stringBuilder = new StringBuilder(pattern);
            while (endDigit >= 0) {
                if (stringBuilder.charAt(endDigit) == 'd') {
                    stringBuilder.deleteCharAt(endDigit);
                    endDigit--;
                    continue;
                } else if (stringBuilder.charAt(endDigit) == 'y' || stringBuilder.charAt(endDigit) == 'm') {
                    break;
                } else {
                    break;
                }
            }
            if (endDigit < 0) {
                endDigit = 0;
            }
            if (stringBuilder.charAt(endDigit) != 'y' && stringBuilder.charAt(endDigit) != 'm') {
                stringBuilder.deleteCharAt(endDigit);
            }
            pattern = stringBuilder.toString();
        } else if (dateFormatType == 3) {
            // Type 3 is the year only
            pattern = "yyyy";
        }
        // Type 1 and any unrecognised type return the system pattern unchanged.
        return pattern;
    }

    /**
     * Generates a date/time string for the current default client time zone by format up the the context string
     * R.string.datetimeformat.
     *
     * @param context Context
     * @param dateTime DateTime
     * @param timeZoneId - A string representation of the timezone to format to. Null results in local system timezone.
     * @return The date/time string generated for the current default client time zone
     */
    public static String getDateTimeString(final Context context, final DateTime dateTime, final String timeZoneId) {
        // The date and time are formatted separately, and the result is trimmed to drop whitespace
        // left when one part is empty, as happens for a null dateTime.
        return context
            .getString(R.string.datetimeformat, getDateString(context, dateTime, timeZoneId),
                getTimeString(context, dateTime, timeZoneId)).trim();
    }

    /**
     * Generates a date/time string for the current default client time zone by format up the the context string
     * R.string.datetimeformat.
     *
     * @param context Context
     * @param dateTime DateTime
     * @return The date/time string generated for the current default client time zone
     */
    public static String getDateTimeString(final Context context, final DateTime dateTime) {
        return getDateTimeString(context, dateTime, null);
    }

    /**
     * Generate the date/time string for the string passed in.
     *
     * @param context Context
     * @param dateTimeString The datetime string to be converted to the current default client time zone
     * @param timeZoneId - A string representation of the timezone to format to. Null results in local system timezone.
     * @return The string
     * @throws DateTimeException Thrown if the string cannot be parsed into appropriate DateTime format
     */
    public static String getDateTimeString(final Context context, final String dateTimeString, final String timeZoneId)
        throws DateTimeException {
        // The string is parsed once for the date and again for the time, and either parse may
        // throw.
        return context
            .getString(R.string.datetimeformat, getDateString(context, dateTimeString, timeZoneId),
                getTimeString(context, dateTimeString, timeZoneId)).trim();
    }

    /**
     * Generate the date/time string for the string passed in.
     *
     * @param context Context
     * @param dateTimeString The datetime string to be converted to the current default client time zone
     * @return The string
     * @throws DateTimeException Thrown if the string cannot be parsed into appropriate DateTime format
     */
    public static String getDateTimeString(final Context context, final String dateTimeString) throws DateTimeException {
        return getDateTimeString(context, dateTimeString, null);
    }

    /**
     * Generates the hour of the given DateTime, respecting the 12/24 hour setting of the device.
     *
     * @param context Context
     * @param dateTime DateTime
     * @return The hour string, empty if dateTime is null
     */
    public static String getDateTimeHourFloor(final Context context, final DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }

        // The hour is read in the DateTime's own zone, and minutes are dropped; that is the floor.
        int hour = dateTime.hourOfDay().get();
        if (DateFormat.is24HourFormat(context)) {
            return context.getString(R.string.time_section_24hour, hour);
        }

        DateTimeFormatter amPmFormatter = DateTimeFormat.forPattern("a");
        // Maps 0-23 onto the 12-hour clock: 0 becomes 12, 12 stays 12 and 13 becomes 1. The AM/PM
        // marker is printed from the unchanged time.
        if (hour > 12) {
            hour -= 12;
        } else if (hour == 0) {
            hour = 12;
        }
        return context.getString(R.string.time_section_12hour, hour, amPmFormatter.print(dateTime));
    }

    /**
     * Generates a string telling how long ago the given DateTime was, using the largest unit that applies.
     *
     * @param context Context
     * @param dateTime DateTime
     * @return The time ago string, empty if dateTime is null
     */
    public static String getTimeAgo(final Context context, final DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }

        DateTime dateTimeNow = new DateTime(DateTimeZone.UTC);

        // The standard period splits into years, months, weeks, days, hours, minutes and seconds.
        // A dateTime in the future gives negative fields and falls through to value_default.
        Period period = new Period(dateTime, dateTimeNow);

        // When the largest unit is exactly one, the next smaller unit is counted in full instead.
        // For example, 1 year 3 months shows as 15 months, 1 week 3 days as 10 days, and 1 day 5
        // hours as 29 hours.
        if (period.getYears() > 0) {
            if (period.getYears() > 1) {
                return context.getString(R.string.timeagoformat, period.getYears(), context.getString(R.string.years));
            }
            return context.getString(R.string.timeagoformat, Months.monthsBetween(dateTime, dateTimeNow).getMonths(), context
                .getString(R.string.months));
        }

        if (period.getMonths() > 0) {
            if (period.getMonths() > 1) {
                return context
                    .getString(R.string.timeagoformat, period.getMonths(), context.getString(R.string.months));
            }
            return context.getString(R.string.timeagoformat,
                Weeks.weeksBetween(dateTime, dateTimeNow)
                    .getWeeks(), context.getString(R.string.weeks));
        }

        if (period.getWeeks() > 0) {
            if (period.getWeeks() > 1) {
                return context.getString(R.string.timeagoformat, period.getWeeks(), context.getString(R.string.weeks));
            }
            return context
                .getString(R.string.timeagoformat, Integer.valueOf(
                    Days.daysBetween(dateTime, dateTimeNow)
                        .getDays()), context.getString(R.string.days));

        }

        if (period.getDays() > 0) {
            if (period.getDays() > 1) {
                return context.getString(R.string.timeagoformat, period.getDays(), context.getString(R.string.days));
            }
            return context
                .getString(R.string.timeagoformat, Integer.valueOf(Hours.hoursBetween(dateTime, dateTimeNow).getHours()),
                    context.getString(R.string.hours));
        }

        if (period.getHours() > 0) {
            if (period.getHours() > 1) {
                return context.getString(R.string.timeagoformat, period.getHours(), context.getString(R.string.hours));
            }
            return context.getString(R.string.timeagoformat, Minutes.minutesBetween(dateTime, dateTimeNow).getMinutes(),
                context.getString(R.string.minutes));
        }

        if (period.getMinutes() > 0) {
            if (period.getMinutes() > 1) {
                return context.getString(R.string.timeagoformat, period.getMinutes(),
                    context.getString(R.string.minutes));
            }
            return context.getString(R.string.timeagoformat, Seconds.secondsBetween(dateTime, dateTimeNow).getSeconds(),
                context.getString(R.string.seconds));
        }

        if (period.getSeconds() > 0) {
            if (period.getSeconds() > 1) {
                return context.getString(R.string.timeagoformat, period.getSeconds(),
                    context.getString(R.string.seconds));
            }
            // A single second uses the singular unit string.
            return context.getString(R.string.timeagoformat, period.getSeconds(),
                context.getString(R.string.second));
        }

        // Reached for anything less than one second ago, or in the future.
        return context.getString(R.string.value_default);
    }

    /**
     * <p>
     * Get the time from the DateTime using the date/time format specified by the client.
     * </p>
     *
     * @param context Context
     * @param dateTime DateTime
     * @return The string
     */
    public static String getTimeString(final Context context, final DateTime dateTime) {
        return getTimeString(context, dateTime, null);
    }

    /**
     * Get the time from the DateTime using the 12/24 hour setting of the device.
     *
     * @param context Context
     * @param dateTime DateTime
     * @param timeZoneId - A string representation of the timezone to format to. Null results in local system timezone.
     * @return The string
     */
    public static String getTimeString(final Context context, final DateTime dateTime, final String timeZoneId) {
        // Ambiguity alerts are on for times and off for dates.
        return formatDateTimeString(context, DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a", dateTime,
            timeZoneId, true);
    }

    /**
     * Get the time from the string passed in.
     *
     * @param context Context
     * @param date The datetime string to be converted to the current default client time zone
     * @param timeZoneId - A string representation of the timezone to format to. Null results in local system timezone.
     * @return The string
     * @throws DateTimeException - Thrown if the string cannot be parsed into appropriate DateTime format
     */
    public static String getTimeString(final Context context, final String date, final String timeZoneId)
        throws DateTimeException {
        final String timeFormat;
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            timeFormat = "HH:mm";
        }
        else {
            timeFormat = "h:mm a";
        }

        return formatDateTimeString(context, timeFormat, date, timeZoneId, true);
    }

    /**
     * Generates partial date/time string in the format 'Today/Yesterday/tomorrow (date) | time'.
     *
     * @param context Context
     * @param dateTime DateTime
     * @return Partial DateTime representation of parameter dateTime.
     */
    public static String getTodayYesterdayDateTimeString(final Context context, final DateTime dateTime) {
        if (dateTime == null) {
            return "";
        }

        // Both values are compared in the device zone by calendar date only, so time of day is
        // ignored.
        final DateTime timeNow = new DateTime();
        final DateTime converted = dateTime.withZone(timeNow.getZone());
        if (DateTimeComparator.getDateOnlyInstance().compare(converted, timeNow) == 0) {
            return context.getString(R.string.today_yesterday_datetime, context.getString(R.string.today),
                getTimeString(context, dateTime));
        }

        // The day is stepped through the chronology rather than by a fixed 24 hours, so a day with
        // an offset change still lands on the previous date.
        if (DateTimeComparator.getDateOnlyInstance().compare(converted,
            timeNow.withMillis(timeNow.getChronology().days().subtract(timeNow.getMillis(), 1))) == 0) {
            return context.getString(R.string.today_yesterday_datetime, context.getString(R.string.yesterday),
                getTimeString(context, dateTime));
        }

        // Checked after today and yesterday; the same day stepping applies forwards.
        if (DateTimeComparator.getDateOnlyInstance().compare(converted,
            timeNow.withMillis(timeNow.getChronology().days().add(timeNow.getMillis(), 1))) == 0) {
            return context.getString(R.string.today_yesterday_datetime, context.getString(R.string.tomorrow),
                getTimeString(context, dateTime));
        }

        // Any other day falls back to the full date and time.
        return getDateTimeString(context, dateTime);
    }

    /**
     * This method returns a DateTime object for a date time string it successfully parses it. If in the process of
     * constructing the date time object, or if parse format does not match throws an exception
     * 
     * @param dateTimeString The string that is to be formatted into a DateTime
     * @return DateTime representation of parameter dateTimeString, null if it is null or empty.
     * @throws DateTimeException Thrown if the string cannot be parsed
     */
    public static DateTime parseDateTime(final String dateTimeString) throws DateTimeException {
        // Blank input returns null instead of throwing. The formatting overloads test for blank
        // input before calling this.
        if (dateTimeString == null || dateTimeString.trim().isEmpty()) {
            Logger.debug(TAG, "Datetime is null or empty");
            return null;
        }

        try {
            DateTimeFormatter parseFormat;
            // Strings of 5 or more characters with no '-' are read in ISO basic form: as
            // yyyyMMdd'T'HHmmss.SSSZ when a 'T' is present, otherwise as yyyyMMdd. Anything
            // containing '-', or shorter than 5 characters, goes to the general ISO parser.
            if (dateTimeString.length() >= 5 && !dateTimeString.contains("-")) {
                if (dateTimeString.contains("T")) {
                    parseFormat = ISODateTimeFormat.basicDateTime();
                } else {
                    parseFormat = ISODateTimeFormat.basicDate();
                }
            } else {
                parseFormat = ISODateTimeFormat.dateTimeParser();
            }
            return parseFormat.parseDateTime(dateTimeString);
        } catch (Exception e) {
            // Every exception, checked or unchecked, is logged and wrapped, so callers only need
            // to handle DateTimeException.
            Logger.log(Log.ERROR, TAG, "Fail to parse date time", e);
            throw new DateTimeException(e);
        }
    }

    /**
     * Checks whether the specified DateTime lies within the shift around the next time zone offset transition, where
     * the local time is ambiguous.
     * 
     * @param currentDateTime The date time to check
     * @return True if the time is ambiguous
     */
    private static boolean isAmbiguousTime(final DateTime currentDateTime) {
        // The search for the next transition starts one hour before the given time, so only the
        // first transition after that point is considered.
        DateTimeZone timeZone = currentDateTime.getZone();
        long offsetTimeMillis = currentDateTime.getMillis();
        // Look for a transition starting one hour before the given time
        final long transition = timeZone.nextTransition(offsetTimeMillis - 3600000L);

        // One second before the transition, the offset in force beforehand still applies.
        final long previousState = transition - 1000;

        // The shift is the gap between the standard offset and that earlier offset. Leaving
        // daylight time one hour ahead gives 3600000, so times in [transition - 1h, transition +
        // 1h) count as ambiguous. Entering daylight time gives 0 and an empty window, and so does
        // a fixed-offset zone, whose next transition is the search start itself.
        final long shiftMillis =
            Math.abs(timeZone.getStandardOffset(previousState) - timeZone.getOffset(previousState));

        return (transition - shiftMillis <= offsetTimeMillis) && (offsetTimeMillis < transition + shiftMillis);
    }

    /**
     * This class just encapsulates the exceptions coming from trying to parse the Datetime string
     */
    public static class DateTimeException extends Exception {
        /**
         * Wraps the given exception.
         * 
         * @param exception The cause
         */
        public DateTimeException(final Throwable exception) {
            super(exception);
        }
    }

    /**
     * Generate Date String based on client time zone using the device's date format.
     *
     * @param context Context
     * @param dateTime DateTime
     * @param dateFormat The date format type
     * @return Date String
     */
    public static String getDateString(final Context context, final DateTime dateTime, final int dateFormat) {
        return getDateString(context, dateTime, null, dateFormat);
    }

    /**
     * Generate Date String based on client time zone using the device's date format.
     *
     * @param context Context
     * @param dateTime DateTime
     * @return Date String
     */
    public static String getDateString(final Context context, final DateTime dateTime) {
        // Type 1 selects the full system date pattern.
        return getDateString(context, dateTime, 1);
    }

    /**
     * Generate Date String based on the given timezone for input DateTime class using the device's date format.
     *
     * @param context Context
     * @param dateTime DateTime
     * @param dateFormat The dateformat
     * @param timeZoneId A string representation of the timezone to format to. Null results in local system timezone.
     * @return Date String
     */
    public static String getDateString(final Context context, final DateTime dateTime, final String timeZoneId,
        final int dateFormat) {
        // Dates never carry the ambiguous-hour marker.
        return formatDateTimeString(context, getDateFormat(context, dateFormat), dateTime, timeZoneId, false);
    }

    /**
     * Generate Date String based on the given timezone for input string class using the device's date format.
     *
     * @param context Context
     * @param date String
     * @param timeZoneId A string representation of the timezone to format to. Null results in local system timezone.
     * @param dateFormat - the dateFormat
     * @return Date String
     * @throws DateTimeException Thrown if datetime cannot be parsed
     */
    public static String getDateString(final Context context, final String date, final String timeZoneId, int dateFormat)
        throws DateTimeException {
        return formatDateTimeString(context, getDateFormat(context, dateFormat), date, timeZoneId, false);
    }

    /**
     * Generate Date String based on the given timezone for input DateTime class using the device's date format.
     *
     * @param context Context
     * @param dateTime DateTime
     * @param timeZoneId A string representation of the timezone to format to. Null results in local system timezone.
     * @return Date String
     */
    public static String getDateString(final Context context, final DateTime dateTime, final String timeZoneId) {
        return getDateString(context, dateTime, timeZoneId, 1);
    }

    /**
     * Generate Date String based on the given timezone for input string class using the device's date format.
     *
     * @param context Context
     * @param date String
     * @param timeZoneId A string representation of the timezone to format to. Null results in local system timezone.
     * @return Date String
     * @throws DateTimeException Thrown if datetime cannot be parsed
     */
    public static String getDateString(final Context context, final String date, final String timeZoneId)
        throws DateTimeException {
        return getDateString(context, date, timeZoneId, 1);
    }

    /**
     * This method returns a date string for a passed in LocalDate.
     *
     * @param context Context
     * @param localDate LocalDate
     * @param dateFormat The date format type
     * @return String of the date.
     */
    public static String getDateString(final Context context, final LocalDate localDate, final int dateFormat) {
        // No zone or ambiguity handling applies to a LocalDate, and a null date gives an empty
        // string.
        return formatDateString(getDateFormat(context, dateFormat), localDate);
    }

    /**
     * This method returns a date string for a passed in LocalDate.
     *
     * @param context Context
     * @param localDate LocalDate
     * @return String of the date.
     */
    public static String getDateString(final Context context, final LocalDate localDate) {
        return getDateString(context, localDate, 1);
    }

}
