package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Nursing activity object.
 */
public class NursingActivity implements Serializable {
    public Status status;

    /**
     * BucketedMedicationActivitySummaries switches on this, and UNKNOWN or null there fails the
     * whole split.
     */
    public NursingActivity.ScheduleType scheduleType;

    /**
     * Both flags stay false when not set.
     */
    public boolean chartable;
    public boolean chartableAsNotDone;
    public NotChartableReason notChartableReason;
    public String orderId;
    public DateTime dueDateTime;
    public String details;
    public String name;
    public boolean orderDiscontinued;
    public boolean stat;
    public String id;

    public boolean commented;
    public boolean overdue;

    /**
     * Schedule Type of the Medication Activity.
     */
    public enum ScheduleType {
        /**
         * Has no bucket in BucketedMedicationActivitySummaries, so an activity with this type
         * makes that constructor throw.
         */
        UNKNOWN,
        SCHEDULED,
        UNSCHEDULED,
        PRN,
        CONTINUOUS
    }

    /**
     * Status of the Nursing Activity.
     */
    public enum Status {
        /**
         * Serialized by name, so renaming a constant breaks previously serialized data.
         */
        COMPLETE,
        INPROCESS, // Stopped at nurse review (partially scan)
        OVERDUE,
        PENDING, // Not charted
        VALIDATION
    }

    /**
     * Reason list that indicate a task can't be charted as given; if any of these reasons are in effect, the task cannot be charted.
     */
    public enum NotChartableReason {
        NONE,
        NEEDS_NURSE_REVIEW,
        FUTURE_CHARTING,
        INVALID_SEQUENCE,
        PHARMACY_REJECTED,
        POSITION_NOT_ALLOWED_TO_CHART,
        ADD_DOC,
        PERSON_MISMATCHED,
        NO_CONTINUOUS_VOLUME,
        NO_DOSE,
        OBSOLETE,
        NO_ROUTE,
        MISSING_EVENT_CODE,
        SCHEDULED_MISSING_TASK_TIME,
        MULTIPLE_ADJUSTED_WEIGHTS,
        MULTIPLE_ADJUSTED_HEIGHTS,
        NO_WEIGHTS,
        INVALID_CHARTING_ELEMENTS,
    }
}
