package com.ixravio.cura.ui.elements.filters;

import java.util.regex.Pattern;

/**
 * Defines limits for decimal numeric values.
 */
public class DecimalDigitsInputFilter extends BasicDigitsInputFilter
{
    private final Pattern mPattern;

    /**
     * Create filter given some constraints on length.
     *
     * @param maxMagnitude The maximum numbers to allow in front of the decimal separator.
     * @param maxDecimals  The maximum numbers to allow after the decimal separator.
     */
    public DecimalDigitsInputFilter(final int maxMagnitude, final int maxDecimals)
    {
        // Allow negatives params to indicate ignore maximum
        final int actualMagnitudeLimit = maxMagnitude < 0 ? 999 : maxMagnitude;
        // A negative limit on either side is treated as 999 digits, in effect no limit.
        final int actualDecimalsLimit = maxDecimals < 0 ? 999 : maxDecimals;
        // Tests the raw maxDecimals, so only exactly 0 leaves the separator out. A negative value
        // allows up to 999 decimals.
        if (maxDecimals == 0)
        {
            mPattern = Pattern.compile("[0-9]{0," + actualMagnitudeLimit + "}?");
        } else
        {
            mPattern = Pattern.compile("[0-9]{0," + actualMagnitudeLimit + "}+((\\" + mDecimalSeparator + "[0-9]{0,"
                                               + actualDecimalsLimit + "})?)||(\\" + mDecimalSeparator + ")?");
        }
    }

    @Override
    public CharSequence additionalFilter(final boolean replacingAll, final String appendText, final String exchangeText)
    {
        // There is no separate total-length check here, so the pattern alone bounds each side of
        // the separator.
        if (!mPattern.matcher(appendText).matches())
        {
            return exchangeText;
        }

        return null;
    }
}
