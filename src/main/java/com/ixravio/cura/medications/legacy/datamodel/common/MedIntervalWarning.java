package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

/**
 * MedWarning that adds the next available time, order frequency code and an encounter-mismatch
 * flag.
 */
public class MedIntervalWarning extends MedWarning {
    public org.joda.time.DateTime nextAvailableDateTime;
    public LegacyCode orderFrequencyCode;
    public boolean encounterMismatchInd;
}
