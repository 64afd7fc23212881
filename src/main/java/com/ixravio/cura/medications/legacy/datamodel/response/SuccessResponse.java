package com.ixravio.cura.medications.legacy.datamodel.response;

import com.ixravio.cura.scanning.RequestScannerDisabler;

import java.io.Serializable;

/**
 * General Success response for several calls.
 */
public class SuccessResponse extends RequestScannerDisabler implements Serializable {
    /**
     * Indicates if the request was a Success, Error, or only partially successful
     */
    public enum Response {
        /**
         * Callers that compare only against SUCCESS will treat PARTIAL_SUCCESS as a failure.
         */
        ERROR, SUCCESS, PARTIAL_SUCCESS
    }

    /**
     * Success Status
     */
    public Response status;
}
