/*
 * Identifies one field update by activity id and charting detail id, with the new value as a
 * string.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

public class MedicationActivityFieldUpdateCriteria implements Serializable {
    public String activityId;
    public String chartingDetailId;
    public String value;
}
