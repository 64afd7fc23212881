package com.ixravio.cura.scanning.datamodel.enums;

/**
 * Represents different scan types that returns the enum constants with response data.
 */
public enum ScanType {
    /**
     * Adding new constants at the end keeps the existing ordinals unchanged.
     */
    PATIENT_WRISTBAND, PATIENT_LABEL, ACCESSION,
    SPECIMEN_CONTAINER, PRINTER, MEDICATION, DISPENSE,
    DEVICE,UNKNOWN,PERSONNEL,
}
