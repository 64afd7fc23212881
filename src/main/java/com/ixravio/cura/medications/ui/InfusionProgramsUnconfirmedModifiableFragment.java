/*
 * Gives the unconfirmed-program step the same association-type picker and positive-button rules as
 * the modifiable failed-program alert.
 */
package com.ixravio.cura.medications.ui;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.utils.MedicationSignWizardUtils;

/**
 * Extends {@link InfusionProgramsFailedModifiableFragment} for unconfirmed infusion programs.
 */
public class InfusionProgramsUnconfirmedModifiableFragment extends InfusionProgramsFailedModifiableFragment {

    /**
     * Constructor.
     */
    public InfusionProgramsUnconfirmedModifiableFragment() {
        // The message is set after super, replacing the failed-program message assigned further up
        // the constructor chain.
        super(MedicationSignWizardUtils.MedsSignStep.UNCONFIRMED_INFUSION_PROGRAM_MODIFIABLE);
        TAG = "InfusionProgramsUnconfirmedModifiableFragment";
        mCheckpointName = "CURA_MEDS_INFUSION_PROGRAMS_UNCONFIRMED_MODIFIABLE";
        mScreenMessageId = R.string.unconfirmed_program_message;
    }
}
