package com.ixravio.cura.scanning.datamodel.enums;

/**
 * Indicates the priority of a scan relative to other barcodes that were scanned during that time.
 */
//This will run from 0 - N
public enum ScanPriority {
    /**
     * Declaration order is the priority order, from 0 upward; reordering changes each constant's
     * ordinal.
     */
    PATIENT, DEVICE, MEDICATION, PERSONNEL, SPECIMEN, PRINTER
}
