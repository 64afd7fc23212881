/*
 * Sorts category codes by their rank in the two priority lists in Utils, then by display name
 * ignoring case. Display names are looked up through the stored context.
 */
package app.device.association.legacy.category.sort;

import android.content.Context;

import com.ixravio.cura.device_association.legacy.utils.Utils;

import java.util.Comparator;

/**
 * Orders device category codes: priority 1 categories first, then priority 2, then the rest;
 * within a rank by display name.
 */
public final class CategoryComparator implements Comparator<String> {

    private final Context mContext;

    public CategoryComparator(Context context) {
        mContext = context;
    }

    @Override
    public int compare(String lhs, String rhs) {
        // A priority 1 code ranks 0 and sorts before a priority 2 code, which ranks 1, whatever
        // their names are.
        int result = Integer.compare(rank(lhs), rank(rhs));
        if (result == 0) {
            result = displayName(lhs).compareToIgnoreCase(displayName(rhs));
        }
        return result;
    }

    private static int rank(String category) {
        if (Utils.smListOfPriority1Category.contains(category)) {
            return 0;
        }
        // A code that is in neither priority list ranks 2 and sorts last.
        return Utils.smListOfPriority2Category.contains(category) ? 1 : 2;
    }

    private String displayName(String category) {
        String name = Utils.getDisplayNameFromCategory(mContext, category);
        if (name == null) {
            name = category;
        }
        // The name falls back to the code itself and then to "", so compareToIgnoreCase never
        // receives null.
        return name == null ? "" : name;
    }
}
