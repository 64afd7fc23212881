package com.ixravio.cura.medications.datamodel.common;

import com.ixravio.cura.datamodel.common.Code;

import java.io.Serializable;

/**
 * Charting Code for displaying result field interactions and chartability.
 */
public class ChartingCode implements Serializable {
    public ChartingDetail<String, Void, Code> id;
    public String display;

    /**
     * Determines if Charting Detail is Chartable or not.
     *
     * @return boolean Chartability.
     */
    public boolean isChartable() {
        // Requires a non-null id, otherwise this throws NullPointerException.
        return id.isChartable();
    }
}
