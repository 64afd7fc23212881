/*
 * Serializable details of a medication charted as given: ingredient list, total volume and rate in
 * millilitre units, validation result, route, site, PRN reason code, immunization data and one
 * additional charted diluent.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;

public class GivenInfo implements Serializable {

    public java.util.ArrayList<AdministrationIngredient> medIngredientList;

    public java.math.BigDecimal totalVolumeInMl;
    public java.math.BigDecimal rateInMlPerHour;

    public AdministrationValidation administrationValidation;

    public LegacyCode routeCode;

    public LegacyCode siteCode;

    /**
     * A LegacyCode here, whereas ChartedEvent keeps prnReason as a String.
     */
    public LegacyCode prnReason;

    public ImmunizationInfo immunizationInfo;
    public AdditionalChartingDiluent additionalChartingDiluent;
}
