/*
 * Pairs a BigDecimal charting detail with a separate actualMaxValue, as plain serializable fields.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;
import java.math.BigDecimal;

public class ActualMaxChartingDetail implements Serializable {
    public ChartingDetail<BigDecimal, BigDecimal, Void> value;
    public BigDecimal actualMaxValue;
}
