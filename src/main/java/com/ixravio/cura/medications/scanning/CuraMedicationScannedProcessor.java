/*
 * Routes a scanned medication barcode either to a registered listener or to a configured activity
 * screen. isEnabled gates the processor on the medication capability, a selected patient and a set
 * context id. When a listener is set and the scan carries a non-empty product list,
 * onBarcodeReceived hands the MedicationResponse to it and stops. Otherwise it shows an alert when
 * no patient is selected, or packs the whole ScanViewResponse into a Bundle and opens the target
 * activity through ActiveModuleManager.
 */
package com.ixravio.cura.medications.scanning;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.ui.MedsCartFragment;
import com.ixravio.cura.scanning.ScanProcessor;
import com.ixravio.cura.scanning.datamodel.MedicationResponse;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.utils.ActiveModuleManager;
import com.ixravio.cura.utils.CapabilitiesAndFeatures;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;

import app.meds.dialog.ScanConfirmationListener;

/**
 * Scan processor for medication barcodes.
 */
public class CuraMedicationScannedProcessor extends ScanProcessor
{

    private static final String TAG = CuraMedicationScannedProcessor.class.getSimpleName();

    /**
     * Target screen and request code are fixed at construction and used only on the navigation
     * branch of onBarcodeReceived.
     */
    private final Class< ? extends Activity > mNavigateToActivity;

    private final int mNavigateRequestCode;

    /**
     * Null until setListener is called; while null, every scan goes down the alert-or-navigate
     * path.
     */
    private OnMedicationScannedListener mListener;

    /**
     * Processor for Medications processing for scanned events
     * @param navigateToActivity Sets the activity that the processor will launch for the scanned event response if no Listener is set
     * @param navigateRequestCode Request code used when navigating to the activity passed in the first parameter
     */
    public CuraMedicationScannedProcessor(final Class< ? extends Activity > navigateToActivity, final int navigateRequestCode)
    {
        mNavigateToActivity = navigateToActivity;
        mNavigateRequestCode = navigateRequestCode;
    }

    public static boolean isMedicationsEnabled()
    {
        // Static so callers can test the capability without an instance; isEnabled combines it
        // with the patient checks.
        return CapabilitiesAndFeatures.isCapabilityEnabled("nursing/medication_administration");
    }

    /**
     * Accepts a scan only when the response, its medicationResponse and a non-empty productList
     * are all present; for example, an empty product list returns false and the scan falls through
     * to navigation.
     */
    private static boolean verifyMedicationBarcode(final ScanViewResponse scanViewResponse)
    {
        if (scanViewResponse == null || scanViewResponse.medicationResponse == null || scanViewResponse.medicationResponse.productList == null
                || scanViewResponse.medicationResponse.productList.isEmpty())
        {
            Logger.debug(TAG, "medicationResponse is invalid");
            return false;
        }

        return true;
    }

    /**
     * Shaped as a (DialogInterface, int) click callback so onBarcodeReceived can pass it as a
     * method reference for the OK button; the int is ignored.
     */
    public static void dismissDialog(final DialogInterface dialogInterface, final int i)
    {
        dialogInterface.dismiss();
    }

    @Override
    public boolean isEnabled(final Context context)
    {
        // A null context disables the processor before the capability and patient checks run.
        if (context == null)
        {
            return false;
        }

        return isMedicationsEnabled() && PatientContext.isPatientSelected() && PatientContext.isContextIdSet();
    }

    /**
     * If somebody sets a listener, we need to pass the scanned product to that class
     */
    public void setListener(final OnMedicationScannedListener listener)
    {
        // Passing null restores the alert-or-navigate behaviour.
        mListener = listener;
    }

    /**
     * Passes a valid medication scan to the listener, otherwise launches the {@link #mNavigateToActivity}
     */
    @Override
    public void onBarcodeReceived(IonActivity activity, final ScanViewResponse scanViewResponse)
    {
        // The listener branch needs both a listener and a valid barcode; an invalid scan with a
        // listener set still falls through to the alert or navigation below.
        if (mListener != null && verifyMedicationBarcode(scanViewResponse))
        {
            CuraMedicationScannedProcessor.OnMedicationScannedListener mMedicationScanListener = mListener;
            MedicationResponse response = scanViewResponse.medicationResponse;
            mMedicationScanListener.onMedicationScanned(response);
            return;
        }
        // Without an activity there is no host for a dialog or navigation, so the scan is dropped
        // after logging.
        if (activity == null)
        {
            Logger.debug(TAG, "activity is null");
            return;
        }

        // Navigation needs a selected patient; otherwise an alert with a single OK button is
        // shown, but only if the activity has a dialog controller.
        if (!PatientContext.isPatientSelected())
        {
            DialogController dialogController = activity.getDialogs();
            if (dialogController != null)
            {
                dialogController.showAlertDialog(activity.getString(R.string.scan_med_not_supported_title), activity
                        .getString(R.string.scan_med_not_supported_message), activity.getString(android.R.string.ok), CuraMedicationScannedProcessor::dismissDialog, null, null, null, null);
            }
        }
        else
        {
            Bundle bundle = new Bundle();
            // The full ScanViewResponse, not just its medication part, goes into the bundle under
            // this key.
            bundle.putSerializable("intent_scan_extra", scanViewResponse);
            ActiveModuleManager.gotoModule(activity, mNavigateToActivity, mNavigateRequestCode, bundle);
        }
    }

    /**
     * Listener that receives scanned medications
     */

    public interface OnMedicationScannedListener
    {
        /**
         * Called only for scans that passed verifyMedicationBarcode.
         */
        void onMedicationScanned(MedicationResponse response);
    }
}
