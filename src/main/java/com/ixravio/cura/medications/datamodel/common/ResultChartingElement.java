/*
 * Clinical result shown with a charting element: normalcy, comments, personnel, time, unit,
 * display, status and reference range. AcknowledgeableChartingElement extends it with a boolean
 * acknowledge detail.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Clinical result event.
 */
public class ResultChartingElement implements Serializable {
    public boolean modified;
    public Normalcy normalcy;

    public ArrayList<Comment> comments;
    public String personnel;
    public DateTime resultDateTime;
    public String unit;

    public String display;
    public String status;
    public ReferenceRange referenceRange;
}
