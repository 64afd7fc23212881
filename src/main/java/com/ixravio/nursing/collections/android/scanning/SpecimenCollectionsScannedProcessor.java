/*
 * Routes a scanned barcode to a configured screen, but only while the specimen-collection
 * capability is on and a patient is selected. isEnabled gates the processor on both conditions.
 * onBarcodeReceived checks the patient selection again by itself rather than relying on isEnabled.
 * If no patient is selected it shows a dismiss-only alert. Otherwise it packs the scan into a
 * Bundle and opens the activity class and request code given at construction.
 */
package com.ixravio.nursing.collections.android.scanning;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.dialog.DialogClickAction;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.scanning.ScanProcessor;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.utils.ActiveModuleManager;
import com.ixravio.cura.utils.CapabilitiesAndFeatures;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.nursing.nursing.R;

/**
 * Handles specimen collection scans and navigates to the configured activity
 */
public class SpecimenCollectionsScannedProcessor extends ScanProcessor {

    /**
     * Target screen and request code are fixed per instance and are passed unchanged to
     * ActiveModuleManager.gotoModule.
     */
    private final Class<? extends Activity> mNavigateToActivity;
    private final int mNavigateRequestCode;

    public SpecimenCollectionsScannedProcessor(final Class<? extends Activity> activity, final int requestCode) {
        mNavigateToActivity = activity;
        mNavigateRequestCode = requestCode;
    }

    @Override
    public boolean isEnabled(Context context) {
        // A null context returns false before the capability and patient checks run, so all three
        // conditions must hold.
        return (context != null && CapabilitiesAndFeatures.isCapabilityEnabled("nursing/specimen_collection") && PatientContext.isPatientSelected());
    }

    @Override
    public void onBarcodeReceived(IonActivity activity, ScanViewResponse scanResponse) {
        // A missing activity is only logged, so the scan is dropped with no feedback to the user.
        if (null == activity) {
            Logger.debug(SpecimenCollectionsScannedProcessor.class.getSimpleName(), "activity is null");
            return;
        }

        if (!PatientContext.isPatientSelected()) {
            DialogController dialogController = activity.getDialogs();
            // With no dialog controller nothing is shown, yet the method still returns without
            // navigating.
            if (null != dialogController) {
                dialogController.showAlertDialog(activity.getString(R.string.scan_specimen_not_supported_title),
                        activity.getString(R.string.scan_specimen_not_supported_message),
                        activity.getString(android.R.string.ok),
                        DialogClickAction.dismissAction,
                        null, null, null, null);
            }
            return;
        }

        Bundle bundle = new Bundle();
        // The scan travels under the key "intent_scan_extra", and the opened screen must read that
        // same key.
        bundle.putSerializable("intent_scan_extra", scanResponse);
        ActiveModuleManager.gotoModule(activity, mNavigateToActivity, mNavigateRequestCode, bundle);
    }
}
