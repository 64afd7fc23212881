/*
 * A serializable legacy vitals result whose value is held in a date, string or quantity
 * sub-result, alongside normalcy, reference ranges, status text and comments.
 */
package com.ixravio.cura.vitals.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Model class for Vitals results
 */
public class LegacyVitalsResult implements Serializable {

    public boolean modified;

    public String resultType;

    public String normalcy;

    public DateTime resultDateTime;

    public DateResult dateResult;

    public StringResult stringResult;

    public QuantityResult quantityResult;

    public LegacyReferenceRanges referenceRanges;

    public boolean hasComments;

    public String resultStatusDisplay;

    public ArrayList<LegacyResultComment> comments;

    /**
     * The systolic and diastolic parts nest as results of this same type.
     */
    public LegacyVitalsResult systolic;
    public LegacyVitalsResult diastolic;

    public String resultAge;
}
