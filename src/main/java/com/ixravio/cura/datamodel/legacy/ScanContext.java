/*
 * Serializable aggregate of personnel, patient, medication and device scan contexts; each field
 * stays null until assigned.
 */
package com.ixravio.cura.datamodel.legacy;

import java.io.Serializable;

public class ScanContext implements Serializable {

    public PersonnelScanContext personnelScanContext;

    public PatientScanContext patientScanContext;

    public MedicationScanContext medicationScanContext;

    public DeviceScanContext deviceScanContext;

}
