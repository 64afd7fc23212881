package com.elrono.aidc;

/**
 * Thrown by SymbologyOptions when a remote or JSON call fails (-10 remote, -11 JSON); unchecked, as its methods declare nothing.
 * The error code tells the failure apart: -10 a failed remote call, -11 a JSON failure.
 */
public class SymbologyOptionsException extends RuntimeException {

    private final int errorCode;

    public SymbologyOptionsException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
