package com.elrono.aidc;

/**
 * Thrown by BarcodeReader when the reader cannot be opened or a call to the data collection service fails.
 * The error code tells the failure apart: -10 a failed remote call, -11 a JSON failure.
 */
public class BarcodeReaderException extends Exception {

    private final int errorCode;

    public BarcodeReaderException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
