package com.ixravio.cura.medications.legacy.ui;

import android.os.Bundle;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.utils.MedicationAlertWizardUtils;

/** A subclass of {@link MedsAlertOverdueFragment} that handles early step behaviors */
public class MedsAlertEarlyFragment extends MedsAlertOverdueFragment {

    /**
     * Instantiates a new {@link MedsAlertEarlyFragment}
     */
    public MedsAlertEarlyFragment() {
        super(MedicationAlertWizardUtils.MedsCheckStep.EARLY);
        TAG = MedsAlertEarlyFragment.class.getSimpleName();

        //Cura checkpoint name
        mCheckpointName = "CURA_MEDS_ALERTSEARLY_READ";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Must be set before super.onCreate, because the base class reads it for logging and for
        // the step header.
        mStepTitle = getString(R.string.charting_early);
        super.onCreate(savedInstanceState);
    }
}
