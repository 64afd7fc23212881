package com.ixravio.cura.medications.utils;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.Personnel;
import com.ixravio.cura.medications.datamodel.common.SearchProvider;
import com.ixravio.cura.medications.ui.MedsChartingDetailsFragment;
import com.ixravio.cura.medications.ui.MedsWitnessFragment;
import com.ixravio.cura.medications.ui.UserSearchFragment;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Provides Meds Witness Wizard functionality
 */
public final class MedsWitnessWizardUtils {

  /**
   * Witness wizard data that is used by the meds witness wizard. This MUST be synchronized on when
   * being set or accessed
   */
  private static final MedsWitnessWizardData smWitnessWizardData = new MedsWitnessWizardData();

  private static final String TAG = MedsWitnessWizardUtils.class.getSimpleName();

  /**
   * Charting detail screens opened by the wizard get this controller, so their next and back
   * buttons move through the wizard's steps instead of ordinary navigation.
   */
  private static final MedsChartingDetailsFragment.StepSequenceController smStepSequenceController = new MedsChartingDetailsFragment.StepSequenceController() {
    @Override
    public boolean onStepNext(final ICuraFragment.OnFragmentSelected fragmentNavigator) {
      return MedsWitnessWizardUtils.gotoNextWitnessStep(fragmentNavigator);
    }

    @Override
    public boolean onStepBack(final ICuraFragment.OnFragmentSelected fragmentNavigator) {
      return MedsWitnessWizardUtils.gotoPreviousWitnessStep(fragmentNavigator);
    }
  };

  private static final UserSearchFragment.OnUserSelectedAction<Serializable> smUserSelectedAction = new UserSearchFragment.OnUserSelectedAction<Serializable>() {
    @Override
    public void onUserSelected(final IonActivity ionActivity, final SearchProvider provider, final ICuraFragment.OnFragmentSelected fragmentNavigator, final Serializable extraData, final UserSearchFragment.OnUserSelectedCompleteListener selectionCompleteListener) {
      // The witness is stored and the wizard advanced under one lock, so no other caller can clear
      // or reinitialize the data between the two.
      synchronized (smWitnessWizardData) {
        final Personnel personnel = new Personnel();
        personnel.personnelId = provider.providerId;
        personnel.name = provider.providerNameFullFormatted;
        personnel.positionDisplay = provider.positionCode.display;
        smWitnessWizardData.mWitnesser = personnel;

        // Selection happens at step 0, so this advance shows the first med and moves the step to
        // 1.
        gotoNextWitnessStep(fragmentNavigator);
      }

      // The listener is called outside the lock, after navigation to the first med has already
      // been requested.
      selectionCompleteListener.onUserSelectedComplete(false);
    }

    @Override
    public void onExcludedUserScanned(final SearchProvider provider, final IonActivity ionActivity) {
      // Without an activity or its dialogs the excluded scan is ignored with no message.
      if (ionActivity != null && ionActivity.getDialogs() != null) {
        ionActivity.getDialogs().showDialog(ionActivity.getString(R.string.invalid_witness_title), ionActivity.getString(R.string.invalid_witness),
                ionActivity.getString(android.R.string.ok), null, null, null, null, null);
      }
    }
  };

  /**
   * Clears current meds witness wizard data
   */
  public static void clearAlertWizardData() {
    // Java locks are reentrant, so callers that already hold this lock can call this method
    // without deadlock.
    synchronized (smWitnessWizardData) {
      smWitnessWizardData.mWitnessableAdmins.clear();
      smWitnessWizardData.mWitnesser = null;
      smWitnessWizardData.mCurrentStep = 0;
    }
  }

  /**
   * Goes to the next step in the witness wizard. After the last med the witness screen is shown
   * and the wizard data is cleared.
   *
   * @param fragmentNavigator the fragment navigator used to switch fragments
   * @return {@code true} to indicate that the next step was performed successfully.
   * @throws IllegalStateException when the witness wizard was not initialized and this method is
   *                               called.
   */
  public static boolean gotoNextWitnessStep(final ICuraFragment.OnFragmentSelected fragmentNavigator) {
    synchronized (smWitnessWizardData) {
      // The list is empty before initialization and again after the witness screen has cleared the
      // data, so a call at either point throws.
      if (smWitnessWizardData.mWitnessableAdmins.isEmpty()) {
        throw new IllegalStateException(TAG +
                ":gotoNextWitnessStep, witness wizard must first be initialized");
      }

      // Once every med has been shown the witness screen follows. For example, with 2 meds the
      // steps go 0 (select witness), then med 0, then med 1, then step 2 equals the size and this
      // branch runs.
      if (smWitnessWizardData.mCurrentStep == smWitnessWizardData.mWitnessableAdmins.size()) {
        fragmentNavigator.onFragmentSelected(MedsWitnessFragment.class,
                MedsWitnessFragment.buildArguments(new ArrayList<MedicationActivitySummary>(smWitnessWizardData.mWitnessableAdmins),
                        smWitnessWizardData.mWitnesser));

        // The arguments hold a new ArrayList copy of the meds and the witness reference, so
        // clearing the shared data here does not empty what the witness screen received.
        clearAlertWizardData();
      }
      else {
        // The post-increment shows the med at the current index and then advances, so the step
        // equals the number of meds shown so far.
        fragmentNavigator.onFragmentSelected(MedsChartingDetailsFragment.class,
                MedsChartingDetailsFragment.buildArguments(smWitnessWizardData.mWitnessableAdmins.get(smWitnessWizardData.mCurrentStep++), true, smStepSequenceController), true, true);
      }
    }

    return true;
  }

  /**
   * Calling this method will go back to the previous step in the witness wizard
   *
   * @param fragmentNavigator the fragment navigator used to switch fragments
   * @return {@code true} if the previous fragment is avaliable and has been navigated to. When
   * {@code false} is returned it is up to the caller to handle what should happen.
   * @throws IllegalStateException when the witness wizard was not initialized and this method is
   *                               called.
   */
  public static boolean gotoPreviousWitnessStep(final ICuraFragment.OnFragmentSelected fragmentNavigator) {
    synchronized (smWitnessWizardData) {
      if (smWitnessWizardData.mWitnessableAdmins.isEmpty()) {
        throw new IllegalStateException(TAG +
                ":gotoPreviousWitnessStep, witness wizard must first be initialized");
      }
      else if (smWitnessWizardData.mCurrentStep < 1) {
        // Step 0 is the witness selection and has no earlier step; the caller decides what to do
        // on false.
        return false;
      }
      else if (smWitnessWizardData.mCurrentStep == 1) {
        // Going back from the first med returns to witness selection at step 0, so the next
        // selection starts the meds again from the first.
        smWitnessWizardData.mCurrentStep--;

        fragmentNavigator.onFragmentSelected(UserSearchFragment.class,
                UserSearchFragment.buildArguments(smUserSelectedAction, null, null), true, false);
      }
      else {
        // The step is one past the med on screen. From step 3 (med index 2) this decrements to 2
        // and shows med index 1.
        int loc = --smWitnessWizardData.mCurrentStep;
        fragmentNavigator.onFragmentSelected(MedsChartingDetailsFragment.class,
                MedsChartingDetailsFragment.buildArguments(smWitnessWizardData.mWitnessableAdmins.get(loc - 1), true, smStepSequenceController), true, true);
      }

      return true;
    }
  }

  /**
   * Calling this method will stage the Witness wizard and prompt the user to scan the witness for
   * the alerts in the witness wizard.
   *
   * @param witnessableAdmins The admins to be used in the witness
   * @param fragmentNavigator the fragment navigator used to switch fragments
   * @param ionActivity the current activity
   * @throws IllegalArgumentException when required parameters are null or empty
   */
  public static void initializeAlertWizard(final ArrayList<MedicationActivitySummary> witnessableAdmins,
                                           final ICuraFragment.OnFragmentSelected fragmentNavigator,
                                           final IonActivity ionActivity)
          throws IllegalArgumentException, IllegalStateException {
    // Arguments are checked before the lock is taken, so bad input never touches the current
    // wizard data.
    if (fragmentNavigator == null || ionActivity == null || witnessableAdmins == null || witnessableAdmins.isEmpty()) {
      throw new IllegalArgumentException(TAG + ":initializeAlertWizard, " +
              "fragmentNavigator, witnessableAdmins, provider, and ionActivity must be provided");
    }

    synchronized (smWitnessWizardData) {
      // Any unfinished wizard is discarded before the new admins are staged.
      clearAlertWizardData();

      // Identify all of the alerts that the user can acknowledge
      smWitnessWizardData.mWitnessableAdmins.addAll(witnessableAdmins);

      // Identify the union of all the people that can witness the admins
      final HashSet<String> allEligibleWitnessesIds = new HashSet<>();
      for (final MedicationActivitySummary admin : smWitnessWizardData.mWitnessableAdmins) {
        // The set removes duplicates, so a person eligible for several admins is offered once.
        // Every admin needs a non-null witness rule chain here.
        for (final Personnel witness : admin.witnessByPersonnel.id.entryRules.values) {
          allEligibleWitnessesIds.add(witness.personnelId);
        }
      }

      // Prompt for a witness signature. Once this has completed the flow continues in onUserSelected
      fragmentNavigator.onFragmentSelected(UserSearchFragment.class,
              UserSearchFragment.buildArguments(smUserSelectedAction, allEligibleWitnessesIds, null), true, true);
    }
  }


  /**
   * Aggregates the data related to a witness wizard delivery.
   */
  public static final class MedsWitnessWizardData {

    /**
     * Current step in the wizard. Step 0 is the witness selection; each following step shows the
     * charting details of one med, and a step equal to the number of meds leads to the witness
     * screen.
     */
    public int mCurrentStep;

    /**
     * The user who is performing the witnessing of the task.
     */
    public Personnel mWitnesser;

    /**
     * The meds that need to be witnessed.
     */
    public final ArrayList<MedicationActivitySummary> mWitnessableAdmins = new ArrayList<>();
  }
}
