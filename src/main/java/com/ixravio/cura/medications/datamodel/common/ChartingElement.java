/*
 * Groups the response kinds one charting element can take (numeric, alpha, free text,
 * acknowledgement or view-only result) with display text, unit, value and normal reference range.
 */
package com.ixravio.cura.medications.datamodel.common;

import com.ixravio.cura.datamodel.common.Code;

import java.io.Serializable;
import java.math.BigDecimal;

public class ChartingElement implements Serializable {
    public ChartingDetail<BigDecimal, BigDecimal, Void> numericResponse;
    /**
     * The type arguments follow ChartingDetail's value, min/max and allowed-value order, so alpha
     * responses pick from a Code list.
     */
    public ChartingDetail<String, Void, Code> alphaResponse;
    public ChartingDetail<String, Long, Void> freetextResponse;
    public AcknowledgeableChartingElement acknowledgeResponse;
    public ResultChartingElement viewOnlyResultChartingElement;

    public String display;
    public Code unit;
    public String value;
    public String normalReferenceRangeDisplay;
}
