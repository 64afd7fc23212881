package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Serializable base warning holding a TaskSummary; MedIntervalWarning extends it.
 */
public class MedWarning implements Serializable {
    public TaskSummary taskSummary;
}
