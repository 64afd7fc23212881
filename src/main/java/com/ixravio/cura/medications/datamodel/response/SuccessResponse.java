/*
 * Status holder whose Response value separates error, success and partial success; it also
 * inherits RequestScannerDisabler.
 */
package com.ixravio.cura.medications.datamodel.response;

import com.ixravio.cura.scanning.RequestScannerDisabler;

import java.io.Serializable;

/**
 * Represents the response status of an operation.
 */
public class SuccessResponse extends RequestScannerDisabler implements Serializable
{

    public enum Response
    {
        ERROR, SUCCESS, PARTIAL_SUCCESS
    }

    /**
     * No default is assigned, so status is null until set.
     */
    public Response status;
}
