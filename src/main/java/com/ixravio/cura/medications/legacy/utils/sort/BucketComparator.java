package com.ixravio.cura.medications.legacy.utils.sort;

import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;

import java.util.Comparator;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;

/**
 * Sorts medication tasks into a preset time bucket that are assigned based on the beginning hour
 * relative to {@code now}.<br>
 * <br>
 * For a given hour, tasks with a start time before the bucket hour go into the previous bucket.
 * Tasks with a start time on or after the current hour go into the next bucket.
 */
public class BucketComparator implements Comparator<MedAdminData> {

    /**
     * Hour (and minute level) when the current bucket ends, and next bucket begins.
     */
    public DateTime mCurrentHourFloor;

    /**
     * Constructor for this comparator. By default, initializes the bucket bounds based on now.
     * @param now the time to base the bucket bounds on (Optional: Default to now)
     */
    public BucketComparator(DateTime now) {
        setNow(now);
    }

    /**
     * Set the bucket comparator's internal clock.
     * <p>
     * This is added because the same sorter is needed on each of the fragments. This method provides
     * an easy way to consistently reset all of the fragments' times to that of the parent activity.
     * @param now the time to base the bucket bounds on (Optional: Default to now)
     */
    public void setNow(DateTime now) {
        if (now == null) {
            now = new DateTime();
        }
        // Moves two hours ahead and floors to the hour, so this is the start of the bucket after
        // the current one. Example: now 10:37:15 gives 12:00:00.
        mCurrentHourFloor = now.plusHours(2)
            .minusMinutes(now.minuteOfHour().get())
            .withSecondOfMinute(0)
            .withMillisOfSecond(0);
    }

    @Override
    public int compare(MedAdminData lhs, MedAdminData rhs) {
        DateTime lhsDtTm = lhs.medReferenceInfo.taskDtTm;
        DateTime rhsDtTm = rhs.medReferenceInfo.taskDtTm;

        if (lhsDtTm == null && rhsDtTm == null) {
            return 0;
        }

        // Tasks without a time sort after all timed tasks.
        if (lhsDtTm == null) {
            return 1;
        }

        if (rhsDtTm == null) {
            return -1;
        }

        // Both times are floored to their hour, so tasks within one hour compare equal here and
        // fall through to later comparators. Example: 12:05 and 12:55 both become 12:00.
        lhsDtTm = lhsDtTm.minusMinutes(lhsDtTm.minuteOfHour().get()).withSecondOfMinute(0)
            .withMillisOfSecond(0);
        rhsDtTm = rhsDtTm.minusMinutes(rhsDtTm.minuteOfHour().get()).withSecondOfMinute(0)
            .withMillisOfSecond(0);
        
        // Both are before the bucket floor, so they share the same bucket.
        if (lhsDtTm.isBefore(mCurrentHourFloor) && rhsDtTm.isBefore(mCurrentHourFloor)) {
            return 0;
        }

        // LHS is before the bucket floor, but the RHS is not, so the LHS comes first.
        if (lhsDtTm.isBefore(mCurrentHourFloor)) {
            return -1;
        }

        // RHS is before the bucket floor, but the LHS is not, so the RHS comes first.
        if (rhsDtTm.isBefore(mCurrentHourFloor)) {
            return 1;
        }

        // Neither time is before the bucket floor, so we'll sort by their hour values
        return lhsDtTm.compareTo(rhsDtTm);
    }
}
