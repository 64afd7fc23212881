package com.ixravio.cura.medications.utils;

import android.os.Bundle;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.NursingActivity;
import com.ixravio.cura.medications.ui.MedsAlertObsoleteActivitiesFragment;
import com.ixravio.ion.security.IonActivity;

import java.util.ArrayList;

/**
 * Utility class for reviewing a list of medication activities.
 * This verifier collects the obsolete activities of the list and shows them to the user in
 * MedsAlertObsoleteActivitiesFragment.
 */
public final class ObsoleteActivitiesVerifier {

  private static final String TAG = ObsoleteActivitiesVerifier.class.getSimpleName();

  /**
   * Chooses which description text the obsolete activities screen shows.
   */
  public enum ObsoleteActivityLocation {
    TASKLIST,
    PATIENT_SCAN,
    SIGN
  }

  /**
   * Calling this method will show the activities that were found to be obsolete, or notify the
   * callback when there are none.
   *
   * @param ionActivity The activity
   * @param fragmentNavigator the fragment navigator used to switch fragments
   * @param obsoleteActivityCallback A callback used when no obsolete activities are found and by the obsolete activities screen
   * @param activities A collection of medication activities to be verified for obsolescence
   * @param location The place in the app where the verification was started
   * @throws IllegalArgumentException when required parameters are null or empty
   */
  public static void verifyObsoleteActivities(final IonActivity ionActivity,
                                              final ICuraFragment.OnFragmentSelected fragmentNavigator,
                                              final MedsAlertObsoleteActivitiesFragment.ObsoleteActivityAction obsoleteActivityCallback,
                                              final ArrayList<? extends MedicationActivityCommon> activities,
                                              final ObsoleteActivityLocation location)
          throws IllegalArgumentException {
    // An empty activities list is allowed. It simply leads to the no obsolete activities callback.
    if (ionActivity == null || fragmentNavigator == null || obsoleteActivityCallback == null || activities == null || location == null) {
      throw new IllegalArgumentException("All parameters must be provided");
    }

    // Filter activities to only obsolete items
    final ArrayList<MedicationActivityCommon> obsoleteActivities = new ArrayList<>();
    for (MedicationActivityCommon activity : activities) {
      // An activity counts as obsolete only if all three hold: not chartable, activated is set,
      // and the reason is OBSOLETE.
      if (!activity.chartable &&
              activity.activated != null &&
              activity.notChartableReason == NursingActivity.NotChartableReason.OBSOLETE) {

        obsoleteActivities.add(activity);
      }
    }

    // If no obsolete items found then continue to next step
    if (obsoleteActivities.isEmpty()) {
      // The callback is the only follow-up when nothing is obsolete; no screen is shown.
      obsoleteActivityCallback.noObsoleteActivitiesFound(fragmentNavigator, ionActivity);
      return;
    }

    String description;
    switch (location) {
      case PATIENT_SCAN:
        description = ionActivity.getString(R.string.meds_stale_task_description_patientscan);
        break;

      case TASKLIST:
        description = ionActivity.getString(R.string.meds_stale_task_description_tasklist);
        break;

      case SIGN:
        description = ionActivity.getString(R.string.meds_stale_task_description_signing);
        break;

      // Every current location has a case, so this only runs if a new location is added without
      // its own description.
      default:
        throw new IllegalArgumentException("Illegal obsolete activity location passed to " + TAG);
    }

    Bundle args;

    // Show the obsolete activities to the user
    args = MedsAlertObsoleteActivitiesFragment.buildArguments(obsoleteActivityCallback, description);

    // The filtered list goes into the same bundle as the callback and description, under this
    // fixed key.
    args.putSerializable("CURA_MEDS_ACTIVITIES", obsoleteActivities);

    fragmentNavigator.onFragmentSelected(MedsAlertObsoleteActivitiesFragment.class, args);
  }

}
