/*
 * Runs a witness wizard over a list of medication administrations: a user search screen picks the
 * witness, each administration's charting details screen is then shown in turn, and the last step
 * opens the witness screen with the collected administrations and witness. All wizard state lives
 * in the single static smWitnessWizardData, and each method that reads or changes it synchronizes
 * on that object. initializeAlertWizard must run first, because both step methods throw
 * IllegalStateException while the administration list is empty. The user search action and the
 * details screens' step controller both call back into gotoNextWitnessStep and
 * gotoPreviousWitnessStep, so one step counter drives every screen change.
 */
package com.ixravio.cura.medications.legacy.utils;

import android.os.Bundle;

import com.ixravio.cura.base.ICuraFragment.OnFragmentSelected;
import com.ixravio.cura.datamodel.legacy.Provider;
import com.ixravio.cura.datamodel.legacy.common.LegacyCode;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.SearchProvider;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.ui.MedsChartingDetailsFragment;
import com.ixravio.cura.medications.legacy.ui.MedsWitnessFragment;
import com.ixravio.cura.medications.ui.UserSearchFragment;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public final class MedsWitnessWizardUtils {

    /**
     * Step controller handed to every charting details screen, so that screen's back and next
     * actions move through this wizard's step counter instead of its own navigation.
     */
    public static final MedsChartingDetailsFragment.StepSequenceController smStepSequenceController = new MedsChartingDetailsFragment.StepSequenceController() {
        @Override
        public boolean onStepBack(OnFragmentSelected fragmentNavigator) {
            return gotoPreviousWitnessStep(fragmentNavigator);
        }

        @Override
        public boolean onStepNext(OnFragmentSelected fragmentNavigator) {
            return gotoNextWitnessStep(fragmentNavigator);
        }
    };
    /**
     * Prefixes the messages of the exceptions thrown by the wizard methods.
     */
    public static final String TAG = MedsWitnessWizardUtils.class.getSimpleName();
    /**
     * Shared wizard state for the whole process; because it is static, only one witness wizard can
     * be in progress at a time.
     */
    public static final MedsWitnessWizardData smWitnessWizardData = new MedsWitnessWizardData();

    /**
     * Selection action given to the user search screen; choosing a user records them as the
     * witness and moves the wizard on from step 0.
     */
    public static final UserSearchFragment.OnUserSelectedAction<Serializable> smUserSelectedAction = new UserSearchFragment.OnUserSelectedAction<Serializable>() {
        @Override
        public void onUserSelected(final IonActivity ionActivity, final SearchProvider provider, OnFragmentSelected fragmentNavigator, Serializable customData, UserSearchFragment.OnUserSelectedCompleteListener listener) {
            // The nested call to gotoNextWitnessStep locks the same object again, which Java's
            // reentrant monitors allow.
            synchronized (smWitnessWizardData) {
                // Update wizard state data
                Provider witness = new Provider();
                // The search result carries the id as a string; Long.parseLong throws
                // NumberFormatException if it is not a decimal number.
                witness.providerId = Long.parseLong(provider.providerId);
                witness.providerNameFullFormatted = provider.providerNameFullFormatted;
                witness.positionCode = new LegacyCode();
                witness.positionCode.display = provider.positionCode.display;
                smWitnessWizardData.mProvider = witness;

                // Proceed to next step in wizard
                gotoNextWitnessStep(fragmentNavigator);
            }

            // Runs after the lock is released, once navigation to the first administration has
            // already been requested.
            listener.onUserSelectedComplete(false);
        }

        @Override
        public void onExcludedUserScanned(SearchProvider provider, IonActivity ionActivity) {
            // An excluded user is one from the prohibited id set built during initialization; the
            // alert only shows when the activity and its dialog helper exist.
            if (ionActivity != null && ionActivity.getDialogs() != null) {
                ionActivity.getDialogs().showAlertDialog(ionActivity.getString(R.string.invalid_witness_title), ionActivity.getString(R.string.invalid_witness),
                        ionActivity.getString(android.R.string.ok), null, null, null, null, null);
            }
        }
    };

    /**
     * Resets the wizard, stores the administrations, and opens the user search screen with step 0
     * as the current step.
     */
    public static void initializeAlertWizard(ArrayList<MedAdminData> witnessableAdmins, OnFragmentSelected fragmentNavigator, IonActivity ionActivity)
            throws IllegalArgumentException, IllegalStateException {
        // An empty list is rejected as well, because the step methods treat an empty list as an
        // uninitialized wizard.
        if (fragmentNavigator == null || ionActivity == null || witnessableAdmins == null || witnessableAdmins.isEmpty()) {
            throw new IllegalArgumentException(TAG + ":initializeAlertWizard, fragmentNavigator, witnessableAdmins, provider, and ionActivity must be provided");
        }

            synchronized (smWitnessWizardData) {
                // Drops any administrations, witness and step left from an earlier run before the
                // new list is added.
                clearAlertWizardData();

            smWitnessWizardData.mWitnessableAdmins.addAll(witnessableAdmins);

            // Gather a list of all users that are invalid witnesses for at least one admin based on the user
            // that documented the administration and the user that performed the administration
            HashSet<String> userWitnessProhibitedList = new HashSet<>();
            // Collects the performing and charting user ids; for example, performers 7 and 9 with
            // charter 7 give the set {"7", "9"}, and the search screen uses it to reject those
            // users as witnesses.
            for (MedAdminData admin : smWitnessWizardData.mWitnessableAdmins) {
                if (admin.medAdministrationCharting.performedByPrsnl != null) {
                    userWitnessProhibitedList.add(String.valueOf(admin.medAdministrationCharting.performedByPrsnl.providerId));
                }
                if (admin.medAdministrationCharting.chartedByPrsnl != null) {
                    userWitnessProhibitedList.add(String.valueOf(admin.medAdministrationCharting.chartedByPrsnl.providerId));
                }
            }

                // Proceed to next step in wizard.  Specify no provider id because initially the dialog for the user search
                // will be displayed
                fragmentNavigator.onFragmentSelected(UserSearchFragment.class, UserSearchFragment.buildArguments(smUserSelectedAction,
                        userWitnessProhibitedList, null), true, true);
            }
    }

    // Caller must hold the lock on smWitnessWizardData.
    private static HashSet<String> buildWitnessProhibitedList() {
        // Builds the same prohibited id set as initializeAlertWizard, from the administrations
        // already stored.
        HashSet<String> prohibited = new HashSet<>();
        for (MedAdminData admin : smWitnessWizardData.mWitnessableAdmins) {
            if (admin.medAdministrationCharting.performedByPrsnl != null) {
                prohibited.add(String.valueOf(admin.medAdministrationCharting.performedByPrsnl.providerId));
            }
            if (admin.medAdministrationCharting.chartedByPrsnl != null) {
                prohibited.add(String.valueOf(admin.medAdministrationCharting.chartedByPrsnl.providerId));
            }
        }
        return prohibited;
    }

    /**
     * Also called at the end of gotoNextWitnessStep, after which both step methods throw until the
     * wizard is initialized again.
     */
    public static void clearAlertWizardData() {
        synchronized (smWitnessWizardData) {
            smWitnessWizardData.mWitnessableAdmins.clear();
            smWitnessWizardData.mProvider = null;
            smWitnessWizardData.mCurrentStep = 0;
        }
    }

    /**
     * Returns false only at step 0, where there is no earlier step; otherwise it steps back and
     * returns true.
     */
    public static boolean gotoPreviousWitnessStep(OnFragmentSelected fragmentNavigator) {
        synchronized (smWitnessWizardData) {
            if (smWitnessWizardData.mWitnessableAdmins.isEmpty()) {
                throw new IllegalStateException(TAG + ":gotoPreviousWitnessStep, witness wizard must first be initialized");
            }

            // Step 0 is the witness search screen, so back is left to the caller.
            if (smWitnessWizardData.mCurrentStep < 1) {
                return false;
            }

            // Going back from the first administration returns to the search screen; the
            // prohibited set is rebuilt because the earlier set was not kept.
            if (smWitnessWizardData.mCurrentStep == 1) {
                // exiting first admin, prompt for witness to continue
                smWitnessWizardData.mCurrentStep = smWitnessWizardData.mCurrentStep - 1;
                fragmentNavigator.onFragmentSelected(UserSearchFragment.class, UserSearchFragment.buildArguments(smUserSelectedAction,
                        buildWitnessProhibitedList(), null), true, false);
            }
            else {
                // go back one step in admin list
                smWitnessWizardData.mCurrentStep = smWitnessWizardData.mCurrentStep - 1;
                // Step k shows the administration at index k - 1; for example, going back from
                // step 3 sets the step to 2 and shows the administration at index 1.
                MedAdminData admin = smWitnessWizardData.mWitnessableAdmins.get(smWitnessWizardData.mCurrentStep - 1);
                fragmentNavigator.onFragmentSelected(MedsChartingDetailsFragment.class, MedsChartingDetailsFragment.buildArguments(admin,
                        true, smStepSequenceController), true, true);
            }

            return true;
        }
    }

    /**
     * Navigate through the witness wizard by displaying the next step
     *
     * @param fragmentNavigator fragment navigation responsible for switching steps
     */
    public static boolean gotoNextWitnessStep(OnFragmentSelected fragmentNavigator) {
        synchronized (smWitnessWizardData) {
            if (smWitnessWizardData.mWitnessableAdmins.isEmpty()) {
                throw new IllegalStateException(TAG + ":gotoNextWitnessStep, witness wizard must first be initialized");
            }

            // Step k shows administration k - 1, so when the step equals the list size every
            // administration has been shown. Otherwise the next line reads the administration at
            // the current step index and then increments the step; for example, with two
            // administrations, step 0 shows index 0 and becomes 1, step 1 shows index 1 and
            // becomes 2, and step 2 opens the witness screen.
            if (smWitnessWizardData.mCurrentStep == smWitnessWizardData.mWitnessableAdmins.size()) {
                // exiting last step, go to witness edit screen
                Bundle queryData = MedsWitnessFragment.buildArguments(new ArrayList<>(smWitnessWizardData.mWitnessableAdmins),
                        smWitnessWizardData.mProvider);
                // The administrations are passed as a new list, so the clear that follows does not
                // empty what the witness screen receives.
                fragmentNavigator.onFragmentSelected(MedsWitnessFragment.class, queryData);

                // clear current list of alerts
                clearAlertWizardData();
            }
            else {
                // go to next step in admin list
                MedAdminData admin = smWitnessWizardData.mWitnessableAdmins.get(smWitnessWizardData.mCurrentStep++);
                fragmentNavigator.onFragmentSelected(MedsChartingDetailsFragment.class, MedsChartingDetailsFragment.buildArguments(admin,
                        true, smStepSequenceController), true, true);
            }

            // Every path that gets here navigated; only the empty-list check ends this method
            // without returning true.
            return true;
        }
    }

    /**
     * Mutable state for one wizard run; fields are read and written only while holding its own
     * monitor.
     */
    public static final class MedsWitnessWizardData {

        /**
         * Final so the list object is never replaced; initialization and clearing change its
         * contents in place.
         */
        public final ArrayList<MedAdminData> mWitnessableAdmins = new ArrayList<>();
        public Provider mProvider;
        /**
         * 0 means the witness search screen; a value k from 1 to the list size means the
         * administration at index k - 1 is shown.
         */
        public int mCurrentStep;
    }
}
