/*
 * Everything that can be charted for one administration, held as ChartingDetail, ChartingCode,
 * ChartingPersonnel and ChartingMeasurement fields. Each of these reports chartability through a
 * non-empty detail id. Ingredients, charting elements, warnings, immunization data and the
 * additional diluent nest their own details.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MedicationChartingDetails implements Serializable {
    public List<ChartingElement> chartingElements;
    public MedicationChartingGiven medicationChartingGiven;

    // The following two fields are markers on whether this is a previously documented set of medications (infusion)
    // or new set of administration details from unscheduled or prn
    public ChartingDetail<Long, Long, Void> bagNumber;
    public ChartingDetail<String, Long, Void> deviceId;

    public List<Ingredient> ingredients;
    public ChartingPersonnel performedByPersonnel;
    public ChartingPersonnel witnessedByPersonnel;
    public ChartingCode route;
    public ChartingCode site;
    public ChartingCode prnReason;
    public ChartingDetail<String, Long, Void> resultComment;

    public MedicationWarningDetail medicationWarningDetail;
    public ChartingMeasurement weight;
    public ChartingMeasurement height;
    public ChartingDetail<Boolean, Void, Void> volumetricRateReview;
    public ChartingMeasurement volumetricRateOption;

    public String rateUnitDisplay;
    /**
     * Rate and total volume are BigDecimal values with BigDecimal min/max entry rules. Their unit
     * labels are separate display strings.
     */
    public ChartingDetail<BigDecimal, BigDecimal, Void> rateInMlPerHour;
    public String totalVolumeUnitDisplay;
    public ChartingDetail<BigDecimal, BigDecimal, Void> totalVolumeInMl;
    /**
     * Unlike rate and volume, infuse-over wraps its detail with an actual max value and takes its
     * unit from a chartable code.
     */
    public ActualMaxChartingDetail infuseOver;
    public ChartingCode infuseOverUnit;

    public Diluent additionalDiluent;
    public Immunization immunization;

    /**
     * Save has no min/max or allowed-value types, only a String value plus the base id, required
     * and valid fields.
     */
    public ChartingDetail<String, Void, Void> save;
}
