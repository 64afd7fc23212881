/*
 * Flat boolean flags that sum up an activity's charting state, covering scanning, witnessing, dose
 * limits, given status, infuser capability and titration. The charting element flags sit in a
 * nested object.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

/**
 * Set of indicators used for quickly pulling out field information.
 */
public class MedicationActivityChartingIndicators implements Serializable {
    public boolean volumetricRateFromInfuser;
    public boolean alternatingIngredient;
    public boolean matchedPreActivation;
    public boolean witnessRequired;
    public boolean witnessInvalidated;
    public boolean freetextDose;
    public boolean missingWeight;
    public boolean immunizationScanInvalid;
    public boolean fullyScanned;
    public boolean preScanRequired;
    public boolean chartableAsNotGiven;
    public boolean medIntervalPerformed;
    public boolean requiredFields;
    public boolean given;
    public boolean infuserProgrammable;
    public boolean underdose;
    public boolean overdose;
    public boolean titratable;

    /**
     * No default is assigned, so this stays null until it is populated.
     */
    public ChartingElementIndicators chartingElementIndicators;
}
