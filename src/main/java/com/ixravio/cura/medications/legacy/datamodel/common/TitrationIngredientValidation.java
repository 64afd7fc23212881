package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Ingredient validation for titrating orders
 */
public class TitrationIngredientValidation implements Serializable {
    /**
     * Sequence number of the ingredient
     */
    public int ingredientSequence;

    /**
     * Indicator that the ingredient's dose rate is missing
     */
    public boolean missingDoseRate;

    /**
     * Indicator that the ingredient's dose rate unit is missing
     */
    public boolean missingDoseRateUnit;

    /**
     * Indicate ingredient is missing required patient weight
     */
    public boolean missingNeededPatientWeight;

    /**
     * Indicator incompatible dose rate unit that has changed
     */
    public boolean incompatibleDoseRateUnit;
}
