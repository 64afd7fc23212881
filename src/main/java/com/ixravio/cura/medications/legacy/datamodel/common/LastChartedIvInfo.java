/*
 * Serializable summary of the last charted IV for a task and order: bag number, site, bag volume
 * and rate, with begin, infusion end and rate times kept as plain strings that callers must parse.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

public class LastChartedIvInfo implements Serializable {
    public long taskId;
    public long orderId;
    public String beginBagDtTm;

    public com.ixravio.cura.datamodel.legacy.common.LegacyCode siteCode;

    public java.math.BigDecimal bagVolumeInMl;
    public java.math.BigDecimal rateInMlPerHour;

    public int bagNumber;

    public String infuseEndDtTm;

    public String rateDtTm;

    public java.util.ArrayList<?> ivIngredientRateDataList;
}
