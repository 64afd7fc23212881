package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;

public class AdministrationIngredientDose implements Serializable {

    /**
     * Dose unit type indicates whether this ingredient is only volume, strength, or able to be either.
     */
    public enum UnitType {
        STRENGTH,
        VOLUME,
        STRENGTH_AND_VOLUME
    }

    /**
     * dose is measured in doseUnitCode and volume in volumeUnitCode; neither number means anything
     * without its unit.
     */
    public java.math.BigDecimal dose;
    public LegacyCode doseUnitCode;
    public UnitType doseUnitType;
    public java.math.BigDecimal volume;
    public LegacyCode volumeUnitCode;
    public boolean volumeRequired;

    public boolean doseUnitConvertToMl;

}
