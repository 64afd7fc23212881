package com.ixravio.cura.scanning;

import com.ixravio.cura.scanning.datamodel.ScanViewResponse;

/**
 * A scanned barcode.
 */
public interface IScannedBarcode {
	/** Get the scanned barcode. */
	ScanViewResponse getScannedBarcode();

	/** Clear the scanned barcode. */
	void clearScannedBarcode();  // TODO Is this really needed?
}
