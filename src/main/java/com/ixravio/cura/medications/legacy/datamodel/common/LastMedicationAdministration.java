package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Serializable outcome of finding a task's last administration: a MatchType, charted events, and
 * future and encounter-mismatch flags.
 */
public class LastMedicationAdministration implements Serializable {
    public long taskId;
    public MatchType matchType;
    public java.util.ArrayList<ChartedEvent> chartedEvents;
    public boolean futureInd;
    public boolean encounterMismatchInd;
}
