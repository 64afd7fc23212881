package com.ixravio.cura.medications.utils.sort;

import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;

import java.util.Comparator;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;

/**
 * Comparator for ordering medications based on their due time
 */
class TimeComparator implements Comparator<MedicationActivityCommon>
{
    public TimeComparator()
    {
    }

    @Override
    public int compare(final MedicationActivityCommon medicationActivity1, final MedicationActivityCommon medicationActivity2)
    {
        AbstractInstant dueDateTime = medicationActivity1.dueDateTime;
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
        // This compares exact instants to the millisecond, which orders items within the same
        // bucket hour. Missing due times sort last.
        return dueDateTime.compareTo(dueDateTime1);
    }
}
