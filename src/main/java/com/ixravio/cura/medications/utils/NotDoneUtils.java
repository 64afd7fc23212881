package com.ixravio.cura.medications.utils;

import android.app.Activity;
import android.content.Context;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.ui.NotDoneFragment;
import com.ixravio.cura.medications.ui.elements.MedTaskListItem;
import com.ixravio.cura.ui.elements.BaseItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility class to help perform common actions related to navigating to the NotDoneFragment. These
 * actions will rely on configuration data.
 */
public final class NotDoneUtils {

  /**
   * Checks whether the selected administrations can be charted as not done. If some can't, the user
   * is asked whether to continue without them; otherwise the not done screen is opened.
   *
   * @param ionActivity The activity needed to navigate from
   * @param selectedAdministrations The administrations that the user is trying to document
   * @param topLevelNotDoneReasons The top level not done reasons
   * @param additionalAnnotations Any additional annotations to be associated with the not done
   *                              activity
   * @param fragmentNavigator The navigator used to change fragments
   * @param adapter The adapter containing the relevant meds to be validated
   */
  public static <A extends List<Code> & Serializable, B extends List<String> & Serializable>
  void checkTasks(final IonActivity ionActivity,
                         final HashMap<String, ? extends MedicationActivityCommon> selectedAdministrations,
                         final A topLevelNotDoneReasons,
                         final B additionalAnnotations,
                         final ICuraFragment.OnFragmentSelected fragmentNavigator,
                         final ListArrayRecyclerAdapter adapter) {

    // Nothing to do without selected administrations, a navigator or an activity
    if (selectedAdministrations.isEmpty() || fragmentNavigator == null || ionActivity == null) {
      // Returns without a message. selectedAdministrations must not be null because isEmpty is
      // called on it first.
      return;
    }

    // Collects the keys of selected administrations that cannot be charted as not done.
    final HashSet<String> offendingAdministrations = new HashSet<>();
    for (Map.Entry<String, ? extends MedicationActivityCommon> entry : selectedAdministrations.entrySet()) {
      if (!entry.getValue().chartableAsNotDone) {
        offendingAdministrations.add(entry.getKey());
      }
    }

    if (!offendingAdministrations.isEmpty()) {
      // Yes drops the offending entries and continues. No has no listener, so the dialog closes
      // and the selection stays unchanged.
      ionActivity.getDialogs().showDialog(ionActivity.getString(R.string.warning_title), ionActivity.getString(R.string.meds_not_done_ivs_not_allowed),
              ionActivity.getString(R.string.yes), (dialog, which) -> handleYesClick(ionActivity, selectedAdministrations,
                      offendingAdministrations, topLevelNotDoneReasons, additionalAnnotations, fragmentNavigator, adapter),
              ionActivity.getString(R.string.no), null, null, null);
    }
    else {
      navigateToNotDone(ionActivity, selectedAdministrations, topLevelNotDoneReasons, additionalAnnotations, fragmentNavigator);
    }
  }

  /**
   * Removes the offending administrations from the caller's map, then opens the not done screen if
   * anything is left.
   */
  private static <A extends List<Code> & Serializable, B extends List<String> & Serializable>
  void handleYesClick(Activity context,
                              final HashMap<String, ? extends MedicationActivityCommon> selectedAdministrations,
                              final HashSet<String> offendingAdministrations,
                              final A topLevelNotDoneReasons,
                              final B additionalAnnotations,
                              final ICuraFragment.OnFragmentSelected fragmentNavigator,
                              final ListArrayRecyclerAdapter adapter) {

    // Only offending ids that belong to a MedTaskListItem in the adapter are removed. Offending
    // ids not found in the adapter stay selected.
    for (final Iterator<IListItem> iterator = adapter.iterator(); iterator.hasNext();) {
      IItem item = iterator.next();

      if (item instanceof MedTaskListItem && item.getData() != null) {
        BaseItem medTaskListItem = (MedTaskListItem)item;

        if (offendingAdministrations.contains(((MedicationActivityCommon)medTaskListItem.getData()).id)) {
          // This changes the map the caller passed in, so the removal is visible to the caller
          // after the dialog.
          selectedAdministrations.remove(((MedicationActivityCommon)medTaskListItem.getData()).id);
        }
      }
    }

    offendingAdministrations.clear();
    // If every selection was offending, nothing is left and no navigation happens.
    if (!selectedAdministrations.isEmpty()) {
      navigateToNotDone(context, selectedAdministrations, topLevelNotDoneReasons, additionalAnnotations, fragmentNavigator);
    }
  }


  private static <A extends List<Code> & Serializable, B extends List<String> & Serializable>
  void navigateToNotDone(final Context context,
                                 final HashMap<String, ? extends MedicationActivityCommon> selectedAdministrations,
                                 A topLevelNotDoneReasons,
                                 final B additionalAnnotations,
                                 final ICuraFragment.OnFragmentSelected fragmentNavigator) {
    // The ids follow HashMap key order, not the order in which they were selected.
    fragmentNavigator.onFragmentSelected(NotDoneFragment.class,
            NotDoneFragment.buildArguments(context.getString(R.string.not_done_title),
                    topLevelNotDoneReasons,
                    additionalAnnotations,
                    null,
                    null,
                    new ArrayList<String>(selectedAdministrations.keySet())));
  }

}
