/*
 * Bridges the medication-scan and patient-confirmation callbacks of the scanning processors to
 * static fragment methods. Each path casts the single stored fragment to the class it needs, so an
 * instance only works for the callback that matches the fragment it was built with.
 */
package app.meds.dialog;

import com.ixravio.cura.scanning.datamodel.MedicationResponse;
import com.ixravio.cura.medications.ui.MedsCartFragment;
import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.medications.scanning.CuraMedicationScannedProcessor;
import com.ixravio.cura.medications.ui.PatientScanOverrideFragment;
import com.ixravio.cura.scanning.CuraPatientScannedProcessor;

/**
 * Forwards patient scan confirmations to a PatientScanOverrideFragment
 */
public final class ScanConfirmationListener implements
        CuraMedicationScannedProcessor.OnMedicationScannedListener,
        CuraPatientScannedProcessor.OnCurrentPatientScannedConfirmationListener {

    public final Object fragment;

    public ScanConfirmationListener(CuraAuthnFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onMedicationScanned(MedicationResponse response) {
        // fragment must be a MedsCartFragment; a medication scanned before the patient gets the
        // scan-patient-first dialog.
        MedsCartFragment.showScanPatientThenMedicationDialog((MedsCartFragment) fragment, response);
    }

    @Override
    public void onCurrentPatientScannedConfirmation() {
        // The confirmation carries no data, so only the fragment is passed when retrieving
        // activated activities.
        PatientScanOverrideFragment.retrieveActivatedActivities((PatientScanOverrideFragment) fragment);
    }
}
