package com.ixravio.cura.medications.legacy.utils.sort;

import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskIndicators;

import java.util.Comparator;

/**
 * Compares medications by their discontinued status. Medications without indicators sort last.
 * If lhs is discontinued and rhs is not, lhs is greater. If both share the same status, they
 * are equal.
 */
public class DiscontinuedComparator implements Comparator<MedAdminData> {

    @Override
    public int compare(MedAdminData lhs, MedAdminData rhs) {
        TaskIndicators lhsIndicators = lhs.taskIndicators;
        TaskIndicators rhsIndicators = rhs.taskIndicators;

        // The same reference, including both null, counts as equal.
        if (lhsIndicators == rhsIndicators) {
            return 0;
        }

        // Missing indicators sort after any element that has them.
        if (lhsIndicators == null) {
            return 1;
        }

        if (rhsIndicators == null) {
            return -1;
        }

        if (lhsIndicators.orderDiscontinued == rhsIndicators.orderDiscontinued) {
            return 0;
        }

        // Discontinued orders sort after active ones.
        return lhsIndicators.orderDiscontinued ? 1 : -1;
    }
}
