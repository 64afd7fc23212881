package com.ixravio.cura.medications.ui;

import android.os.Bundle;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.utils.MedicationAlertWizardUtils;

/**
 * This class is dedicated to the early alert fragment for incremental scanning.
 */
public class MedsAlertEarlyFragment extends MedsAlertOverdueFragment {

    public MedsAlertEarlyFragment() {
        super(MedicationAlertWizardUtils.MedsCheckStep.EARLY);
        TAG = "MedsAlertEarlyFragment";
        mCheckpointName = "CURA_MEDS_ALERTSEARLY_READ";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Set the step title to charting early.
        mStepTitle = getString(R.string.charting_early);

        super.onCreate(savedInstanceState);
    }
}
