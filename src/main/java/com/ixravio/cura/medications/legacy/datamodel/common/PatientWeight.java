package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A patient weight.
 */
public class PatientWeight implements Serializable {
    /**
     * The weight measured.
     */
    public BigDecimal weight;
    /**
     * The unit code.
     */
    public LegacyCode weightUnitCode;

    /**
     * Information about the clinical weight.
     */
    public long clinicalWeightEventId;
    /**
     * Display text is stored as given, alongside the numeric weight and unit.
     */
    public String clinicalWeightDisplay;
    /**
     * Kept as a string, so no date parsing or time zone handling happens here.
     */
    public String clinicalWeightEnteredDateTime;

    /**
     * The weight type.
     */
    public enum WeightType {
        /**
         * Java serialization writes these constants by name, so renaming one breaks reading saved
         * objects.
         */
        CLINICAL_WEIGHT, ORDERED_WEIGHT
    }

    /**
     * Indicate which type of weight
     */
    public WeightType weightType;
}
