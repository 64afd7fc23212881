package com.ixravio.cura.medications.utils.sort;

import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;

import java.util.Comparator;

/**
 * Comparator to sort medication activities based on the stat flag
 */
class StatComparator implements Comparator<MedicationActivityCommon>
{
    public StatComparator()
    {
    }

    @Override
    public int compare(final MedicationActivityCommon data1, final MedicationActivityCommon data2)
    {
        // This is a reference comparison. Two distinct non-null indicator objects fall through to
        // the stat check.
        if(data1.summaryIndicators == data2.summaryIndicators)
        { // both are null or the same indicators, equality
            return 0;
        }
        else if(data1.summaryIndicators == null)
        { // I have no indicator so I belong down
            // Activities without indicators sort last, and stat is only consulted when both have
            // indicators.
            return 1;
        }
        else if(data2.summaryIndicators == null)
        { // Data2 has no indicator so it should go down
            return -1;
        }
        else if(data1.stat == data2.stat)
        {
            return 0;
        }
        else
        {
            // non stat should be ordered down
            return (data1.stat) ? -1 : 1;
        }
    }
}
