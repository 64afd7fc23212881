package com.ixravio.cura.medications.datamodel.common;

/**
 * Serialized by name, so renaming a constant breaks previously serialized data.
 */
public enum MaintainConcentration {
    // Concentration should not be maintained by M-CURA
    DO_NOT_MAINTAIN,
    // Concentration should be maintained by M-CURA
    MAINTAIN,
    // Not all ingredients scanned
    NOT_ALL_INGREDIENTS_SCANNED,
    // Different ingredient concentrations scanned
    DIFFERENT_CONCENTRATIONS_SCANNED,
    // Dose unit changed
    DOSE_UNIT_CHANGED,
    // Volume recalculated
    VOLUME_RECALCULATED,
    // Incorrect concentration scanned
    INCORRECT_CONCENTRATION
}
