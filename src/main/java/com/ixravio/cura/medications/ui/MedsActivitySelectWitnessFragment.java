/*
 * Shows the medication activities that need a witness as a checklist with a Required section
 * followed by an Optional section, then passes the checked items to the witness wizard. onCreate
 * sorts the base fragment's medications into the two lists and pre-checks required items only on
 * first creation, so a restored selection is kept as saved. populateList rebuilds the rows from
 * those lists and the shared selection map each time the base fragment resumes. Continue hands the
 * selected values to MedsWitnessWizardUtils.
 */
package com.ixravio.cura.medications.ui;

import android.os.Bundle;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.utils.MedsWitnessWizardUtils;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MedsActivitySelectWitnessFragment extends MedsActivitySelectionBaseFragment {

    private final ArrayList<MedicationActivitySummary> witnessRequired = new ArrayList<>();
    private final ArrayList<MedicationActivitySummary> witnessOptional = new ArrayList<>();

    public MedsActivitySelectWitnessFragment() {
        TAG = MedsActivitySelectWitnessFragment.class.getSimpleName();
    }

    @Override
    public String getButtonText() {
        // The number of currently selected items is the format argument of the label string.
        return getString(R.string.meds_continue, getSelectedMedications().size());
    }

    @Override
    public int getScreenTitle() {
        return R.string.meds_witness_no_count;
    }

    @Override
    public void onButtonPressed() {
        // The map values are copied into a new list, so their order follows HashMap iteration, not
        // the on-screen order of the rows.
        MedsWitnessWizardUtils.initializeAlertWizard(new ArrayList<>(getSelectedMedications().values()), mCallback,
                getIonActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first, so getMedications already holds the list from the
        // arguments and any saved selection is restored before the sorting below.
        super.onCreate(savedInstanceState);

        // return early if parent invalidated this fragment
        if (getActivity().isFinishing()) {
            return;
        }

        for (MedicationActivitySummary item : getMedications()) {
            // only include witnessable meds that permit charting
            if (item.witnessByPersonnel == null || !item.witnessByPersonnel.isChartable()) {
                continue;
            }

            // required witnesses are selected by default on first creation
            if (item.medicationActivityChartingIndicators.witnessRequired) {
                // This is skipped on restore because the saved map was already reloaded by the
                // base onCreate. Adding the item again would re-check a required item the user had
                // unchecked.
                if (savedInstanceState == null) {
                    addSelectedMedication(item);
                }
                witnessRequired.add(item);
            }
            // optional witnesses are not selected by default
            else {
                witnessOptional.add(item);
            }
        }

    }

    @Override
    public void populateList() {
        List<IListItem> listItems = new ArrayList<>();

        HashMap<String, MedicationActivitySummary> medSet = getSelectedMedications();

        // Witness required section
        if (!witnessRequired.isEmpty()) {
            // create header for required medications
            listItems.add(new TextListItem(getString(R.string.required), R.layout.header_item).setItemClickable(false));

            // create a selectable list item for each medication
            for (MedicationActivitySummary item : witnessRequired) {
                // Each row gets this fragment as its selection listener, so checkbox changes reach
                // onItemCheckedChanged in the base class.
                MedTaskListItem listItem = new MedTaskListItem<>(getActivity(), item, null, true)
                        .setSelectionListener(this, false);
                // Checked state comes from the selection map by staticId, so rows reflect the
                // default or restored selection.
                listItem.setChecked(medSet.containsKey(item.staticId));
                listItems.add(listItem);
            }
        }

        // Witness optional section
        if (!witnessOptional.isEmpty()) {
            // create header for optional medications
            listItems.add(new TextListItem(getString(R.string.optional), R.layout.header_item).setItemClickable(false));

            // create a selectable list item for each medication
            for (MedicationActivitySummary item : witnessOptional) {
                MedTaskListItem listItem = new MedTaskListItem<>(getActivity(), item, null, true)
                        .setSelectionListener(this, false);
                listItem.setChecked(medSet.containsKey(item.staticId));
                listItems.add(listItem);
            }
        }

        // The adapter contents are replaced as a whole, so repeated calls on each resume never
        // duplicate rows.
        mAdapter.replaceAll(listItems);
    }

}
