package com.ixravio.cura.device_association.base;

import android.content.Context;

import com.ixravio.cura.device_association.R;
import com.ixravio.cura.device_association.datamodel.common.PatientDeviceAssociation;
import com.ixravio.cura.device_association.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Common device fields
 */
public class DeviceAssociationData implements Serializable {
	private final String mTitle;
	private final String mDeviceId;
	private final String mCategory;
	private final String mAssocId;

	private final PatientDeviceAssociation mPatientDeviceAssociation;

	/**
	 * Reads the association's id and deviceName directly, so the association must be non-null even
	 * though the category lookup checks for null.
	 */
	public DeviceAssociationData(final Context context, final PatientDeviceAssociation patientDeviceAssociation) {

		// Must be set before the category lookup below, which falls back to mDeviceId; if that
		// lookup ran first it would read null.
		mDeviceId = Utils.getDeviceIdFromAssociations(patientDeviceAssociation);
		mCategory = getCategoryDisplayString(context, patientDeviceAssociation);
		mAssocId = patientDeviceAssociation.id;

		mPatientDeviceAssociation = patientDeviceAssociation;

		mTitle = patientDeviceAssociation.deviceName;
	}

	public String getAssocId() {
		return mAssocId;
	}

	public PatientDeviceAssociation getAssociation() {
		return mPatientDeviceAssociation;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Joins display names with the list_delineator string, e.g. ["a", "b"] gives name(a) +
	 * delineator + name(b). An empty list returns null. While nothing has been built yet, a null
	 * display name leaves displayString null, so the next entry starts the string afresh.
	 */
	private static String buildStringFromList(final Context context, final List<String> list) {
		String displayString = null;
		for (final String category : list) {
			if (displayString == null) {
				displayString = Utils.getDisplayNameFromCategory(context, category);
			} else {
				displayString += context.getString(R.string.list_delineator) + Utils.getDisplayNameFromCategory(context, category);
			}
		}
		return displayString;
	}

	/**
	 * Get the appropriate category or subcategory to display for a device
	 * 
	 * @param patientDeviceAssociation
	 * @return A subcategory string to display; if it is not found, returns the device category string. If that is not found, returns the UDI.
	 */
	private String getCategoryDisplayString(final Context context, final PatientDeviceAssociation patientDeviceAssociation) {

		// Stays null when either the context or the association is null.
		String categoryString = null;

		if (patientDeviceAssociation != null && context != null) {

			// Go through the sub-categories first and if those have a value, return them. If not, go through the device category. If
			// that doesn't have a value, return the UDI.
			if (patientDeviceAssociation.subCategories != null && !patientDeviceAssociation.subCategories.isEmpty()) {

				categoryString = buildStringFromList(context, patientDeviceAssociation.subCategories);

			}

			// Also reached when subcategories exist but every display name came back null.
			if (categoryString == null && patientDeviceAssociation.categories != null && !patientDeviceAssociation.categories.isEmpty()) {
				categoryString = buildStringFromList(context, patientDeviceAssociation.categories);
			}

			if (categoryString == null) {
				categoryString = mDeviceId;
			}

		}

		return categoryString;
	}
}
