package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Serializable not-done record for a task: reason code string, free-text reason and comment.
 */
public class NotDoneWriteback implements Serializable {
    public String reasonCd;
    public String freeTextReason;
    public String comment;
    public long taskId;
}
