/*
 * Additional diluent for charting: a BigDecimal volume detail with BigDecimal bounds and an id
 * detail whose allowed values are Codes, plus display strings.
 */
package com.ixravio.cura.medications.datamodel.common;

import com.ixravio.cura.datamodel.common.Code;

import java.io.Serializable;
import java.math.BigDecimal;

public class Diluent implements Serializable {
    public ChartingDetail<BigDecimal, BigDecimal, Void> volume;

    public ChartingDetail<String, Void, Code> id;
    public String ingredientMnemonic;
    public String ingredientDetailDisplay;
    public String volumeUnitDisplay;
}
