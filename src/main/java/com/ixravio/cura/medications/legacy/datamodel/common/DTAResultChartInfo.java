package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Reference data for charting a result: a NumericReference plus the list of AlphaResponseDta
 * choices.
 */
public class DTAResultChartInfo implements Serializable {
    public NumericReference numericReference;

    public java.util.ArrayList<AlphaResponseDta> alphaResponseList;
}
