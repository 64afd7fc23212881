package com.ixravio.cura.medications.legacy.ui;

import android.os.Bundle;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.utils.MedicationAlertWizardUtils;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;

import java.util.List;

/** An overridden {@link MedsAlertFragment} that sets up the display accordingly for document waste */
public class MedsAlertDocumentWasteFragment extends MedsAlertFragment {

    /**
     * Instantiates a new {@link MedsAlertDocumentWasteFragment}
     */
    public MedsAlertDocumentWasteFragment() {
        super(MedicationAlertWizardUtils.MedsCheckStep.JWWASTE);

        TAG = MedsAlertDocumentWasteFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_ALERTSDOCUMENTWASTE_READ";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Must be set before super.onCreate, which builds the step header from it.
        mStepTitle = getString(R.string.med_document_waste_title);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void populate(final List<IListItem> items) {
        // After the base list is filled, index 0 holds the step header. The description therefore
        // goes second.
        super.populate(items);

        //Note this wants to be second in the list
        //Add the title for this step
        items.add(1, new TextListItem(getString(R.string.med_document_waste_description), R.layout.text_description_header_item).setItemClickable(false));
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        synchronized (mAdminItemsSelected) {
            // Replaces the positive label set by the base class with the continue text, keeping
            // the selection count.
            mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.meds_continue, mAdminItemsSelected.size()));
        }
    }
}
