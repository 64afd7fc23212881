package com.ixravio.cura.medications.datamodel.match;

/**
 * Enumeration for the Reason of No Match for the activities.
 */
public enum NoMatchReason
{
    /**
     * Two causes each for the medication and dispense kinds.
     */
    MEDICATION_NO_TASK_IN_TIME_RANGE,
    MEDICATION_INACTIVE_ORDER,
    DISPENSE_NO_TASK_IN_TIME_RANGE,
    DISPENSE_INACTIVE_ORDER
}
