package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * An object that displays at what point in the expected warning process a task is.
 */
public class WarningProcessFlags implements Serializable {
    /**
     * This indicates whether a task has had it's late warning addressed or not.
     * LATE_DOSE_WARNING
     */
    public boolean late;

    /**
     * This indicates whether a task has had it's med interval warning addressed or not.
     * MED_INTERVAL_DOSE_WARNING
     */
    public boolean medInterval;

    /**
     * This indicates whether a task has had it's nurse requires review warning addressed or not.
     * MED_WARNING_NURSE
     */
    public boolean nurseReview;

    /**
     * This indicates whether a task has had it's needs verification warning addressed or not.
     * MED_WARNING_VERIFY
     */
    public boolean needPharmacyVerification;

    /**
     * This indicates whether the task has needed to check stale token calculations. This occurs right before the verify warning.
     */
    public boolean staleCheck;
}
