package com.ixravio.cura.medications.legacy.datamodel.common;

/**
 * Outcomes of matching a task to prior administrations, held in
 * LastMedicationAdministration.matchType.
 */
public enum MatchType {
    NO_ADMINISTRATION_FOUND,
    SUCCESSFUL_MATCH,
    PARTIAL_ADMINISTRATION_ONLY,
    UNABLE_TO_DETERMINE,
    MULTIPLE_ADMINISTRATIONS_FOUND
}
