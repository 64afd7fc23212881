/*
 * Serializable ordered dose for one ingredient: strength and volume, each with a unit code, plus a
 * free-text dose and a flag for it.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

public class IngredientDose implements Serializable {

    public com.ixravio.cura.datamodel.legacy.common.LegacyCode strengthUnitCode;

    public String freeTextDose;

    public boolean freeTextInd;

    public java.math.BigDecimal strength;
    public java.math.BigDecimal volume;

    public com.ixravio.cura.datamodel.legacy.common.LegacyCode volumeUnitCode;
}
