package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * One warning state per task, keyed by taskId, with the reason entered for the warning shown.
 */
public class TaskWarningState implements Serializable {
    /**
     * The type of chart warning
     */
    public enum ChartingWarningType {
        EARLY_LATE, MED_INTERVAL, PATIENT_NOT_SCANNED, MED_NOT_SCANNED, UNDERDOSE
    }

    /**
     * The task ID that this state is for
     */
    public long taskId;

    /**
     * This type tells the find med screen what type to show
     */
    public ChartingWarningType chartingWarningType;

    /**
     * Information about the reasons added in from the warning
     */
    public Reason chartingWarningDetails;
}
