package com.ixravio.cura.medications.datamodel.common;

import java.math.BigDecimal;

import org.joda.time.LocalDate;

/**
 * Ingredient for detailed view consumption.
 */
public class Ingredient extends IngredientSummary {
    /**
     * Kept as a String, so sorting it as text puts "10" before "9".
     */
    public String ingredientSequence;

    // Ingredient charting info
    public ChartingDetail<BigDecimal, BigDecimal, Void> dose;
    public ChartingCode doseUnit;
    public ChartingCode doseRateUnit;
    public ChartingDetail<BigDecimal, BigDecimal, Void> doseRate;

    public ChartingDetail<BigDecimal, BigDecimal, Void> volume;
    public ChartingCode volumeUnit;

    /**
     * Lot number is a String value with Long bounds in its entry rules.
     */
    public ChartingDetail<String, Long, Void> lotNumber;
    public ChartingCode manufacturer;
    public ChartingDetail<LocalDate, LocalDate, Void> expirationDate;

    // This field represents the state of the ingredient as a part of an ALTERNATING group of ingredients
    // This group of ingredients cycles on a schedule between active and not-active, where the not-active needs to be charted
    public ChartingDetail<AlternatingChartingState, Void, AlternatingChartingState> alternatingIngredient;

    // This field represents the state of the ingredient as a part of an interdependent group of ingredients
    // This group of ingredients attempts to maintain per-ingredient concentrations by recalculating ingredient volumes
    // Changing a field in a single ingredient affects all others
    public MaintainConcentration maintainConcentrationState;
}
