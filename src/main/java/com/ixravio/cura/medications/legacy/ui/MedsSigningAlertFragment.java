/*
 * An abstract alert screen for one step of the medication signing wizard. The step is fixed at
 * construction. Moving forward hands that step to MedicationSignWizardUtils, which picks what
 * follows. Cancelling clears the wizard's stored data before the base negative handling runs. When
 * the list is built, the base items are replaced with a single non-clickable header whose text
 * depends on the step.
 */
package com.ixravio.cura.medications.legacy.ui;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.utils.MedicationSignWizardUtils;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;

import java.io.Serializable;
import java.util.List;

public abstract class MedsSigningAlertFragment extends MedsAlertBaseFragment implements Serializable {

    /**
     * The step this alert represents; it is never null because the constructor rejects null.
     */
    public final MedicationSignWizardUtils.MedsSignStep mMedSignStep;

    public MedsSigningAlertFragment(MedicationSignWizardUtils.MedsSignStep medSignStep) {
        super();

        if (medSignStep == null) {
            throw new IllegalArgumentException("Must provide a MedSignStep");
        }

        mMedSignStep = medSignStep;
    }

    @Override
    public void gotoNextAlertStep() {
        // The current step is passed along with the callback so the utility can work out which
        // step follows this one.
        MedicationSignWizardUtils.gotoNextMedsSignStep(getIonActivity(), mMedSignStep, mCallback);
    }

    @Override
    public boolean performNegativeOperation() {
        // The wizard data is cleared first, so that a cancelled signing leaves nothing behind for
        // a later run.
        MedicationSignWizardUtils.clearSignWizardData();

        return super.performNegativeOperation();
    }

    @Override
    public void populate(List<IListItem> items) {
        super.populate(items);
        String content;

        // Only two steps get their own text; every other step, including PATIENT_SCAN_OVERRIDE,
        // falls through to the patient scan override message.
        if (mMedSignStep == MedicationSignWizardUtils.MedsSignStep.IMMUNIZATION_NOT_SCANNED) {
            content = getString(R.string.step_immunization_scan_warning);
        } else if (mMedSignStep == MedicationSignWizardUtils.MedsSignStep.MEDS_SCAN_OVERRIDE) {
            content = getString(R.string.step_med_scan_override);
        } else {
            content = getString(R.string.step_patient_scan_override);
        }

        IListItem listItem = new TextListItem<>(content, R.layout.text_description_header_item).setItemClickable(false);

        // In some cases the base implementation puts some items into the list, we want to get rid of those
        if (mMedSignStep == MedicationSignWizardUtils.MedsSignStep.PATIENT_SCAN_OVERRIDE) {
            // For every other step, only the first base item is dropped, which assumes the base
            // populate added at least one item; remove(0) on an empty list throws
            // IndexOutOfBoundsException.
            items.clear();
        } else {
            items.remove(0);
        }

        // Inserting at index 0 keeps the step message above anything left from the base list.
        items.add(0, listItem);
    }
}
