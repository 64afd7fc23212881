package com.ixravio.cura.medications.utils;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingCode;
import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.datamodel.common.EarlyLateWarningType;
import com.ixravio.cura.medications.datamodel.common.MedIntervalWarning;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityFieldUpdateCriteria;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.MedicationWarningDetail;
import com.ixravio.cura.medications.datamodel.common.NurseReviewWarning;
import com.ixravio.cura.medications.datamodel.common.NursingActivity;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.ui.MedsActivityListFragment;
import com.ixravio.cura.medications.ui.MedsAlertDiscontinuedFragment;
import com.ixravio.cura.medications.ui.MedsAlertEarlyFragment;
import com.ixravio.cura.medications.ui.MedsAlertIntervalFragment;
import com.ixravio.cura.medications.ui.MedsAlertNurseReviewFragment;
import com.ixravio.cura.medications.ui.MedsAlertObsoleteActivitiesFragment;
import com.ixravio.cura.medications.ui.MedsAlertOverdueFragment;
import com.ixravio.cura.medications.ui.MedsAlertPharmacyVerifyFragment;
import com.ixravio.cura.medications.ui.MedsCartFragment;
import com.ixravio.cura.medications.ui.web.DiscernAlertsFragment;
import com.ixravio.cura.requestor.IRetrieverContext;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;
import com.google.common.collect.Lists;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MedicationAlertWizardUtils is utility for processing medication warnings and alerts
 * on all meds alert pages
 */
public final class MedicationAlertWizardUtils
{
    private static final String TAG = MedicationAlertWizardUtils.class.getSimpleName();
    /**
     * A single static instance, so only one alert wizard session exists per process. Most readers
     * and writers lock on this object.
     */
    private static final MedicationAlertWizardData smAlertWizardData = new MedicationAlertWizardData();

    /**
     * MedsCheckStep Enum identifies each step in the process to verify selected medications. It
     * is used to identify the current step and also to identify the next step.
     */
    public enum MedsCheckStep
    {
        ACTIVITIES_SELECT, OBSOLETE_ACTIVITY, DISCONTINUED_ACTIVITY, NEEDS_PHARMACY_VERIFY, NEEDS_NURSE_REVIEW, EARLY, OVERDUE,
        MED_INTERVAL, DISCERN, COMPLETED
    }

    // Data structure that contains the selected activities, steps, warnings and discern status
    public static final class MedicationAlertWizardData
    {
        public final Map<String, MedicationActivitySummary> mSelectedActivities = new HashMap<>();
        public final BitSet mSteps = new BitSet();
        public int mTotalSteps;
        public boolean mDiscernAddressed;

        public final List<String> mMedIntervalWarnings = new ArrayList<>();
        public final List<String> mMedVerifyWarnings = new ArrayList<>();
        public final List<String> mLateWarnings = new ArrayList<>();
        public final List<String> mEarlyWarnings = new ArrayList<>();
        public final List<String> mObsoleteWarnings = new ArrayList<>();
        public final List<String> mNurseReviewWarnings = new ArrayList<>();
        public final List<String> mDiscontinuedWarnings = new ArrayList<>();
        public final List<String> mDiscontinuedAddressed = new ArrayList<>();
    }

    /**
     * This method is called to indicate that Discern alerts related to the current meds check session have
     * been addressed. This method will navigate to the next relevant alert page related
     * to alerted activities. If no more alerted activities exist , the activity list is shown.
     *
     * @param fragmentNavigator {@link ICuraFragment.OnFragmentSelected} method to attach the subsequent alert or display the activity list
     * @param retrieverContext  {@link IRetrieverContext} object to process service responses
     * @param ionActivity       previous ION Activity
     */
    public static void applyDiscernAddressed(final ICuraFragment.OnFragmentSelected fragmentNavigator,
                                             final IRetrieverContext retrieverContext,
                                             final IonActivity ionActivity)
    {
        // The flag survives reloads and is cleared only by clearAlertWizardData. While it is
        // false, every selected activity counts as alerted for DISCERN.
        smAlertWizardData.mDiscernAddressed = true;
        gotoNextMedsCheckStep(MedsCheckStep.DISCERN, fragmentNavigator, retrieverContext, ionActivity);
    }

    /**
     * This method is called to indicate that Discontinued alerts related to all of the specified
     * activities have been addressed. This method will navigate to the next relevant alert page related
     * to alerted activities. If no more alerted activities exist , the activity list is shown.
     *
     * @param fragmentNavigator {@link ICuraFragment.OnFragmentSelected} method to attach the subsequent alert or display the activity list
     * @param retrieverContext  {@link IRetrieverContext} object to process service responses
     * @param ionActivity       previous ION Activity
     * @param activityIds       dynamic ids of activities that have been addressed
     */
    public static void applyDiscontinuedAddressed(final ICuraFragment.OnFragmentSelected fragmentNavigator,
                                                  final IRetrieverContext retrieverContext,
                                                  final IonActivity ionActivity,
                                                  final Set<String> activityIds)
    {
        // Dynamic ids are removed from the current warnings. Their static ids are also recorded so
        // the rebuild after the next server reload skips them. Every id must be a key of
        // mSelectedActivities; an unknown id makes the staticId lookup throw NullPointerException.
        smAlertWizardData.mDiscontinuedWarnings.removeAll(activityIds);
        for(String activityId : activityIds)
        {
            smAlertWizardData.mDiscontinuedAddressed.add(smAlertWizardData.mSelectedActivities.get(activityId).staticId);
        }
        gotoNextMedsCheckStep(MedsCheckStep.DISCONTINUED_ACTIVITY, fragmentNavigator, retrieverContext, ionActivity);
    }

    /**
     * This method is called to indicate that the provided reason addresses early warnings
     * related to all of the specified activities. Medication Activity data is updated at the
     * server using the data with the provided activityIds and the provided warning information.
     *
     * @param ionActivity               previous ION Activity
     * @param updateCompleteListener    calls the the provided method once activity data has been updated at the server.
     *                                  This method may be null.
     * @param activityIds               dynamic ids of activities that should have reason applied
     * @param codedReason               ResultItem value used for a MedicationActivityFieldUpdate criteria object
     * @param freetextReason            freetext reason for early or late given medications
     */
    public static void applyEarlyLateReason(final IonActivity ionActivity,
                                            final ActivityUpdater.UpdateBatchCompleteListener updateCompleteListener,
                                            final Set<String> activityIds,
                                            final String codedReason,
                                            final String freetextReason)
    {
        // EARLY also covers overdue reasons, since getChartingDetailId maps EARLY and OVERDUE to
        // the same early/late details.
        applyFreetextableReason(ionActivity, updateCompleteListener, activityIds, codedReason, freetextReason, MedsCheckStep.EARLY);
    }

    // Generic method to apply reasons that support freetext entry
    private static void applyFreetextableReason(final IonActivity ionActivity,
                                                final ActivityUpdater.UpdateBatchCompleteListener updateCompleteListener,
                                                final Set<String> activityIds,
                                                final String codedReason,
                                                final String freetextReason,
                                                final MedsCheckStep freetextableReasonType)
    {
        ActivityUpdater.UpdateBatchCompleteListener listener;

        if(TextUtils.isEmpty(freetextReason))
        {
            listener = new UpdateBatchCompleteListener(updateCompleteListener);
        }
        else
        {
            listener = new FreetextUpdateBatchCompleteListener(ionActivity, updateCompleteListener,
                                                               getStaticActivityIds(activityIds), freetextableReasonType, freetextReason);
        }

        performFieldUpdate(ionActivity, listener, activityIds, freetextableReasonType, codedReason, false);
    }

    /**
     * This method is called to indicate that the provided reason addresses medication interval warnings
     * related to all of the specified activities. Medication Activity data is updated at the
     * server using the data with the provided activityIds and the provided warning information.
     *
     * @param ionActivity               previous ION Activity
     * @param updateCompleteListener    calls the the provided method once activity data has been updated at the server.
     *                                  This method may be null.
     * @param activityIds               list of activity ids to update with provided reason
     * @param codedReason               ResultItem value used for a MedicationActivityFieldUpdate criteria object
     * @param freetextReason            freetext reason for medication interval warnings
     */
    public static void applyIntervalReason(final IonActivity ionActivity,
                                           final ActivityUpdater.UpdateBatchCompleteListener updateCompleteListener,
                                           final Set<String> activityIds,
                                           final String codedReason,
                                           final String freetextReason)
    {
        applyFreetextableReason(ionActivity, updateCompleteListener, activityIds, codedReason, freetextReason, MedsCheckStep.MED_INTERVAL);

    }

    /**
     * This method is called to indicate that the Nurse Review for all provided MAR admin objects
     * have been reviewed. It will generate a server call and reload the meds check session. This
     * method does not handle secondary UI processing.
     *
     * @param ionActivity            previous ION Activity
     * @param updateCompleteListener calls the the provided method once activity data has been updated at the server
     *                               This method may be null.
     * @param activityIds            dynamic ids of activities that should have reason applied
     * @throws IllegalStateException
     */
    public static void applyNurseReviewAddressed(final IonActivity ionActivity,
                                                 final ActivityUpdater.UpdateBatchCompleteListener updateCompleteListener,
                                                 final Set<String> activityIds)
            throws IllegalStateException
    {
        // The value "true" is written to each activity's nurse-reviewed detail. The listener
        // rebuilds the wizard data before notifying the caller.
        performFieldUpdate(ionActivity,
                           new UpdateBatchCompleteListener(updateCompleteListener),
                           activityIds, MedsCheckStep.NEEDS_NURSE_REVIEW,
                           Boolean.toString(true),
                           false);
    }

    /**
     * This method is called to indicate that the Pharmacy Verify for all provided MAR admin objects
     * have been addressed. It will generate a server call and reload the meds check session. This
     * method does not handle secondary UI processing.
     *
     * @param ionActivity            previous ION Activity
     * @param updateCompleteListener calls the the provided method once activity data has been updated at the server
     *                               This method may be null.
     * @param activityIds            dynamic ids of activities that should have reason applied
     * @throws IllegalStateException
     */
    public static void applyPharmacyVerifyAddressed(final IonActivity ionActivity,
                                                    final ActivityUpdater.UpdateBatchCompleteListener updateCompleteListener,
                                                    final Set<String> activityIds)
            throws IllegalStateException
    {
        // The value "true" is written to each activity's pharmacy-verified detail. The listener
        // rebuilds the wizard data before notifying the caller.
        performFieldUpdate(ionActivity,
                           new UpdateBatchCompleteListener(updateCompleteListener),
                           activityIds, MedsCheckStep.NEEDS_PHARMACY_VERIFY,
                           Boolean.toString(true),
                           false);
    }

    // This method resets all data stored in the MedicationAlertWizardData object.
    private static void buildWizardDataFromActivation(final MedicationActivityResponse medicationActivityResponse)
    {
        smAlertWizardData.mSelectedActivities.clear();
        // resets all step data
        smAlertWizardData.mMedIntervalWarnings.clear();
        smAlertWizardData.mMedVerifyWarnings.clear();
        smAlertWizardData.mLateWarnings.clear();
        smAlertWizardData.mEarlyWarnings.clear();
        smAlertWizardData.mObsoleteWarnings.clear();
        smAlertWizardData.mNurseReviewWarnings.clear();
        smAlertWizardData.mDiscontinuedWarnings.clear();

        // A null response leaves the selected map empty, so the next gotoNextMedsCheckStep call
        // ends the session.
        if(medicationActivityResponse == null)
        {
            return;
        }

        for(MedicationActivitySummary summary : medicationActivityResponse.medicationActivitySummaries)
        {
            smAlertWizardData.mSelectedActivities.put(summary.id, summary);
            MedicationWarningDetail warnings = summary.medicationWarningDetail;
            // warnings are null if no warning exists
            if(warnings == null)
            {
                continue;
            }

            MedIntervalWarning miWarning = warnings.medIntervalWarning;
            if(miWarning != null && isReasonNeeded(miWarning.medIntervalCodifiedReason, miWarning.medIntervalFreeTextReason))
            {
                smAlertWizardData.mMedIntervalWarnings.add(summary.id);
            }

            ChartingDetail<Boolean, Void, Void> pharValid = warnings.pharmacyVerified;
            if(pharValid != null &&
               pharValid.isChartable() &&
               !warnings.pharmacyVerified.valid)
            {
                smAlertWizardData.mMedVerifyWarnings.add(summary.id);
            }

            // A reason is needed but the type is neither EARLY nor LATE: the activity goes into
            // neither list.
            if(isReasonNeeded(warnings.earlyLateCodifiedReason, warnings.earlyLateFreeTextReason))
            {
                EarlyLateWarningType earlyLate = warnings.earlyLateWarningType;
                if(earlyLate == EarlyLateWarningType.EARLY)
                {
                    smAlertWizardData.mEarlyWarnings.add(summary.id);
                }
                else if(earlyLate == EarlyLateWarningType.LATE)
                {
                    smAlertWizardData.mLateWarnings.add(summary.id);
                }
            }

            // obsolete logic
            if(!summary.chartable && summary.notChartableReason == NursingActivity.NotChartableReason.OBSOLETE)
            {
                smAlertWizardData.mObsoleteWarnings.add(summary.id);
            }

            NurseReviewWarning nurseWarn = warnings.nurseReviewWarning;
            // Nurse review has no coded part, so only the reviewed detail decides whether it
            // alerts.
            if(nurseWarn != null && isReasonNeeded(null, nurseWarn.nurseReviewed))
            {
                smAlertWizardData.mNurseReviewWarnings.add(summary.id);
            }

            // A discontinued activity already acknowledged is matched by static id, not dynamic
            // id. Because of this, it does not alert again after a reload.
            if(summary.orderDiscontinued &&
               !smAlertWizardData.mDiscontinuedAddressed.contains(summary.staticId))
            {
                smAlertWizardData.mDiscontinuedWarnings.add(summary.id);
            }
        }
    }

    /**
     * Clears the data stored in this class. This can be called when the external data is
     * considered invalid or as a cleanup method to clear objects.
     */
    public static void clearAlertWizardData()
    {
        synchronized (smAlertWizardData)
        {
            smAlertWizardData.mSelectedActivities.clear();
            smAlertWizardData.mSteps.clear();
            smAlertWizardData.mTotalSteps = 0;
            smAlertWizardData.mDiscernAddressed = false;
            smAlertWizardData.mDiscontinuedAddressed.clear();
        }
    }

    /**
     * The warning lists are returned directly, so changes by the caller change the wizard data.
     * DISCERN returns a fresh list of every selected id until addressed, then null.
     * ACTIVITIES_SELECT is not a handled step and throws.
     */
    private static List<String> getAlertedActivityIds(final MedsCheckStep medsCheckStep)
    {
        switch (medsCheckStep)
        {
            case NEEDS_PHARMACY_VERIFY:
                return smAlertWizardData.mMedVerifyWarnings;
            case NEEDS_NURSE_REVIEW:
                return smAlertWizardData.mNurseReviewWarnings;
            case EARLY:
                return smAlertWizardData.mEarlyWarnings;
            case OVERDUE:
                return smAlertWizardData.mLateWarnings;
            case MED_INTERVAL:
                return smAlertWizardData.mMedIntervalWarnings;
            case DISCERN:
                return !smAlertWizardData.mDiscernAddressed ?
                       Lists.newArrayList(smAlertWizardData.mSelectedActivities.keySet()) :
                       null;
            case OBSOLETE_ACTIVITY:
                return smAlertWizardData.mObsoleteWarnings;
            case COMPLETED:
                return null;
            case DISCONTINUED_ACTIVITY:
                return smAlertWizardData.mDiscontinuedWarnings;
            default:
                throw new IllegalArgumentException(TAG + ":getAlertsByType: Invalid step");
        }
    }

    /**
     * COMPLETED returns every selected activity. Other steps return null when nothing is alerted.
     * They can also return an empty list when no alerted id is still selected; navigateToStep
     * treats both the same.
     */
    private static ArrayList<MedicationActivitySummary> getAlertedAdminsByStep(final MedsCheckStep medsCheckStep)
            throws NullPointerException, IllegalArgumentException
    {
        if(medsCheckStep == MedsCheckStep.COMPLETED)
        {
            return new ArrayList<>(smAlertWizardData.mSelectedActivities.values());
        }
        List<String> alertedAdmins = getAlertedActivityIds(medsCheckStep);

        if(alertedAdmins == null || alertedAdmins.isEmpty())
        {
            return null;
        }

        // Add each activity to the adminsToHighlight ArrayList
        ArrayList<MedicationActivitySummary> adminsToHighlight = new ArrayList<>();

        for(String adminId : alertedAdmins)
        {
            MedicationActivitySummary administration = smAlertWizardData.mSelectedActivities.get(adminId);
            if(administration != null)
            {
                adminsToHighlight.add(administration);
            }
        }

        return adminsToHighlight;
    }

    // Matches the alert step type to the correct ResultItem ID to use in MedicationActivityFieldUpdateCriteria object.
    private static String getChartingDetailId(final MedicationActivitySummary activitySummary,
                                              final MedsCheckStep updateType,
                                              final boolean freetext)
    {
        switch (updateType)
        {
            case NEEDS_PHARMACY_VERIFY:
                return activitySummary.medicationWarningDetail.pharmacyVerified.chartingDetailId;
            case NEEDS_NURSE_REVIEW:
                return activitySummary.medicationWarningDetail.nurseReviewWarning.nurseReviewed.chartingDetailId;
            case EARLY:
            case OVERDUE:
                if(freetext)
                {
                    return activitySummary.medicationWarningDetail.earlyLateFreeTextReason.chartingDetailId;
                }
                else
                {
                    return activitySummary.medicationWarningDetail.earlyLateCodifiedReason.id.chartingDetailId;
                }
            case MED_INTERVAL:
                if(freetext)
                {
                    return activitySummary.medicationWarningDetail.medIntervalWarning.medIntervalFreeTextReason.chartingDetailId;
                }
                else
                {
                    return activitySummary.medicationWarningDetail.medIntervalWarning.medIntervalCodifiedReason.id.chartingDetailId;
                }
            case ACTIVITIES_SELECT:
                return activitySummary.activated.chartingDetailId;
            default:
                throw new IllegalArgumentException(TAG + ":getChartingDetailId: Invalid step");
        }
    }

    // Helper method to match provided dynamic ids to static ids.
    private static Set<String> getStaticActivityIds(final Set<String> activityIds)
    {
        HashSet<String> staticIds = new HashSet<>();

        synchronized (smAlertWizardData)
        {
            for(String id : activityIds)
            {
                MedicationActivitySummary activity = smAlertWizardData.mSelectedActivities.get(id);
                if(activity != null)
                {
                    staticIds.add(activity.staticId);
                }
            }
        }

        return staticIds;
    }

    // Returns the step count up to the parameter provided.
    // Cases fall through on purpose: every active step up to and including the given one is counted.
    private static int getStep(final MedsCheckStep step)
    {
        int currentStep = -1;
        switch (step)
        {
            case COMPLETED:
                currentStep = 0;
            case DISCERN:
                if(smAlertWizardData.mSteps.get(MedsCheckStep.DISCERN.ordinal()))
                {
                    currentStep++;
                }
            case MED_INTERVAL:
                if(smAlertWizardData.mSteps.get(MedsCheckStep.MED_INTERVAL.ordinal()))
                {
                    currentStep++;
                }
            case OVERDUE:
                if(smAlertWizardData.mSteps.get(MedsCheckStep.OVERDUE.ordinal()))
                {
                    currentStep++;
                }
            case EARLY:
                if(smAlertWizardData.mSteps.get(MedsCheckStep.EARLY.ordinal()))
                {
                    currentStep++;
                }
            case NEEDS_NURSE_REVIEW:
                if(smAlertWizardData.mSteps.get(MedsCheckStep.NEEDS_NURSE_REVIEW.ordinal()))
                {
                    currentStep++;
                }
            case NEEDS_PHARMACY_VERIFY:
                if(smAlertWizardData.mSteps.get(MedsCheckStep.NEEDS_PHARMACY_VERIFY.ordinal()))
                {
                    currentStep++;
                }
            case DISCONTINUED_ACTIVITY:
                if(smAlertWizardData.mSteps.get(MedsCheckStep.DISCONTINUED_ACTIVITY.ordinal()))
                {
                    currentStep++;
                }
            case OBSOLETE_ACTIVITY:
                if(smAlertWizardData.mSteps.get(MedsCheckStep.OBSOLETE_ACTIVITY.ordinal()))
                {
                    currentStep++;
                }
                break;
            default:
                break;
        }

        return currentStep;
    }

    /**
     * Drives the alerts process related to meds check. This method should be called with a selected step to determine
     * the next alert step related to the current activation. This method will automatically navigate back to the
     * Medication Activity List page when no selected activities remain. Warning data should match the session's
     * activation, or this method will display an in between step incorrectly.
     *
     * @param currentMedsCheckStep step that was just visited
     * @param fragmentNavigator    {@link ICuraFragment.OnFragmentSelected} to attach the subsequent alert or display the activity list
     * @param retrieverContext     {@link IRetrieverContext} object to process service responses
     * @param ionActivity          previous ION Activity
     * @throws IllegalArgumentException
     */
    public static void gotoNextMedsCheckStep(final MedsCheckStep currentMedsCheckStep,
                                             final ICuraFragment.OnFragmentSelected fragmentNavigator,
                                             final IRetrieverContext retrieverContext,
                                             final IonActivity ionActivity)
            throws IllegalArgumentException
    {
        if(currentMedsCheckStep == null || fragmentNavigator == null || ionActivity == null)
        {
            throw new IllegalArgumentException(TAG +
                                               ": currentStep, fragmentNavigator and ionActivity must be provided to gotoNextMedsCheckStep");
        }

        // If the active-session flag has already been removed, nothing is shown and the call
        // returns quietly.
        if(!PatientContext.isContextStorageObjectSet("MedChartingActiveSession", boolean.class))
        {
            Logger.debug(TAG, "Active session has been cleared while coming from alert step " + currentMedsCheckStep);
            return;
        }

        synchronized (smAlertWizardData)
        {
            // No selected activities remain: end the session and return to the activity list
            if(smAlertWizardData.mSelectedActivities.isEmpty())
            {
                PatientContext.setWorkInProgress("MedChartingInProgress", false);
                PatientContext.removeContextStorageObject("MedChartingActiveSession");
                fragmentNavigator.onFragmentSelected(MedsActivityListFragment.class, null);
                return;
            }

            // Logic to determine the step is enclosed in a try block for safe handling.
            try
            {
                if(retrieverContext == null)
                {
                    throw new IllegalArgumentException(TAG + "retrieverContext must be provided to gotoNextMedsCheckStep");
                }

                // This call order is the wizard order. It must match the enum order and the
                // fall-through order in getStep, or the current step number will not match the
                // page.
                if(navigateToStep(MedsCheckStep.OBSOLETE_ACTIVITY, MedsAlertObsoleteActivitiesFragment.class,
                                  fragmentNavigator, true))
                {
                    return;
                }

                if(navigateToStep(MedsCheckStep.DISCONTINUED_ACTIVITY, MedsAlertDiscontinuedFragment.class,
                                  fragmentNavigator, true))
                {
                    return;
                }

                if(navigateToStep(MedsCheckStep.NEEDS_PHARMACY_VERIFY, MedsAlertPharmacyVerifyFragment.class,
                                  fragmentNavigator, true))
                {
                    return;
                }

                if(navigateToStep(MedsCheckStep.NEEDS_NURSE_REVIEW, MedsAlertNurseReviewFragment.class,
                                  fragmentNavigator, true))
                {
                    return;
                }

                if(navigateToStep(MedsCheckStep.EARLY, MedsAlertEarlyFragment.class,
                                  fragmentNavigator, true))
                {
                    return;
                }

                if(navigateToStep(MedsCheckStep.OVERDUE, MedsAlertOverdueFragment.class,
                                  fragmentNavigator, true))
                {
                    return;
                }

                if(navigateToStep(MedsCheckStep.MED_INTERVAL, MedsAlertIntervalFragment.class,
                                  fragmentNavigator, true))
                {
                    return;
                }

                if(navigateToStep(MedsCheckStep.DISCERN, DiscernAlertsFragment.class,
                                  fragmentNavigator, true))
                {
                    return;
                }

                // All alert steps are done: show the cart and reset the wizard data
                navigateToStep(MedsCheckStep.COMPLETED, MedsCartFragment.class, fragmentNavigator, false);
                clearAlertWizardData();
            }
            catch(NullPointerException | IllegalArgumentException e)
            {
                Logger.error(TAG, "Invalid session state or missing alert step.");
            }
        }
    }

    /**
     * This function should be used to initialize the Alert wizard. It puts the data into the established session
     * on the server.
     *
     * @param selectedActivities        map of static activity ids to activity information to be added to the session
     * @param staticActivityIdToMatchId map of static activity ids to scan match ids
     * @param fragmentNavigator         {@link ICuraFragment.OnFragmentSelected} method to display the subsequent alert
     * @param retrieverContext          {@link IRetrieverContext} object to process service responses
     * @param ionActivity               previous ION Activity
     */
    public static void initializeAlertWizard(final Map<String, ? extends MedicationActivityCommon> selectedActivities,
                                             final Map<String, String> staticActivityIdToMatchId,
                                             final ICuraFragment.OnFragmentSelected fragmentNavigator,
                                             final IRetrieverContext retrieverContext,
                                             final IonActivity ionActivity)
            throws IllegalArgumentException, IllegalStateException
    {
        if(selectedActivities == null ||
           selectedActivities.isEmpty() ||
           fragmentNavigator == null ||
           retrieverContext == null ||
           ionActivity == null)
        {
            throw new IllegalArgumentException("selectedActivities, fragmentNavigator, retrieverContext " +
                                               "and ionActivity must be provided to initializeAlertWizard");
        }

        // Activation needs the session flag set beforehand. gotoNextMedsCheckStep also returns
        // early without it.
        if(!PatientContext.isContextStorageObjectSet("MedChartingActiveSession", boolean.class))
        {
            throw new IllegalStateException("Active session must be loaded before trying to initialize alert " +
                                            "wizard.");
        }

        ActivityActivator.activate(ionActivity,
                                   new ActivationCompleteListener(ionActivity,
                                                                  retrieverContext,
                                                                  fragmentNavigator,
                                                                  staticActivityIdToMatchId),
                                   selectedActivities.keySet());
    }

    /**
     * True when either part of the reason is chartable but not yet valid. Two nulls mean no reason
     * is needed. The coded check reads codeReason.id, which must be set when the code is
     * chartable.
     */
    private static boolean isReasonNeeded(final ChartingCode codeReason,
                                          final ChartingDetail<?, ?, ?> freetextReason)
    {
        return (codeReason != null && codeReason.isChartable() && !codeReason.id.valid) ||
               (freetextReason != null && freetextReason.isChartable() && !freetextReason.valid);
    }

    // Checks if a Step needs to occur and goes to that step.
    private static <T extends Fragment> boolean navigateToStep(final MedsCheckStep targetStep,
                                                              final Class<T> targetClazz,
                                                              final ICuraFragment.OnFragmentSelected fragmentNavigator,
                                                              final boolean incognitoFragment)
            throws NullPointerException, IllegalArgumentException
    {
        // Returns true only when the target page was shown. A step whose bit is clear, or whose
        // alerted ids no longer match a selected activity, returns false so the caller tries the
        // next step.
        if(targetStep == MedsCheckStep.COMPLETED || smAlertWizardData.mSteps.get(targetStep.ordinal()))
        {
            ArrayList<MedicationActivitySummary> internalAlertAdmins = getAlertedAdminsByStep(targetStep);
            if(internalAlertAdmins != null && !internalAlertAdmins.isEmpty())
            {
                // The bundle carries the fixed total, the zero-based position from getStep and the
                // alerted activities for the page.
                Bundle intervalBundle = new Bundle();
                intervalBundle.putInt("CURA_MEDS_TOTAL_STEPS", smAlertWizardData.mTotalSteps);
                intervalBundle.putInt("CURA_MEDS_CURRENT_STEP", getStep(targetStep));
                intervalBundle.putSerializable("CURA_MEDS_ACTIVITIES", internalAlertAdmins);
                if(targetClazz == MedsAlertObsoleteActivitiesFragment.class)
                {
                    // The obsolete page gets callbacks that all re-enter the wizard from
                    // OBSOLETE_ACTIVITY.
                    intervalBundle.putAll(MedsAlertObsoleteActivitiesFragment.buildArguments(new MedsAlertObsoleteActivitiesFragment.ObsoleteActivityAction()
                    {
                        @Override
                        public void noObsoleteActivitiesFound(final ICuraFragment.OnFragmentSelected callback,
                                                              final IonActivity ionActivity)
                        {
                            // The selection is left as is here, so the wizard continues with
                            // retrieverContext null. gotoNextMedsCheckStep only accepts that when
                            // no selected activities remain.
                            gotoNextMedsCheckStep(MedsCheckStep.OBSOLETE_ACTIVITY, callback, null, ionActivity);
                        }

                        @Override
                        public void obsoleteActivityCancel(final ICuraFragment.OnFragmentSelected callback,
                                                           final IonActivity ionActivity,
                                                           final ArrayList<String> activityIds)
                        {
                            // Cancel and accept both empty the selection, so the re-entry ends the
                            // session and returns to the activity list.
                            smAlertWizardData.mSelectedActivities.clear();
                            gotoNextMedsCheckStep(MedsCheckStep.OBSOLETE_ACTIVITY, callback, null, ionActivity);
                        }

                        @Override
                        public void obsoleteActivityAccept(final ICuraFragment.OnFragmentSelected callback,
                                                           final IonActivity ionActivity,
                                                           final ArrayList<String> activityIds)
                        {
                            smAlertWizardData.mSelectedActivities.clear();
                            gotoNextMedsCheckStep(MedsCheckStep.OBSOLETE_ACTIVITY, callback, null, ionActivity);
                        }
                    }, IonApplication.getInstance().getApplicationContext().getString(R.string.meds_stale_task_description_tasklist)));
                }

                fragmentNavigator.onFragmentSelected(targetClazz, AppUtils.createCleanBundle(intervalBundle), incognitoFragment, true);
                return true;
            }
        }

        return false;
    }

    /**
     * Creates and performs MedicationActivityFieldUpdateCriteria objects with the passed
     * parameters. This helper method loops through all activityIds and performs the
     * update on found activities.
     *
     * @param ionActivity            previous ION Activity
     * @param updateCompleteListener calls the the provided method once activity data has been updated at the server
     * @param activityIds            list of activity ids that will be acknowledged
     * @param updateType             {@link MedsCheckStep} of warning type being updated
     * @param value                  updated item value
     * @param freetext               used to determine if the field update is being provided freetext data or not.
     */
    private static void performFieldUpdate(final IonActivity ionActivity,
                                           final ActivityUpdater.UpdateBatchCompleteListener updateCompleteListener,
                                           final Collection<String> activityIds,
                                           final MedsCheckStep updateType,
                                           final String value,
                                           final boolean freetext)
    {
        ArrayList<MedicationActivityFieldUpdateCriteria> updateCriteria = new ArrayList<>();
        // Criteria are built under the wizard lock, but the server call is made after the lock is
        // released.
        synchronized (smAlertWizardData)
        {
            for(String activityId : activityIds)
            {
                MedicationActivitySummary administration = smAlertWizardData.mSelectedActivities.get(activityId);
                if(administration == null)
                {
                    continue;
                }

                MedicationActivityFieldUpdateCriteria criteria = new MedicationActivityFieldUpdateCriteria();
                criteria.activityId = administration.id;
                criteria.value = value;
                criteria.chartingDetailId = getChartingDetailId(administration, updateType, freetext);
                updateCriteria.add(criteria);
            }
        }

        if(updateCriteria.isEmpty())
        {
            Logger.error(TAG, "Update type: " + updateType.name() + " - FieldUpdate list is empty");
        }

        // The last flag is true only for ACTIVITIES_SELECT, the update used to remove activities.
        ActivityUpdater.updateBatch(ionActivity, updateCompleteListener, updateCriteria,
                                    updateType == MedsCheckStep.ACTIVITIES_SELECT);
    }

    private static void processUpdate(final MedicationActivityResponse medicationActivityResponse,
                                      final IonActivity ionActivity,
                                      final IRetrieverContext retrieverContext,
                                      final ICuraFragment.OnFragmentSelected onFragmentSelected)
    {
        synchronized (smAlertWizardData)
        {
            buildWizardDataFromActivation(medicationActivityResponse);

            // The update listeners pass nulls here, so after a field update only the data is
            // refreshed. Navigation then happens only after activation or a scan-match update.
            boolean gotoNext = ionActivity != null && retrieverContext != null && onFragmentSelected != null;

            smAlertWizardData.mSteps.clear();

            // Stale activities are first in the process; when present, they are the only step set.
            if(!smAlertWizardData.mObsoleteWarnings.isEmpty())
            {
                smAlertWizardData.mSteps.set(MedsCheckStep.OBSOLETE_ACTIVITY.ordinal());

                // Goto the first step
                if(gotoNext)
                {
                    gotoNextMedsCheckStep(MedsCheckStep.ACTIVITIES_SELECT, onFragmentSelected, retrieverContext, ionActivity);
                }
                return;
            }

            // The base is 1 plus twice the number of selected activities, and each warning step
            // found adds one. Example: 2 selected activities, one early warning and Discern not
            // yet addressed give 1 + 2 + 2 + 1 + 1 = 7.
            int totalSteps = 1 +
                             smAlertWizardData.mSelectedActivities.size() +
                             smAlertWizardData.mSelectedActivities.size();

            if(!smAlertWizardData.mDiscontinuedWarnings.isEmpty())
            {
                smAlertWizardData.mSteps.set(MedsCheckStep.DISCONTINUED_ACTIVITY.ordinal());
                totalSteps++;
            }

            if(!smAlertWizardData.mMedVerifyWarnings.isEmpty())
            {
                smAlertWizardData.mSteps.set(MedsCheckStep.NEEDS_PHARMACY_VERIFY.ordinal());
                totalSteps++;
            }

            if(!smAlertWizardData.mNurseReviewWarnings.isEmpty())
            {
                smAlertWizardData.mSteps.set(MedsCheckStep.NEEDS_NURSE_REVIEW.ordinal());
                totalSteps++;
            }

            if(!smAlertWizardData.mEarlyWarnings.isEmpty())
            {
                smAlertWizardData.mSteps.set(MedsCheckStep.EARLY.ordinal());
                totalSteps++;
            }

            if(!smAlertWizardData.mLateWarnings.isEmpty())
            {
                smAlertWizardData.mSteps.set(MedsCheckStep.OVERDUE.ordinal());
                totalSteps++;
            }

            if(!smAlertWizardData.mMedIntervalWarnings.isEmpty())
            {
                smAlertWizardData.mSteps.set(MedsCheckStep.MED_INTERVAL.ordinal());
                totalSteps++;
            }

            if(!smAlertWizardData.mDiscernAddressed)
            {
                smAlertWizardData.mSteps.set(MedsCheckStep.DISCERN.ordinal());
                totalSteps++;
            }

            // The total is kept only from the first build after clearAlertWizardData. Later
            // reloads shrink the step set but leave the total unchanged, so the progress shown
            // keeps the same denominator.
            if(smAlertWizardData.mTotalSteps == 0)
            {
                smAlertWizardData.mTotalSteps = totalSteps;
            }

            // Goto the first step
            if(gotoNext)
            {
                gotoNextMedsCheckStep(MedsCheckStep.ACTIVITIES_SELECT, onFragmentSelected, retrieverContext, ionActivity);
            }
        }
    }

    /**
     * Marks the provided activities as no longer activated (ACTIVITIES_SELECT step) at the server
     * and reloads the meds check session.
     *
     * @param ionActivity            previous ION Activity
     * @param updateCompleteListener calls the the provided method once activity data has been updated at the server
     * @param activityIds            list of activity ids to remove
     * @throws IllegalStateException
     */
    public static void removeSelectedAdmins(final IonActivity ionActivity,
                                            final ActivityUpdater.UpdateBatchCompleteListener updateCompleteListener,
                                            final Set<String> activityIds)
            throws IllegalStateException
    {
        performFieldUpdate(ionActivity,
                           new UpdateBatchCompleteListener(updateCompleteListener),
                           activityIds,
                           MedsCheckStep.ACTIVITIES_SELECT, Boolean.toString(false),
                           false);
    }

    /**
     * The FreetextUpdateBatchCompleteListener inner class is used for reasons with freetext entry.
     * Once the codified update has completed, it reloads the session and performs the freetext
     * update for the same activities.
     */
    public static class FreetextUpdateBatchCompleteListener implements ActivityUpdater.UpdateBatchCompleteListener
    {
        private final WeakReference<IonActivity> mIonActivity;
        private final ActivityUpdater.UpdateBatchCompleteListener mUpdateBatchCompleteListener;
        private final Collection<String> mStaticActivityIds;
        private final MedsCheckStep mUpdateType;
        private final String mReasonFreetext;

        @Override
        public void onUpdateComplete(final boolean isSuccess, final MedicationActivityResponse medicationActivityResponse)
        {
            if(isSuccess)
            {
                synchronized (smAlertWizardData)
                {
                    // The reload can give activities new dynamic ids, so the saved static ids are
                    // mapped to the ids in this response before the freetext update.
                    processUpdate(medicationActivityResponse, null, null, null);
                    IonActivity ionActivity = mIonActivity.get();
                    // The activity is held weakly. If it is gone, the freetext update is not sent.
                    if(ionActivity == null)
                    {
                        Logger.debug(TAG, "Activity is out of scope in onUpdateComplete.");
                        return;
                    }
                    performFieldUpdate(ionActivity,
                                       new UpdateBatchCompleteListener(mUpdateBatchCompleteListener),
                                       getActivityIds(medicationActivityResponse.medicationActivitySummaries),
                                       mUpdateType,
                                       mReasonFreetext,
                                       true);
                }
            }
            else if(mUpdateBatchCompleteListener != null)
            {
                mUpdateBatchCompleteListener.onUpdateComplete(false, medicationActivityResponse);
            }
        }

        /**
         * Each static id maps to the first summary with that static id. Static ids absent from the
         * response are dropped. Every summary must have a non-null staticId.
         */
        private Set<String> getActivityIds(final List<MedicationActivitySummary> medicationActivitySummaries)
        {
            Set<String> updatedIds = new HashSet<>();
            for(String staticId : mStaticActivityIds)
            {
                for(MedicationActivitySummary updatedSummary : medicationActivitySummaries)
                {
                    if(updatedSummary.staticId.equals(staticId))
                    {
                        updatedIds.add(updatedSummary.id);
                        break;
                    }
                }
            }
            return updatedIds;
        }

        private FreetextUpdateBatchCompleteListener(final IonActivity ionActivity,
                                                    final ActivityUpdater.UpdateBatchCompleteListener updateBatchCompleteListener,
                                                    final Collection<String> staticActivityIds,
                                                    final MedsCheckStep updateType,
                                                    final String reasonFreetext)
        {
            mIonActivity = new WeakReference<>(ionActivity);
            mUpdateBatchCompleteListener = updateBatchCompleteListener;
            mStaticActivityIds = staticActivityIds;
            mUpdateType = updateType;
            mReasonFreetext = reasonFreetext;
        }
    }

    /**
     * The UpdateBatchCompleteListener inner class implements ActivityUpdater.UpdateBatchCompleteListener so it can both call the passed
     * UpdateBatchCompleteListener and call processUpdate.
     */
    public static class UpdateBatchCompleteListener implements ActivityUpdater.UpdateBatchCompleteListener
    {
        private final ActivityUpdater.UpdateBatchCompleteListener mUpdateBatchCompleteListener;

        @Override
        public void onUpdateComplete(final boolean isSuccess, final MedicationActivityResponse medicationActivityResponse)
        {
            if(isSuccess)
            {
                processUpdate(medicationActivityResponse, null, null, null);
            }

            if(mUpdateBatchCompleteListener != null)
            {
                mUpdateBatchCompleteListener.onUpdateComplete(isSuccess, medicationActivityResponse);
            }
        }

        private UpdateBatchCompleteListener(final ActivityUpdater.UpdateBatchCompleteListener updateBatchCompleteListener)
        {
            mUpdateBatchCompleteListener = updateBatchCompleteListener;
        }
    }

    /**
     * The ScanUpdateBatchCompleteListener inner class is used by sendScanMatches to listen for when
     * the server has updated its session. The listener will then create a processUpdate
     * call for MedicationAlertWizardUtils.
     */
    public static class ScanUpdateBatchCompleteListener implements ActivityUpdater.UpdateBatchCompleteListener
    {
        private final WeakReference<IonActivity> mIonActivity;
        private final WeakReference<IRetrieverContext> mRetrieverContext;
        private final WeakReference<ICuraFragment.OnFragmentSelected> mOnFragmentSelected;

        @Override
        public void onUpdateComplete(final boolean isSuccess, final MedicationActivityResponse medicationActivityResponse)
        {
            IonActivity ionActivity = mIonActivity.get();
            IRetrieverContext retrieverContext = mRetrieverContext.get();
            ICuraFragment.OnFragmentSelected fragmentSelected = mOnFragmentSelected.get();

            if(ionActivity == null || retrieverContext == null || fragmentSelected == null)
            {
                Logger.debug(TAG, "Activity, Parent data retriever, and/or OnFragmentSelected are out of scope in onUpdateComplete.");
                return;
            }
            // This mirrors the activation listener: unprocessed responses stop here, failure
            // clears the wizard data, and success rebuilds the data and navigates.
            if(!retrieverContext.processResponses())
            {
                Logger.debug(TAG, "onUpdateComplete(): processResponse call returned false");
                return;
            }
            if(!isSuccess)
            {
                clearAlertWizardData();
                return;
            }

            processUpdate(medicationActivityResponse,
                          ionActivity,
                          retrieverContext,
                          fragmentSelected);
        }

        private ScanUpdateBatchCompleteListener(final WeakReference<IonActivity> ionActivity,
                                                final WeakReference<IRetrieverContext> retrieverContext,
                                                final WeakReference<ICuraFragment.OnFragmentSelected> fragmentSelected)
        {
            mIonActivity = ionActivity;
            mRetrieverContext = retrieverContext;
            mOnFragmentSelected = fragmentSelected;
        }
    }

    /**
     * The ActivationCompleteListener inner class listens for the session activation. It sends any
     * scan match ids to the server and notifies the ScanUpdateBatchCompleteListener; when there are
     * none, the activated session is processed directly.
     */
    public static class ActivationCompleteListener implements ActivityActivator.ActivationCompleteListener
    {
        /**
         * The activity, retriever and navigator are held weakly so a pending server call does not
         * keep them alive. A collected reference makes the callback log and return.
         */
        private final WeakReference<IonActivity> mIonActivity;
        private final WeakReference<IRetrieverContext> mRetrieverContext;
        private final WeakReference<ICuraFragment.OnFragmentSelected> mOnFragmentSelected;
        private final Map<String, String> mStaticActivityIdsToMatchIds;

        /**
         * Returns false when nothing was sent, so the caller handles the activation response
         * itself. Activities without a match id, or with a missing or non-chartable scanMatchId
         * detail, are skipped.
         */
        private boolean sendScanMatches(final IonActivity ionActivity,
                                        final List<MedicationActivitySummary> activities)
        {
            if(mStaticActivityIdsToMatchIds.isEmpty())
            {
                return false;
            }
            ArrayList<MedicationActivityFieldUpdateCriteria> updateCriteria = new ArrayList<>();
            for(MedicationActivitySummary administration : activities)
            {
                String matchId = mStaticActivityIdsToMatchIds.get(administration.staticId);
                if(matchId == null || administration.scanMatchId == null || !administration.scanMatchId.isChartable())
                {
                    continue;
                }

                MedicationActivityFieldUpdateCriteria criteria = new MedicationActivityFieldUpdateCriteria();
                criteria.activityId = administration.id;
                criteria.value = matchId;
                criteria.chartingDetailId = administration.scanMatchId.chartingDetailId;
                updateCriteria.add(criteria);
            }

            if(updateCriteria.isEmpty())
            {
                return false;
            }

            ActivityUpdater.updateBatch(ionActivity,
                                        new ScanUpdateBatchCompleteListener(mIonActivity, mRetrieverContext, mOnFragmentSelected),
                                        updateCriteria, false);

            return true;
        }

        @Override
        public void onActivationComplete(final boolean isSuccess, final MedicationActivityResponse medicationActivityResponse)
        {
            IonActivity ionActivity = mIonActivity.get();
            IRetrieverContext retrieverContext = mRetrieverContext.get();
            ICuraFragment.OnFragmentSelected fragmentSelected = mOnFragmentSelected.get();

            if(ionActivity == null || retrieverContext == null || fragmentSelected == null)
            {
                Logger.debug(TAG, "Activity, Parent data retriever, and/or OnFragmentSelected are out of scope in " +
                                  "onScanMatchUpdateComplete.");
                return;
            }
            // When the retriever reports it could not process the responses, the wizard data is
            // kept and nothing more happens.
            if(!retrieverContext.processResponses())
            {
                Logger.debug(TAG, "onScanMatchUpdateComplete(): processResponse call returned false");
                return;
            }
            // A failed activation clears the wizard data. A successful one continues with the scan
            // matches or the direct rebuild.
            if(!isSuccess)
            {
                clearAlertWizardData();
                return;
            }
            if(!sendScanMatches(ionActivity,
                                medicationActivityResponse.medicationActivitySummaries))
            {
                processUpdate(medicationActivityResponse, ionActivity, retrieverContext, fragmentSelected);
            }
        }

        private ActivationCompleteListener(final IonActivity ionActivity,
                                           final IRetrieverContext retrieverContext,
                                           final ICuraFragment.OnFragmentSelected fragmentSelected,
                                           final Map<String, String> staticActivityIdsToMatchIds)
        {
            mIonActivity = new WeakReference<>(ionActivity);
            mRetrieverContext = new WeakReference<>(retrieverContext);
            mOnFragmentSelected = new WeakReference<>(fragmentSelected);
            mStaticActivityIdsToMatchIds = staticActivityIdsToMatchIds;
        }
    }
}
