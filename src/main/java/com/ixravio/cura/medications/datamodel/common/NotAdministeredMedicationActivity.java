/*
 * Not-administered record for one activity: a codified reason, a free-text reason and a result
 * comment, held as plain values without entry rules.
 */
package com.ixravio.cura.medications.datamodel.common;

import com.ixravio.cura.datamodel.common.Code;

import java.io.Serializable;

/**
 * Model for not administered medication activity.
 */
public class NotAdministeredMedicationActivity implements Serializable {
    public String activityId;
    public Code reason;
    public String freeTextReason;
    public String resultComment;
}
