package com.ixravio.cura.medications.legacy.utils;

import android.content.Context;
import android.os.Bundle;

import com.ixravio.cura.base.ICuraFragment.OnFragmentSelected;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.ui.NotDoneFragment;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.ion.security.IonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility which handles functionality around displaying warnings for the IV / Not Done conflict as well as navigating to the not done meds selection screen
 */
public final class NotDoneUtils {

    /**
     * Checks the selected tasks for IV's; if there is any IV tasks selected, then prompt
     * to warn that IV meds are not allowed to be marked not done. If a user
     * decides to continue and select not done, then remove those marked IV's selections and
     * the user will proceed to select the not done reason. Otherwise, if no IV's are selected, go
     * straight to the not done reasons page.
     * @param ionActivity the activity used for strings and dialogs
     * @param selectedMeds list of meds that are currently checked in the Medications screen
     * @param fragmentNavigator navigator that allows moving to Not Done fragment
     * @param listAdapter adapter used to uncheck the iv items if deselected
     */
    public static void checkTasks(final IonActivity ionActivity, final HashMap<Long, MedAdminData> selectedMeds,
                                  OnFragmentSelected fragmentNavigator, final ListArrayRecyclerAdapter listAdapter) {
        // A null selectedMeds throws. An empty selection, or a null navigator or activity, does
        // nothing at all.
        if (!selectedMeds.isEmpty() && fragmentNavigator != null && ionActivity != null) {
            // Iterate and figure out if any IV medications have been selected
            final HashSet<MedAdminData> ivMeds = new HashSet<>();
            for (Map.Entry<Long, MedAdminData> currSelectedTask : selectedMeds.entrySet()) {
                MedAdminData currActiveDetails = currSelectedTask.getValue();

                // Every selected med must have non-null taskIndicators.
                if (currActiveDetails.taskIndicators.iv) {
                    ivMeds.add(currSelectedTask.getValue());
                }
            }

            // Choosing No passes a null listener, so the selection is left as it was and no
            // navigation happens.
            if (!ivMeds.isEmpty()) {
                // IV meds were selected, warn that it is not allowed for those to be not done
                String title = ionActivity.getString(R.string.warning_title);
                String warningMessage = ionActivity.getString(R.string.meds_not_done_ivs_not_allowed);
                // IV's not allowed, remove them and navigate to not done reason selection
                // IV preference not selected, cancel
                ionActivity.getDialogs().showAlertDialog(title, warningMessage, ionActivity.getString(R.string.yes),
                        (dialog, which) -> handleYesClick(ionActivity, selectedMeds, ivMeds, fragmentNavigator, listAdapter),
                        ionActivity.getString(R.string.no), null, null, null);
            } else {
                // No IVs, go straight to selecting not done reasons
                navigateToNotDone(ionActivity, selectedMeds, fragmentNavigator);
            }
        }
    }

    /**
     * Given the selected states of meds, unselect any iv meds that are to be warned about and then navigate to the not done reason page
     * @param ionActivity the context used to load the not done title
     * @param selectedMeds the currently selected tasks in the Medications screen
     * @param ivsToRemove all iv meds that will need to be unchecked
     * @param fragmentNavigator navigator that allows moving to Not Done fragment
     * @param listAdapter adapter used to uncheck the iv items
     */
    public static void handleYesClick(final Context ionActivity, final HashMap<Long, MedAdminData> selectedMeds,
                                      final HashSet<MedAdminData> ivsToRemove, final OnFragmentSelected fragmentNavigator,
                                      final ListArrayRecyclerAdapter listAdapter) {
        // Mutates the caller's selectedMeds map and unchecks the matching rows. Only IV meds that
        // appear in the adapter are removed. Any others stay selected.
        Iterator<IListItem> iterator = listAdapter.iterator();
        while (iterator.hasNext()) {
            IListItem adapterItem = iterator.next();
            // Matching relies on MedAdminData equality against the IV set, so rows must hold the
            // same objects that were collected from the selection.
            if (adapterItem instanceof MedTaskListItem && adapterItem.getData() != null
                    && ivsToRemove.contains(adapterItem.getData())) {
                MedTaskListItem taskItem = (MedTaskListItem) adapterItem;
                // Assumes selectedMeds is keyed by each med's task id. A different key leaves the
                // entry in place.
                selectedMeds.remove(((MedAdminData) taskItem.getData()).medReferenceInfo.taskId);
                taskItem.setChecked(false);
            }
        }

        // Clear the iv meds set
        ivsToRemove.clear();

        // Not all meds were iv meds
        if (!selectedMeds.isEmpty()) {
            // If every selected med was an IV, nothing is left, so the user stays on the current
            // screen.
            navigateToNotDone(ionActivity, selectedMeds, fragmentNavigator);
        }
    }

    /**
     * Navigate Fragment to the Not Done Reason screen
     * @param ionActivity the context used to load the not done title
     * @param selectedMeds the tasks selected in the Medications screen to be not done
     * @param fragmentNavigator which navigates the IonActivity to the Not Done fragment
     */
    public static void navigateToNotDone(final Context ionActivity, final HashMap<Long, MedAdminData> selectedMeds,
                                         OnFragmentSelected fragmentNavigator) {
        String title = ionActivity.getString(R.string.not_done_title);
        // Task ids follow HashMap iteration order, not the order in which items were selected.
        Bundle args = NotDoneFragment.buildArguments(true, title, CodeCache.CodeListType.NOT_DONE_REASON, null, null,
                new ArrayList<>(selectedMeds.keySet()));
        fragmentNavigator.onFragmentSelected(NotDoneFragment.class, args);
    }
}
