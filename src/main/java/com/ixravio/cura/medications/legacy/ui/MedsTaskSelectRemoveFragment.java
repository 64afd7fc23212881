/*
 * Shows every medication task as a checkable row so the user can pick tasks to remove. Pressing
 * the button passes the selected task ids to TaskDeactivator, with this fragment as the callback.
 * On success the back-press action is turned off and the screen is left. On failure nothing
 * changes, so the selection stays in place.
 */
package com.ixravio.cura.medications.legacy.ui;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.legacy.utils.TaskDeactivator;
import com.ixravio.cura.ui.elements.IListItem;

import java.util.ArrayList;

/**
 * Fragment that displays a list of medication tasks for removal.
 */
public class MedsTaskSelectRemoveFragment extends MedsTaskSelectionBaseFragment implements TaskDeactivator.DeactivateComplete {

    public MedsTaskSelectRemoveFragment() {
        TAG = MedsTaskSelectRemoveFragment.class.getSimpleName();
    }

    @Override
    public String getButtonText() {
        return getString(R.string.meds_apply, getSelectedMedications().size());
    }

    @Override
    public int getScreenTitle() {
        return R.string.meds_remove_no_count;
    }

    @Override
    public void onButtonPressed() {
        // The selection map's keys are task ids; they are copied into a new list for the
        // deactivator.
        TaskDeactivator.deactivateTasks(getIonActivity(), new ArrayList<>(getSelectedMedications().keySet()), this);
    }

    @Override
    public void populateList() {
        ArrayList<IListItem> listItems = new ArrayList<>();

        // Unlike the not-given screen, this one lists every medication, IV tasks included.
        for (final MedAdminData medAdminData : getMedications()) {
            final MedTaskListItem medTaskListItem = new MedTaskListItem(getLifecycleActivity(), medAdminData, null).setSelectionListener(this, false);
            medTaskListItem.setChecked(getSelectedMedications().containsKey(medAdminData.medReferenceInfo.taskId));
            listItems.add(medTaskListItem);
        }

        mAdapter.replaceAll(listItems);
    }

    @Override
    public void onDeactivateComplete(boolean success) {
        // A failed deactivation leaves the user on this screen.
        if (success) {
            setHasBackPressAction(false);

            // The fragment may already be detached when the callback arrives, in which case there
            // is no activity to go back with.
            if (getLifecycleActivity() != null) {
                getLifecycleActivity().onBackPressed();
            }
        }
    }
}
