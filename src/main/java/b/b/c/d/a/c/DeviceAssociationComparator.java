/*
 * Ranks each row by the best priority among its device's subcategories and categories, then
 * compares category text and title ignoring case, with null text last. Rows without an association
 * or device rank 2.
 */
package b.b.c.d.a.c;

import com.ixravio.cura.device_association.legacy.datamodel.common.Associations;
import com.ixravio.cura.device_association.legacy.ui.DeviceAssociationListItem;
import com.ixravio.cura.device_association.legacy.utils.Utils;

import java.util.Comparator;
import java.util.List;

/**
 * Orders legacy device association rows: devices with a priority 1 category first, then priority 2,
 * then the rest; within a rank by category text, then by device name.
 */
public final class DeviceAssociationComparator implements Comparator<DeviceAssociationListItem> {

    /**
     * The comparator has no fields, so one shared instance serves every sort.
     */
    public static final DeviceAssociationComparator INSTANCE = new DeviceAssociationComparator();

    private DeviceAssociationComparator() {
    }

    @Override
    public int compare(DeviceAssociationListItem lhs, DeviceAssociationListItem rhs) {
        int result = Integer.compare(rank(lhs), rank(rhs));
        if (result == 0) {
            result = compareText(lhs.getData().getDeviceCategory(), rhs.getData().getDeviceCategory());
        }
        if (result == 0) {
            result = compareText(lhs.getTitle(), rhs.getTitle());
        }
        return result;
    }

    /**
     * @return 0 for a device with a priority 1 category, 1 for priority 2, 2 otherwise
     */
    private static int rank(DeviceAssociationListItem item) {
        Associations association = item.getData() == null ? null : item.getData().getAssociation();
        if (association == null || association.device == null) {
            return 2;
        }
        // The lower rank wins: a subcategory of priority 2 and a category of priority 1 give rank
        // 0.
        return Math.min(rank(association.device.subcategories), rank(association.device.categories));
    }

    private static int rank(List<String> categories) {
        int best = 2;
        if (categories != null) {
            for (String category : categories) {
                // A priority 1 match returns at once. A priority 2 match keeps 1 while the loop
                // goes on, so ["x", p2, p1] still ranks 0.
                if (Utils.smListOfPriority1Category.contains(category)) {
                    return 0;
                }
                if (Utils.smListOfPriority2Category.contains(category)) {
                    best = 1;
                }
            }
        }
        return best;
    }

    private static int compareText(String lhs, String rhs) {
        if (lhs == null || rhs == null) {
            // Null sorts after any text: (null, "a") gives 1, ("a", null) gives -1, and two nulls
            // give 0.
            return lhs == null ? (rhs == null ? 0 : 1) : -1;
        }
        return lhs.compareToIgnoreCase(rhs);
    }
}
