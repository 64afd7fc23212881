package com.ixravio.cura.device_association.legacy.base;

import android.content.Context;

import app.device.association.legacy.category.sort.CategoryComparator;
import buffers.StringBufferFactory;

import com.ixravio.cura.device_association.R;
import com.ixravio.cura.device_association.legacy.datamodel.DeviceAssociations;
import com.ixravio.cura.device_association.legacy.datamodel.common.Associations;
import com.ixravio.cura.device_association.legacy.utils.Utils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class DeviceAssociationData implements Serializable {

    public final String mDeviceId;

    public final String mCategory;

    public final String mAssocId;

    public final Associations mAssociations;

    public final String mTitle;

    public DeviceAssociationData(Context context, Associations associations) {
        // This must run before mCategory is computed, because getCategoryDisplayString falls back
        // to mDeviceId.
        this.mDeviceId = Utils.getDeviceIdFromAssociations(associations);
        this.mCategory = getCategoryDisplayString(context, associations);
        this.mAssocId = associations.assoc_id;
        this.mAssociations = associations;
        this.mTitle = (associations.device == null) ? null : associations.device.display_name;
    }

    /**
     * Builds a delimited string from the display names of the passed in categories, joined by the list delineator
     * 
     * @param context the context used to resolve display names and the delineator
     * @param list the categories to join
     * @return the joined string, or null if the list is empty
     */
    public static String buildStringFromList(Context context, List<String> list) {
        // An empty list leaves this null, and a null list throws at the loop.
        String toReturn = null;
        for (String item : list) {
            // If the first item's display name is null, the next item restarts the string without
            // a leading delineator.
            if (toReturn == null) {
                // First iteration initialize the string
                toReturn = Utils.getDisplayNameFromCategory(context, item);
            }
            else {
                // This appends the delineator and then the next display name. For example, names
                // X, Y, Z with delineator D give "XDYDZ".
                toReturn = StringBufferFactory
                        .create(StringBufferFactory.create(toReturn)
                            .append(context.getString(R.string.list_delineator)).toString())
                        .append(Utils.getDisplayNameFromCategory(context, item)).toString();
            }
        }
        return toReturn;
    }

    /**
     * This sorts the given list in place and returns that same list. A null or empty list returns
     * null.
     */
    public static List<String> sortCategory(Context context, List<String> categories) {
        List<String> sortedList = null;
        if (categories != null && !categories.isEmpty()) {
            Collections.sort(categories, new CategoryComparator(context));
            sortedList = categories;
        }
        return sortedList;
    }

    public String getAssocId() {
        return this.mAssocId;
    }

    /**
     * Gets the association data
     * 
     * @return will return non-null data
     */
    public Associations getAssociation() {
        return this.mAssociations;
    }

    /**
     * Being final, this cannot be overridden, although it runs from the constructor before
     * mAssocId, mAssociations and mTitle are set.
     */
    public final String getCategoryDisplayString(Context context, Associations associations) {
        String toReturn = null;
        // It returns null when either argument is null.
        if (associations != null && context != null) {
            if (associations.device == null) {
                // If the device is null, I want to display the device ID
                toReturn = mDeviceId;
            }
            else {

                List<String> subCat = associations.device.subcategories;

                // If we have subcategories we want to use them, otherwise utilize the categories
                if (subCat != null && !subCat.isEmpty()) {
                    // Sorting here reorders the device's own subcategories list.
                    subCat = sortCategory(context, associations.device.subcategories);
                    toReturn = buildStringFromList(context, subCat);
                }

                // It means our humanized string hasn't been set, fallback to categories
                if (toReturn == null) {
                    subCat = associations.device.categories;
                    if (subCat != null && !subCat.isEmpty()) {
                        // As with subcategories, this sorts the device's categories list in place.
                        subCat = sortCategory(context, associations.device.categories);
                        toReturn = buildStringFromList(context, subCat);
                    }
                }

                // If the categories and subcategories fail we fail back to the device ID
                if (toReturn == null) {
                    toReturn = mDeviceId;
                }
            }
        }
        return toReturn;
    }

    public String getDeviceCategory() {
        return this.mCategory;
    }

    public String getDeviceId() {
        return this.mDeviceId;
    }

    public String getTitle() {
        return this.mTitle;
    }
}
