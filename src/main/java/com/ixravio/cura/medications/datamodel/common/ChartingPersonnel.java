package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

public class ChartingPersonnel implements Serializable {
    public ChartingDetail<String, Void, Personnel> id;
    public String name;
    public String position;

    /**
     * Determines if Charting Detail is Chartable or not.
     *
     * @return boolean Chartability.
     */
    public boolean isChartable() {
        // A null id means not chartable rather than an exception.
        return (id != null && id.isChartable());
    }
}
