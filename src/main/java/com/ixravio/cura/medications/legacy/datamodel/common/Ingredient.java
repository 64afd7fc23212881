/*
 * Serializable order-side definition of one ingredient: identity, catalog code, display text,
 * type, significance and titration flags, whether it counts toward total volume, ordered dose,
 * normalized rate, compatible synonyms and frequency code.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

public class Ingredient implements Serializable {

    /**
     * NOT_SET differs from NOT_INCLUDED, and the field starts as null, not NOT_SET, since it has
     * no initializer.
     */
    public enum IncludeInTotalVolumeType {
        NOT_SET,
        NOT_INCLUDED,
        INCLUDED
    }

    public String ingredientMnemonic;
    public int ingredientSequence;
    public long synonymId;

    public String ingredientDetailDisplay;

    public com.ixravio.cura.medications.datamodel.enums.IngredientType ingredientType;

    /**
     * MedAdminTask.getClinicallySignificantIngredients filters ingredients on this flag.
     */
    public boolean clinicallySignificant;
    public boolean anchorTitrate;

    public com.ixravio.cura.datamodel.legacy.common.LegacyCode catalogCode;
    public String fullIngredientDisplay;
    public IncludeInTotalVolumeType includeInTotalVolumeType;

    public IngredientDose doseData;

    public boolean titrate;

    public java.math.BigDecimal normalizedRate;
    public com.ixravio.cura.datamodel.legacy.common.LegacyCode normalizedRateUnitCode;

    public java.util.ArrayList<Long> compatibleSynonymIds;

    public com.ixravio.cura.datamodel.legacy.common.LegacyCode ingredientFrequencyCode;
}
