package com.ixravio.nursing.nursing.ui;

import androidx.fragment.app.Fragment;

import com.ixravio.cura.medications.ui.MedsActivityListFragment;

/**
 * The medication administration module (request code 4) of the selected patient, opened from the drawer, the patient
 * summary or a medication scan (the scan comes in the "intent_scan_extra" extra).
 */
public class MedsAdminActivity extends NursingModuleActivity {

    public static final int REQUEST_CODE = 4;

    @Override
    protected Class<? extends Fragment> getRootFragment() {
        return MedsActivityListFragment.class;
    }

    @Override
    public boolean isPatientContextModule() {
        return true;
    }
}
