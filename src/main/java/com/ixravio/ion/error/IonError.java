package com.ixravio.ion.error;

import com.ixravio.ion.log.Logger;

/**
 * This enum can be used to define the types of errors you want to show when the showErrorFragment method is called.
 */
public enum IonError {
    /**
     * A System error. Suggest the user to try again later.
     */
    SYSTEM_ERROR(0),
    /**
     * A network error. Suggest the user to check their network connectivity.
     */
    NO_CONNECTION(408);

    public int statusCode;

    IonError(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Gets an IonError type for an http status code.
     * @param httpStatusCode the http status code
     * @return the Error type for this status code. If the status code does not match any error this returns an IonError.SYSTEM_ERROR.
     */
    public static IonError fromStatusCode(final int httpStatusCode) {
        // Codes below 400 are only logged and still go through the lookup.
        if (httpStatusCode < 400) {
            Logger.warning("IonError", "non error http status passed in " + httpStatusCode);
        }
        // Only 408 maps to NO_CONNECTION. Every unmatched code, including 0, yields SYSTEM_ERROR.
        for (IonError e : IonError.values()) {
            if (httpStatusCode == e.statusCode) {
                return e;
            }
        }
        return SYSTEM_ERROR;
    }
}
