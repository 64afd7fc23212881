/*
 * Runs the pharmacy verification alert step. It leaves the alert handling to the base class and
 * only supplies the step, log tag, checkpoint name and title, plus a continue label that shows the
 * selected count.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.os.Bundle;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.utils.MedicationAlertWizardUtils;

/**
 * Fragment for the Pharmacy Verify Alert
 */
public class MedsAlertPharmacyVerifyFragment extends MedsAlertFragment {
    /**
     * Sets the alert step, log tag and checkpoint name
     */
    public MedsAlertPharmacyVerifyFragment() {
        super(MedicationAlertWizardUtils.MedsCheckStep.NEEDS_PHARMACY_VERIFY);
        TAG = MedsAlertPharmacyVerifyFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_ALERTSPHARMACYVERIFY_READ";
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        synchronized (mAdminItemsSelected) {
            if (mViewHolder != null) {
                // The label is formatted with the number of selected administrations, and is left
                // alone while no view holder exists.
                mViewHolder.mMedsActionBar.setPositiveViewText(
                        getString(R.string.meds_continue, mAdminItemsSelected.size()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title is set before super.onCreate so the base setup already sees it.
        mStepTitle = getString(R.string.needs_pharmacy_verification_title);
        super.onCreate(savedInstanceState);
    }
}
