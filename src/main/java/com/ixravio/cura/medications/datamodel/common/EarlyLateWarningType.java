/*
 * Early or late timing warning kind held by MedicationWarningDetail; NONE means neither.
 */
package com.ixravio.cura.medications.datamodel.common;

public enum EarlyLateWarningType {
    NONE,
    EARLY,
    LATE
}
