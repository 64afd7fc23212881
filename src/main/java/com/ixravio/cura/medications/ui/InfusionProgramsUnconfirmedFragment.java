/*
 * Reuses the failed-program alert's selection and queuing behaviour for the unconfirmed-program
 * step, changing only the step, tag, checkpoint name and message.
 */
package com.ixravio.cura.medications.ui;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.utils.MedicationSignWizardUtils;

/**
 * Signing alert for infusion programs that have not been confirmed.
 */
public class InfusionProgramsUnconfirmedFragment extends InfusionProgramsFailedFragment {

    /**
     * Constructor.
     */
    public InfusionProgramsUnconfirmedFragment() {
        // Calls the step constructor, which sets the failed-program message, so the unconfirmed
        // message is assigned afterwards.
        super(MedicationSignWizardUtils.MedsSignStep.UNCONFIRMED_INFUSION_PROGRAM_FIXED);
        TAG = "InfusionProgramsUnconfirmedFragment";
        mCheckpointName = "CURA_MEDS_INFUSION_PROGRAMS_UNCONFIRMED_FIXED";
        mScreenMessageId = R.string.unconfirmed_program_message;
    }
}
