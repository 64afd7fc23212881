package com.elrono.aidc;

/**
 * Thrown by the Symbology settings objects when a remote or JSON call fails (-10 remote, -11 JSON); unchecked, as no Symbology method declares it.
 * The error code tells the failure apart: -10 a failed remote call, -11 a JSON failure.
 */
public class SymbologyException extends RuntimeException {

    private final int errorCode;

    public SymbologyException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
