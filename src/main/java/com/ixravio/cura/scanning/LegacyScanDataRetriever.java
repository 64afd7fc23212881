/*
 * Sends a scanned barcode to the server and turns the legacy barcode reply into the newer scan
 * models before handing it to ScanManager. getData stops the scanner, fills a ScannedBarcode with
 * the barcode data, the current encounter's medication session data and the allowed scan
 * categories, then sends it through JsonRequestor with this object as the retriever. The reply
 * comes back through one of four callbacks. A reply with data, or a reply with no content, is
 * translated and verified against the view that started the scan. An error or failure only logs a
 * checkpoint and resumes scanning. The static translate methods hold no state and can be used on
 * their own.
 */
package com.ixravio.cura.scanning;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.common.CheckpointMetaData;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.datamodel.legacy.BarcodeResponse;
import com.ixravio.cura.datamodel.legacy.DeviceScanContext;
import com.ixravio.cura.datamodel.legacy.LegacyProduct;
import com.ixravio.cura.datamodel.legacy.MedicationScanContext;
import com.ixravio.cura.datamodel.legacy.PatientScanContext;
import com.ixravio.cura.datamodel.legacy.PersonnelScanContext;
import com.ixravio.cura.datamodel.legacy.ScannedBarcode;
import com.ixravio.cura.datamodel.legacy.common.LegacyCode;
import com.ixravio.cura.medications.datamodel.Product;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.IRetrieverContext;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.scanning.datamodel.CheckpointBarcode;
import com.ixravio.cura.scanning.datamodel.DeviceResponse;
import com.ixravio.cura.scanning.datamodel.LatestMedicationScanInfo;
import com.ixravio.cura.scanning.datamodel.MedicationResponse;
import com.ixravio.cura.scanning.datamodel.PatientResponse;
import com.ixravio.cura.scanning.datamodel.PersonnelResponse;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.scanning.datamodel.enums.ScanError;
import com.ixravio.cura.scanning.datamodel.enums.ScanType;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.scanning.datamodel.Barcode;

import java.util.ArrayList;

/**
 * This class translates legacy scan objects into the new models and sends the scanned barcode to be read.
 */
public class LegacyScanDataRetriever implements IDataRetriever {

	/**
	 * Holds the storage key for the scan key, read from string resources the first time getData
	 * runs while an encounter is set, and shared by every instance.
	 */
	public static String smMedScanKeyTag;
	/**
	 * Holds the storage key for the medication session id. It is loaded together with
	 * smMedScanKeyTag, so both are reloaded if either one is null.
	 */
	public static String smMedSessionIDTag;

	public static final String TAG = LegacyScanDataRetriever.class.getSimpleName();

	public final Barcode mBarcode;
	public final Class mRequestorClass;
	/**
	 * Passed unchanged to ScanManager.verifyBarcode and to the checkpoint log, so every outcome of
	 * this scan is logged against the same checkpoint data.
	 */
	public final CheckpointMetaData<CheckpointBarcode> mCheckpointMetaData;

	/**
	 * The requestor class is later compared with the scan view's main view class to tell whether
	 * the user left the screen before the reply arrived.
	 */
	public LegacyScanDataRetriever(Barcode barcode, Class requestorClass,
			CheckpointMetaData<CheckpointBarcode> checkpointMetaData) {
		mBarcode = barcode;
		mRequestorClass = requestorClass;
		mCheckpointMetaData = checkpointMetaData;
	}

	@Override
	public void setActionBarWaitCursor(boolean showWaitCursor) {
		//no wait cursor is shown
	}

	@Override
	public void setRequestMethod(int method, String url) {
		//do nothing
	}

	/**
	 * Always returns false; this retriever never reports a request as cancelled.
	 */
	@Override
	public boolean cancelRequest(CernRequest request) {
		return false;
	}

	/**
	 * Always returns true, whatever request is passed.
	 */
	@Override
	public boolean backgroundAfterCancel(CernRequest request) {
		return true;
	}

	/**
	 * The scanner is disabled first and is turned back on only by the response handling, either
	 * through ScanManager.resumeScanning or through whatever ScanManager.verifyBarcode does.
	 */
	@Override
	public void getData(IDataRetriever.DataArgs dataArgs) {
		//prevent extra storm scans
		ScanManager.enableScanner(false);
		// The listener is built with this retriever and the current activity, so the reply is sent
		// back to the callbacks below.
		CuraResponseListener curaResponseListener = new CuraResponseListener<>(
				RequestorUtils.showProgressDialog(BarcodeAcceptanceTypeContext.getIonActivity(), this),
				TAG, "CURA_SCANNING_READ", BarcodeResponse.class, this,
				BarcodeAcceptanceTypeContext.getIonActivity(), false);

		//Create object to send with the request
		ScannedBarcode scannedBarcode = new ScannedBarcode();
		scannedBarcode.barcodeData = mBarcode.getBarcodeData();
		if (PatientContext.isEncounterIdSet()) {
			// The resource strings are read lazily, and only when an encounter is set, because
			// only this branch uses them.
			if (smMedSessionIDTag == null || smMedScanKeyTag == null) {
				smMedSessionIDTag = IonApplication.getInstance().getApplicationContext()
						.getString(R.string.medication_session_id_storage_identifier);
				smMedScanKeyTag = IonApplication.getInstance().getApplicationContext()
						.getString(R.string.medication_scan_key_storage_identifier);
			}
			// Medication criteria are created only when an encounter id exists. Without one,
			// visitId and medCriteria stay unset in the request.
			scannedBarcode.visitId = PatientContext.getEncounterId();
			scannedBarcode.medCriteria = new ScannedBarcode.MedCriteria();
			// The session id and scan key are copied only if they are stored under their keys.
			// Otherwise the fields keep their defaults.
			if (PatientContext.isContextStorageObjectSet(smMedSessionIDTag, long.class)) {
				scannedBarcode.medCriteria.sessionId = PatientContext
						.getContextStorageObject(smMedSessionIDTag, long.class);
			}
			if (PatientContext.isContextStorageObjectSet(smMedScanKeyTag, String.class)) {
				scannedBarcode.medCriteria.scanKey = PatientContext.getContextStorageObject(smMedScanKeyTag, String.class);
			}

			// verifyEncounter is true only when the registered processor is a
			// CuraPatientScannedProcessor that has a pending confirmation listener. In every other
			// case it keeps its default value.
			ScanProcessor scanProcessor = ScanManager.getScanProcessor(2);
			if (scanProcessor instanceof CuraPatientScannedProcessor) {

				//If listener is set, we are trying to verify an encounter switch
				scannedBarcode.medCriteria.verifyEncounter =
						((CuraPatientScannedProcessor) scanProcessor).getConfirmationListener() != null;
			}

		}

		// Get the allowed Barcode Scanning Types.
		scannedBarcode.allowedBarcodeTypes = LegacyScanDataRetriever.getBarcodeTypesAllowed();

		// The request is sent only after every field of scannedBarcode has been filled, including
		// the allowed barcode types.
		JsonRequestor.sendRequest(curaResponseListener, BarcodeAcceptanceTypeContext.getIonActivity(), 0L, false, scannedBarcode);

		// Runs right after the request is sent. The allowed types were already copied into
		// scannedBarcode, so the request keeps the values read before the removal.
		BarcodeAcceptanceTypeContext.removeSavedVariables();
	}

	/**
	 * The reply data is cast to BarcodeResponse, which matches the class given to the listener in
	 * getData.
	 */
	@Override
	public void onResponse(CernResponse response) {
		Logger.info(TAG, "Response received with barcode data");
		processResponseWithDialogs((BarcodeResponse) response.data);
	}

	/**
	 * Errors and failures take the path without dialogs. Nothing is translated or verified, and
	 * scanning simply resumes.
	 */
	@Override
	public void onErrorResponse(VolleyError error, Class errorClass) {
		Logger.info(TAG, "Error when requesting barcode data");
		processResponseWithoutDialogs();
	}

	@Override
	public void onFailedResponse(Class failedClass, boolean customFailResponse) {
		Logger.info(TAG, "Failure when requesting barcode data");
		processResponseWithoutDialogs();
	}

	/**
	 * An empty reply still goes to verification, but with a null response, because
	 * translateResponseObjectToNewModels returns null for null input.
	 */
	@Override
	public void onNoContentResponse(CernResponse response, Class dataClass) {
		Logger.debug(TAG, "Response from barcode scanned is null");
		processResponseWithDialogs(null);
	}

	/**
	 * Does nothing unless the activity exists, still accepts responses, and a scan view is still
	 * set.
	 */
	public final void processResponseWithDialogs(BarcodeResponse response) {
		IRetrieverContext ionActivity = (IRetrieverContext) BarcodeAcceptanceTypeContext.getIonActivity();
		if (ionActivity != null && ionActivity.processResponses()) {

			IScanView scanView = BarcodeAcceptanceTypeContext.getScanView();
			if (scanView == null) {
				Logger.debug(TAG, "Scan view is no longer set, ignoring response");
				return;
			}

			boolean wasNavigatedAway = false;

			// A missing main view class counts as navigating away, the same as a different class.
			// For example, a scan started from view A with the reply arriving while view B is
			// shown passes true.
			if (scanView.getMainViewClass() == null || !scanView.getMainViewClass().equals(mRequestorClass)) {
				Logger.debug(TAG, "User navigated to another view before scanning response came back");
				wasNavigatedAway = true;
			}

			// Verification runs even when the user has navigated away. The flag is passed on so
			// that ScanManager decides how to handle it.
			ScanManager.verifyBarcode(translateResponseObjectToNewModels(response), wasNavigatedAway, mCheckpointMetaData);
		}
	}

	/**
	 * Has the same activity and scan view guards as processResponseWithDialogs, but shows no
	 * result. It only logs a checkpoint and resumes scanning.
	 */
	public final void processResponseWithoutDialogs() {
		IRetrieverContext ionActivity = (IRetrieverContext) BarcodeAcceptanceTypeContext.getIonActivity();
		if (ionActivity != null && ionActivity.processResponses()) {
			if (BarcodeAcceptanceTypeContext.getScanView() == null) {
				Logger.debug(TAG, "Scan view is no longer set, ignoring response");
				return;
			}
			AppUtils.logCheckPoint(IonApplication.getInstance().getApplicationContext(),
					"CURA_SCAN_BARCODE",
					"TRANSLATE_SUCCESS",
					mCheckpointMetaData);
			// Resumes the scanner that getData disabled, so a failed request does not leave
			// scanning stopped.
			ScanManager.resumeScanning(null);
		}
	}

	/**
	 * Translates legacy responses into the models that are now a part of CURA common.
	 *
	 * @param response - the response to translate
	 * @return - the translated response, or null if there is nothing to translate
	 */
	public static ScanViewResponse translateResponseObjectToNewModels(final BarcodeResponse response) {
		//Check for null
		if (response == null) {
			return null;
		}

		//Perform translation
		ScanViewResponse scanViewResponse = new ScanViewResponse();
		// The error and type are copied before the scan context is checked, so even a reply
		// without context carries them.
		scanViewResponse.scanError = response.barcodeError;
		scanViewResponse.scanType = response.barcodeType;

		// Without a scan context only the error and type copied above are returned.
		if (response.scanContext == null) {
			return scanViewResponse;
		}

		// Each sub-translation returns null when its legacy context is missing, so any of these
		// four responses can be null.
		scanViewResponse.patientResponse = LegacyScanDataRetriever
				.translatePatientScanContext(response.scanContext.patientScanContext);
		scanViewResponse.medicationResponse = LegacyScanDataRetriever
				.translateMedicationScanContext(response.scanContext.medicationScanContext);
		scanViewResponse.personnelResponse = LegacyScanDataRetriever
				.translatePersonnelScanContext(response.scanContext.personnelScanContext);
		scanViewResponse.deviceResponse = LegacyScanDataRetriever
				.translateDeviceScanContext(response.scanContext.deviceScanContext);

		//Set contextId and scanId
		MedicationScanContext medicationScanContext = response.scanContext.medicationScanContext;
		// contextId and scanId are set only when a medication context exists. For example, a
		// sessionId of 42 becomes the contextId "42".
		if (medicationScanContext != null) {
			scanViewResponse.contextId = String.valueOf(medicationScanContext.sessionId);
			scanViewResponse.scanId = response.scanContext.medicationScanContext.scanKey;
		}

		// If the scanned patient differs from the current patient, flag the response as an invalid patient switch.
		if (isInvalidPatientSwitch(scanViewResponse)) {
			// This overrides whatever error the server sent, but isInvalidPatientSwitch returns
			// true only when that error was null or NONE.
			scanViewResponse.scanError = ScanError.INVALID_PATIENT_SWITCH;
		}

		return scanViewResponse;
	}

	/**
	 * Copies the device, channel and module ids from the legacy device context.
	 *
	 * @param deviceScanContext - the object that may have values for device selection
	 * @return DeviceResponse - with the appropriate information set if the deviceScanContext is set
	 */
	public static DeviceResponse translateDeviceScanContext(final DeviceScanContext deviceScanContext) {
		if (deviceScanContext == null) {
			return null;
		}

		// The fields are copied directly, with no conversion.
		DeviceResponse deviceResponse = new DeviceResponse();
		deviceResponse.id = deviceScanContext.deviceId;
		deviceResponse.channelId = deviceScanContext.channel;
		deviceResponse.moduleId = deviceScanContext.deviceModule;

		return deviceResponse;
	}

	/**
	 * Returns null only for a null context. Otherwise the product list and task match list are
	 * always non-null, though they may be empty.
	 */
	public static MedicationResponse translateMedicationScanContext(final MedicationScanContext medicationScanContext) {
		if (medicationScanContext == null) {
			return null;
		}

		MedicationResponse medicationResponse = new MedicationResponse();

		// The list is created before the check, so a null or empty products list gives an empty
		// productList rather than null.
		medicationResponse.productList = new ArrayList<>();
		if (medicationScanContext.products != null && !medicationScanContext.products.isEmpty()) {
			for (final LegacyProduct legacyProduct : medicationScanContext.products) {
				Product product = new Product();
				// The numeric item id becomes a string id. For example, an itemId of 1234 becomes
				// "1234".
				product.id = String.valueOf(legacyProduct.itemId);
				product.productDisplay = legacyProduct.mnemonic;
				product.productDoseDisplay = legacyProduct.productDetailDisplay;
				medicationResponse.productList.add(product);
			}
		}
		medicationResponse.latestMedicationScanInfo = new LatestMedicationScanInfo();
		medicationResponse.latestMedicationScanInfo.display = medicationScanContext.currentScanMnemonic;

		// detailDisplay gets the same value as display, the current scan mnemonic.
		medicationResponse.latestMedicationScanInfo.detailDisplay = medicationResponse.latestMedicationScanInfo.display;

		//set form display
		LegacyCode formCode = medicationScanContext.scannedFormCode;
		// form stays null when there is no scanned form code. When there is one, its numeric value
		// becomes the string id.
		if (formCode != null) {
			medicationResponse.latestMedicationScanInfo.form = new Code();
			medicationResponse.latestMedicationScanInfo.form.id = String.valueOf(formCode.value);
			medicationResponse.latestMedicationScanInfo.form.display = formCode.display;
		}

		//Set Task Match Data
		medicationResponse.taskMatchData = new ArrayList<>();
		if (medicationScanContext.taskMatchDatas != null) {
			medicationResponse.taskMatchData.addAll(medicationScanContext.taskMatchDatas);
		}

		return medicationResponse;
	}

	/**
	 * Copies only the encounter id and person id. A null context gives null, and
	 * isInvalidPatientSwitch later compares these two values with PatientContext.
	 */
	public static PatientResponse translatePatientScanContext(final PatientScanContext patientScanContext) {
		if (patientScanContext == null) {
			return null;
		}

		PatientResponse patientResponse = new PatientResponse();
		patientResponse.encounterId = patientScanContext.encounterId;
		patientResponse.id = patientScanContext.personId;

		return patientResponse;
	}

	/**
	 * Returns null when either the context or its providerData is missing, because every copied
	 * field comes from providerData.
	 */
	public static PersonnelResponse translatePersonnelScanContext(final PersonnelScanContext personnelScanContext) {
		if (personnelScanContext == null || personnelScanContext.providerData == null) {
			return null;
		}

		PersonnelResponse personnelResponse = new PersonnelResponse();
		personnelResponse.firstName = personnelScanContext.providerData.firstName;
		personnelResponse.fullName = personnelScanContext.providerData.providerNameFullFormatted;
		personnelResponse.id = String.valueOf(personnelScanContext.providerData.providerId);
		personnelResponse.lastName = personnelScanContext.providerData.lastName;

		// positionDisplay stays unset when there is no position code.
		if (personnelScanContext.providerData.positionCode != null) {
			personnelResponse.positionDisplay = personnelScanContext.providerData.positionCode.display;
		}

		return personnelResponse;
	}

	/**
	 * Define what barcode types are tied to the allow flags
	 */
	public static ScannedBarcode.AllowedBarcodeTypes getBarcodeTypesAllowed() {

		// Each flag is read from BarcodeAcceptanceTypeContext at call time, so the result reflects
		// the categories allowed when getData builds the request.
		ScannedBarcode.AllowedBarcodeTypes types = new ScannedBarcode.AllowedBarcodeTypes();

		types.patient = BarcodeAcceptanceTypeContext.isScanCategoryAllowed(2);
		types.device = BarcodeAcceptanceTypeContext.isScanCategoryAllowed(4);
		types.medication = BarcodeAcceptanceTypeContext.isScanCategoryAllowed(8);
		types.personnel = BarcodeAcceptanceTypeContext.isScanCategoryAllowed(16);
		types.specimen = BarcodeAcceptanceTypeContext.isScanCategoryAllowed(32);
		types.printer = BarcodeAcceptanceTypeContext.isScanCategoryAllowed(64);

		return types;
	}

	/**
	 * Checks whether a successfully scanned wristband belongs to a different patient or encounter than the current one
	 * while an encounter confirmation is pending.
	 *
	 * @return true if the scan is an invalid patient switch
	 */
	public static boolean isInvalidPatientSwitch(final ScanViewResponse scanViewResponse) {
		//Get scan processor
		ScanProcessor scanProcessor = ScanManager.getScanProcessor(2);

		// The check stops early with false unless the scan succeeded (error null or NONE), the
		// scan was a patient wristband, and the current patient and encounter ids are both known.
		if (!(scanViewResponse.scanError == null || scanViewResponse.scanError == ScanError.NONE) ||
				scanViewResponse.scanType != ScanType.PATIENT_WRISTBAND ||
				!PatientContext.isEncounterIdSet() ||
				!PatientContext.isPatientIdSet()) {
			return false;
		}

		// A switch is invalid only when the patient id or the encounter id differs and a
		// CuraPatientScannedProcessor is waiting on a confirmation listener. A mismatch with no
		// pending confirmation returns false.
		return (!PatientContext.getPatientId().equals(scanViewResponse.patientResponse.id)
				|| !PatientContext.getEncounterId().equals(scanViewResponse.patientResponse.encounterId)) &&
				scanProcessor instanceof CuraPatientScannedProcessor &&
				((CuraPatientScannedProcessor) scanProcessor).getConfirmationListener() != null;
	}
}
