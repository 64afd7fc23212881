/*
 * Lists the medications for the witnessing step and starts the witness wizard for the ones the
 * user selects. When the screen is created, onCreate splits the medications into two lists:
 * required, where witnessing has not been addressed, and optional, where it has. Required ones are
 * preselected only on a fresh create. populateList then shows each non-empty group under its own
 * header, with check state taken from the selection map. The button hands the selected medications
 * and the callback to MedsWitnessWizardUtils.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.os.Bundle;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.legacy.utils.MedsWitnessWizardUtils;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

/**
 * Fragment that displays the medications which require witnessing,
 * along with medications whose witnessing has already been addressed as optional.
 */
public class MedsTaskSelectWitnessFragment extends MedsTaskSelectionBaseFragment {
    /**
     * Both lists are filled only in onCreate and read by populateList.
     */
    public final ArrayList<MedAdminData> witnessRequired = new ArrayList<>();
    public final ArrayList<MedAdminData> witnessOptional = new ArrayList<>();

    public MedsTaskSelectWitnessFragment() {
        TAG = MedsTaskSelectWitnessFragment.class.getSimpleName();
    }

    @Override
    public String getButtonText() {
        return getString(R.string.meds_continue, getSelectedMedications().size());
    }

    @Override
    public int getScreenTitle() {
        return R.string.meds_witness_no_count;
    }

    @Override
    public void onButtonPressed() {
        // The selected medications are copied into a new list before the wizard starts.
        MedsWitnessWizardUtils.initializeAlertWizard(new ArrayList<>(getSelectedMedications().values()), mCallback, getIonActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is finishing, both lists stay empty, so populateList would show no
        // rows.
        if (getLifecycleActivity().isFinishing()) {
            return;
        }

        ImmutableList<MedAdminData> medications = getMedications();

        // For example, with A (witnessing addressed) and B (not addressed), required becomes [B]
        // and optional becomes [A], and only B is preselected.
        for (MedAdminData med : medications) {
            if (med.taskProcessIndicators.witnessingAddressed) {
                witnessOptional.add(med);
            } else {
                // On recreation, nothing is added here and the selection is left as the base class
                // holds it.
                if (savedInstanceState == null) {
                    addSelectedMedication(med);
                }

                witnessRequired.add(med);
            }
        }
    }

    @Override
    public void populateList() {
        ArrayList<IListItem> listItems = new ArrayList<>();

        // A group's header is shown only if the group has at least one medication.
        if (!witnessRequired.isEmpty()) {
            listItems.add(new TextListItem<>(getString(R.string.required), R.layout.header_item).setItemClickable(false));

            for (MedAdminData med : witnessRequired) {
                final MedTaskListItem medTaskListItem = new MedTaskListItem(getLifecycleActivity(), med, null).setSelectionListener(this, false);
                medTaskListItem.setChecked(getSelectedMedications().containsKey(med.medReferenceInfo.taskId));
                listItems.add(medTaskListItem);
            }
        }

        // Optional medications start unchecked on a fresh create but can still be selected.
        if (!witnessOptional.isEmpty()) {
            listItems.add(new TextListItem<>(getString(R.string.optional), R.layout.header_item).setItemClickable(false));

            for (MedAdminData med : witnessOptional) {
                final MedTaskListItem medTaskListItem = new MedTaskListItem(getLifecycleActivity(), med, null).setSelectionListener(this, false);
                medTaskListItem.setChecked(getSelectedMedications().containsKey(med.medReferenceInfo.taskId));
                listItems.add(medTaskListItem);
            }
        }

        mAdapter.replaceAll(listItems);
    }
}
