/*
 * Serializable result of validating one administration task, gathering per-ingredient dose
 * problems, per-ingredient rate problems, reason data and boolean flags for missing or invalid
 * general, witness and immunization fields.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

public class AdministrationValidation implements Serializable {

    public long taskId;

    /**
     * Each element names its ingredient through its own ingredientSequence field; the list starts
     * as null.
     */
    public java.util.ArrayList<AdministrationIngredientValidation> invalidIngredientsList;

    /**
     * Element type is a wildcard, so readers must cast each entry.
     */
    public java.util.ArrayList<?> invalidDiscreteList;

    /**
     * Boolean flags default to false, so a new instance reports no problem until one is set.
     */
    public boolean missingPatientScan;

    /**
     * Ingredient rate ranges.
     */
    public java.util.ArrayList<TitrationIngredientValidation> invalidIngredientRatesList;

    /**
     * Our alternating ingredient includes default state is not set.
     */
    public boolean alternatingStateNotSet;

    /**
     * Missing Reason.
     */
    public ReasonValidation reasonValidation;

    /**
     * Total volume is missing.
     */
    public boolean missingBagVolume;

    public boolean missingAdditionalDiluentVolume;

    /**
     * Volumetric rate.
     */
    public boolean missingVolumetricRate;

    public boolean missingWitness;

    public boolean invalidWitness;

    /* The following are used for immunizations. */
    public boolean missingLotNumber;

    /**
     * Separate from missingLotNumber, so a present but rejected lot number can be told apart from
     * an absent one.
     */
    public boolean invalidLotNumber;

    public boolean missingExpirationDate;

    public boolean missingManufacturer;

    public boolean missingVISGivenDate;

    public boolean missingVaccineInformationStatement;

    public boolean missingVaccineForChildren;

    public boolean missingPerformedBy;

    public boolean missingPerformedDateTime;

    public boolean missingSite;

    public boolean missingRoute;
}
