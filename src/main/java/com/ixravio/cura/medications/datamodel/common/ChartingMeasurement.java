package com.ixravio.cura.medications.datamodel.common;

/**
 * Charting Measurement for displaying result field interactions and chartability.
 */
public class ChartingMeasurement extends MeasurementBase {
    /**
     * The chosen id is a String; entryRules.values offers full Measurement choices.
     */
    public ChartingDetail<String, Void, Measurement> id;
}
