package com.ixravio.cura.medications.datamodel.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for breaking up the medication activities into buckets by schedule type. I.E. Unscheduled,
 * Scheduled, PRN, and Continuous.
 */
public class BucketedMedicationActivitySummaries {
    /**
     * Each bucket keeps input order; final stops reassignment, but callers can still change the
     * lists.
     */
    public final List<MedicationActivitySummary> unscheduledActivities = new ArrayList<>();
    public final List<MedicationActivitySummary> scheduledActivities = new ArrayList<>();
    public final List<MedicationActivitySummary> prnActivities = new ArrayList<>();
    public final List<MedicationActivitySummary> continuousActivities = new ArrayList<>();

    /**
     * Split the supplied list of medication activity summaries into different buckets based on {@link NursingActivity.ScheduleType}.
     *
     * @param activitySummaries The medication activity summaries to split into the buckets.
     */
    public BucketedMedicationActivitySummaries(final List<MedicationActivitySummary> activitySummaries) {
        // A null list throws NullPointerException; an empty list leaves all four buckets empty.
        for (final MedicationActivitySummary activityItem : activitySummaries) {
            switch (activityItem.scheduleType) {
                case UNSCHEDULED:
                    unscheduledActivities.add(activityItem);
                    break;
                case SCHEDULED:
                    scheduledActivities.add(activityItem);
                    break;
                case PRN:
                    prnActivities.add(activityItem);
                    break;
                case CONTINUOUS:
                    continuousActivities.add(activityItem);
                    break;
                // UNKNOWN lands here, so one UNKNOWN activity aborts the whole split; a null
                // scheduleType throws NullPointerException at the switch instead.
                default:
                    throw new IllegalStateException("Unknown activity schedule type supplied.");
            }
        }
    }
}
