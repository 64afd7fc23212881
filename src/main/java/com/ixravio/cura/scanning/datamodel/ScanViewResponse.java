/*
 * Serializable result of a barcode scan. scanId, scanType and scanError describe the outcome, and
 * each response field holds details for one kind of entity a scan can describe.
 */
package com.ixravio.cura.scanning.datamodel;

import com.ixravio.cura.scanning.datamodel.enums.ScanError;
import com.ixravio.cura.scanning.datamodel.enums.ScanType;

import java.io.Serializable;

/**
 * Populates the information about the scan view response.
 */
public class ScanViewResponse implements Serializable {

    public String scanId;
    public ScanType scanType;
    public ScanError scanError;

    public String contextId;
    public PatientResponse patientResponse;
    public AccessionResponse accessionResponse;
    public DeviceResponse deviceResponse;
    public MedicationResponse medicationResponse;
    public PrinterResponse printerResponse;
    public PersonnelResponse personnelResponse;
}
