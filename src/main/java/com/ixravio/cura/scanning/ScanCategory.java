package com.ixravio.cura.scanning;

import com.ixravio.cura.scanning.datamodel.enums.ScanType;

/** A class used to determine the scan category for a given {@link ScanType}. */
public final class ScanCategory {

	/** Returns the scan category based on the given scan type, or 0 if there is none. */
	public static int getScanCategoryFromScanType(ScanType type) {
		// Zero means no category. It is returned for null and for any type not listed below.
		int scanCategory = 0;

		if(type == null) {
			return scanCategory;
		}

		// Each category is a single bit so categories can be combined as flags
		switch (type) {
			case PATIENT_LABEL:
			case PATIENT_WRISTBAND:
				scanCategory = 2;
				break;
			case MEDICATION:
			case DISPENSE:
				scanCategory = 8;
				break;
			case PERSONNEL:
				scanCategory = 16;
				break;
			case ACCESSION:
			case SPECIMEN_CONTAINER:
				scanCategory = 32;
				break;
			case DEVICE:
				scanCategory = 4;
				break;
			case PRINTER:
				scanCategory = 64;
				break;
			// UNKNOWN gets its own bit (1), distinct from 0, so it can be allowed or refused like
			// any other category.
			case UNKNOWN:
				scanCategory = 1;
				break;
		}

		return scanCategory;
	}
}
