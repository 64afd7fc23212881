/*
 * Serializable numeric result rules: a unit code, digit and decimal limits, and feasible, critical
 * and normal ranges, each a low and high BigDecimal pair.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;

public class NumericReference implements Serializable {
    public static class NumericChartInfo implements Serializable {
        public long maximumDecimalPlaces;
        public long maximumDigits;
        public long minimumDigits;
    }

    /**
     * Shared by all three ranges; either bound starts as null until set.
     */
    public static class NumericInterval implements Serializable {
        public java.math.BigDecimal highValue;
        public java.math.BigDecimal lowValue;
    }

    public LegacyCode unitCode;
    public NumericChartInfo numericChartInfo;

    public NumericInterval feasibleNumericInterval;
    public NumericInterval criticalNumericInterval;
    public NumericInterval normalNumericInterval;
}
