package com.ixravio.ion.util;

import android.text.TextUtils;

/**
 * Validation routines for validating input
 */
public final class Validate
{
    /**
     * Validation to determine non-null {@link Object}
     *
     * @param obj
     *            the object to test for null
     * @param argumentName
     *            the name used in the error message, this is the same as the variable name of the parameter under inspection
     * @throws ValidateException
     *             in the event the value provided is null
     */
    public static void requireNonNull(Object obj, String argumentName)
    {
        // The method declares no throws, so ValidateException is unchecked and callers need no try
        // block.
        if(obj == null)
        {
            throw new ValidateException("Argument '" + argumentName + "' cannot be null");
        }
    }

    /**
     * Validation to determine {@code value} not null and not empty.
     * 
     * @param value
     *            the {@link String} to test for null or empty
     * @param argumentName
     *            the name used in the error message, this is the same as the variable name of the parameter under inspection
     * @throws ValidateException
     *             in the event the value provided is null or empty
     */
    public static void requireNotEmpty(String value, String argumentName)
    {
        // Null and "" fail; whitespace-only strings pass.
        if(TextUtils.isEmpty(value))
        {
            throw new ValidateException("Argument '" + argumentName + "' cannot be null or empty");
        }
    }

    /**
     * Thrown when an argument fails validation.
     */
    public static class ValidateException extends IllegalArgumentException
    {
        public ValidateException(String message)
        {
            super(message);
        }
    }
}
