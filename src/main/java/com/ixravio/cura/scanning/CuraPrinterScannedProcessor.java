package com.ixravio.cura.scanning;

import android.content.Context;

import com.ixravio.cura.scanning.datamodel.PrinterResponse;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

/**
 * A {@link ScanProcessor} implementation for handling printer barcodes and rejecting invalid
 * printer barcodes.
 */
public class CuraPrinterScannedProcessor extends ScanProcessor {
	private static final String TAG = CuraPrinterScannedProcessor.class.getSimpleName();

	/**
	 * A listener that is notified when a valid printer barcode was scanned successfully, used to
	 * react to the scan accordingly.
	 */
	public interface OnPrinterScannedListener {

		/**
		 * Called when a valid printer barcode is successfully decoded after scanning.
		 *
		 * Note: only valid printer barcodes will trigger this callback. If an invalid printer
		 * barcode is scanned then this processor will reject it.
		 *
		 * @param scannedPrinter Contains the information necessary to handle the printer scan.
		 */
		void onPrinterScanned(PrinterResponse scannedPrinter);
	}

	private OnPrinterScannedListener mListener;

	/**
	 * Valid only when the response, its printerResponse and that printerResponse's id are all
	 * non-null. Any missing level logs and returns false.
	 */
	public static boolean verifyPrinterBarcode(ScanViewResponse scannedBarcodeResponse) {
		if (scannedBarcodeResponse == null || scannedBarcodeResponse.printerResponse == null
				|| scannedBarcodeResponse.printerResponse.id == null) {
			Logger.debug(TAG, "printerResponse is invalid");
			return false;
		}

		return true;
	}

	/**
	 * Enabled only while a listener is set, so setListener(null) turns this processor off.
	 */
	@Override
	public boolean isEnabled(final Context context) {
		return mListener != null;
	}

	/** {@inheritDoc} */
	@Override
	public void onBarcodeReceived(final IonActivity activity, final ScanViewResponse scannedBarcodeResponse) {
		// A valid scan with no listener is dropped silently. An invalid scan shows an OK-only
		// dialog if the activity and its dialogs exist, and otherwise is only logged.
		if (verifyPrinterBarcode(scannedBarcodeResponse)) {
			if (mListener != null) {
				mListener.onPrinterScanned(scannedBarcodeResponse.printerResponse);
			}
		} else if (activity != null && activity.getDialogs() != null) {
			activity.getDialogs()
					.showAlertDialog(activity.getString(R.string.printer_not_found_title), activity.getString(R.string.printer_not_found),
							activity.getString(android.R.string.ok),
							(dialog, which) -> dialog.dismiss(),
							null, null, null, null);
		} else {
			Logger.debug(TAG, "IonActivity, or its dialogController, is null");
		}
	}

	public void setListener(OnPrinterScannedListener listener) {
		mListener = listener;
	}
}
