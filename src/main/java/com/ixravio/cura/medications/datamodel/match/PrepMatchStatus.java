package com.ixravio.cura.medications.datamodel.match;

/**
 * Enumeration for Prep Match Status
 */
public enum PrepMatchStatus
{
    /**
     * Ordered from INCOMPATIBLE up to PERFECT_MATCH; keep this order when adding constants.
     */
    INCOMPATIBLE,
    DIFFERENT_DOSE,
    MATCH,
    PERFECT_MATCH
}
