package com.ixravio.cura.scanning;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.util.SparseArray;

import com.ixravio.cura.datamodel.common.CheckpointMetaData;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.IRetrieverContext;
import com.ixravio.cura.scanning.datamodel.CheckpointBarcode;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.scanning.datamodel.enums.ScanError;
import com.ixravio.cura.scanning.datamodel.enums.ScanType;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.scanning.datamodel.Barcode;
import com.ixravio.scanning.service.ScanServiceConnection;

import java.lang.ref.WeakReference;

import app.dialog.DialogClickAction;

/**
 * Manages interactions between barcode scanner and displaying patient/medication summary
 */

public final class ScanManager {
	private static final String TAG = ScanManager.class.getSimpleName();
	/**
	 * Keyed by scan category; a category with no entry has no processor and falls back to the scan
	 * listener.
	 */
	private static final SparseArray<ScanProcessor> smScanProcessorMap = new SparseArray<ScanProcessor>();

	// Owner of the current scanner pause
	private static WeakReference<Object> smPauseScannerOwner;

	// Store scanner states
	private static boolean mScannerEnabled = true;

	// DO NOT disable audible alerts or set the audio stream to null as that would prevent warning audio notifications
	private static int mAudioStream = AudioManager.STREAM_NOTIFICATION;

	// One handler for this manager's and WebScanManager's connections: the service keeps a client
	// per handler, so with both bound each barcode still arrives once.
	static final ScanningClientHandler smScanningClientHandler = new ScanningClientHandler();

	private static final ScanServiceConnection mScanServiceConn = new ScanServiceConnection(
			smScanningClientHandler);
	static {
		// Pause scanning while a dialog is shown and resume it when the dialog is dismissed
		DialogController.OnDialogListener onDialogListener = new DialogController.OnDialogListener() {
			@Override
			public void onDismiss(int itemId, DialogInterface dialog) {
				// Resumes only if this dialog still owns the pause, or the owner was cleared or
				// collected; dismissing an older dialog leaves a newer pause in place.
				resumeScanning(dialog);
			}

			@Override
			public void onShow(int itemId, DialogInterface dialog) {
				pauseScanning(dialog);
			}
		};
		// Registered once, when the class is loaded, so every dialog shown through
		// DialogController pauses scanning with itself as owner. The lock is held on the shared
		// list while adding.
		synchronized (DialogController.dialogListeners) {
			DialogController.dialogListeners.add(onDialogListener);
		}
	}

	private ScanManager() {
	}

	/**
	 * Handles a barcode received from the scanning service and requests its translation
	 * for the current screen.
	 * 
	 * @param barcode Barcode information received from the scanning service
	 */
	public static synchronized void doBarcodeRequestor(Barcode barcode) {

		// A disabled scanner drops the scan but keeps any saved barcode and class for later
		// replay.
		if (!mScannerEnabled) {
			Logger.info(TAG, "Ignoring scan request due to scanning disabled");
			return;
		}

		IonActivity ownerActivity = BarcodeAcceptanceTypeContext.getIonActivity();
		// Saved variables are cleared so a barcode without a screen is not replayed by the next
		// setupScanning.
		if (ownerActivity == null) {
			Logger.debug(TAG, "IonActivity in BarcodeAcceptanceTypeContext is null");
			BarcodeAcceptanceTypeContext.removeSavedVariables();
			return;
		}
		
		if (barcode == null) {
			Logger.debug(TAG, "Barcode received is null");
			BarcodeAcceptanceTypeContext.removeSavedVariables();
			return;
		}
		
		CheckpointMetaData<CheckpointBarcode> data = new CheckpointMetaData<>();
		data.additionalMetaData = new CheckpointBarcode(barcode);
		
		// The load checkpoint is logged before the support check, so rejected scans are recorded
		// too.
		AppUtils.logCheckPoint(ownerActivity, "CURA_SCAN_BARCODE", "LOAD", data);
		
		// A screen supports scanning if either processor categories or listener categories are
		// set; only when both are unset is the scan refused.
		if(!BarcodeAcceptanceTypeContext.isAllowedProcessorScanCategoryValidAndSet()
				&& !BarcodeAcceptanceTypeContext.isAllowedScanCategoryValidAndSet()) {
			Logger.debug(TAG, "Screen does not support scanning");
			//Scanning not supported displays error dialog
			enableScanner(false);
			displayDialogMessage(ownerActivity.getString(R.string.scanning_not_supported_title),
					  ownerActivity.getString(R.string.scanning_not_supported_message));
			playCautionarySound();
			//Remove any saved barcodes because they should not be scanned
			BarcodeAcceptanceTypeContext.removeSavedVariables();
			AppUtils.logCheckPoint(ownerActivity, "CURA_SCAN_BARCODE", "SCANNING_NOT_ALLOWED", data);
			return;
		}

		Class<?> cls = null;
		IScanView scanView = BarcodeAcceptanceTypeContext.getScanView();
		// A class saved with an earlier barcode takes precedence over the current scan view; cls
		// stays null when neither exists.
		if (BarcodeAcceptanceTypeContext.isSavedVariablesSet()) {
			cls = BarcodeAcceptanceTypeContext.getSavedClass();
		} else {
			cls = scanView == null ? null : scanView.getMainViewClass();
		}

		BarcodeScanDataRetriever retriever = new BarcodeScanDataRetriever(barcode, cls, data);
		retriever.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
	}

	/**
	 * Change the current state of the scanner to receive or ignore scans. Call
	 * restoreScannerState(); to apply the stored state again.
	 * 
	 * @param enable True to enable scanning, false to disable
	 */
	public static void enableScanner(boolean enable) {
		// The flag is updated even when the service is unbound, so the requested state is not
		// lost.
		mScannerEnabled = enable;
		if (mScanServiceConn.isScanningServiceBound()) {
			mScanServiceConn.enableScanner(enable);
		} else {
			Logger.debug(TAG, "Scanning service was not bound when setting enabled to " + enable + ", "
					+ "the state will be applied once the service is connected.");
		}
	}

	/**
	 * Applies the stored scanner state to the scanning service again.
	 */
	public static void restoreScannerState() {
		enableScanner(mScannerEnabled);
	}

	/**
	 * @return <code>true</code> if a scan processor is enabled for the scan type's category
	 *            or the current scan listener handles that category
	 */
	private static boolean isScanTypeEnableAndHandled(Context context, ScanType type) {
		// Categories are tested as bit flags: a category of 4 against allowed categories of 6
		// gives 4 & 6 = 4, so it is handled; against 3 it gives 0, so it is not.
		int scanCategory = ScanCategory.getScanCategoryFromScanType(type);
		
		final boolean enableAndHandlingSet;

		final boolean isEnabled;
		// A processor only counts when processor scanning is enabled for this category, a
		// processor is registered, and it reports itself enabled.
		if (BarcodeAcceptanceTypeContext.isProcessorScanningEnabled(scanCategory)) {
			ScanProcessor processor = ScanManager.getScanProcessor(scanCategory);
			isEnabled = (processor != null) && processor.isEnabled(context);
		} else {
			isEnabled = false;
		}
		
		final boolean isHandled;
		OnScanListener listener = BarcodeAcceptanceTypeContext.getScanListener();
		if (BarcodeAcceptanceTypeContext.isAllowedScanCategoryValidAndSet() && listener != null) {
			int allowedScanCategoryType = listener.getAllowedScanCategories();
			isHandled = (scanCategory & allowedScanCategoryType) != 0;
		} else {
			isHandled = false;
		}
		enableAndHandlingSet = isHandled || isEnabled;
		return enableAndHandlingSet;
	}

	public static synchronized void setAudioStream(int audioStream) {
		// Negative stream values are ignored. The stream is stored even without an activity so
		// setupScanning can apply it later.
		if (audioStream >= 0) {
			IonActivity ionActivity = BarcodeAcceptanceTypeContext.getIonActivity();
			if (ionActivity != null) {
				if (audioStream != mAudioStream) {
					ionActivity.setVolumeControlStream(audioStream);
				}
			}

			mAudioStream = audioStream;
		}
	}

	/**
	 * Marks the main view class of the given scan view as unauthorized in the acceptance context.
	 * @param scanView Current scan view
	 */
	public static synchronized void setUnAuth(IScanView scanView) {
		BarcodeAcceptanceTypeContext.setUnAuth(scanView.getMainViewClass());
	}

	public static synchronized <T extends IonActivity & IRetrieverContext> void setupScanning(T activity,
			IScanView scanView, int supportedScanTypes,
			int lifecycle) {

		// A different activity starts with scanning enabled and no pause owner, so a pause left by
		// the previous screen cannot block this one.
		if (activity != BarcodeAcceptanceTypeContext.getIonActivity(false)) {
			enableScanner(true);
			smPauseScannerOwner = null;
		}

		// The activity, scan view and categories must be set before replaying a saved barcode,
		// because doBarcodeRequestor reads them.
		BarcodeAcceptanceTypeContext.setIonActivity(activity, lifecycle);
		BarcodeAcceptanceTypeContext.setScanView(scanView);
		BarcodeAcceptanceTypeContext.setActiveScanCategory(supportedScanTypes);

		if (BarcodeAcceptanceTypeContext.isSavedVariablesSet()) {
			doBarcodeRequestor(BarcodeAcceptanceTypeContext.getSavedBarcode());
		} else {
			// Nothing was scanned while the screen was unauthenticated: its scans are handled again.
			BarcodeAcceptanceTypeContext.removeSavedVariables();
		}

		activity.setVolumeControlStream(mAudioStream);
		mScanServiceConn.setupScanning(IonApplication.getInstance());
	}

	/**
	 * Used to clean up scanning variables.
	 * @param ionActivity the IonActivity that set up the scanning
	 */
	public static synchronized void cleanupScanning(IonActivity ionActivity) {
		// Saved variables go first so a pending barcode is not replayed on a later screen.
		BarcodeAcceptanceTypeContext.removeSavedVariables();
		BarcodeAcceptanceTypeContext.removeIonActivity(ionActivity);
	}

	/**
	 * Receive barcode data from the service and determine the validity of the
	 * scan in the current context
	 * 
	 * @param scanViewResponse the barcode data
	 * @param scanViewHiddenPriorToResponse true if the user navigated away before the response came back
	 * @param data check point information
	 */
	public static void verifyBarcode(ScanViewResponse scanViewResponse,
	        boolean scanViewHiddenPriorToResponse, CheckpointMetaData<CheckpointBarcode> data) {

		IonActivity ionActivity = BarcodeAcceptanceTypeContext.getIonActivity();

		if (ionActivity == null) {
			Logger.debug(TAG, "BarcodeAcceptanceTypeContext is not set");
			return;
		}

		String dialogTitle = null;
		String dialogMessage = null;
		boolean displayDialog = false;
		boolean isTypeRejected = false;
		
		// Same support rule as doBarcodeRequestor, checked again because the screen may have
		// changed while the translation was pending.
		if(!BarcodeAcceptanceTypeContext.isAllowedProcessorScanCategoryValidAndSet()
				  && !BarcodeAcceptanceTypeContext.isAllowedScanCategoryValidAndSet()) {
			Logger.debug(TAG, "Screen does not support scanning");
			//Scanning not supported displays error dialog
			displayDialogMessage(ionActivity.getString(R.string.scanning_not_supported_title),
					  ionActivity.getString(R.string.scanning_not_supported_message));
			playCautionarySound();
			AppUtils.logCheckPoint(ionActivity, "CURA_SCAN_BARCODE", "SCANNING_NOT_ALLOWED", data);
			return;
		}

		if (scanViewResponse == null) {
			dialogTitle = ionActivity.getString(R.string.warning_title);
			dialogMessage = ionActivity.getString(R.string.error_reading_barcode);
			displayDialog = true;
			AppUtils.logCheckPoint(ionActivity, "CURA_SCAN_BARCODE", "TRANSLATE_FAIL", data);
		} else {
			//scanType = null means unknown barcode since there was not unknown type in the enum
			if (scanViewResponse.scanType != null) {
				data.additionalMetaData.type = scanViewResponse.scanType.name();
			}

			//If ScanError is set to NONE, barcode scan was successful.
			//If an unauthorized barcode is scanned, an error is set, not the barcode type
			if (scanViewResponse.scanError == null || scanViewResponse.scanError == ScanError.NONE
			        || (scanViewResponse.scanType != null && !BarcodeAcceptanceTypeContext
			                .isScanCategoryAllowed(ScanCategory.getScanCategoryFromScanType(
			                        scanViewResponse.scanType)))) {

				// Reached on NONE, null error, or a category the screen does not allow. A known
				// type that no processor or listener takes gets a type-specific message.
				if (scanViewResponse.scanType != null && !isScanTypeEnableAndHandled(ionActivity, scanViewResponse.scanType)) {
					AppUtils.logCheckPoint(
							IonApplication.getInstance().getApplicationContext(),
							"CURA_SCAN_BARCODE",
							"TYPE_NOT_ALLOWED", data);
					displayDialog = true;
					isTypeRejected = true;
					switch (scanViewResponse.scanType) {
						case MEDICATION:
						case DISPENSE:
							dialogTitle = ionActivity.getString(R.string.scan_med_not_supported_title);
							dialogMessage = ionActivity.getString(R.string.scan_med_not_supported_message);
							break;
						case DEVICE:
							dialogTitle = ionActivity.getString(R.string.scan_device_not_supported_title);
							dialogMessage = ionActivity.getString(R.string.scan_device_not_supported_message);
							break;
						case PATIENT_WRISTBAND:
						case PATIENT_LABEL:
							dialogTitle = ionActivity.getString(R.string.scan_patient_not_supported_title);
							dialogMessage = ionActivity.getString(R.string.scan_patient_not_supported_message);
							break;
						case ACCESSION:
						case SPECIMEN_CONTAINER:
							dialogTitle = ionActivity.getString(R.string.scan_specimen_not_supported_title);
							dialogMessage = ionActivity.getString(R.string.scan_specimen_not_supported_message);
							break;
						case PERSONNEL:
							dialogTitle = ionActivity.getString(R.string.scan_prsnl_not_supported_title);
							dialogMessage = ionActivity.getString(R.string.scan_prsnl_not_supported_message);
							break;
						case PRINTER:
							dialogTitle = ionActivity.getString(R.string.scan_printer_not_supported_title);
							dialogMessage = ionActivity.getString(R.string.scan_printer_not_supported_message);
							break;
						// Types without their own message are shown as unidentified and do not
						// count as a type rejection, so they are suppressed if the user navigated
						// away.
						default:
							dialogTitle = ionActivity.getString(R.string.unidentified_barcode_title);
							dialogMessage = ionActivity.getString(R.string.unidentified_barcode_message);
							isTypeRejected = false;
							break;
					}
					
				} else if (scanViewResponse.scanError != null) {
					//Barcode scan was successful
					displayDialog = false;

				} else {
					// Reached only with a null scanError on a handled or null type, so a null
					// error is treated as a failure here, not as success.
					AppUtils.logCheckPoint(
							IonApplication.getInstance().getApplicationContext(),
							"CURA_SCAN_BARCODE",
							"TRANSLATE_ERROR", data);
					dialogTitle = ionActivity.getString(R.string.unidentified_barcode_title);
					dialogMessage = ionActivity.getString(R.string.unidentified_barcode_message);
					// We should not reach this. If we do, something needs to be fixed
					displayDialog = true;
					Logger.error(TAG,
							"Invalid barcode error returned. Barcode type: "
									+ scanViewResponse.scanType);
				}
			} else {
				//Do not process barcode, user scanned incorrect barcode
				data.additionalMetaData.error = scanViewResponse.scanError.name();
				AppUtils.logCheckPoint(IonApplication.getInstance().getApplicationContext(), 
						"CURA_SCAN_BARCODE", "TRANSLATE_ERROR", data);
				displayDialog = true;
				switch (scanViewResponse.scanError) {
				case NO_PATIENT_QUALIFIED:
				case NO_ENCOUNTER_QUALIFIED:
					dialogTitle = ionActivity
							.getString(R.string.unable_to_open_patient_summary_title);
					dialogMessage = ionActivity.getString(R.string.unable_to_open_patient_summary);
					break;
				case MULTIPLE_PATIENTS_QUALIFIED:
				case MULTIPLE_ENCOUNTERS_QUALIFIED:
					dialogTitle = ionActivity.getString(R.string.warning_title);
					dialogMessage = ionActivity.getString(R.string.multiple_patient);
					break;
				case NO_MEDICATION_DEFINITION:
				case NO_DISPENSE_QUALIFIED:
				case NO_DISPENSE_ORDER_INFO:
					dialogTitle = ionActivity.getString(R.string.medication_not_found_title);
					dialogMessage = ionActivity.getString(R.string.medication_not_found);
					break;
				case MULTIPLE_MEDICATION_DEFINITIONS: 
					dialogTitle = ionActivity.getString(R.string.warning_title);
					dialogMessage = ionActivity.getString(R.string.multiple_medication);
					break;
				case AMBIGUOUS_BARCODE_CLASSIFICATION:
					dialogTitle = ionActivity.getString(R.string.warning_title);
					dialogMessage = ionActivity.getString(R.string.ambiguous_barcode);
					break;
				case INCORRECT_PATIENT_FOR_DISPENSE:
					dialogTitle = ionActivity.getString(R.string.incorrect_patient_title);
					dialogMessage = ionActivity.getString(R.string.incorrect_patient_for_dispense);
					break;
				case INVALID_PATIENT_SWITCH:
					dialogTitle = ionActivity.getString(R.string.incorrect_patient_title);
					dialogMessage = ionActivity.getString(R.string.patient_scan_not_match);
					break;
				case UNSUPPORTED_ALIAS_TYPE:
					dialogTitle = ionActivity.getString(R.string.warning_title);
					dialogMessage = ionActivity.getString(R.string.scan_patient_wristband);
					break;
				case NON_UNIQUE_MULTIPLE_FORMATS:
					dialogTitle = ionActivity.getString(R.string.multiple_barcode_format_title);
					dialogMessage = ionActivity.getString(R.string.ambiguous_barcode);
					break;
				case NO_PERSONNEL_QUALIFIED:
					dialogTitle = ionActivity.getString(R.string.prsnl_not_found_title);
					dialogMessage = ionActivity.getString(R.string.prsnl_not_found);
					break;
				case MULTIPLE_PERSONNEL_QUALIFIED:
					dialogTitle = ionActivity.getString(R.string.multiple_prsnl_found_title);
					dialogMessage = ionActivity.getString(R.string.multiple_prsnl_found);
					break;
				case EXPIRED_PRODUCT:
					dialogTitle = ionActivity.getString(R.string.expired_product_title);
					//Present the user with the medication information if available
					if(scanViewResponse.medicationResponse != null 
					        && scanViewResponse.medicationResponse.latestMedicationScanInfo != null 
					        && scanViewResponse.medicationResponse.latestMedicationScanInfo.detailDisplay != null
					        && !scanViewResponse.medicationResponse.latestMedicationScanInfo.detailDisplay.trim().isEmpty()) {
						dialogMessage = ionActivity.getString(R.string.expired_product_with_name,
								scanViewResponse.medicationResponse.latestMedicationScanInfo.detailDisplay.trim());
					} else {
						dialogMessage = ionActivity.getString(R.string.expired_product);
					}
					break;
				default:
					dialogTitle = ionActivity.getString(R.string.unidentified_barcode_title);
					dialogMessage = ionActivity.getString(R.string.unidentified_barcode_message);
					break;
				}
			}
		}
		// After the user navigates away, only type rejections are still shown; other messages are
		// dropped and scanning resumes.
		if (displayDialog) {
			if(scanViewHiddenPriorToResponse && !isTypeRejected){
				Logger.debug(TAG, "Scan ignored, \" " + dialogTitle + "\" message is not displayed because user navigated away before scanning result came back");
				resumeScanning(null);
			} else {
				displayDialogMessage(dialogTitle, dialogMessage);
				playCautionarySound();
			}
		} else {
			AppUtils.logCheckPoint(IonApplication.getInstance().getApplicationContext(),
					"CURA_SCAN_BARCODE", "TRANSLATE_SUCCESS", data);
			BarcodeAcceptanceTypeContext.saveScanId(
					ScanCategory.getScanCategoryFromScanType(scanViewResponse.scanType),
					scanViewResponse.scanId);
			
			//Call ScanProcessor implementation if one exists for this Scan Category
			if (scanViewResponse.scanType != null
					&& BarcodeAcceptanceTypeContext.isProcessorScanningEnabled(
							ScanCategory.getScanCategoryFromScanType(scanViewResponse.scanType))) {

				// Pass response to the scan processor
				ScanProcessor processor = ScanManager.getScanProcessor(ScanCategory
						.getScanCategoryFromScanType(scanViewResponse.scanType));

				// Processors are called even if the user navigated away; only the listener path
				// checks scanViewHiddenPriorToResponse.
				if (processor != null) {
					processor.onBarcodeReceived(ionActivity, scanViewResponse);
				}

				resumeScanning(null);
			} else {
				//Call ScanListener implementation if one exists for allowed Scan Categories  
				OnScanListener scanContext = BarcodeAcceptanceTypeContext.getScanListener();
				
				//Do not call the ScanListener if the user has navigated somewhere else to prevent accidental triggers.
				if (scanContext != null && !scanViewHiddenPriorToResponse) {
					scanContext.onBarcodeReceived(scanViewResponse);
				} else {
					Logger.debug(TAG, "Acceptance type or Scan context is not set");
				}
				resumeScanning(null);
			}
		}
	}

	/**
	 * Plays a cautionary sound through the scanning service
	 */
	public static void playCautionarySound() {
		mScanServiceConn.playCautionarySound();
	}

	/**
	 * Pauses scanning on behalf of the given owner
	 * @param owner the object that pauses scanning, or null for none
	 */
	public static synchronized void pauseScanning(Object owner) {
		// A null owner means any resumeScanning call will re-enable the scanner.
		if (owner == null) {
			smPauseScannerOwner = null;
		} else {
			smPauseScannerOwner = new WeakReference<Object>(owner);
		}
		enableScanner(false);
	}
	/**
	 * Disconnects from the scanning service
	 * @return True if the scanning service was disconnected. False otherwise.
	 */
	public static synchronized boolean endScanning() {
		return mScanServiceConn.endScanning(IonApplication.getInstance());
	}

	/**
	 * Returns null when no processor is registered for the category.
	 */
	public static ScanProcessor getScanProcessor(int scanCategory) {
		return smScanProcessorMap.get(scanCategory);
	}

	public static boolean isProcessorEnabled(Context context, int scanCategory) {
		ScanProcessor processor = getScanProcessor(scanCategory);
		return processor != null && processor.isEnabled(context);
	}

	/**
	 * Passing null removes the entry. The previous processor, or null, is returned.
	 */
	public static ScanProcessor setScanProcessor(int scanCategory, ScanProcessor processor) {
		ScanProcessor prevProcessor = getScanProcessor(scanCategory);
		if (processor == null) {
			smScanProcessorMap.remove(scanCategory);
		} else {
			smScanProcessorMap.put(scanCategory, processor);
		}
		return prevProcessor;
	}

	/**
	 * Resume the scanner if the caller was the "owner", meaning it was the most recent scanning class
	 * to pause it, or if the owner is no longer set
	 * @param owner the class that started the pause
	 */
	public static synchronized void resumeScanning(Object owner) {
		// The owner is compared by identity, so only the same object, a cleared owner or a
		// collected owner resumes.
		if (smPauseScannerOwner == null || smPauseScannerOwner.get() == null
				|| smPauseScannerOwner.get() == owner) {
			enableScanner(true);
			smPauseScannerOwner = null;
		}
	}

	private static void displayDialogMessage(String title, String message) {
		IonActivity ionActivity = BarcodeAcceptanceTypeContext.getIonActivity();
		if (ionActivity == null) {
			Logger.debug(TAG, "IonActivity is null");
			return;
		}
		DialogController dialogController = ionActivity.getDialogs();
		DialogInterface.OnClickListener okAction = DialogClickAction.scanAction;
		// The same action is passed in both listener slots, so either path dismisses the dialog
		// and resumes scanning.
		dialogController.showAlertDialog(title, message, ionActivity.getString(android.R.string.ok), okAction, null, okAction, null, null);
	}

	/**
	 * Click action of the scan message dialogs ({@link DialogClickAction#scanAction}).
	 */
	public static void dismissDialog(DialogInterface dialog, int which) {
		// dismiss runs first so the dialog's own pause is released through onDismiss.
		// resumeScanning(null) alone would not resume while a live owner holds the pause.
		dialog.dismiss();
		resumeScanning(null);
	}

	public interface ScanResetListener {
		public void onScanReset();
	}
}
