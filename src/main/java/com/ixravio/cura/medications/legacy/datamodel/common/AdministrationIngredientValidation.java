package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Validation data for each administration ingredient.
 */
public class AdministrationIngredientValidation implements Serializable {
    /**
     * Matches the ingredientSequence of the administration ingredient that these flags describe.
     */
    public int ingredientSequence;

    public boolean missingDose;

    public boolean missingDoseUnit;

    public boolean missingVolume;

    public boolean missingVolumeUnit;

    public boolean incorrectConcentration;

    public boolean incompatibleIngredientUnits;

    /**
     * doseTooHigh, doseTooLow and overdose are separate flags and are each set on their own.
     */
    public boolean doseTooHigh;

    public boolean doseTooLow;

    /**
     * Flag indicating that this ingredient event would be an overdose.
     */
    public boolean overdose;
}
