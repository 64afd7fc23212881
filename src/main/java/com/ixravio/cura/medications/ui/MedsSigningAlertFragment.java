package com.ixravio.cura.medications.ui;

import android.os.Bundle;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.utils.MedicationSignWizardUtils;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;

import java.io.Serializable;
import java.util.List;

/**
 * This fragment displays text, but is intended to be subclassed such that various
 * instances of medication alerts are displayed.
 */
public abstract class MedsSigningAlertFragment<T extends MedicationActivityCommon> extends MedsAlertBaseFragment<T> implements Serializable {

    // Message shown in the screen header
    public int mScreenMessageId = 0;
    /**
     * Always non-null; the constructor rejects null.
     */
    private final MedicationSignWizardUtils.MedsSignStep mMedSignStep;

    /**
     * Fragment that takes you through the sign alerts
     */
    public MedsSigningAlertFragment(final MedicationSignWizardUtils.MedsSignStep medsCheckStep) {
        if (medsCheckStep == null) {
            throw new IllegalArgumentException("Must provide a MedSignStep");
        }
        mMedSignStep = medsCheckStep;
    }

    /**
     * Moves on to the next step of the sign wizard
     */
    @Override
    public void gotoNextAlertStep() {
        // Advances from this fragment's own step, so each subclass continues from its place in the
        // wizard.
        MedicationSignWizardUtils.gotoNextMedsSignStep(getIonActivity(), mMedSignStep, mCallback);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // mStepTitle is assigned before super.onCreate, so the base onCreate already sees it.
        if (mMedSignStep == MedicationSignWizardUtils.MedsSignStep.IMMUNIZATION_NOT_SCANNED) {
            mStepTitle = getString(R.string.step_immunization_scan_warning_title);
        } else if (mMedSignStep == MedicationSignWizardUtils.MedsSignStep.MEDS_SCAN_OVERRIDE) {
            mStepTitle = getString(R.string.step_med_scan_override);
        } else if (mMedSignStep == MedicationSignWizardUtils.MedsSignStep.UNCONFIRMED_INFUSION_PROGRAM_FIXED|| mMedSignStep ==
                MedicationSignWizardUtils.MedsSignStep.UNCONFIRMED_INFUSION_PROGRAM_MODIFIABLE) {
            mStepTitle = getString(R.string.unconfirmed_program);
        } else if (mMedSignStep == MedicationSignWizardUtils.MedsSignStep.INFUSION_PROGRAM_FAILED_FIXED|| mMedSignStep ==
                MedicationSignWizardUtils.MedsSignStep.INFUSION_PROGRAM_FAILED_MODIFIABLE) {
            mStepTitle = getString(R.string.program_failed);
        } else if (mMedSignStep == MedicationSignWizardUtils.MedsSignStep.VOLUMETRIC_RATE_REVIEW) {
            mStepTitle = getString(R.string.rate_updated);
        } else {
            // Every other step, including PATIENT_SCAN_OVERRIDE, gets the patient scan override
            // title.
            mStepTitle = getString(R.string.step_patient_scan_override);
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * For the sign wizard, the negative option clears the sign wizard data and continues.
     */
    @Override
    public void performNegativeOperation() {
        MedicationSignWizardUtils.clearSignWizardData();
        // A null response is passed on, so any continueAfterOperation override must accept null.
        continueAfterOperation(null);
    }

    @Override
    public void populate(final List<IListItem> newAdapterList) {
        super.populate(newAdapterList);

        // Patient scan override shows only the screen message
        if (mMedSignStep == MedicationSignWizardUtils.MedsSignStep.PATIENT_SCAN_OVERRIDE) {
            // Discards everything the base populate added, leaving only the header added below.
            newAdapterList.clear();
        }

        // Add the screen header item
        if (mScreenMessageId != 0) {
            newAdapterList.add(0, new TextListItem(getString(mScreenMessageId), R.layout.text_description_header_item)
                    .setItemClickable(false));
        }
    }
}
