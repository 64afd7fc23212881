package com.ixravio.cura.medications.legacy.ui.elements;

import com.ixravio.cura.ui.elements.filters.BasicDigitsInputFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used to help filter DTA decimal values so that they contain at most
 * maxDigits digits, of which at most maxDecimalDigits come after the decimal
 * point
 */
public class DTADecimalInputFilter extends BasicDigitsInputFilter
{
    /**
     * Matches a whole entry: at most the integer digits, then optionally the separator and up to
     * the decimal digits.
     */
    public final Pattern mPattern;
    public int mMaxDigits;

    public DTADecimalInputFilter(int maxDigits, int maxIntDigits, int maxDecimalDigits)
    {
        // Limits must be zero or more, because they become regex repetition bounds.
        if (maxIntDigits < 0 || maxDigits < 0 || maxDecimalDigits < 0)
        {
            throw new IllegalArgumentException("Negative limits not allowed");
        }

        this.mMaxDigits = maxDigits;
        // Digits allowed before the separator, e.g. maxDigits 5 with 2 decimals leaves 3.
        int intDigits = Math.max(0, maxDigits - maxDecimalDigits);

        /* If all numbers are 0, use default values */
        if (maxDigits == 0 && maxIntDigits == 0 && maxDecimalDigits == 0)
        {
            // The chained assignment also overrides intDigits, so this allows 10 integer digits,
            // 10 decimal digits and 10 digits in all.
            maxDecimalDigits = intDigits = mMaxDigits = 10;
        }

        if (maxDecimalDigits == 0)
        {
            // With no decimal places only digits are accepted, so any separator makes the entry
            // invalid.
            mPattern = Pattern.compile("[0-9]{0," + intDigits + "}?");
            return;
        }

        // The separator is backslash-escaped so a '.' matches only itself. The trailing
        // alternatives also accept an empty entry or a lone separator.
        String patternString =
                "[0-9]" + "{0," + (intDigits) + "}+((\\" + mDecimalSeparator + "[0-9]{0," + (maxDecimalDigits) +
                        "})?)||(\\" + mDecimalSeparator + ")?";
        mPattern = Pattern.compile(patternString);
    }

    /**
     * This function is NOT intended to be used outside of the
     * BasicDigitsInputFilter's onInputFiltered function.
     *
     * @param hasBeenEdited true if the user has edited the EditText, false otherwise
     * @param textAfterEdit the current text in the EditText, after the edit has occurred
     * @param textBeforeEdit the current text in the EditText, before the edit has occurred
     * @return The appropriate charSequence to be applied to the EditText, if the charSequence is currently valid
     */
    @Override
    public CharSequence additionalFilter(boolean hasBeenEdited, String textAfterEdit, String textBeforeEdit)
    {
        /* Convert floating point for appropriate length */
        boolean containsDecimal = textAfterEdit.contains(mDecimalSeparator);
        // The separator counts as one extra character. With maxDigits 5, "123.45" (6 characters)
        // passes this check.
        if (textAfterEdit.length() <= ((containsDecimal ? 1 : 0) + mMaxDigits))
        {
            Matcher matcher = mPattern.matcher(textAfterEdit);
            if (matcher.matches())
            {
                // Null means no replacement, so the edit stands.
                return null;
            }
        }

        // An invalid entry is replaced with the text from before the edit, which undoes the
        // keystroke.
        return textBeforeEdit;
    }
}
