package com.ixravio.nursing.nursing.ui;

import com.ixravio.scanning.ScannerHostTestBase;
import com.ixravio.nursing.nursing.R;

/** Signs in to the patient list and picks patients there, as the nursing tests start. */
abstract class NursingTestBase extends ScannerHostTestBase {

    /** Signs in and taps {@code name} on the patient list; returns the patient's summary once loaded. */
    protected PatientListActivity pickPatient(String name) throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        waitFor(() -> texts(list).contains(name));
        tapRow(list.findViewById(R.id.patient_list_view), name);
        PatientListActivity summary = (PatientListActivity) open(awaitStarted(30000));
        waitFor(() -> summary.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof PatientSummaryFragment);
        return summary;
    }
}
