package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.Provider;

import java.io.Serializable;

/**
 * Serializable not-given state for a task: the Reason, the performing provider and a result
 * comment.
 */
public class NotGivenState implements Serializable {
    public long taskId;

    public Reason notGivenInfo;

    public Provider performedByPrsnl;
    public String resultComment;
}
