/*
 * Deprecated holder for one ingredient's strength, kept as an exact BigDecimal, plus its unit
 * code.
 */
package com.ixravio.cura.medications.datamodel.common;

import com.ixravio.cura.datamodel.common.Code;

import java.io.Serializable;
import java.math.BigDecimal;

@Deprecated
public class IngredientDose implements Serializable {

    public BigDecimal strength;
    public Code strengthUnitCode;
}
