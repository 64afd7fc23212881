/*
 * Pharmacy-verification step of the medication alert wizard. It sets its title, sends the selected
 * activities to applyPharmacyVerifyAddressed when the positive action is enabled, and labels the
 * positive button with the selected count. The selection is read under its lock.
 */
package com.ixravio.cura.medications.ui;

import android.os.Bundle;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.utils.MedicationAlertWizardUtils;

public class MedsAlertPharmacyVerifyFragment extends MedsAlertFragment<MedicationActivityCommon> {

    public MedsAlertPharmacyVerifyFragment() {
        super(MedicationAlertWizardUtils.MedsCheckStep.NEEDS_PHARMACY_VERIFY);
        TAG = "MedsAlertPharmacyVerifyFragment";
        mCheckpointName = "CURA_MEDS_ALERTSPHARMACYVERIFY_READ";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The title is set before the base onCreate runs.
        mStepTitle = getString(R.string.needs_pharmacy_verification_title);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void performPositiveOperation() {
        // Locks the selection so the enabled check and the submission see the same list.
        synchronized (mAdminItemsSelected) {
            if (isPositiveOptionEnabled()) {
                MedicationAlertWizardUtils.applyPharmacyVerifyAddressed(getIonActivity(), new UpdateBatchCompleteListener(this), mAdminItemsSelected);
            }
        }
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        synchronized (mAdminItemsSelected) {
            if (mViewHolder != null) {
                // With 2 items selected the label is meds_continue formatted with 2; this is
                // skipped until the view holder exists.
                mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.meds_continue, mAdminItemsSelected.size()));
            }
        }
    }

}
