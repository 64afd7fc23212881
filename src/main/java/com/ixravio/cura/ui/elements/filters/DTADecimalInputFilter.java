package com.ixravio.cura.ui.elements.filters;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Defines number limits for a given DTA (discrete task assay) in to and from decimal values, and allowing for
 * magnitude with- and without decimal places.
 */
public class DTADecimalInputFilter extends BasicDigitsInputFilter
{
    private final Pattern mPattern;
    private final int mMaxDigits;

    /**
     * Create filter given some constraints on length. The decimal separator only counts towards the maximum length
     * when it is present.
     *
     * @param fromDecimal The requested from value for this DTA.
     * @param numDecimalPlaces How many decimal places are allowed.
     */
    public DTADecimalInputFilter(BigDecimal fromDecimal, int numDecimalPlaces)
    {
        // A negative fromDecimal or negative decimal places are rejected, while zero is allowed
        // for both.
        if ((BigDecimal.ZERO.compareTo(fromDecimal) > 0) || (numDecimalPlaces < 0))
        {
            throw new IllegalArgumentException("Negative limits not allowed");
        }

        // For example, fromDecimal 250.5 with 2 places gives 3 magnitude digits and mMaxDigits 5.
        final int numMagnitudeDigits = numberOfDigits(fromDecimal);
        mMaxDigits = numMagnitudeDigits + numDecimalPlaces;

        if (numDecimalPlaces == 0)
        {
            mPattern = Pattern.compile("[0-9]{0," + (numMagnitudeDigits) + "}?");
        } else
        {
            mPattern = Pattern.compile("[0-9]{0," + numMagnitudeDigits + "}+((\\" + mDecimalSeparator + "[0-9]{0,"
                                               + numDecimalPlaces + "})?)||(\\" + mDecimalSeparator + ")?");
        }
    }

    /**
     * @param decimal The decimal that's being measured.
     * @return The number of digits before the decimal point, or 0 if the integer part is 0.
     */
    private static int numberOfDigits(BigDecimal decimal)
    {
        // intValue truncates, so any value below 1, such as 0.75, counts as 0 digits. Above that,
        // 9.9 gives 1 digit and 10 gives 2.
        if (decimal.intValue() == 0)
        {
            return 0;
        }
        return (int) Math.log10(decimal.doubleValue()) + 1;
    }

    @Override
    public CharSequence additionalFilter(final boolean replacingAll, final String appendText, final String exchangeText)
    {
        // The separator adds one to the allowed length only when present. With mMaxDigits 5,
        // "250.50" (6 chars) passes this check while "250500" is rejected.
        if (appendText.length() > ((appendText.contains(mDecimalSeparator) ? 1 : 0) + mMaxDigits))
        {
            // Reject the change if it will result in an overall length not approved by the pattern
            return exchangeText;
        }

        if (!mPattern.matcher(appendText).matches())
        {
            return exchangeText;
        }

        return null;
    }
}
