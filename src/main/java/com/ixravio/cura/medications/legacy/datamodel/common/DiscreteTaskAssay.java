/*
 * Serializable definition of one task assay to be charted: its code, display text, result chart
 * type, chart reference info, required and document indicators, and sort sequence.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;

public class DiscreteTaskAssay implements Serializable {

    /**
     * Kinds of result an assay can take; DiscreteInfo has value slots only for free-text, numeric
     * and alpha-response results.
     */
    public enum DTAResultChartType {
        ALPHARESPONSE,
        NUMERIC,
        FREETEXT,
        NOT_DOCUMENTABLE,
        BILLONLY,
        CALCULATION,
        COUNT,
        DATE,
        DATEANDTIME,
        INTERP,
        INVENTORY,
        MULTI,
        ONLINECODESET,
        ORCSELECT,
        PROVIDER,
        READONLY,
        TEXT,
        TIME,
        YESNO,
        DATETIMETIMEZONE,
        ALPHAANDFREETEXT,
        MULTIALPHAANDFREETEXT
    }

    public LegacyCode taskAssayCode;
    public String display;

    public DTAResultChartType dtaResultChartType;

    public DTAResultChartInfo dtaResultChartInfo;

    public DTAChartIndicators dtaChartIndicators;

    public long sequence;
}
