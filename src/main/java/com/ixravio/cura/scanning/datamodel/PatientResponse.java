package com.ixravio.cura.scanning.datamodel;

import java.io.Serializable;

/**
 * Populates the information about the PatientResponse.
 */
public class PatientResponse implements Serializable {
    /**
     * Serializable so it can be carried inside ScanViewResponse.
     */
    public String id;
    public String encounterId;
}
