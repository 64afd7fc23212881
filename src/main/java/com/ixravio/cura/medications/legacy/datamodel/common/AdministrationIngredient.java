/*
 * Serializable per-ingredient state of an administration being charted: identity and display text,
 * the dose as an AdministrationIngredientDose, titration and alternating flags, a normalized rate
 * with its unit code, and the units the ingredient may be charted in.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;
import java.math.BigDecimal;

public class AdministrationIngredient implements Serializable {

    /**
     * States of concentration handling for an ingredient; the field below has no initializer, so
     * it starts as null rather than DO_NOT_MAINTAIN.
     */
    public enum MaintainConcentrationState {
        DO_NOT_MAINTAIN,
        MAINTAIN,
        INGREDIENT_NOT_SCANNED,
        DIFFERENT_CONCENTRATIONS_SCANNED,
        DOSE_UNIT_CHANGED,
        VOLUME_RECALCULATED,
    }

    public int ingredientSequence;
    public String ingredientMnemonic;

    public String ingredientDetailDisplay;

    public com.ixravio.cura.medications.datamodel.enums.IngredientType ingredientType;

    public boolean clinicallySignificant;
    public boolean anchorTitrate;
    public String fullIngredientDisplay;
    public AdministrationIngredientDose ingredientDose;
    public boolean titrate;
    public boolean alternatingIngredient;

    public MaintainConcentrationState maintainConcentrationState;

    public BigDecimal normalizedRate;
    public LegacyCode normalizedRateUnitCode;

    public CompatibleUnits compatibleUnits;
}
