/*
 * Base for processors that handle patient scans, holding an optional confirmation listener and a
 * static check that a scan result carries a usable patient. BarcodeScanDataRetriever allows a
 * context switch only while this listener is null.
 */
package com.ixravio.cura.scanning;

import android.content.Context;

import com.ixravio.cura.scanning.datamodel.PatientResponse;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.ion.log.Logger;

/**
 * Abstract base class for scan processors that handle a scanned patient barcode.
 */
public abstract class CuraPatientScannedProcessor extends ScanProcessor {

    private OnCurrentPatientScannedConfirmationListener mConfirmationListener;

    private static final String TAG = CuraPatientScannedProcessor.class.getSimpleName();

    public static boolean verifyPatientBarcode(ScanViewResponse patientScanContext) {
        // Returns false for a null response or missing patient, and below for a missing id or
        // encounterId; only a patient with both passes.
        if(patientScanContext == null || patientScanContext.patientResponse == null) {
            Logger.debug(TAG, "patientScanContext is null");
            return false;
        }
        PatientResponse patientResponse = patientScanContext.patientResponse;
        if(patientResponse.id == null || patientResponse.encounterId == null) {
            Logger.debug(TAG, "patient scanned has either personId or encounterId null");
            return false;
        }
        return true;
    }

    public OnCurrentPatientScannedConfirmationListener getConfirmationListener() {
        return mConfirmationListener;
    }

    public void setConfirmationListener(OnCurrentPatientScannedConfirmationListener confirmationListener) {
        mConfirmationListener = confirmationListener;
    }

    @Override
    public boolean isEnabled(Context context) {
        // Reports enabled regardless of the context.
        return true;
    }

    public interface OnCurrentPatientScannedConfirmationListener {
        public void onCurrentPatientScannedConfirmation();
    }
}
