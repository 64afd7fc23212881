package com.ixravio.cura.medications.legacy.utils.sort;

import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskIndicators;

import java.util.Comparator;

/**
 * Compares two MedAdminData's based on whether or not they have their STAT indicator set. That
 * is, if lhs' indicator is set and rhs' is not, lhs is less.
 */
public class StatComparator implements Comparator<MedAdminData> {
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

        if (lhsIndicators.stat == rhsIndicators.stat) {
            return 0;
        }

        // STAT tasks sort before non-STAT tasks.
        return lhsIndicators.stat ? -1 : 1;
    }
}
