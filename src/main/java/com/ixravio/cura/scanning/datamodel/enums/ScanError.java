/*
 * Reasons a scan could not be resolved, with NONE meaning no error. NO_MATCHING_TASKS and
 * TYPE_NOT_ALLOWED are marked deprecated and no longer supported, yet remain as constants
 * alongside the rest.
 */
package com.ixravio.cura.scanning.datamodel.enums;

public enum ScanError {
    NONE,
    INVALID_FORMAT,
    UNSUPPORTED_ALIAS_TYPE,
    INVALID_ACCESSION,
    INVALID_CONTAINER,
    NON_UNIQUE_MULTIPLE_FORMATS,
    NO_PATIENT_QUALIFIED,
    MULTIPLE_PATIENTS_QUALIFIED,
    NO_ENCOUNTER_QUALIFIED,
    MULTIPLE_ENCOUNTERS_QUALIFIED,
    INVALID_PATIENT_SWITCH,
    MULTIPLE_MEDICATION_DEFINITIONS,
    NO_MEDICATION_DEFINITION,
    NO_DISPENSE_QUALIFIED,
    NO_DISPENSE_ORDER_INFO,
    /**
     * @deprecated No Longer Supported
     */
    @Deprecated
    NO_MATCHING_TASKS,
    /**
     * @deprecated No Longer Supported
     */
    @Deprecated
    TYPE_NOT_ALLOWED,
    AMBIGUOUS_BARCODE_CLASSIFICATION,
    INCORRECT_PATIENT_FOR_DISPENSE,
    MULTIPLE_PERSONNEL_QUALIFIED,
    NO_PERSONNEL_QUALIFIED,
    EXPIRED_PRODUCT
}
