package com.ixravio.cura.medications.legacy.datamodel.response;

import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The response object for med admin task lists.
 */
public class MedAdminListResponse implements Serializable {

    /**
     * The session ID associated with this call
     */
    public long sessionId;

    /**
     * The list of tasks that are scheduled to be performed at a future point in time
     */
    public ArrayList<MedAdminData> scheduledTasks;
    /**
     * The list of unscheduled tasks for a patient
     */
    public ArrayList<MedAdminData> unscheduledTasks;
    /**
     * The list of active continuous tasks for a patient
     */
    public ArrayList<MedAdminData> continuousTasks;
    /**
     * The list of prn tasks for a patient
     */
    public ArrayList<MedAdminData> prnTasks;
    /**
     * A boolean indicator to determine if the last administration was successfully retrieved.
     */
    public boolean lastAdminLookUpSuccess;
}
