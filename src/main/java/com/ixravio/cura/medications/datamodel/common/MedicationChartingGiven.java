package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

/**
 * Provides data for the Medication Charting Given.
 */
public class MedicationChartingGiven implements Serializable {
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    public ChartingDetail<Boolean, Void, Void> given;
    public ChartingCode notGivenCodifiedReason;
    public ChartingDetail<String, Long, Void> notGivenFreetextReason;
}
