/*
 * Serializable order details: form, route, frequency, priority and PRN reason codes, infuse-over
 * amount and unit, ordered weight and unit, and start and projected stop times kept as strings.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;

public class OrderDetails implements Serializable {
    public LegacyCode formCode;

    public LegacyCode routeCode;

    public LegacyCode orderFrequencyCode;

    public LegacyCode infuseOverUnitCode;
    public LegacyCode priorityCode;
    public LegacyCode prnReason;

    public java.math.BigDecimal infuseOver;

    public LegacyCode orderedWeightUnitCode;

    public java.math.BigDecimal orderedWeight;

    public String startDtTm;

    public String projectedStopDtTm;
}
