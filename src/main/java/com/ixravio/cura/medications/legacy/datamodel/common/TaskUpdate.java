package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Typically Task updates only need the Med Admin Data - see {@link MedAdminData}
 */
public class TaskUpdate implements Serializable {
    /**
     * This enum is used to determine why a witness state was invalidated
     */
    public enum WitnessInvalidReason {
        /**
         * Java serialization writes these constants by name, so renaming one breaks stored
         * updates. Reordering them changes ordinal().
         */
        NONE,
        DOSE_CHANGED,
        INGREDIENT_REMOVED,
        INGREDIENT_ADDED,
        ROUTE_CHANGED,
        RATE_CHANGED,
        TOTAL_VOLUME_CHANGED,
        PERFORMED_BY_CHANGED,
        DILUENT_ADDED,
        MEDICATION_TYPE_CHANGED
    }

    /**
     * The unique ID of the task
     */
    public long taskId;

    /**
     * A unique identifier for this version of a task.
     */
    public String version;

    /**
     * Determine whether the witnessing state for the task has been invalidated
     */
    public boolean witnessInvalidated;

    /**
     * An enum to indicate why the witness state was invalidated
     */
    public WitnessInvalidReason witnessInvalidReason;

    /**
     * Data about how a med was administered
     */
    public MedAdminData medAdminData;
}
