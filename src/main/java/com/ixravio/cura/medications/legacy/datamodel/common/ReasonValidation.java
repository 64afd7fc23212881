package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Each flag is true while that reason is still missing, so all false means no further reason is
 * needed.
 */
public class ReasonValidation implements Serializable {
    /**
     * Indicates whether Early or Late reason is needed.
     */
    public boolean missingEarlyLateReason;

    /**
     * Indicates whether Med Interval reason is needed.
     */
    public boolean missingMedIntervalReason;

    /**
     * Indicates whether PRN reason is needed.
     */
    public boolean missingPRNReason;

    /**
     * Indicates whether dose or volume is missing and needs to be addressed.
     */
    public boolean missingUnderdoseReason;

    /**
     * Indicates whether or no an addressed is needed because the administration is not given.
     */
    public boolean missingNotGivenReason;
}
