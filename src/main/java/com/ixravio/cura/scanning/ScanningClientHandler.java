package com.ixravio.cura.scanning;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.ixravio.cura.utils.CapabilitiesAndFeatures;
import com.ixravio.ion.log.Logger;
import com.ixravio.scanning.datamodel.Barcode;

/**
 * Handles incoming messages from the scanning service.
 */
public class ScanningClientHandler extends Handler {

	private static final String TAG = ScanningClientHandler.class.getSimpleName();

	@Override
	public void handleMessage(Message message) {
		//Sanity check
		if (message == null) {
			return;
		}

		// The feature flag chooses whether barcodes and connection settings go to WebScanManager
		// or to ScanManager.
		if (CapabilitiesAndFeatures.isFeatureEnabled("urn:ixravio:nursing:use-single-page-application")) {

			switch (message.what) {
				// When a barcode is scanned by the scanning service, take the barcode from
				// the bundle and pass it on to WebScanManager.
				case 0: {

					Bundle data = message.getData();

					//Discard an empty bundle
					if (data == null) {
						Logger.debug(TAG, "EMPTY Barcode received from service.");
						return;
					} else {
						Logger.debug(TAG, "Barcode received from service.");
					}

					// Set the class loader to "my classloader" before calling this
					// method in Bundle.
					data.setClassLoader(Barcode.class.getClassLoader());

					// Parcelable object
					Parcelable barcodeObject = data
							.getParcelable("decoded_data");

					// A missing or non-Barcode parcelable is dropped without logging.
					if (barcodeObject instanceof Barcode) {
						// Parcelable cast to Barcode
						Barcode barcode = (Barcode) barcodeObject;

						// While a class is saved, the barcode is stored instead of processed.
						if (BarcodeAcceptanceTypeContext.getSavedClass() == null) {
							WebScanManager.doBarcodeRequestor(barcode);
						} else {
							BarcodeAcceptanceTypeContext.saveBarcode(barcode);
						}
					}
				}
					break;

				// Service-client connection initialized
				case 1:
					Logger.debug(TAG, "Service-Client connection initialized.");

					// arg1 carries the audio stream type and arg2 the device API version.
					int audioStreamType = message.arg1;
					int deviceApiVersion = message.arg2;

					WebScanManager.setAudioStream(audioStreamType);
					WebScanManager.setDeviceApi(deviceApiVersion);
					// Pushes any scanner state set while the service was unbound.
					WebScanManager.restoreScannerState();
					break;
				default:
					super.handleMessage(message); // yup, this eats unhandled messages
			}

		} else {
			switch (message.what) {

				// When a barcode is scanned by the scanning service, take the barcode from
				// the bundle and pass it on to ScanManager.
				case 0: {

					// Same handling as the branch above, but break and return have the same effect
					// here.
					Bundle data = message.getData();

					//Discard an empty bundle
					if (data == null) {
						Logger.debug(TAG, "EMPTY Barcode received from service.");
						break;
					} else {
						Logger.debug(TAG, "Barcode received from service.");
					}

					// Set the class loader to "my classloader" before calling this
					// method in Bundle.
					data.setClassLoader(Barcode.class.getClassLoader());

					// Parcelable object
					Parcelable barcodeObject = data
							.getParcelable("decoded_data");

					if (barcodeObject instanceof Barcode) {
						// Parcelable cast to Barcode
						Barcode barcode = (Barcode) barcodeObject;

						// A barcode saved here is replayed by ScanManager.setupScanning when the
						// next screen sets up scanning.
						if (BarcodeAcceptanceTypeContext.getSavedClass() == null) {
							ScanManager.doBarcodeRequestor(barcode);
						} else {
							BarcodeAcceptanceTypeContext.saveBarcode(barcode);
						}
					}

					break;
				}
				// Service-client connection initialized
				case 1:
					Logger.debug(TAG, "Service-Client connection initialized.");

					int audioStreamType = message.arg1;

					ScanManager.setAudioStream(audioStreamType);
					// Applies the enabled state that enableScanner stored while the service was
					// not bound.
					ScanManager.restoreScannerState();
					break;
				default:
					super.handleMessage(message); // yup, this eats unhandled
													// messages
			}
		}
	}
}
