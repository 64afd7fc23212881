package com.ixravio.nursing.nursing.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.CapabilitiesAndFeatures;
import com.ixravio.nursing.nursing.R;

/**
 * The launcher and the patient list module (request code 3). Started with the "patient_name" extra once a patient
 * is loaded (PPRUtils.loadPatientInformation), it is that patient's chart: the patient summary under the patient
 * banner. When the single-page application feature is on, the web application takes over.
 */
public class PatientListActivity extends NursingModuleActivity {

    public static final int REQUEST_CODE = 3;

    /** The result DemographicsFragment finishes a module with when the patient lacks identifiers. */
    private static final int RESULT_INSUFFICIENT_IDENTIFIERS = 2;

    private static final String SINGLE_PAGE_FEATURE = "urn:ixravio:nursing:use-single-page-application";

    @Override
    protected Class<? extends Fragment> getRootFragment() {
        return isPatientContextModule() ? PatientSummaryFragment.class : PatientListFragment.class;
    }

    @Override
    public boolean isPatientContextModule() {
        return getIntent().hasExtra("patient_name");
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        if (CapabilitiesAndFeatures.isFeatureEnabled(SINGLE_PAGE_FEATURE)) {
            startActivity(new Intent(this, NursingWebActivity.class));
            finish();
        }
    }

    @Override
    public void onCuraActivityResult(int requestCode, int resultCode, Intent data) {
        super.onCuraActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_INSUFFICIENT_IDENTIFIERS) {
            PatientContext.clearContext();
            DialogUtils.showAcknowledgeMessage(this, null, R.string.patient_not_enough_identifiers_title,
                    getString(R.string.patient_not_enough_identifiers_noname), android.R.string.ok);
        }
    }

    @Override
    public Bundle getRootFragmentArguments() {
        return getIntent().getExtras();
    }
}
