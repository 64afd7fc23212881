package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.scanning.RequestScannerDisabler;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An object that serves as criteria for retrieving data for tasks.
 */
public class TaskDataUpdateCriteria extends RequestScannerDisabler implements Serializable {

    /**
     * The session ID this update belongs to
     */
    public long sessionId;

    /**
     * A list of med administration calculations that need to be performed on the task data in order to update it.
     */
    public ArrayList<MedAdministrationCalc> medAdministrationCalcs;

    /**
     * Used to detect whether we should force an update on all of the objects when calculating them
     */
    public boolean forceUpdate;

}
