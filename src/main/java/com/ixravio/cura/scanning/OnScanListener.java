package com.ixravio.cura.scanning;

import com.ixravio.cura.scanning.datamodel.ScanViewResponse;

/**
 * A listener to receive and react to scanned barcodes.
 */
public interface OnScanListener {

	/** Returns the allowed {@link ScanCategory scan categories} for this scan listener. */
	int getAllowedScanCategories();

	/**
	 * Called when a barcode has been received.
	 *
	 * @param scannedBarcodeResponse The scanned barcode response.
	 */
	void onBarcodeReceived(ScanViewResponse scannedBarcodeResponse);
}
