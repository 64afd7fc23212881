package com.ixravio.cura.medications.ui;

import android.os.Bundle;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.utils.MedicationAlertWizardUtils;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;

import java.util.List;

/**
 * This class is dedicated to the discontinue alert fragment for incremental scanning.
 */
public class MedsAlertDiscontinuedFragment extends MedsAlertFragment<MedicationActivityCommon> {

    public MedsAlertDiscontinuedFragment() {
        super(MedicationAlertWizardUtils.MedsCheckStep.DISCONTINUED_ACTIVITY);

        // TAG and checkpoint name are set after super() so they replace whatever the parent
        // constructors set.
        TAG = "MedsAlertDiscontinuedFragment";
        mCheckpointName = "CURA_MEDS_DISCONTINUED_ACTIVITY";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Pass the discontinued title to set the step title.
        mStepTitle = getString(R.string.incremental_scanning_discontinued_title);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void performPositiveOperation() {
        MedicationAlertWizardUtils.applyDiscontinuedAddressed(mCallback, this, getIonActivity(), mAdminItemsSelected);
    }

    @Override
    public void populate(List<IListItem> newAdapterList) {
        super.populate(newAdapterList);

        // Setup the description of the view.
        newAdapterList.add(0, new TextListItem(getString(R.string.incremental_scanning_discontinued), R.layout.text_description_header_item).setItemClickable(false));
    }


    /**
     * Performs the base action bar setup and then sets the continue text on the positive view.
     */
    @Override
    public void setupActionBar() {
        super.setupActionBar();
        // Runs after the base setup so the continue text replaces the apply text for the same
        // selection count.
        synchronized (mAdminItemsSelected) {
            if (mViewHolder != null) {
                int size = mAdminItemsSelected.size();
                mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.meds_continue, size));
            }
        }
    }
}
