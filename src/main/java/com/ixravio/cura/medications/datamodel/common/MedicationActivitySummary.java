/*
 * List-view activity: adds a last-given summary, given or not-given details, result comment,
 * witness, volumetric rate review and warnings to the shared activity fields.
 */
package com.ixravio.cura.medications.datamodel.common;

/**
 * Full medication administration information for list view consumption.
 */
public class MedicationActivitySummary extends MedicationActivityCommon {
    public LastGivenSummary lastGivenSummary;
    public MedicationChartingGiven medicationGiven;
    public ChartingDetail<String, Long, Void> resultComment;
    public ChartingPersonnel witnessByPersonnel;
    public ChartingDetail<Boolean, Void, Void> volumetricRateReview;
    public MedicationWarningDetail medicationWarningDetail;
}
