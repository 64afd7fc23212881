package com.ixravio.cura.datamodel.common;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Represents a timestamp field that can sometimes have inexact accuracy.
 * The precision field tells how exact the date time is.
 */
public class FuzzyDateTime implements Serializable {

    public DateTime dateTime;
    /**
     * One of the PRECISION constants. An unset int is 0, which reads as PRECISION_DAYS.
     */
    public int precision;
    public String originalTimeZone;

    public static final int PRECISION_DAYS = 0;
    /**
     * The values don't rise with coarseness (FULL sits between DAYS and MONTHS), so compare
     * precisions for equality only.
     */
    public static final int PRECISION_FULL = 1;
    public static final int PRECISION_MONTHS = 2;
    public static final int PRECISION_YEARS = 3;
}
