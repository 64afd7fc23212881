package com.ixravio.cura.datamodel.common;

import java.io.Serializable;

/**
 * Represents information about a patient that is required for display
 * purposes on list displays.
 */
public class PatientListPatient implements Serializable {
    public String personId;
    public String encounterId;
    public String nameFullFormatted;
    public String roomLocationDisplay;
    public String bedLocationDisplay;
    public String ageDisplay;
    public FuzzyDateTime dateOfBirth;
    public String sexAbbr;
    public String pprCd;
    public boolean relationshipInd;
    public boolean nameAlertInd;
    /**
     * Plain numeric field, not typed as REVIEW_INDICATOR.
     */
    public short reviewIndicator;

    /**
     * Ordinals are NONE=0, NON_CRITICAL=1, CRITICAL=2. Reordering the constants changes them.
     */
    public enum REVIEW_INDICATOR {
        NONE, NON_CRITICAL, CRITICAL
    }
}
