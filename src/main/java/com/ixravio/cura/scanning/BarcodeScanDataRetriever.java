/*
 * Sends one scanned barcode to the server and routes the outcome back into the scanning flow.
 * getData pauses the scanner, builds a request from the barcode, the active scan ID and the
 * priority categories, and hands it to JsonRequestor with this object as the callback. Successful
 * and empty responses go through processResponseWithDialogs to ScanManager.verifyBarcode; errors
 * and failures go through processResponseWithoutDialogs, which logs a checkpoint and resumes
 * scanning. Both paths drop the result when no active activity willing to process responses, or no
 * scan view, remains.
 */
package com.ixravio.cura.scanning;

import com.android.volley.VolleyError;
import com.ixravio.cura.datamodel.common.CheckpointMetaData;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.IRetrieverContext;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.scanning.datamodel.BarcodeScanRequest;
import com.ixravio.cura.scanning.datamodel.CheckpointBarcode;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.scanning.datamodel.Barcode;

/**
 * Retriever used for connecting to CURA ION for processing barcode requests.
 *
 */
public class BarcodeScanDataRetriever implements IDataRetriever {
    private final Barcode mBarcode;
    /**
     * The view class active when the scan was started; a different class at response time marks
     * the result as un-authed.
     */
    private final Class mRequestorClass;
    private final CheckpointMetaData<CheckpointBarcode> mCheckpointMetaData;

    private static final String TAG = BarcodeScanDataRetriever.class.getSimpleName();

    public BarcodeScanDataRetriever(Barcode barcode, Class requestorClass, CheckpointMetaData<CheckpointBarcode> metaData) {
        mBarcode = barcode;
        mRequestorClass = requestorClass;
        mCheckpointMetaData = metaData;
    }

    @Override
    public void getData(DataArgs args) {

        // The scanner stays off while the request is in flight; processResponseWithoutDialogs
        // resumes it on the error paths.
        ScanManager.enableScanner(false);
        
        CuraResponseListener<ScanViewResponse> responseListener = new CuraResponseListener<>(
        		RequestorUtils.showProgressDialog(BarcodeAcceptanceTypeContext.getIonActivity(), this),
        		TAG,
        		"CURA_SCANNING_READ",
                ScanViewResponse.class,
        		this,
                BarcodeAcceptanceTypeContext.getIonActivity(),
                false);

        BarcodeScanRequest barcodeScanRequest = new BarcodeScanRequest();
        barcodeScanRequest.barcodeData = mBarcode.getBarcodeData();
        barcodeScanRequest.scanId = BarcodeAcceptanceTypeContext.retrieveActiveScanId();
        barcodeScanRequest.priorityCategories = BarcodeAcceptanceTypeContext.getPriorityCategories();
        // 2 is the patient scan category
        ScanProcessor scanProcessor = ScanManager.getScanProcessor(2);
        // Context switching is offered only when patient scanning is allowed, the patient
        // processor is a CuraPatientScannedProcessor and no confirmation listener is set on it.
        if (BarcodeAcceptanceTypeContext.isScanCategoryAllowed(2) && scanProcessor instanceof CuraPatientScannedProcessor && ((CuraPatientScannedProcessor) scanProcessor).getConfirmationListener() == null) {
            barcodeScanRequest.allowContextSwitch = true;
        }
        
        JsonRequestor.sendNewRequest(responseListener, BarcodeAcceptanceTypeContext.getIonActivity(), 0L, false, null, barcodeScanRequest);
        // The parked barcode and class are cleared once the request is sent, so
        // isSavedVariablesSet then reports false.
        BarcodeAcceptanceTypeContext.removeSavedVariables();
    }

    @Override
    public void onErrorResponse(VolleyError error, Class requestorClass) {
        Logger.info(TAG, "Error when requesting barcode data");
        processResponseWithoutDialogs();
    }

    @Override
    public void onFailedResponse(Class requestorClass, boolean nativeError) {
        Logger.info(TAG, "Failure when requesting barcode data");
        processResponseWithoutDialogs();
    }

    @Override
    public void onNoContentResponse(CernResponse cernResponse, Class requestoroClass) {
        Logger.debug(TAG, "Response from barcode scanned is null");
        // No content is passed on as null data, leaving verifyBarcode to handle an empty result.
        processResponseWithDialogs(null);
    }

    @Override
    public void onResponse(CernResponse cernResponse) {
        Logger.info(TAG, "Response received with barcode data");
        // The payload is cast to ScanViewResponse, the class given to the response listener.
        processResponseWithDialogs((ScanViewResponse) cernResponse.data);
    }

    @Override
    public void setActionBarWaitCursor(boolean setActionBarWaitCursor) {
        // Not used for Barcode scanning.
    }

    @Override
    public void setRequestMethod(int method, String url) {
        // Not used for Barcode scanning.
    }

    @Override
    public boolean backgroundAfterCancel(CernRequest typedRequest) {
        return true;
    }

    @Override
    public boolean cancelRequest(CernRequest typedRequest) {
        return false;
    }

    @SuppressWarnings("resource")
	private void processResponseWithDialogs(ScanViewResponse data) {
        IonActivity ionActivity = BarcodeAcceptanceTypeContext.getIonActivity();
        // The cast relies on setIonActivity storing only activities that are IRetrieverContext; an
        // inactive activity reads as null here.
        if (ionActivity == null || !((IRetrieverContext) ionActivity).processResponses()) {
            return;
        }
        IScanView mainView = BarcodeAcceptanceTypeContext.getScanView();
        if (mainView == null) {
            Logger.debug(TAG, "Scan view is no longer set, ignoring response");
            return;
        }
        boolean unAuthed = false;
        // A null view class also counts as having navigated away.
        if(mainView.getMainViewClass() == null || !mainView.getMainViewClass().equals(mRequestorClass)) {
            Logger.debug(TAG, "User navigated to another view before scanning response came back");
            unAuthed = true;
        }
        ScanManager.verifyBarcode(data, unAuthed, mCheckpointMetaData);
    }
    
    @SuppressWarnings("resource")
	private void processResponseWithoutDialogs() {
        IonActivity ionActivity = BarcodeAcceptanceTypeContext.getIonActivity();
        if (ionActivity == null || !((IRetrieverContext) ionActivity).processResponses()) {
            return;
        }

        IScanView mainView = BarcodeAcceptanceTypeContext.getScanView();
        if (mainView == null) {
            Logger.debug(TAG, "Scan view is no longer set, ignoring response");
            return;
        }
        // No response data is verified on this path; only the checkpoint is logged before scanning
        // resumes.
        AppUtils.logCheckPoint(IonApplication.getInstance().getApplicationContext(), "CURA_SCAN_BARCODE", "TRANSLATE_SUCCESS", mCheckpointMetaData);
        ScanManager.resumeScanning(null);
    }
}
