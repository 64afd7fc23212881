/*
 * Removes a chosen set of medication activities by setting each one's activated detail to false in
 * one batch update, then leaves the screen once the batch reports success. The list shows every
 * medication, each made selectable, with checked state restored from the selection map keyed by
 * staticId.
 */
package com.ixravio.cura.medications.ui;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityFieldUpdateCriteria;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.ion.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MedsActivitySelectRemoveFragment is an implementation of MedsActivitySelectionBaseFragment which
 * displays the list of medication activities.
 * For each of these activities, this fragment displays {@link IListItem}s and allows the user to select
 * multiple activities to be removed (the activated value is set to false for all activities selected.)
 */
public class MedsActivitySelectRemoveFragment extends MedsActivitySelectionBaseFragment {
    public MedsActivitySelectRemoveFragment() {
        // Sets the inherited tag that this fragment's log calls use.
        TAG = "MedsActivitySelectRemoveFragment";
    }

    public static class UpdateBatchCompleteListener implements ActivityUpdater.UpdateBatchCompleteListener {
        /**
         * Held weakly so the batch callback does not keep a closed fragment alive.
         */
        private final WeakReference<MedsActivitySelectRemoveFragment> mMedsActivitySelectRemoveFragment;

        private UpdateBatchCompleteListener(final MedsActivitySelectRemoveFragment medsActivitySelectRemoveFragment) {
            mMedsActivitySelectRemoveFragment = new WeakReference<>(medsActivitySelectRemoveFragment);
        }

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivityResponse medicationActivityResponse) {
            final MedsActivitySelectRemoveFragment fragment = mMedsActivitySelectRemoveFragment.get();
            // Skips navigation when the fragment is gone or no longer handling responses.
            if (fragment == null || !fragment.processResponses()) {
                // don't do callback if screen is not processing further responses
                Logger.debug("MedsActivitySelectRemoveFragment", "MedsActivitySelectRemoveFragment is out of scope in onUpdateComplete.");
                return;
            }

            // Only success leaves the screen; otherwise nothing happens here.
            if (success) {
                // Turns off the fragment's back-press action before triggering back.
                fragment.setHasBackPressAction(false);
                fragment.getActivity().onBackPressed();
            }
        }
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
        final List<MedicationActivityFieldUpdateCriteria> fieldUpdates = new ArrayList<>();
        // Every selected activity is included, each sending "false" to its activated detail, with
        // no chartable check on that detail.
        final String valueToSend = Boolean.toString(false);
        for (MedicationActivitySummary summary : getSelectedMedications().values()) {
            MedicationActivityFieldUpdateCriteria fieldUpdate = new MedicationActivityFieldUpdateCriteria();
            fieldUpdate.activityId = summary.id;
            fieldUpdate.value = valueToSend;
            fieldUpdate.chartingDetailId = summary.activated.chartingDetailId;
            fieldUpdates.add(fieldUpdate);
        }

        // An empty batch is only logged, and it is still sent.
        if (fieldUpdates.isEmpty()) {
            Logger.diagnostic(TAG, "FieldUpdate list is empty");
        }
        ActivityUpdater.updateBatch(getIonActivity(), new UpdateBatchCompleteListener(this), fieldUpdates, true);
    }

    @Override
    public void populateList() {
        final List<IListItem> items = new ArrayList<>();
        final HashMap<String, MedicationActivitySummary> selectedMedications = getSelectedMedications();

        for (MedicationActivitySummary activitySummary : getMedications()) {
            final MedicationActivitySummary summary = activitySummary;
            // Marks each summary chartable so every row can be selected; this changes the summary
            // objects returned by getMedications.
            summary.chartable = true;
            final MedTaskListItem<?> item = new MedTaskListItem<MedicationActivitySummary>(getActivity(), summary, null, true).setSelectionListener(this, false);
            // Checks rows already in the selection, matched by staticId.
            item.setChecked(selectedMedications.containsKey(summary.staticId));
            items.add(item);
        }

        mAdapter.replaceAll(items);
    }
}
