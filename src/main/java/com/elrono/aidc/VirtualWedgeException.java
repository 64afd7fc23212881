package com.elrono.aidc;

/**
 * Thrown by VirtualWedge when a call to the data collection service fails (-10 remote, -11 JSON).
 * The error code tells the failure apart: -10 a failed remote call, -11 a JSON failure.
 */
public class VirtualWedgeException extends Exception {

    private final int errorCode;

    public VirtualWedgeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
