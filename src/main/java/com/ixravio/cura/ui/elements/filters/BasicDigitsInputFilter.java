package com.ixravio.cura.ui.elements.filters;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Filter for numeric inputs. Includes only decimal separator for the device's locale.
 */
public class BasicDigitsInputFilter implements InputFilter
{
    /**
     * Read once from the default locale at construction, for example "," under a German locale. A
     * later locale change does not update it.
     */
    public final String mDecimalSeparator;

    /**
     * Instantiate the filter for the device's locale decimal separator.
     */
    public BasicDigitsInputFilter()
    {
        DecimalFormatSymbols decimals = new DecimalFormatSymbols(Locale.getDefault());
        char separator = decimals.getDecimalSeparator();
        mDecimalSeparator = String.valueOf(separator);
    }

    @Override
    public CharSequence filter(final CharSequence source, final int sourceStart, final int sourceEnd,
                               final Spanned dest, final int destStart, final int destEnd)
    {
        // Checks the text the field would hold after the edit, not just the inserted characters.
        String appendText, removedText;
        final String destText = dest.toString();

        // Check if replacing all text
        boolean replacingAll = (sourceStart == sourceEnd);

        if (replacingAll)
        {
            // Nothing is inserted, only the replaced range is dropped
            appendText = destText.substring(0, destStart) + destText.substring(destEnd);
        } else
        {
            appendText = destText.substring(0, destStart) + source + destText.substring(destEnd);
        }

        // Returning the replaced range keeps the field unchanged, which is how an InputFilter
        // rejects an edit. Returning null accepts it.
        removedText = dest.toString().substring(destStart, destEnd);

        // Reject leading zeros if there are leading zeros in the number
        if ((appendText.length() > 1) && appendText.startsWith("0") && !appendText.startsWith("0" + mDecimalSeparator))
        {
            // Rejects, for example, "05". With "." as separator, "0" and "0.5" pass on.
            return removedText;
        } else
        {
            // Remove only leading zeros and then check against the pattern
            appendText = appendText.replaceAll("^0+", "");
        }

        // Subclasses see the text with leading zeros removed, so "0.5" reaches them as ".5".
        return additionalFilter(replacingAll, appendText, removedText);
    }

    /**
     * Additional filtering on the entire string content.
     *
     * @param replacingAll If the original value is all being replaced for this input, useful for preventing further
     *                     filtering on things like patterns.
     * @param appendText   The full text that's going to be entered into the input field.
     * @param exchangeText The original text in the range being replaced.
     * @return null if the new string should be accepted. If the string is rejected, return the exchangeText.
     */
    @SuppressWarnings("unused") // Subclasses will use these parameters
    public CharSequence additionalFilter(final boolean replacingAll, final String appendText, final String exchangeText)
    {
        throw null;
    }
}
