package com.ixravio.ion.util;

/**
 * Null checks shared by the request and security classes.
 */
public final class NullCheckUtils {

    private NullCheckUtils() {
    }

    /**
     * @param value the text to check
     * @return true when the text is null or has no characters
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
