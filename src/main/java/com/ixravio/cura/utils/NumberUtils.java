package com.ixravio.cura.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Utility class that handles interactions with {@link BigDecimal}.
 */
public final class NumberUtils {

    /**
     * Round the value to a given number of decimal places using {@link BigDecimal#setScale(int, RoundingMode)}. If the
     * given {@link BigDecimal} is {@code null}, returns an empty string without attempting to round.
     *
     * @param number        the value to be rounded.
     * @param maxDecimals   the maximum number of decimals allowed in the display
     * @return the formatted string
     */
    public static String round(BigDecimal number, int maxDecimals) {
        if (number == null) {
            return "";
        }

        // HALF_UP: 2.345 to 2 places gives 2.35. A negative maxDecimals rounds to the left of the
        // point: 1250 with -2 gives 1300.
        number = number.setScale(maxDecimals, RoundingMode.HALF_UP);
        return stripTrailingZeros(number);
    }

    /**
     *  Return the number as a String without trailing zeros and without grouping separators, if not null.
     *  Formatted for the default locale, which avoids issues with locale digits and multiple grouping styles.
     *
     * @param number the result number value to be formatted
     * @return a formatted String if the number is not null. Otherwise, this returns an empty String
     */
    public static String stripTrailingZeros(BigDecimal number) {
        if (number == null) {
            return "";
        }

        // The decimal separator follows the default locale, so 1.5 may print as "1,5".
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        numberFormat.setGroupingUsed(false);
        // The large limit stops NumberFormat from rounding to its default of 3 fraction digits.
        // With grouping off, 12345.50 prints as "12345.5".
        numberFormat.setMaximumFractionDigits(2000000000);

        return numberFormat.format(number.stripTrailingZeros());
    }
}
