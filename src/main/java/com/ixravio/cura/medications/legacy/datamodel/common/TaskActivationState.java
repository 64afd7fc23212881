package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * An object to dictate when to activate a task when a patient is scanned again.
 */
public class TaskActivationState implements Serializable {

    /**
     * The scan key that this activation state used.
     */
    public String scanKey;
    /**
     * The task id this object is activating.
     */
    public long taskId;
    /**
     * If the activate task value is true the app will give this object a chance to enter the patientscanned task.
     * Activate is an Return Task View.
     */
    public boolean activateTask;
    /**
     * This boolean indicates whether the app should keep uncommited data during patientscanned task.
     * When it comes off the return return task view the first time it will be false because
     * The data doesn't have changes. When the patient is scanned the kickoff data is retrieved. this will allow for
     * this data to be prepped.
     */
    public boolean keepPreppedData;
}
