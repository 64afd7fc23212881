package com.ixravio.cura.scanning;

import android.content.Context;
import android.content.DialogInterface;

import com.ixravio.cura.scanning.datamodel.PersonnelResponse;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import app.dialogs.ScanDialogClickListener;

/**
 * A {@link ScanProcessor} implementation for handling personnel barcodes and rejecting invalid
 * personnel barcodes.
 */
public class CuraPrsnlScannedProcessor extends ScanProcessor {
	private static final String TAG = CuraPrsnlScannedProcessor.class.getSimpleName();

	/**
	 * A listener that is notified when a valid personnel barcode was scanned successfully, used to
	 * react to the scan accordingly.
	 */
	public interface OnPrsnlScannedListener {

		/**
		 * Called when a valid personnel barcode is successfully decoded after scanning.
		 *
		 * Note: only valid personnel barcodes will trigger this callback. If an invalid personnel
		 * barcode is scanned then this processor will reject it.
		 *
		 * @param scannedPrsnl Contains the information necessary to handle the personnel scan.
		 */
		void onPrsnlScanned(PersonnelResponse scannedPrsnl);
	}

	private OnPrsnlScannedListener mListener;

	/**
	 * Valid only when the response, its personnelResponse and that personnelResponse's id are all
	 * non-null. Any missing level logs and returns false.
	 */
	public static boolean verifyPrsnlBarcode(ScanViewResponse scannedBarcodeResponse) {
		if (scannedBarcodeResponse == null || scannedBarcodeResponse.personnelResponse == null
				|| scannedBarcodeResponse.personnelResponse.id == null) {
			Logger.debug(TAG, "personnelResponse is invalid");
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
		if (verifyPrsnlBarcode(scannedBarcodeResponse)) {
			if (mListener != null) {
				mListener.onPrsnlScanned(scannedBarcodeResponse.personnelResponse);
			}
		} else if (activity != null && activity.getDialogs() != null) {
			activity.getDialogs()
					.showAlertDialog(activity.getString(R.string.prsnl_not_found_title), activity.getString(R.string.prsnl_not_found),
							activity.getString(android.R.string.ok), ScanDialogClickListener.prsnlListener, null, null, null, null);
		} else {
			Logger.debug(TAG, "IonActivity, or its dialogController, is null");
		}
	}

	/**
	 * Click action of the "not found" dialog ({@link ScanDialogClickListener#prsnlListener}).
	 */
	public static void dismissDialog(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

	public void setListener(OnPrsnlScannedListener listener) {
		mListener = listener;
	}
}
