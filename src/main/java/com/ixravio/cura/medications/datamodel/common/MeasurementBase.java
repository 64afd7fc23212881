/*
 * Shared measurement display fields, with value and unit as strings. Measurement extends them with
 * a string id, and ChartingMeasurement with a chartable id detail.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

import org.joda.time.DateTime;

public class MeasurementBase implements Serializable {
    public String title;
    public String value;
    public String unit;
    public DateTime dateTime;
    public boolean ambiguous;
}
