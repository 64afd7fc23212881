package com.ixravio.cura.scanning;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.ixravio.cura.base.CuraAuthnActivity;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.ppr.utils.PPRUtils;
import com.ixravio.cura.requestor.IRetrieverContext;
import com.ixravio.cura.scanning.datamodel.PatientResponse;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.utils.ActiveModuleManager;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;
import com.ixravio.nursing.nursing.ui.PatientListFragment;

/**
 * Handles a scanned patient wristband or label (scan category 2). A scan of the patient a screen waits to confirm
 * goes to that screen's confirmation listener; any other patient is loaded (identification, relationship, context id)
 * into the current patient module, or into the patient's summary from a screen with no patient.
 */
public class PatientScannedProcessor extends CuraPatientScannedProcessor {

    private static final String TAG = PatientScannedProcessor.class.getSimpleName();

    @Override
    public void onBarcodeReceived(IonActivity activity, ScanViewResponse response) {
        if (activity == null || !verifyPatientBarcode(response)) {
            Logger.debug(TAG, "no activity or no patient in the scan");
            return;
        }
        PatientResponse patient = response.patientResponse;
        OnCurrentPatientScannedConfirmationListener listener = getConfirmationListener();
        if (listener != null && PatientContext.isPatientSelected() && patient.id.equals(PatientContext.getPatientId())
                && patient.encounterId.equals(PatientContext.getEncounterId())) {
            listener.onCurrentPatientScannedConfirmation();
            return;
        }

        Class<? extends Activity> destination = PatientListActivity.class;
        int requestCode = PatientListActivity.REQUEST_CODE;
        if (activity instanceof CuraAuthnActivity && ((CuraAuthnActivity) activity).isPatientContextModule()) {
            destination = activity.getClass();
            requestCode = ActiveModuleManager.getRequestCode(activity);
        }
        // The patient list on screen names the patient as a tap on its row does.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container);
        PPRUtils.loadPatientInformation(activity, activity instanceof IRetrieverContext ? (IRetrieverContext) activity : null,
                destination, requestCode, R.string.nursing_patient_load_error_title, R.string.nursing_patient_load_error_message,
                shown instanceof PatientListFragment ? ((PatientListFragment) shown).getPatientName(patient.id) : "",
                patient.id, patient.encounterId, response.contextId, null);
    }
}
