package com.ixravio.cura.medications.utils.sort;

import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;

import java.util.Comparator;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;

/**
 * Comparator to group medications into time buckets, starting with the current hour and counting up
 * Any data that falls outside of the current bucket will take it's original location and this will only provide bucket information when grouping data
 */
public class BucketComparator implements Comparator<MedicationActivityCommon>
{
    /**
     * This boundary is mutable and reset by setNow, so every compare uses the latest time set.
     */
    private DateTime mCurrentHourFloor;

    /**
     * Creates an instance of this comparator
     *
     * @param now Current date time for comparing against
     */
    public BucketComparator(final DateTime now)
    {
        setNow(now);
    }

    /**
     * Sets the current time for comparison
     *
     * @param now Current date time to set the comparator
     */
    public void setNow(DateTime now)
    {
        // A null time falls back to the current system time in the default zone.
        if (now == null)
        {
            now = new DateTime();
        }
        // Boundary is two hours ahead of now, floored to the hour. For example, 10:37:15 gives
        // 12:00:00.000, so everything due before 12:00 falls in the first bucket.
        mCurrentHourFloor = now.plusHours(2).minusMinutes(now.minuteOfHour().get()).withSecondOfMinute(0).withMillisOfSecond(0);
    }

    /**
     * @inheritDoc
     */
    @Override
    public int compare(final MedicationActivityCommon medicationActivity1, final MedicationActivityCommon medicationActivity2)
    {
        DateTime dueDateTime = medicationActivity1.dueDateTime;
        DateTime dueDateTime1 = medicationActivity2.dueDateTime;
        if(dueDateTime == null && dueDateTime1 == null)
        { // if both are null
            return 0;
        }
        else if(dueDateTime == null)
        { // move the data with no due date to the end of the list
            return 1;
        }
        else if(dueDateTime1 == null)
        { // data with no due time goes down
            return -1;
        }
        // Floor all the date times
        final AbstractInstant due1Floor = dueDateTime.minusMinutes(dueDateTime.minuteOfHour().get()).withSecondOfMinute(0).withMillisOfSecond(0);
        final AbstractInstant due2Floor = dueDateTime1.minusMinutes(dueDateTime1.minuteOfHour().get()).withSecondOfMinute(0).withMillisOfSecond(0);

        // Everything due before the boundary, overdue items included, ties here so later
        // comparators in a chain decide its order.
        if(due1Floor.isBefore(mCurrentHourFloor) && due2Floor.isBefore(mCurrentHourFloor))
        { // Both occur in the current bucket, do nothing with them
            return 0;
        }
        else if(due1Floor.isBefore(mCurrentHourFloor))
        { // data occurring in the current hour goes higher
            return -1;
        }
        else if(due2Floor.isBefore(mCurrentHourFloor))
        {
            return 1;
        }
        else
        {
            // Beyond the boundary, only the floored hour is compared. 12:05 and 12:50 tie.
            return due1Floor.compareTo(due2Floor);
        }
    }
}
