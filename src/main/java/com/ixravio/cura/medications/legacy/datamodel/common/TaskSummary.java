package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * A summary of the task that's included in a return request.
 */
public class TaskSummary implements Serializable {
    /**
     * The ID of the task
     */
    public long taskId;
}
