/*
 * Orders medication entries by ascending order id, taken from their reference info. A tie gives 0,
 * so a later comparator in a chain decides.
 */
package com.ixravio.cura.medications.legacy.utils.sort;

import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;

import java.util.Comparator;

/**
 * Sorts according to the unique identifier of the order.
 */
public class OrderIdComparator implements Comparator<MedAdminData> {
    @Override
    public int compare(MedAdminData lhs, MedAdminData rhs) {
        long lhsId = lhs.medReferenceInfo.orderId;
        long rhsId = rhs.medReferenceInfo.orderId;

        if (lhsId == rhsId) {
            return 0;
        }

        // Comparing the ids directly, rather than subtracting them, keeps the sign right when
        // their long difference cannot fit the int result.
        return lhsId > rhsId ? 1 : -1;
    }
}
