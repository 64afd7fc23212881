/*
 * Deprecated order summary in which the start and projected stop times are kept as strings, not
 * parsed dates, next to coded values.
 */
package com.ixravio.cura.medications.datamodel.common;

import com.ixravio.cura.datamodel.common.Code;

import java.io.Serializable;

@Deprecated
public class OrderDetails implements Serializable {

    public String startDtTm;
    public String projectedStopDtTm;
    public Code orderFrequencyCode;
    public Code routeCode;
    public Code formCode;
    public Code prnReason;
}
