package com.ixravio.nursing.nursing.ui;

import androidx.fragment.app.Fragment;

import com.ixravio.cura.device_association.ui.AssociationSummaryFragment;

/**
 * The device association module (request code 1) of the selected patient, opened from the drawer, the patient
 * summary or a device scan (the scan comes in the "intent_scan_extra" extra).
 */
public class DeviceAssociationActivity extends NursingModuleActivity {

    public static final int REQUEST_CODE = 1;

    @Override
    protected Class<? extends Fragment> getRootFragment() {
        return AssociationSummaryFragment.class;
    }

    @Override
    public boolean isPatientContextModule() {
        return true;
    }
}
