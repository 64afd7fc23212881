/*
 * Serializable charting data for starting an IV bag: bag number, volume and rate, ingredient and
 * alternating-ingredient states, validation results, device, site, route and patient weight.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

public class BeginBagAdmin implements Serializable {
    public int bagNumber;

    /**
     * BigDecimal values start as null, so unset means null, not zero.
     */
    public java.math.BigDecimal totalVolumeInMl;
    public java.math.BigDecimal rateInMlPerHour;

    public java.util.ArrayList<AlternatingIngredientState> alternatingIngredientStateList;
    public java.util.ArrayList<AdministrationIngredient> ingredientList;

    public AdministrationValidation administrationValidation;

    public String deviceId;

    public com.ixravio.cura.datamodel.legacy.common.LegacyCode siteCode;

    public com.ixravio.cura.medications.legacy.datamodel.common.PatientWeight patientWeight;

    public com.ixravio.cura.datamodel.legacy.common.LegacyCode routeCode;
}
