/*
 * Deprecated snapshot of a task's most recent administration: its charted events, two flags and
 * the task id.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class LastMedicationAdministration implements Serializable {

    public ArrayList<ChartedEvent> chartedEvents;
    public boolean encounterMismatchInd;
    public boolean futureInd;
    public long taskId;
}
