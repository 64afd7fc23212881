package com.ixravio.cura.medications.utils.sort;

import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;

import java.util.Comparator;

/**
 * Comparator to sort medication activities based on order discontinued
 */
class DiscontinuedComparator implements Comparator<MedicationActivityCommon>
{
    public DiscontinuedComparator()
    {
    }

    @Override
    public int compare(final MedicationActivityCommon medicationActivity1, final MedicationActivityCommon medicationActivity2)
    {
        // If orderDiscontinued is the same for both, then the comparison should be equal
        // orderDiscontinued(ongoing) = 0, orderDiscontinued(discontinued) = 1
        if (medicationActivity1.orderDiscontinued == medicationActivity2.orderDiscontinued)
        {
            return 0;
        }
        else
        {
            // Discontinued orders sort after ongoing ones. Equal flags tie, so the next comparator
            // in a chain decides.
            return (medicationActivity1.orderDiscontinued) ? 1 : -1;
        }
    }
}
