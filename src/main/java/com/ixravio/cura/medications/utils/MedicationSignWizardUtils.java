package com.ixravio.cura.medications.utils;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ixravio.cura.base.ICuraFragment.OnFragmentSelected;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.device_association.datamodel.common.Infusion;
import com.ixravio.cura.device_association.datamodel.common.UpdateInfusionsData;
import com.ixravio.cura.device_association.datamodel.common.enums.InfusionAssociationStatus;
import com.ixravio.cura.device_association.datamodel.common.enums.Match;
import com.ixravio.cura.device_association.scanning.CuraDeviceAssociationScannedProcessor;
import com.ixravio.cura.device_association.utils.InfusionsCreator;
import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.datamodel.common.DeviceCorrelationStatus;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityFieldUpdateCriteria;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.ui.InfusionProgramsFailedFragment;
import com.ixravio.cura.medications.ui.InfusionProgramsFailedModifiableFragment;
import com.ixravio.cura.medications.ui.InfusionProgramsUnconfirmedFragment;
import com.ixravio.cura.medications.ui.InfusionProgramsUnconfirmedModifiableFragment;
import com.ixravio.cura.medications.ui.MedsAlertImmunizationFragment;
import com.ixravio.cura.medications.ui.MedsAlertObsoleteActivitiesFragment;
import com.ixravio.cura.medications.ui.MedsCartFragment;
import com.ixravio.cura.medications.ui.MedsScanOverrideFragment;
import com.ixravio.cura.medications.ui.MedsSignCompleteFragment;
import com.ixravio.cura.medications.ui.PatientScanOverrideFragment;
import com.ixravio.cura.medications.ui.VolumetricRateReviewFragment;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.CapabilitiesAndFeatures;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utility class for the medication administration sign wizard.
 */
public final class MedicationSignWizardUtils {

    private static final String TAG = MedicationSignWizardUtils.class.getSimpleName();

    /**
     * Data holder object for a MedicationSignWizardUtils object.
     */
    public static final class MedicationSignWizardData {

        /**
         * Maps an activity ID to its corresponding medication activity summary object.
         */
        public final Map<String, MedicationActivitySummary> mAllActivitySummaries = new HashMap<>();
        /**
         * Contains flags for if a particular step is in the wizard or not.
         * <p/>
         * The indices of the flags correspond to the MedsSignStep enum, with the following possible values:
         * <ul>
         * <li>IMMUNIZATION_NOT_SCANNED means that the scan for immunization is required</li>
         * <li>PATIENT_SCAN_OVERRIDE means the patient scan failed and the alert will be displayed</li>
         * <li>MEDS_SCAN_OVERRIDE means the med scan failed and the alert will be displayed</li>
         * <li>VOLUMETRIC_RATE_REVIEW means a rate review is required for the administration</li>
         * <li>UNCONFIRMED_INFUSION_PROGRAM_FIXED means the current fixed association status is WAITING_ON_INFUSER or
         * ASSOCIATED
         * and the alert will be displayed</li>
         * <li>INFUSION_PROGRAM_FAILED_FIXED means the fixed infusion is not active
         * and the alert will be displayed</li>
         * <li>UNCONFIRMED_INFUSION_PROGRAM_MODIFIABLE means the current modifiable association status is
         * WAITING_ON_INFUSER or ASSOCIATED and the alert will be displayed</li>
         * <li>INFUSION_PROGRAM_FAILED_MODIFIABLE means the modifiable infusion is not active
         * and the alert will be displayed</li>
         * </ul>
         */
        public final BitSet mSteps = new BitSet();
        /**
         * Stores a list of current medication activities that are missing patient scans
         * and need override tasks.
         */
        public final ArrayList<MedicationActivitySummary> mMissingPatientScans = new ArrayList<>();
        /**
         * Stores a list of current medication activities that are missing med scans
         * and need override tasks.
         */
        public final ArrayList<MedicationActivitySummary> mMissingMedScans = new ArrayList<>();
        /**
         * Stores a list of current immunization activities that are missing scans
         * and need override tasks.
         */
        public final ArrayList<MedicationActivitySummary> mMissingImmunizationScans = new ArrayList<>();
        /**
         * Stores a list of current medication activities that have fixed infusions that the
         * nurse needs to confirm.
         */
        public final ArrayList<MedicationActivitySummary> mUnconfirmedFixedInfusions = new ArrayList<>();
        /**
         * Stores a list of current medication activities that have fixed infusions that failed
         * their association.
         */
        public final ArrayList<MedicationActivitySummary> mFailedFixedInfusions = new ArrayList<>();
        /**
         * Stores a list of current medication activities that have modifiable infusions that the
         * nurse needs to confirm.
         */
        public final ArrayList<MedicationActivitySummary> mUnconfirmedModifiableInfusions = new ArrayList<>();
        /**
         * Stores a list of current medication activities that have modifiable infusions that failed
         * their association.
         */
        public final ArrayList<MedicationActivitySummary> mFailedModifiableInfusions = new ArrayList<>();
        /**
         * Stores the list of medication activity summaries needing volumetric rate review.
         */
        public final ArrayList<MedicationActivitySummary> mVolumetricRateReviewNeeded = new ArrayList<>();
        /**
         * Stores a set of infusion ids that are in the unconfirmed list.
         */
        public final HashSet<String> mUnconfirmedInfusionIds = new HashSet<>();
        /**
         * Stores a set of infusion ids for infusions that can be modifiable.
         */
        public final HashSet<String> mUnconfirmedModifiableInfusionIds = new HashSet<>();
        /**
         * Infusion ids that need to be updated, mapped to the data for updating them.
         */
        public final HashMap<String, UpdateInfusionsData> mInfusionIdsToInfusionsToUpdate = new HashMap<>();
        /**
         * Store the total expected number of steps which may be different from what the wizard data would return.
         */
        public int mTotalSteps;
        /**
         * Store if a sign attempt needs to be retried. This is set when the server reports the session
         * as unsignable.
         */
        public final AtomicBoolean mSignRetry = new AtomicBoolean(false);
    }

    /**
     * Different steps that are possible in the meds sign wizard.
     */
    public enum MedsSignStep {
        /**
         * The cart step of the sign wizard.
         */
        CART,
        /***
         * The immunization scan missed step of the sign wizard.
         */
        IMMUNIZATION_NOT_SCANNED,
        /***
         * The patient scan override step of the sign wizard.
         */
        PATIENT_SCAN_OVERRIDE,
        /***
         * The medication scan override step of the sign wizard.
         */
        MEDS_SCAN_OVERRIDE,
        /***
         * The volumetric rate review step of the sign wizard.
         */
        VOLUMETRIC_RATE_REVIEW,
        /***
         * The unconfirmed fixed infusion amount step of the sign wizard.
         */
        UNCONFIRMED_INFUSION_PROGRAM_FIXED,
        /***
         * The failed fixed infusion amount step of the sign wizard.
         */
        INFUSION_PROGRAM_FAILED_FIXED,
        /***
         * The unconfirmed modifiable infusion amount step of the sign wizard.
         */
        UNCONFIRMED_INFUSION_PROGRAM_MODIFIABLE,
        /***
         * The failed modifiable infusion amount step of the sign wizard.
         */
        INFUSION_PROGRAM_FAILED_MODIFIABLE,
        /***
         * The obsolete activity step of the sign wizard.
         */
        OBSOLETE_ACTIVITY,
        /***
         * The completed step of the sign wizard.
         */
        COMPLETED
    }

    /**
     * This single shared instance holds wizard state across screens until it is cleared, and it
     * also serves as the lock for the methods here.
     */
    private static final MedicationSignWizardData smSignWizardData = new MedicationSignWizardData();

    /**
     * Adds all entries of the given map to the infusion ids to update map
     *
     * @param update A map of infusion ids to data objects that contain info about how to update the infusions
     */
    public static void addInfusionsToUpdate(@NotNull final Map<String, UpdateInfusionsData> update) {
        // putAll replaces the entry for any infusion id already present.
        smSignWizardData.mInfusionIdsToInfusionsToUpdate.putAll(update);
    }

    /**
     * Applies the selected Med Not Scanned reason to the provided activity IDs, tracking the reason for the
     * provided activities in the {@link #smSignWizardData}.
     * Updates to the server will be executed, after which the provided updateCompleteListener's callback will be
     * notified.
     *
     * @param ionActivity ionActivity needed for making mar activity update calls to server
     * @param updateCompleteListener collaborating object that is notified when the update to server completes
     * @param activityIds IDs of activities for the given reason
     * @param reasonCode code associated with the selected reason
     * @param reasonFreetext optional freetext if provided with the selected reason
     */
    public static void applyMedNotScannedReason(@NotNull final IonActivity ionActivity,
                                                 @Nullable final ActivityUpdater.UpdateBatchCompleteListener updateCompleteListener,
                                                 @NotNull final HashSet<String> activityIds,
                                                 @NotNull final String reasonCode, @Nullable final String reasonFreetext) {
        // The wrapper rebuilds the wizard data on success before the caller's listener is told.
        final UpdateBatchCompleteListener updateBatchCompleteListener =
                new UpdateBatchCompleteListener(updateCompleteListener);
        // The lock is held while the missing scan list is read for the update.
        synchronized (smSignWizardData) {
            DetailUtils.applyMedNotScannedReason(ionActivity, updateBatchCompleteListener, reasonCode, reasonFreetext,
                    smSignWizardData.mMissingMedScans, activityIds);
        }
    }

    /**
     * Applies the selected Patient Not Scanned reason to the activities missing patient scans, tracking the
     * reason in the {@link #smSignWizardData}.
     * Updates to the server will be executed, after which the provided updateCompleteListener's callback will be
     * notified.
     *
     * @param ionActivity ionActivity needed for making mar activity update calls to server
     * @param updateCompleteListener collaborating object that is notified when an update to server completes
     * @param reasonCode code associated with the selected reason
     * @param reasonFreetext optional freetext if provided with the selected reason
     */
    public static void applyPatientScanOverrideReason(@NotNull final IonActivity ionActivity,
                                                       @Nullable final ActivityUpdater.UpdateBatchCompleteListener updateCompleteListener,
                                                       @NotNull final String reasonCode, @Nullable final String reasonFreetext) {
        final UpdateBatchCompleteListener updateBatchCompleteListener =
                new UpdateBatchCompleteListener(updateCompleteListener);
        synchronized (smSignWizardData) {
            DetailUtils.applyPatientScanOverrideReason(ionActivity, updateBatchCompleteListener, reasonCode,
                    reasonFreetext, smSignWizardData.mMissingPatientScans);
        }
    }

    /**
     * Applies the selected review to the provided activity IDs, tracking the review for the
     * provided activities in the {@link #smSignWizardData}. Updates to the server will be executed,
     * after which the provided updateCompleteListener's callback will be notified.
     *
     * @param ionActivity ionActivity needed for making mar activity update calls to server
     * @param updateCompleteListener collaborating object that is notified when an update to server completes
     * @param activityIds IDs of activities for the given reason
     */
    public static void applyVolumetricRateReview(@NotNull final IonActivity ionActivity,
                                                 @Nullable final ActivityUpdater.UpdateBatchCompleteListener updateCompleteListener,
                                                 @NotNull final Set<String> activityIds) {
        final ArrayList<MedicationActivityFieldUpdateCriteria> fieldUpdates =
                new ArrayList<>();
        synchronized (smSignWizardData) {
            for (String id : activityIds) {
                final MedicationActivitySummary summary = smSignWizardData.mAllActivitySummaries.get(id);
                if (summary == null) {
                    // Skip activities that are not tracked by the wizard
                    continue;
                }
                final MedicationActivityFieldUpdateCriteria fieldUpdate = new MedicationActivityFieldUpdateCriteria();
                fieldUpdate.activityId = summary.id;
                // The review is charted as the value "true".
                fieldUpdate.value = Boolean.toString(true);
                fieldUpdate.chartingDetailId = summary.volumetricRateReview.chartingDetailId;
                fieldUpdates.add(fieldUpdate);
            }
        }

        // An empty list is logged but is still sent, so the listener is always called.
        if (fieldUpdates.isEmpty()) {
            Logger.error(TAG + ":applyVolumetricRateReview()", "FieldUpdate list is empty");
        }

        final UpdateBatchCompleteListener updateBatchCompleteListener =
                new UpdateBatchCompleteListener(updateCompleteListener);
        // The server update runs outside the lock. Only the reads of wizard data above need it.
        ActivityUpdater.updateBatch(ionActivity, updateBatchCompleteListener, fieldUpdates, false);
    }

    /**
     * Clears out anything in {@link #smSignWizardData}.
     */
    public static void clearSignWizardData() {
        synchronized (smSignWizardData) {
            smSignWizardData.mAllActivitySummaries.clear();
            smSignWizardData.mSteps.clear();
            smSignWizardData.mMissingPatientScans.clear();
            smSignWizardData.mMissingMedScans.clear();
            smSignWizardData.mMissingImmunizationScans.clear();
            smSignWizardData.mUnconfirmedFixedInfusions.clear();
            smSignWizardData.mUnconfirmedModifiableInfusions.clear();
            smSignWizardData.mFailedFixedInfusions.clear();
            smSignWizardData.mFailedModifiableInfusions.clear();
            smSignWizardData.mVolumetricRateReviewNeeded.clear();
        }
    }

    /**
     * Checks to see if any of the infusions are marked as out of date and adds the infusion id and
     * activity id to the map in {@link #smSignWizardData}.
     *
     * @param medicationActivitySummaries The list of medication activity summaries to check
     */
    private static void findOutdatedInfusions(@NotNull final ArrayList<MedicationActivitySummary> medicationActivitySummaries) {
        for (MedicationActivitySummary summary : medicationActivitySummaries) {
            // Only infusions that are out of date need an update.
            if (summary.infusionDetails == null
                    || summary.infusionDetails.correlationStatus != DeviceCorrelationStatus.CORRELATED_OUT_OF_DATE) {
                continue;
            }
            final UpdateInfusionsData updateInfusionsData = new UpdateInfusionsData();
            updateInfusionsData.infusionId = summary.infusionDetails.infusionId;
            updateInfusionsData.activityId = summary.id;
            // Entries are keyed by infusion id, so among activities sharing an infusion only the
            // last activity id is kept.
            smSignWizardData.mInfusionIdsToInfusionsToUpdate
                    .put(updateInfusionsData.infusionId, updateInfusionsData);
        }
    }

    /**
     * Returns the list of summaries for the given step, if any.
     *
     * @param step the {@link MedsSignStep}, whose corresponding list of summaries is to be returned
     *
     * @return the {@link List} of {@link MedicationActivitySummary} instances for the given step,
     *         if any, may be empty; null for the completed step
     */
    @Nullable
    private static ArrayList<MedicationActivitySummary> getAlertedAdminsByStep(@NotNull final MedsSignStep step)
            throws NullPointerException, IllegalArgumentException {
        synchronized (smSignWizardData) {
            if (step == MedsSignStep.COMPLETED) {
                // Null makes navigateToStep treat the completed step as having nothing to show.
                return null;
            } else if (step == MedsSignStep.IMMUNIZATION_NOT_SCANNED) {
                return smSignWizardData.mMissingImmunizationScans;
            } else if (step == MedsSignStep.PATIENT_SCAN_OVERRIDE) {
                return smSignWizardData.mMissingPatientScans;
            } else if (step == MedsSignStep.VOLUMETRIC_RATE_REVIEW) {
                return smSignWizardData.mVolumetricRateReviewNeeded;
            } else if (step == MedsSignStep.UNCONFIRMED_INFUSION_PROGRAM_FIXED) {
                return smSignWizardData.mUnconfirmedFixedInfusions;
            } else if (step == MedsSignStep.UNCONFIRMED_INFUSION_PROGRAM_MODIFIABLE) {
                return smSignWizardData.mUnconfirmedModifiableInfusions;
            } else if (step == MedsSignStep.INFUSION_PROGRAM_FAILED_FIXED) {
                return smSignWizardData.mFailedFixedInfusions;
            } else if (step == MedsSignStep.INFUSION_PROGRAM_FAILED_MODIFIABLE) {
                return smSignWizardData.mFailedModifiableInfusions;
            } else {
                // Any step without its own branch, including MEDS_SCAN_OVERRIDE, gets the missing
                // med scan list.
                return smSignWizardData.mMissingMedScans;
            }
        }
    }

    /**
     * Gets the step number for the given flow position for the sign wizard.
     *
     * @param medsSignStep the step position in the wizard
     *
     * @return The step number for the flow position
     */
    private static int getStep(@NotNull final MedsSignStep medsSignStep) {
        synchronized (smSignWizardData) {
            // Step numbers count back from mTotalSteps. With mTotalSteps 5, immunization and
            // patient override show 3, med override shows 4, and rate review and the infusion
            // steps show 5.
            switch (medsSignStep) {
                case IMMUNIZATION_NOT_SCANNED:
                case PATIENT_SCAN_OVERRIDE:
                    return smSignWizardData.mTotalSteps - 2;
                case MEDS_SCAN_OVERRIDE:
                    return smSignWizardData.mTotalSteps - 1;
                case VOLUMETRIC_RATE_REVIEW:
                case UNCONFIRMED_INFUSION_PROGRAM_FIXED:
                case UNCONFIRMED_INFUSION_PROGRAM_MODIFIABLE:
                case INFUSION_PROGRAM_FAILED_FIXED:
                case INFUSION_PROGRAM_FAILED_MODIFIABLE:
                    return smSignWizardData.mTotalSteps;
                case OBSOLETE_ACTIVITY:
                case COMPLETED:
                    return 0;
                default:
                    // CART reaches this branch and throws.
                    throw new IllegalArgumentException("Unsupported step provided");
            }
        }
    }

    /**
     *
     * Determines what the next step in the meds sign wizard is and navigates the application
     * to that step. If the step has no activities to display but is still set to go, iteration
     * continues to the next step. If no steps remain, sign occurs.
     *
     * @param ionActivity ionActivity needed for sign/verify obsolete calls to server
     * @param currentStep the current step in the wizard that has been completed.
     * @param fragmentNavigator the fragment navigator for the application.
     *
     * @throws IllegalArgumentException if the step, fragmentNavigator, or ionActivity is null
     */
    public static void gotoNextMedsSignStep(@NotNull final IonActivity ionActivity,
                                             @NotNull final MedsSignStep currentStep,
                                             @NotNull final OnFragmentSelected fragmentNavigator) throws IllegalArgumentException {
        // The annotations are not enforced at runtime, so nulls are rejected explicitly.
        if (currentStep == null || fragmentNavigator == null || ionActivity == null) {
            throw new IllegalArgumentException(TAG
                    + ": currentStep, fragmentNavigator and ionActivity must be provided to gotoNextMedsSignStep");
        }

        // The session storage object can be removed while an asynchronous callback is still on its
        // way here. Returning quietly avoids navigating a session that has ended.
        if (!PatientContext.isContextStorageObjectSet("MedChartingActiveSession", boolean.class)) {
            Logger.debug(TAG, "Active charting session has been cleared while coming from alert step " + currentStep);
            return;
        }

        synchronized (smSignWizardData) {
            // Alert steps are tried in enum order, from immunization through failed modifiable.
            // The || chain below stops at the first step that navigates. Only when none does is
            // the session checked for obsolete activities and signed.
            try {
                // With no activities left, the work-in-progress flag is dropped and the user
                // returns to the cart.
                if (smSignWizardData.mAllActivitySummaries.isEmpty()) {
                    PatientContext.setWorkInProgress("MedChartingInProgress", false);
                    fragmentNavigator.onFragmentSelected(MedsCartFragment.class, null);
                } else if (currentStep == MedsSignStep.OBSOLETE_ACTIVITY) {
                    // OBSOLETE_ACTIVITY is passed here by SignObsoleteActivityAction and its
                    // deactivation listener, after the obsolete activity check, so this branch is
                    // the last one before signing.
                    fragmentNavigator.onFragmentSelected(MedsSignCompleteFragment.class,
                            MedsSignCompleteFragment.buildArguments(false));
                    // A set retry flag means the server already refused to sign the session
                    // without a reason known to the app.
                    if (smSignWizardData.mSignRetry.get()) {
                        Logger.error(TAG, "gotoNextMedsSignStep: server said we can't sign,"
                                + " but the app is unaware of the reason.");
                        // Clearing the flag and stopping here ends a loop. An unsignable response
                        // sets the flag and retrieves the activities again. If no alert step is
                        // shown, that pass reaches this branch, and without the guard it would
                        // sign again. Any alert step shown on the way resets the flag in
                        // navigateToStep, so signing is skipped only when no alert step was shown
                        // since the refusal.
                        smSignWizardData.mSignRetry.set(false);
                    } else {
                        signMeds(ionActivity, fragmentNavigator);
                    }
                } else if (navigateToStep(MedsSignStep.IMMUNIZATION_NOT_SCANNED,
                        MedsAlertImmunizationFragment.class, fragmentNavigator)
                    || navigateToStep(MedsSignStep.PATIENT_SCAN_OVERRIDE, PatientScanOverrideFragment.class, fragmentNavigator)
                    || navigateToStep(MedsSignStep.MEDS_SCAN_OVERRIDE, MedsScanOverrideFragment.class, fragmentNavigator)
                    || navigateToStep(MedsSignStep.VOLUMETRIC_RATE_REVIEW, VolumetricRateReviewFragment.class,
                        fragmentNavigator)) {
                    // Navigated to one of the alert steps
                } else if (navigateToStep(MedsSignStep.UNCONFIRMED_INFUSION_PROGRAM_FIXED,
                        InfusionProgramsUnconfirmedFragment.class, fragmentNavigator)) {
                    // Emptying the list makes navigateToStep return false for this step on the
                    // next pass, even though its mSteps bit stays set, so the wizard moves
                    // forward. Clearing the ids keeps a rebuild by setupWizardData from refilling
                    // it.
                    smSignWizardData.mUnconfirmedInfusionIds.clear();
                    smSignWizardData.mUnconfirmedFixedInfusions.clear();
                } else if (navigateToStep(MedsSignStep.UNCONFIRMED_INFUSION_PROGRAM_MODIFIABLE,
                        InfusionProgramsUnconfirmedModifiableFragment.class, fragmentNavigator)) {
                    // The modifiable id set is cleared as well, since setupWizardData also matches
                    // against it.
                    smSignWizardData.mUnconfirmedInfusionIds.clear();
                    smSignWizardData.mUnconfirmedModifiableInfusions.clear();
                    smSignWizardData.mUnconfirmedModifiableInfusionIds.clear();
                } else if (navigateToStep(MedsSignStep.INFUSION_PROGRAM_FAILED_FIXED,
                        InfusionProgramsFailedFragment.class, fragmentNavigator)) {
                    // This is only emptied here. A later setupWizardData call refills it from
                    // infusionActive if the infusion is still inactive.
                    smSignWizardData.mFailedFixedInfusions.clear();
                } else if (navigateToStep(MedsSignStep.INFUSION_PROGRAM_FAILED_MODIFIABLE,
                        InfusionProgramsFailedModifiableFragment.class, fragmentNavigator)) {
                    smSignWizardData.mFailedModifiableInfusions.clear();
                } else {
                    // The completion screen is shown with false while server work is still
                    // pending. SignMedListener shows it with true once signing succeeds.
                    fragmentNavigator.onFragmentSelected(MedsSignCompleteFragment.class,
                            MedsSignCompleteFragment.buildArguments(false));
                    // Pending infusion updates run first. InfusionsUpdateCompleteListener then
                    // clears them and runs the same obsolete activity check, so both paths end in
                    // SignObsoleteActivityAction.
                    if (smSignWizardData.mInfusionIdsToInfusionsToUpdate.isEmpty()) {
                        ObsoleteActivitiesVerifier.verifyObsoleteActivities(ionActivity,
                                fragmentNavigator, new SignObsoleteActivityAction(smSignWizardData.mAllActivitySummaries),
                                new ArrayList<>(smSignWizardData.mAllActivitySummaries.values()),
                                ObsoleteActivitiesVerifier.ObsoleteActivityLocation.SIGN);
                    } else {
                        updateInfusions(ionActivity, smSignWizardData.mInfusionIdsToInfusionsToUpdate.values(),
                                fragmentNavigator);
                    }
                }
            } catch (final NullPointerException | IllegalArgumentException exception) {
                // A NullPointerException or IllegalArgumentException from malformed server data is
                // logged and ends this call without navigating. Other exceptions propagate.
                Logger.log(android.util.Log.ERROR, TAG,
                        "gotoNextMedsSignStep: server gave back bad data and we tried to do an operation on it",
                        exception);
            }
        }
    }

    /**
     * Begins the medication administration sign wizard. If there is no active charting session, an
     * illegal state exception will be thrown.
     *
     * @param totalSteps The number of steps that should be displayed in the wizard.
     * @param fragmentNavigator the fragment navigator for the application.
     * @param ionActivity ionActivity needed for making activity retrieval calls to the server
     *
     * @throws IllegalArgumentException if fragmentNavigator or the ionActivity is null
     * @throws IllegalStateException if the active charting session context storage object is not set
     *
     */
    public static void initializeAlertWizard(final int totalSteps,
                                              @NotNull final OnFragmentSelected fragmentNavigator,
                                              @NotNull final IonActivity ionActivity) throws IllegalArgumentException, IllegalStateException {
        if (fragmentNavigator == null || ionActivity == null) {
            throw new IllegalArgumentException("fragmentNavigator and ionActivity must be provided to initializeAlertWizard");
        }
        if (!PatientContext.isContextStorageObjectSet("MedChartingActiveSession", boolean.class)) {
            throw new IllegalStateException("Active charting session must exist before trying to initialize alert wizard");
        }

        synchronized (smSignWizardData) {
            // These fields are not reset by clearSignWizardData, so a new wizard run clears them
            // here.
            smSignWizardData.mInfusionIdsToInfusionsToUpdate.clear();
            smSignWizardData.mUnconfirmedInfusionIds.clear();
            smSignWizardData.mUnconfirmedModifiableInfusionIds.clear();
            // mTotalSteps is the base for the step numbers from getStep.
            smSignWizardData.mTotalSteps = totalSteps;
            smSignWizardData.mSignRetry.set(false);
        }
        // initialLoad true is passed only here, so device infusions are read once per wizard run.
        ActivityRetriever.retrieveActivated(ionActivity,
            new ActivityRetrievalCompleteListener(ionActivity, fragmentNavigator, true), false);
    }

    /**
     * Attempts to navigate the application to the {@link MedsSignStep} with the provided corresponding
     * {@link Fragment} class.
     *
     * @param step a {@link MedsSignStep} instance to navigate to, if there are steps remaining.
     * @param targetClass the {@link Fragment} class that corresponds to the {@link MedsSignStep}
     * @param fragmentNavigator the fragment navigator for the application to navigate with
     *
     * @return true if navigating to the step; false if the step is not set or has no activities
     *
     * @throws IllegalArgumentException if the step is not supported
     * @throws NullPointerException if the given step is null
     */
    private static <T extends Fragment> boolean navigateToStep(@NotNull final MedsSignStep step,
                                                                @NotNull final Class<T> targetClass,
                                                                @NotNull final OnFragmentSelected fragmentNavigator)
            throws NullPointerException, IllegalArgumentException {
        Logger.debug(TAG, "navigateToStep() was called with targetStep " + step);

        synchronized (smSignWizardData) {
            // A step is shown only when its bit is set and its list is not empty. Lists can be
            // emptied after the bits are set, so both are checked.
            if (step != MedsSignStep.COMPLETED && smSignWizardData.mSteps.get(step.ordinal())) {
                final ArrayList<MedicationActivitySummary> medicationActivitySummaries = getAlertedAdminsByStep(step);
                if (medicationActivitySummaries == null || medicationActivitySummaries.isEmpty()) {
                    return false;
                }

                // Once an alert step is shown, the retry guard in gotoNextMedsSignStep no longer
                // stops the next sign attempt.
                smSignWizardData.mSignRetry.set(false);
                final Bundle arguments = new Bundle();
                arguments.putInt("CURA_MEDS_TOTAL_STEPS", smSignWizardData.mTotalSteps);
                arguments.putInt("CURA_MEDS_CURRENT_STEP", getStep(step));
                arguments.putSerializable("CURA_MEDS_ACTIVITIES", medicationActivitySummaries);
                fragmentNavigator.onFragmentSelected(targetClass, AppUtils.createCleanBundle(arguments),
                    true, true);

                return true;
            }
        }

        return false;
    }

    /**
     * Removes a key from the infusionIdsToUpdate map
     *
     * @param key The key to remove
     */
    public static void removeInfusionToUpdate(@NotNull final String key) {
        smSignWizardData.mInfusionIdsToInfusionsToUpdate.remove(key);
    }

    /**
     * Initializes the lists that track what immunization, patient, or med steps need be completed.
     *
     * @param medicationActivityResponse The response object containing the list of activities to process.
     */
    public static void setupWizardData(@Nullable final MedicationActivityResponse medicationActivityResponse) {
        synchronized (smSignWizardData) {
            // clearSignWizardData keeps the infusion id sets, the infusion update map, mTotalSteps
            // and mSignRetry. State gathered from the device read therefore survives this rebuild.
            clearSignWizardData();

            // A null response leaves the wizard empty, so the next gotoNextMedsSignStep returns to
            // the cart.
            if (medicationActivityResponse == null) {
                return;
            }

            for (MedicationActivitySummary medicationActivitySummary : medicationActivityResponse.medicationActivitySummaries) {
                // A duplicate id replaces the earlier map entry, but both summaries are still
                // added to the step lists.
                smSignWizardData.mAllActivitySummaries.put(medicationActivitySummary.id, medicationActivitySummary);

                if (DetailUtils.isMedScanOverrideNeeded(medicationActivitySummary.medicationWarningDetail)) {
                    smSignWizardData.mMissingMedScans.add(medicationActivitySummary);
                }

                if (medicationActivitySummary.medicationActivityChartingIndicators.immunizationScanInvalid) {
                    smSignWizardData.mMissingImmunizationScans.add(medicationActivitySummary);
                }

                if (DetailUtils.isPatientScanOverrideNeeded(medicationActivitySummary.medicationWarningDetail)) {
                    smSignWizardData.mMissingPatientScans.add(medicationActivitySummary);
                }

                final ChartingDetail<Boolean, Void, Void> volumetricRateReview = medicationActivitySummary.volumetricRateReview;
                if (volumetricRateReview != null && volumetricRateReview.isChartable()) {
                    smSignWizardData.mVolumetricRateReviewNeeded.add(medicationActivitySummary);
                }

                // Only infusions with an id whose correlation status is CORRELATED_OUT_OF_DATE or
                // NONE are tracked as unconfirmed or failed.
                if (medicationActivitySummary.infusionDetails != null
                        && !TextUtils.isEmpty(medicationActivitySummary.infusionDetails.infusionId)
                        && (medicationActivitySummary.infusionDetails.correlationStatus == DeviceCorrelationStatus.CORRELATED_OUT_OF_DATE
                        || medicationActivitySummary.infusionDetails.correlationStatus == DeviceCorrelationStatus.NONE)) {
                    // The failed check runs before the unconfirmed check below, so an inactive
                    // infusion ends up in a failed list and is excluded from the unconfirmed
                    // lists.
                    if (!medicationActivitySummary.infusionDetails.infusionActive) {
                        // An inactive infusion has failed its association
                        if (medicationActivitySummary.infusionDetails.associationTypeModifiable) {
                            smSignWizardData.mFailedModifiableInfusions.add(medicationActivitySummary);
                        } else {
                            smSignWizardData.mFailedFixedInfusions.add(medicationActivitySummary);
                        }
                    }

                    final String infusionId = medicationActivitySummary.infusionDetails.infusionId;
                    // An activity counts as unconfirmed only when its infusion id came from the
                    // device read (mUnconfirmedInfusionIds) or was recorded as modifiable on an
                    // earlier pass, and it did not just land in a failed list above. Both id sets
                    // survive clearSignWizardData, so a rebuild after a batch update can recreate
                    // these lists.
                    if (((!smSignWizardData.mUnconfirmedInfusionIds.isEmpty()
                            && smSignWizardData.mUnconfirmedInfusionIds.contains(infusionId))
                            || (!smSignWizardData.mUnconfirmedModifiableInfusionIds.isEmpty()
                            && smSignWizardData.mUnconfirmedModifiableInfusionIds.contains(infusionId)))
                            && !smSignWizardData.mFailedFixedInfusions.contains(medicationActivitySummary)
                            && !smSignWizardData.mFailedModifiableInfusions.contains(medicationActivitySummary)) {
                        if (medicationActivitySummary.infusionDetails.associationTypeModifiable) {
                            // Add to modifiable list
                            smSignWizardData.mUnconfirmedModifiableInfusions.add(medicationActivitySummary);
                            // Recording the id lets later summaries on the same infusion match. It
                            // also keeps the modifiable step rebuildable after the fixed step has
                            // cleared mUnconfirmedInfusionIds.
                            smSignWizardData.mUnconfirmedModifiableInfusionIds.add(infusionId);
                        } else {
                            smSignWizardData.mUnconfirmedFixedInfusions.add(medicationActivitySummary);
                        }
                    }
                }
            }

            // The immunization list is always filled, but its step is flagged only when the
            // feature is enabled.
            if (!smSignWizardData.mMissingImmunizationScans.isEmpty()
                    && CapabilitiesAndFeatures.isFeatureEnabled("nursing/require_immunization_scan")) {
                smSignWizardData.mSteps.set(MedsSignStep.IMMUNIZATION_NOT_SCANNED.ordinal());
            }

            if (!smSignWizardData.mMissingPatientScans.isEmpty()) {
                smSignWizardData.mSteps.set(MedsSignStep.PATIENT_SCAN_OVERRIDE.ordinal());
            }

            if (!smSignWizardData.mMissingMedScans.isEmpty()) {
                smSignWizardData.mSteps.set(MedsSignStep.MEDS_SCAN_OVERRIDE.ordinal());
            }

            if (!smSignWizardData.mVolumetricRateReviewNeeded.isEmpty()) {
                smSignWizardData.mSteps.set(MedsSignStep.VOLUMETRIC_RATE_REVIEW.ordinal());
            }

            if (!smSignWizardData.mUnconfirmedFixedInfusions.isEmpty()) {
                smSignWizardData.mSteps.set(MedsSignStep.UNCONFIRMED_INFUSION_PROGRAM_FIXED.ordinal());
            }

            if (!smSignWizardData.mUnconfirmedModifiableInfusions.isEmpty()) {
                smSignWizardData.mSteps.set(MedsSignStep.UNCONFIRMED_INFUSION_PROGRAM_MODIFIABLE.ordinal());
            }

            if (!smSignWizardData.mFailedFixedInfusions.isEmpty()) {
                smSignWizardData.mSteps.set(MedsSignStep.INFUSION_PROGRAM_FAILED_FIXED.ordinal());
            }

            if (!smSignWizardData.mFailedModifiableInfusions.isEmpty()) {
                smSignWizardData.mSteps.set(MedsSignStep.INFUSION_PROGRAM_FAILED_MODIFIABLE.ordinal());
            }
        }
    }

     /**
      * Attempts to sign the meds for the patient, moving to the Completed step if successful.
      *
      * @param ionActivity ionActivity needed for making mar activity update calls to the server
      * @param fragmentNavigator the fragment navigator for the application.
      */
    private static void signMeds(@NotNull final IonActivity ionActivity,
                                 @NotNull final OnFragmentSelected fragmentNavigator) {
        ActivitySigner.signSession(ionActivity, fragmentNavigator, new SignMedListener(ionActivity));
    }

    /**
     * Updates all of the activities missing immunization scans in the {@link #smSignWizardData} with an
     * activated value of false. Updates to the server will be executed, after which the wizard moves on
     * to the next step.
     *
     * @param ionActivity ionActivity needed for making mar activity update calls to server
     * @param fragmentNavigator the fragment navigator used to navigate to the next step in the meds wizard
     *            after the network call is completed.
     */
    public static void updateImmunizationActivitiesToSign(@NotNull final IonActivity ionActivity,
                                                           @NotNull final OnFragmentSelected fragmentNavigator) {

        final ArrayList<MedicationActivityFieldUpdateCriteria> fieldUpdates =
                new ArrayList<>();

        final String value = Boolean.toString(false);

        for (MedicationActivitySummary activity :  smSignWizardData.mMissingImmunizationScans) {
            final MedicationActivityFieldUpdateCriteria fieldUpdate = new MedicationActivityFieldUpdateCriteria();
            fieldUpdate.activityId = activity.id;
            fieldUpdate.value = value;
            // Each activity's activated detail is set to "false".
            fieldUpdate.chartingDetailId = activity.activated.chartingDetailId;
            fieldUpdates.add(fieldUpdate);
        }

        if (fieldUpdates.isEmpty()) {
            Logger.error(TAG + ":updateImmunizationActivitiesToSign()", "FieldUpdate list is empty");
        }

        final SignDeactivateCompleteListener updateBatchCompleteListener =
                new SignDeactivateCompleteListener(ionActivity, fragmentNavigator,
                        MedsSignStep.IMMUNIZATION_NOT_SCANNED);
        // The listener resumes the wizard from the immunization step once the update succeeds.
        ActivityUpdater.updateBatch(ionActivity, updateBatchCompleteListener, fieldUpdates, true);
    }

    /**
     * Runs the infusion update process and moves to the next step in the sign wizard
     *
     * @param ionActivity The ion activity to perform the action off of.
     * @param infusionsToUpdate The data object for the infusions that need to be updated
     * @param fragmentNavigator the fragment navigator for the application.
     */
    private static void updateInfusions(@NotNull final IonActivity ionActivity,
                                        @NotNull final Collection<UpdateInfusionsData> infusionsToUpdate,
                                        @NotNull final OnFragmentSelected fragmentNavigator) {
        // Update the infusions and go to the next step in the wizard once done
        final InfusionsCreator.InfusionsListener infusionsListener =
                new InfusionsUpdateCompleteListener(ionActivity, fragmentNavigator);
        InfusionsCreator.skipInfusionConfirmations(ionActivity, infusionsListener, infusionsToUpdate);
    }

    /**
     * Sets up the wizard data once the activated activities are retrieved and moves on in the wizard.
     * On the initial load with device association enabled, the infusions are read first.
     */
    public static class ActivityRetrievalCompleteListener implements ActivityRetriever.ActivityRetrievalCompleteListener {

        @NotNull
        private final WeakReference<IonActivity> mIonActivity;
        @NotNull
        private final WeakReference<OnFragmentSelected> mOnFragmentSelected;
        private final boolean mInitialLoad;

        private ActivityRetrievalCompleteListener(@NotNull final IonActivity ionActivity,
                                                   @NotNull final OnFragmentSelected onFragmentSelected,
                                                   final boolean initialLoad) {
            // Weak references let the activity and navigator be collected while the request is
            // pending. A collected reference makes the callback return without navigating.
            mIonActivity = new WeakReference<>(ionActivity);
            mOnFragmentSelected = new WeakReference<>(onFragmentSelected);
            mInitialLoad = initialLoad;
        }

        @Override
        public void onRetrievalComplete(final boolean isSuccess,
                                         @Nullable final MedicationActivityResponse medicationActivityResponse) {
            // A failed retrieval leaves the wizard where it is.
            if (!isSuccess) {
                return;
            }

            final IonActivity ionActivity = mIonActivity.get();
            final OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();

            if (ionActivity == null || onFragmentSelected == null) {
                Logger.debug(TAG, "ionActivity or onFragmentSelected is out of scope in onRetrievalComplete.");
                return;
            }

            synchronized (smSignWizardData) {
                // This must run before getInfusions, because InfusionsReadListener reads
                // mVolumetricRateReviewNeeded, which is filled here.
                setupWizardData(medicationActivityResponse);

                // Only the initial retrieval reads infusions. Later retrievals go straight to the
                // next step, which keeps InfusionsReadListener from triggering retrievals without
                // end.
                if (mInitialLoad && CuraDeviceAssociationScannedProcessor.isDeviceAssociationEnabled()) {
                    final InfusionsCreator.InfusionsListener infusionsListener =
                            new InfusionsReadListener(ionActivity, onFragmentSelected, medicationActivityResponse);
                    InfusionsCreator.getInfusions(ionActivity, infusionsListener, false, null, null);
                } else {
                    // CART as the current step starts the alert chain from the top.
                    gotoNextMedsSignStep(ionActivity, MedsSignStep.CART, onFragmentSelected);
                }
            }
        }
    }

    /**
     * Processes the result of signing the session after the wizard is completed.
     */
    public static class SignMedListener implements ActivitySigner.SignCompleteListener {

        @NotNull
        private final WeakReference<IonActivity> mIonActivity;

        private SignMedListener(@NotNull final IonActivity ionActivity) {
            mIonActivity = new WeakReference<>(ionActivity);
        }

        @Override
        public void onSignComplete(final boolean successfulServerCall, final boolean unsignable,
                                    @NotNull final OnFragmentSelected fragmentNavigator) {
            synchronized (smSignWizardData) {
                if (successfulServerCall) {
                    // A successful server call clears the wizard data even when the session turned
                    // out unsignable.
                    clearSignWizardData();
                } else {
                    Logger.debug(TAG, "Saving of session failed");
                }

                if (unsignable) {

                    final IonActivity ionActivity = mIonActivity.get();

                    if (ionActivity == null) {
                        Logger.debug(TAG, "ionActivity is out of scope in onSignComplete.");
                        return;
                    }

                    // this means that the session could not be signed by the server, but the app did
                    // not catch it beforehand.
                    smSignWizardData.mSignRetry.set(true);
                    // initialLoad false skips the infusion read. The next pass either shows an
                    // alert step or stops at the retry guard.
                    ActivityRetriever.retrieveActivated(mIonActivity.get(),
                            new ActivityRetrievalCompleteListener(ionActivity, fragmentNavigator, false), false);

                } else if (successfulServerCall) {

                    // The charting session is ended here, and only after a successful, signable
                    // call.
                    PatientContext.setWorkInProgress("MedChartingInProgress", false);
                    PatientContext.removeContextStorageObject("MedChartingActiveSession");
                    clearSignWizardData();
                    fragmentNavigator.onFragmentSelected(MedsSignCompleteFragment.class,
                            MedsSignCompleteFragment.buildArguments(true), true, true);

                } else {
                    // A failed call that is not unsignable returns to the cart.
                    fragmentNavigator.onFragmentSelected(MedsCartFragment.class, null);
                }
            }
        }
    }

    /**
     * When the infusion updates are finished, clears the tracked infusions and verifies the
     * obsolete activities before signing
     */
    public static class InfusionsUpdateCompleteListener implements InfusionsCreator.InfusionsListener {

        @NotNull
        private final WeakReference<IonActivity> mIonActivity;
        @NotNull
        private final WeakReference<OnFragmentSelected> mOnFragmentSelected;

        public InfusionsUpdateCompleteListener(@NotNull final IonActivity ionActivity,
                                                @NotNull final OnFragmentSelected onFragmentSelected) {
            mIonActivity = new WeakReference<>(ionActivity);
            mOnFragmentSelected = new WeakReference<>(onFragmentSelected);
        }

        @Override
        public void onInfusions(final boolean success, @Nullable final List<Infusion> infusions) {
            // Tracking state is cleared whether or not the update succeeded, and before the
            // references are checked, so a later run starts without these infusions.
            smSignWizardData.mInfusionIdsToInfusionsToUpdate.clear();
            smSignWizardData.mUnconfirmedInfusionIds.clear();
            smSignWizardData.mUnconfirmedModifiableInfusionIds.clear();

            final IonActivity ionActivity = mIonActivity.get();
            final OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();

            if (ionActivity == null || onFragmentSelected == null) {
                Logger.debug(TAG, "ionActivity or onFragmentSelected is out of scope in onInfusions.");
                return;
            }

            if (success) {
                ObsoleteActivitiesVerifier.verifyObsoleteActivities(ionActivity,
                        onFragmentSelected, new SignObsoleteActivityAction(smSignWizardData.mAllActivitySummaries),
                        new ArrayList<>(smSignWizardData.mAllActivitySummaries.values()),
                        ObsoleteActivitiesVerifier.ObsoleteActivityLocation.SIGN);
            } else {
                // The infusion update failed, go back to the med cart step
                onFragmentSelected.onFragmentSelected(MedsCartFragment.class, null);
            }
        }
    }

    /**
     * Sets up the wizard data again after a successful batch update and forwards the result
     * to the wrapped listener, if any.
     */
    public static class UpdateBatchCompleteListener implements ActivityUpdater.UpdateBatchCompleteListener {

        @Nullable
        private final ActivityUpdater.UpdateBatchCompleteListener mUpdateBatchCompleteListener;

        private UpdateBatchCompleteListener(@Nullable final ActivityUpdater.UpdateBatchCompleteListener updateBatchCompleteListener) {
            mUpdateBatchCompleteListener = updateBatchCompleteListener;
        }

        @Override
        public void onUpdateComplete(final boolean isSuccess, @Nullable final MedicationActivityResponse response) {
            // On failure the previous wizard data is kept. The wrapped listener is told either
            // way.
            if (isSuccess) {
                setupWizardData(response);
            }

            if (mUpdateBatchCompleteListener != null) {
                mUpdateBatchCompleteListener.onUpdateComplete(isSuccess, response);
            }
        }
    }

    /**
     * Sets up the wizard data after activities have been deactivated and moves to the
     * wizard step that follows the given one.
     */
    public static class SignDeactivateCompleteListener implements ActivityUpdater.UpdateBatchCompleteListener {

        @NotNull
        private final WeakReference<IonActivity> mIonActivity;
        @NotNull
        private final WeakReference<OnFragmentSelected> mOnFragmentSelected;
        @NotNull
        private final MedsSignStep mMedsSignStep;

        private SignDeactivateCompleteListener(@NotNull final IonActivity ionActivity,
                                                @NotNull final OnFragmentSelected onFragmentSelected,
                                                @NotNull final MedsSignStep medsSignStep) {
            mIonActivity = new WeakReference<>(ionActivity);
            mOnFragmentSelected = new WeakReference<>(onFragmentSelected);
            mMedsSignStep = medsSignStep;
        }

        @Override
        public void onUpdateComplete(final boolean isSuccess, @Nullable final MedicationActivityResponse response) {
            final IonActivity ionActivity = mIonActivity.get();
            final OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();

            if (ionActivity == null || onFragmentSelected == null) {
                Logger.debug(TAG, "ionActivity or onFragmentSelected is out of scope in onUpdateComplete.");
                return;
            }

            // On failure nothing navigates, and the user stays on the current screen.
            if (isSuccess) {
                setupWizardData(response);
                // Only OBSOLETE_ACTIVITY changes what gotoNextMedsSignStep does, by leading to
                // signing. Any other step re-enters the alert chain from the top.
                gotoNextMedsSignStep(ionActivity, mMedsSignStep, onFragmentSelected);
            }
        }
    }

    /**
     * Action to be executed depending on what the user indicates about the obsolete activities when
     * attempting to sign the given activities.
     */
    public static class SignObsoleteActivityAction implements MedsAlertObsoleteActivitiesFragment.ObsoleteActivityAction {

        @NotNull
        private final Map<String, MedicationActivitySummary> mAllActivitySummaries;

        private SignObsoleteActivityAction(@NotNull final Map<String, MedicationActivitySummary> allActivitySummaries) {
            // The map is stored as given. The wizard passes its own map, so later rebuilds by
            // setupWizardData are seen here.
            mAllActivitySummaries = allActivitySummaries;
        }

        @Override
        public void noObsoleteActivitiesFound(@NotNull final OnFragmentSelected callback, @NotNull final IonActivity ionActivity) {
            // With nothing obsolete, this goes straight to signing.
            gotoNextMedsSignStep(ionActivity, MedsSignStep.OBSOLETE_ACTIVITY, callback);
        }

        @Override
        public void obsoleteActivityAccept(@NotNull final OnFragmentSelected callback, @NotNull final IonActivity ionActivity,
                                            @NotNull final ArrayList<String> activityIds) {
            final ArrayList<MedicationActivityFieldUpdateCriteria> fieldUpdates =
                    new ArrayList<>();
            final String value = Boolean.toString(false);

            for (String id : activityIds) {
                final MedicationActivityCommon medActivity = mAllActivitySummaries.get(id);
                // Ids that are not in the wizard map are skipped.
                if (medActivity == null) {
                    continue;
                }

                final MedicationActivityFieldUpdateCriteria fieldUpdate = new MedicationActivityFieldUpdateCriteria();
                fieldUpdate.activityId = id;
                fieldUpdate.value = value;
                fieldUpdate.chartingDetailId = medActivity.activated.chartingDetailId;

                fieldUpdates.add(fieldUpdate);
            }

            synchronized (smSignWizardData) {
                // Resetting the flag keeps the retry guard from blocking the sign that follows
                // deactivation.
                smSignWizardData.mSignRetry.set(false);
            }

            if (fieldUpdates.isEmpty()) {
                Logger.error(TAG + ":obsoleteActivityAccept()", "FieldUpdate list is empty");
            }

            final SignDeactivateCompleteListener deactivateActivitiesListener =
                    new SignDeactivateCompleteListener(ionActivity, callback,
                            MedsSignStep.OBSOLETE_ACTIVITY);
            // The listener resumes at OBSOLETE_ACTIVITY, which signs once the update succeeds.
            ActivityUpdater.updateBatch(ionActivity, deactivateActivitiesListener, fieldUpdates, true);
        }

        @Override
        public void obsoleteActivityCancel(@NotNull final OnFragmentSelected callback,
                                           @NotNull final IonActivity ionActivity, @NotNull final ArrayList<String> activityIds) {
            // Cancelling returns to the cart and leaves the wizard data in place.
            callback.onFragmentSelected(MedsCartFragment.class, null);
        }
    }

    /**
     * Listener called when the infusions that are in the list of activities are read
     */
    public static class InfusionsReadListener implements InfusionsCreator.InfusionsListener {
        @NotNull
        private final WeakReference<IonActivity> mIonActivity;
        @NotNull
        private final WeakReference<OnFragmentSelected> mOnFragmentSelected;
        @NotNull
        private final MedicationActivityResponse mMedicationActivityResponse;

        public InfusionsReadListener(@NotNull final IonActivity ionActivity,
                                      @NotNull final OnFragmentSelected onFragmentSelected,
                                      @NotNull final MedicationActivityResponse medicationActivityResponse) {
            mIonActivity = new WeakReference<>(ionActivity);
            mOnFragmentSelected = new WeakReference<>(onFragmentSelected);
            mMedicationActivityResponse = medicationActivityResponse;
        }

        @Override
        public void onInfusions(final boolean success, @Nullable final List<Infusion> infusions) {
            // A failed read leaves the wizard where it is.
            if (!success) {
                return;
            }

            boolean retrieveActivities = false;
            final Set<String> infusionIdsForVolumetricRateReview = new HashSet<>();
            // This list was filled by setupWizardData in ActivityRetrievalCompleteListener before
            // getInfusions was called.
            for (MedicationActivitySummary summary : smSignWizardData.mVolumetricRateReviewNeeded) {
                if (summary.infusionDetails != null && summary.volumetricRateReview != null
                        && !TextUtils.isEmpty(summary.infusionDetails.infusionId)
                        && summary.volumetricRateReview.isChartable()) {
                    infusionIdsForVolumetricRateReview.add(summary.infusionDetails.infusionId);
                }
            }

            // Set what infusions require confirmation
            for (Infusion infusion : infusions) {
                if (infusion == null) {
                    continue;
                }
                // A rate that does not fully match requires the activities to be retrieved again,
                // unless a volumetric rate review is already pending for that infusion.
                if (infusion.infuserValues != null && infusion.infuserValues.rate != null
                        && infusion.infuserValues.rate.match != Match.FULL
                        && !infusionIdsForVolumetricRateReview.contains(infusion.infusionId)) {
                    // A rate that does not fully match requires fresh activities, unless a rate
                    // review is already pending for that infusion.
                    retrieveActivities = true;
                }
                if (infusion.associationStatus.equals(InfusionAssociationStatus.WAITING_ON_INFUSER)
                        || infusion.associationStatus.equals(InfusionAssociationStatus.ASSOCIATED)) {
                    // WAITING_ON_INFUSER or ASSOCIATED marks the infusion as unconfirmed. This set
                    // must be filled before the setupWizardData call below, which matches
                    // activities against it.
                    smSignWizardData.mUnconfirmedInfusionIds.add(infusion.infusionId);
                }
            }

            // Outdated infusions go into the update map, which setupWizardData does not clear, so
            // these two calls can run in either order.
            findOutdatedInfusions(mMedicationActivityResponse.medicationActivitySummaries);
            // This rebuilds from the response of the first retrieval, now that the unconfirmed ids
            // are known.
            setupWizardData(mMedicationActivityResponse);

            final IonActivity ionActivity = mIonActivity.get();
            final OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();

            if (ionActivity == null || onFragmentSelected == null) {
                Logger.debug(TAG, "ionActivity or onFragmentSelected is out of scope in onInfusions.");
                return;
            }

            if (retrieveActivities) {
                // Re-retrieval passes initialLoad false, so the refreshed activities go straight
                // to the next step without reading infusions again. mUnconfirmedInfusionIds is
                // kept, because clearSignWizardData leaves it alone.
                ActivityRetriever.retrieveActivated(ionActivity,
                        new ActivityRetrievalCompleteListener(ionActivity, onFragmentSelected,
                                false), false);
            } else {
                gotoNextMedsSignStep(ionActivity, MedsSignStep.CART, onFragmentSelected);
            }
        }
    }
}
