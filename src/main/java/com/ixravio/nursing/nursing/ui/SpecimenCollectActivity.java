package com.ixravio.nursing.nursing.ui;

import androidx.fragment.app.Fragment;

import com.ixravio.nursing.collections.android.ui.CollectionsFragment;

/**
 * The specimen collection module (request code 6) of the selected patient, opened from the drawer, the patient
 * summary or a specimen scan, which the collection page receives from the "intent_scan_extra" extra.
 */
public class SpecimenCollectActivity extends NursingModuleActivity {

    public static final int REQUEST_CODE = 6;

    @Override
    protected Class<? extends Fragment> getRootFragment() {
        return CollectionsFragment.class;
    }

    @Override
    public boolean isPatientContextModule() {
        return true;
    }
}
