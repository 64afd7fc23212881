/*
 * Fields shared by the list and detail views of a medication activity, on top of NursingActivity's
 * status, schedule type and chartability. The scan match id and activation are charting details,
 * so each is chartable only when its detail id is set. Summary and charting indicators are nested
 * objects.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.util.ArrayList;

/**
 * Common medication administration information used for MedicationActivity and MedicationActivitySummary.
 */
public class MedicationActivityCommon extends NursingActivity {
    public String staticId;
    public ChartingDetail<String, Void, Void> scanMatchId;

    public String form;
    public String medAdminDisplayLine;
    public ArrayList<IngredientSummary> ingredientSummaries;
    public ChartingDetail<Boolean, Void, Void> activated;

    public MedicationActivityChartingIndicators medicationActivityChartingIndicators;

    public InfusionDetails infusionDetails;
    public boolean inNeedOfNurseReview;

    public MedicationActivitySummaryIndicators summaryIndicators;
}
