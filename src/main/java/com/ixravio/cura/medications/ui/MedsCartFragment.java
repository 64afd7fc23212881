/*
 * Runs the medication cart screen for the patient in context and routes to its detail, remove,
 * witness, not-given, override and sign screens through the host's OnFragmentSelected callback.
 * getData sends the activated-activities request, and onResponse rebuilds mAllActivitySummaries
 * from the result. It splits them into given and not-given sections, builds the sticky step header
 * with buildStepListItem and fills the adapter. After the list is drawn it does one of three
 * things: opens a scanned programmable infusion activity, starts the infusion read loop between
 * LoadTimer and InfusionsListener, or verifies obsolete activities after a patient scan.
 * PatientContext carries the shared state: the required "MedChartingActiveSession" marker, the
 * "MedChartingInProgress" work flag and the pending scanned activity id.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.device_association.datamodel.common.Infusion;
import com.ixravio.cura.device_association.scanning.CuraDeviceAssociationScannedProcessor;
import com.ixravio.cura.device_association.utils.InfusionsCreator;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.ActivatedMedicationActivities;
import com.ixravio.cura.medications.datamodel.common.InfusionDetails;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityChartingIndicators;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityFieldUpdateCriteria;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.NursingActivity;
import com.ixravio.cura.medications.datamodel.common.PatientScan;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.datamodel.response.MedicationMatchResponse;
import com.ixravio.cura.medications.scanning.CuraMedicationScannedProcessor;
import com.ixravio.cura.medications.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.ui.elements.MedsActionBar;
import com.ixravio.cura.medications.ui.elements.StepListItem;
import com.ixravio.cura.medications.ui.elements.StepStickyItem;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.medications.utils.DetailUtils;
import com.ixravio.cura.medications.utils.MedScanProcessingUtils;
import com.ixravio.cura.medications.utils.MedicationSignWizardUtils;
import com.ixravio.cura.medications.utils.ObsoleteActivitiesVerifier;
import com.ixravio.cura.medications.utils.sort.MedActivitySorter;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.IRetrieverContext;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.CuraPatientScannedProcessor;
import com.ixravio.cura.scanning.IScannedBarcode;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.ScanProcessor;
import com.ixravio.cura.scanning.datamodel.MedicationResponse;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.CapabilitiesAndFeatures;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements the list click listener for task rows and the patient-scan confirmation listener,
 * which initializeScanning registers and onPause removes. It is Serializable, so views, host
 * callbacks and UI helpers are held in transient fields and rebuilt in lifecycle callbacks.
 */
public class MedsCartFragment extends CuraRefreshAuthnFragment implements ListArrayRecyclerAdapter.OnItemClickListener, CuraPatientScannedProcessor.OnCurrentPatientScannedConfirmationListener, Serializable
{
    private static final String TAG = MedsCartFragment.class.getSimpleName();

    /**
     * Static, so it holds no fragment reference. On selection it stores the activity static id in
     * PatientContext and forces a refresh. The refresh leads back to onResponse, where
     * findScannedProgrammableActivityId consumes that id and may open the details screen.
     */
    private static final MedsIncrementalScanningFragment.OnActivitySelectedListener mScannedActivitySelectedListener = new MedsIncrementalScanningFragment.OnActivitySelectedListener()
    {
        @Override
        public void onActivitySelected(final String activityStaticId, final String matchId, final MedicationActivitySummary orderSummary, final boolean vocalVerificationRequired, @Nullable IDataRetriever refreshRetriever)
        {
            // This literal must stay identical to MEDS_CART_FRAGMENT_SPP_MED_STATIC_ACTIVITY_ID,
            // because the lookup, removal in onBackPressed and onDestroy, and the consumption
            // after a response all use that constant.
            PatientContext.putContextStorageObject("MEDS_CART_FRAGMENT_SPP_MED_STATIC_ACTIVITY_ID", activityStaticId);
            if (refreshRetriever != null)
            {
                // With no retriever, nothing refreshes, and the stored id waits for the next
                // response or is removed by onBackPressed or onDestroy.
                refreshRetriever.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
            }
        }

        @Override
        public boolean autoApply()
        {
            return true;
        }

        @Override
        public boolean documentationInProcess()
        {
            return false;
        }

        // Match updates are ignored here; only the selected activity id matters to the cart.
        @Override
        public void onUpdatedMatches(final ScanViewResponse scanViewResponse, final MedicationMatchResponse medicationMatchResponse)
        {
        }
    };

    /**
     * Skips activities that are not given. It returns false at the first given activity that is
     * neither fully scanned nor med-scan overridden, and true for an empty list. Example: two
     * given meds, one fully scanned and one unscanned without override, gives false.
     */
    private static boolean areAllGivenMedsScanned(final List<MedicationActivitySummary> administerActivities)
    {
        for (final MedicationActivitySummary summary : administerActivities)
        {
            final MedicationActivityChartingIndicators indicators = summary.medicationActivityChartingIndicators;
            if (indicators.given && !indicators.fullyScanned && !DetailUtils.isMedScanOverridden(summary.medicationWarningDetail))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the sticky step item: header, current step, icon, detailed description and the scan override link.
     */
    private void buildStepListItem()
    {
        // stepCompliant starts true and stays true only while every summary has its patient scan
        // overridden; after the first false it is never recomputed. An empty summary list leaves
        // it true.
        boolean stepCompliant = true;
        boolean medScanOverrideNeeded = false;
        boolean patientScanOverrideNeeded = false;
        // The two override-needed flags become true if any summary needs that override. Once set,
        // they are not rechecked.
        for (final MedicationActivitySummary summary : mMedicationActivityResponse.medicationActivitySummaries)
        {
            if (!medScanOverrideNeeded)
            {
                medScanOverrideNeeded = DetailUtils.isMedScanOverrideNeeded(summary.medicationWarningDetail);
            }
            if (!patientScanOverrideNeeded)
            {
                patientScanOverrideNeeded = DetailUtils.isPatientScanOverrideNeeded(summary.medicationWarningDetail);
            }
            if (stepCompliant)
            {
                stepCompliant = DetailUtils.isPatientScanOverridden(summary.medicationWarningDetail);
            }
        }
        // The patient step counts as met either by an actual patient scan or by overrides on all
        // summaries.
        stepCompliant |= mMedicationActivityResponse.patientScanStatus == PatientScan.SCANNED;

        final int headerId;
        final String detailedDescription;
        final int currentStep;
        final int icon;
        final boolean complete;
        View.OnClickListener overrideLinkClickListener = null;
        // Complete only when the patient step is met and every given med is scanned or overridden.
        // The signable flag then chooses between the ready-to-sign texts and icon and the
        // complete-required-fields ones.
        if (stepCompliant && mAllGivenMedsScanned)
        {
            currentStep = getCurrentCartStep(mAllActivitySummaries, stepCompliant, mTotalSteps);
            detailedDescription = getString(mMedicationActivityResponse.signable ? R.string.meds_ready_for_signature_notification : R.string.cart_complete_required_fields_notification);
            headerId = mMedicationActivityResponse.signable ? R.string.meds_ready_for_signature : R.string.complete_required_fields;
            icon = mMedicationActivityResponse.signable ? R.drawable.icon_med_signed : R.drawable.icon_required;
            complete = true;
        }
        else
        {
            // Same step computation as the complete branch; only the texts, icon and override link
            // differ.
            currentStep = getCurrentCartStep(mAllActivitySummaries, stepCompliant, mTotalSteps);
            headerId = stepCompliant ? R.string.cart_scan_meds : R.string.cart_scan_patient;
            detailedDescription = getString(stepCompliant ? R.string.scan_medication_notification : R.string.scan_patient_notification);
            icon = 0;
            // The override link appears only when the feature is enabled. Once the patient step is
            // met it offers the med-scan override, if any summary needs one; otherwise it offers
            // the patient-scan override, if needed. In any other case the listener stays null.
            if (CapabilitiesAndFeatures.isFeatureEnabled("android/allow_scan_override"))
            {
                if (stepCompliant && medScanOverrideNeeded)
                {
                    overrideLinkClickListener = this::showScanOverrideCart;
                }
                else if (!stepCompliant && patientScanOverrideNeeded)
                {
                    overrideLinkClickListener = this::showPatientScanOverrideCart;
                }
            }
            complete = false;
        }
        // A new sticky item is built on every response and replaces the previous one; onResponse
        // attaches the sticky view holder right after this call.
        mStepStickyItem = new StepStickyItem(getString(headerId), currentStep, mTotalSteps, complete);
        mStepStickyItem.setDetailedDescription(detailedDescription, getActivity());
        mStepStickyItem.setIcon(icon);
        mStepStickyItem.setOverrideLinkClickListener(overrideLinkClickListener);
        // The "compliant of total" sub header shows only while med scanning is the current step.
        // Example: three given meds, one fully scanned and one overridden, gives the pair (2, 3).
        if (stepCompliant && !mAllGivenMedsScanned)
        {
            final Pair<Integer, Integer> complianceCount = getScanComplianceCount(mAllActivitySummaries);
            final String subHeader = getString(R.string.step_item_scan_compliance, complianceCount.first, complianceCount.second);
            mStepStickyItem.setSubHeader(subHeader);
        }
    }

    /**
     * Each summary is appended to exactly one of the two caller-owned lists, according to its
     * given flag. The lists are not cleared first.
     */
    private static void buildTaskBucketLists(final ArrayList<MedicationActivitySummary> allActivities, final ArrayList<MedicationActivitySummary> administerActivities, final ArrayList<MedicationActivitySummary> notGivenActivities)
    {
        for (final MedicationActivitySummary medicationActivitySummary : allActivities)
        {
            if (medicationActivitySummary.medicationActivityChartingIndicators.given)
            {
                administerActivities.add(medicationActivitySummary);
            }
            else
            {
                notGivenActivities.add(medicationActivitySummary);
            }
        }
    }

    /**
     * Key for the pending scanned activity id in PatientContext. It is written by the static
     * listener and removed on read, on back press and on destroy.
     */
    private static final String MEDS_CART_FRAGMENT_SPP_MED_STATIC_ACTIVITY_ID = "MEDS_CART_FRAGMENT_SPP_MED_STATIC_ACTIVITY_ID";

    /**
     * The fragment's working copy of the latest response summaries. It is final and is only
     * cleared and refilled, so objects holding this list see later changes.
     */
    private final ArrayList<MedicationActivitySummary> mAllActivitySummaries = new ArrayList<>();
    private transient ActionMode2Option mActionMode2Option;
    /**
     * Read from the arguments in onCreate and used by the step counter and the sign wizard.
     */
    private int mTotalSteps;
    private transient OnDrawerListener mDrawerCallback;
    private transient IScannedBarcode mScannedBarcode;
    private transient ScanManager.ScanResetListener mScanListener;
    /**
     * One timer per fragment. InfusionsListener starts it after each infusion read, and it is
     * cancelled by performPeriodicInfusionRead and onPause.
     */
    private final LoadTimer mRequestCountDownTimer = new LoadTimer(this);
    private transient StepListItem.ViewHolder mStepListItemViewHolder;
    private transient StepStickyItem mStepStickyItem;
    /**
     * Must be set in onResponse before buildStepListItem reads it.
     */
    private boolean mAllGivenMedsScanned;

    private transient ViewHolder mViewHolder;
    private ListArrayRecyclerAdapter mAdapter;
    private MedicationActivityResponse mMedicationActivityResponse;
    /**
     * A scanned barcode handed over by the host activity. onResponse takes it into a local and
     * nulls the field, so it is processed once.
     */
    private ScanViewResponse mScannedMedication;

    /**
     * Set when the current patient is scanned, so the next response runs the obsolete-activities
     * check instead of infusion polling. It is saved in onSaveInstanceState and restored in
     * onCreate.
     */
    private boolean mCheckObsolete;
    /**
     * Captured in onStop, saved and restored with the instance state, and applied in onResponse
     * only when it is within the new item count.
     */
    private int mFirstVisibleItemIndex;

    private transient ICuraFragment.OnFragmentSelected mCallback;

    /**
     * The checkpoint name is logged in onCreateView and passed to the request. The default
     * lookback is what getData later reads through getCacheLookback.
     */
    public MedsCartFragment()
    {
        super();
        mCheckpointName = "CURA_MEDS_MEDSCART_READ";
        setDefaultCacheLookback(300);
    }

    /**
     * The stored id is removed as soon as it is read, even when device association is disabled or
     * nothing matches, so each selection is acted on at most once. It returns the first summary
     * with that static id whose infuser is programmable.
     */
    @Nullable
    private MedicationActivitySummary findScannedProgrammableActivityId()
    {
        if (!PatientContext.isContextStorageObjectSet(MEDS_CART_FRAGMENT_SPP_MED_STATIC_ACTIVITY_ID, String.class))
        {
            return null;
        }
        final String activityStaticId = PatientContext.getContextStorageObject(MEDS_CART_FRAGMENT_SPP_MED_STATIC_ACTIVITY_ID, String.class);
        PatientContext.removeContextStorageObject(MEDS_CART_FRAGMENT_SPP_MED_STATIC_ACTIVITY_ID);
        if (!CuraDeviceAssociationScannedProcessor.isDeviceAssociationEnabled())
        {
            return null;
        }
        for (final MedicationActivitySummary summary : mAllActivitySummaries)
        {
            if (summary.staticId.equals(activityStaticId) && summary.medicationActivityChartingIndicators.infuserProgrammable)
            {
                return summary;
            }
        }
        return null;
    }

    /**
     * Returns true when any summary has a chartable scan match id. initializeScanning uses this to
     * decide whether a med scan is allowed in the cart.
     */
    private boolean isMedScanningEnabled()
    {
        for (final MedicationActivitySummary summary : mAllActivitySummaries)
        {
            if (summary.scanMatchId != null && summary.scanMatchId.isChartable())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when any summary has chartable witness personnel; setupActionBar enables the
     * witness button only then.
     */
    private boolean isWitnessEnabled()
    {
        for (final MedicationActivitySummary summary : mAllActivitySummaries)
        {
            if (summary.witnessByPersonnel != null && summary.witnessByPersonnel.isChartable())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts at totalSteps - 2n - 1, plus 1 when the patient step is met. Each activity then adds
     * 1 when it needs neither a pre-scan nor a med scan override, and 1 when hasRequiredFields
     * returns false. Example: totalSteps 7, two activities, compliant: 7-4-1+1 = 3. If both need
     * no scan work and one has hasRequiredFields false, the result is 3+2+1 = 6.
     */
    private static int getCurrentCartStep(final List<MedicationActivitySummary> activities, final boolean stepCompliant, final int totalSteps)
    {
        int step = totalSteps - 2 * activities.size() - 1 + (stepCompliant ? 1 : 0);
        for (final MedicationActivitySummary activity : activities)
        {
            if (!activity.medicationActivityChartingIndicators.preScanRequired && !DetailUtils.isMedScanOverrideNeeded(activity.medicationWarningDetail))
            {
                step++;
            }
            if (!DetailUtils.hasRequiredFields(activity, true))
            {
                step++;
            }
        }
        return step;
    }

    /**
     * Counts only given activities. An activity is compliant when it is fully scanned or its med
     * scan is overridden. Returns (compliant, total), and (0, 0) when nothing is given.
     */
    private static Pair<Integer, Integer> getScanComplianceCount(final List<MedicationActivitySummary> activities)
    {
        int compliant = 0;
        int total = 0;
        for (final MedicationActivitySummary activity : activities)
        {
            final MedicationActivityChartingIndicators indicators = activity.medicationActivityChartingIndicators;
            if (!indicators.given)
            {
                continue;
            }
            if (indicators.fullyScanned || DetailUtils.isMedScanOverridden(activity.medicationWarningDetail))
            {
                compliant++;
            }
            total++;
        }
        return new Pair<>(compliant, total);
    }

    /**
     * Collects the ids of activities that were matched before activation or are not fully scanned.
     * processScan receives them when a pending barcode is handled.
     */
    private Set<String> getToBeScannedIds()
    {
        final Set<String> toBeScannedIds = new HashSet<>();
        for (final MedicationActivitySummary summary : mAllActivitySummaries)
        {
            final MedicationActivityChartingIndicators indicators = summary.medicationActivityChartingIndicators;
            if (indicators.matchedPreActivation || !indicators.fullyScanned)
            {
                toBeScannedIds.add(summary.id);
            }
        }
        return toBeScannedIds;
    }

    /**
     * Returns early until a response exists. onAuthnResume calls it before data arrives, and
     * onResponse calls it again once the summaries are known.
     */
    private void initializeScanning()
    {
        if (mMedicationActivityResponse == null)
        {
            return;
        }

        // Bit mask of the scan processors to enable
        final int indicator;

        // Processor 2 is used as the patient processor only when it is a
        // CuraPatientScannedProcessor; this fragment then receives current-patient confirmations.
        final ScanProcessor patientScanProcessor = ScanManager.getScanProcessor(2);
        if (patientScanProcessor instanceof CuraPatientScannedProcessor)
        {
            ((CuraPatientScannedProcessor)patientScanProcessor).setConfirmationListener(this);
            // 10 is 8 | 2, so bit 2 is enabled only together with the patient confirmation
            // listener; otherwise only bit 8 is enabled.
            indicator = 10;
        }
        else
        {
            indicator = 8;
        }

        final ScanProcessor medicationScanProcessor = ScanManager.getScanProcessor(8);
        if (medicationScanProcessor instanceof CuraMedicationScannedProcessor)
        {
            final CuraMedicationScannedProcessor medicationScannedProcessor = (CuraMedicationScannedProcessor)medicationScanProcessor;
            // With chartable med scanning, the cart sets no med scan listener. Otherwise, a med
            // scan only clears the latest scan id and asks the user to scan the patient first.
            if (isMedScanningEnabled())
            {
                medicationScannedProcessor.setListener(null);
            }
            else
            {
                medicationScannedProcessor.setListener(this::displayScanPatientThenMedicationDialog);
            }
        }

        BarcodeAcceptanceTypeContext.enableScanningProcessors(indicator);
    }

    /**
     * Opens the med scan override screen with all summaries; nothing happens while the fragment is
     * detached.
     */
    private void showScanOverrideCart(final View view)
    {
        if (mCallback != null)
        {
            mCallback.onFragmentSelected(MedsScanOverrideCartFragment.class, MedsScanOverrideCartFragment.buildArguments(mAllActivitySummaries), true, true);
        }
    }

    /**
     * The listener reopens the cart when the patient override succeeds.
     */
    private void showPatientScanOverrideCart(final View view)
    {
        if (mCallback != null)
        {
            mCallback.onFragmentSelected(PatientScanOverrideCartFragment.class, PatientScanOverrideCartFragment.buildArguments(mAllActivitySummaries, new PatientOverrideUpdateListener()), true, true);
        }
    }

    /**
     * Clears the latest med scan id before the prompt. If getDialogs returns null, no dialog is
     * shown.
     */
    private void displayScanPatientThenMedicationDialog(final MedicationResponse medicationResponse)
    {
        MedScanProcessingUtils.clearLatestMedScanId();
        if (getDialogs() != null)
        {
            getDialogs().show(getString(R.string.scan_patient_then_scan_medication_title), getString(R.string.scan_patient_then_scan_medication),
                              getString(android.R.string.ok), null, null, null, null, null);
        }
    }

    /**
     * Adapts the confirmation dialog's click callback to leaveCart.
     */
    private void leaveCartConfirmed(final DialogInterface dialog, final int which)
    {
        leaveCart();
    }

    /**
     * Clears the work-in-progress flag, the active session marker and the sign wizard data, then
     * empties local state. Because the session marker is removed, any later getData also leaves
     * the cart. It navigates back only while responses are processed and an activity is attached.
     */
    private void leaveCart()
    {
        Logger.info(TAG, "leaveCart:signComplete=false");
        PatientContext.setWorkInProgress("MedChartingInProgress", false);
        PatientContext.removeContextStorageObject("MedChartingActiveSession");
        MedicationSignWizardUtils.clearSignWizardData();

        mMedicationActivityResponse = null;
        mAllActivitySummaries.clear();
        if ( processResponses() && (getActivity() != null) )
        {
            getActivity().onBackPressed();
        }
        else
        {
            Logger.debug(TAG, "Activity is null or MedsCartFragment is out of scope");
        }
    }

    /**
     * This is used for the periodic refresh of infusion data.
     */
    private void performPeriodicInfusionRead()
    {
        // Cancelling first leaves at most one pending countdown; InfusionsListener starts it again
        // after the read, so reads repeat every 15 seconds.
        mRequestCountDownTimer.cancel();
        final IonActivity ionActivity = getIonActivity();
        if (ionActivity == null)
        {
            Logger.debug(LoadTimer.class.getSimpleName(), "Fragment is no longer attached to an activity.");
            return;
        }
        InfusionsCreator.getInfusions(ionActivity, new InfusionsListener(this), true, null, null);
    }

    /**
     * Targets only non-chartable summaries whose reason is INVALID_CHARTING_ELEMENTS, and sets
     * each one's activated charting detail to "false". It returns without a dialog when none
     * qualify. Otherwise it asks the user, and the batch update result goes to
     * RemoveMedUpdateCompleteListener.
     */
    private void removeRequiredAndUnsupportedDTAs(final List<MedicationActivitySummary> activeAdministerActivities)
    {
        //Generate the updateCriteriaList
        final List<MedicationActivityFieldUpdateCriteria> updateCriteriaList = new ArrayList<>();
        final String surpressedFieldValue = Boolean.toString(false);
        for (final MedicationActivitySummary summary : activeAdministerActivities)
        {
            if (!summary.chartable && summary.notChartableReason == NursingActivity.NotChartableReason.INVALID_CHARTING_ELEMENTS)
            {
                final MedicationActivityFieldUpdateCriteria updateCriteria = new MedicationActivityFieldUpdateCriteria();
                updateCriteria.activityId = summary.id;
                updateCriteria.value = surpressedFieldValue;
                updateCriteria.chartingDetailId = summary.activated.chartingDetailId;
                updateCriteriaList.add(updateCriteria);
            }
        }
        // bail out if there wasn't anything to set
        if (updateCriteriaList.isEmpty()) { return; }

        // The same listener goes in both listener slots of the dialog, so either button sends the
        // batch update.
        final DialogInterface.OnClickListener clickListener = (final DialogInterface dialogInterface, final int i)
                -> ActivityUpdater.updateBatch(getIonActivity(), new RemoveMedUpdateCompleteListener(this, this), updateCriteriaList, false);

        getDialogs().show(getString(R.string.unsupported_dta_title), getString(R.string.unsupported_dta),
                          getString(android.R.string.ok), clickListener, null,
                          clickListener, null, null);
    }

    /**
     * A missing "MedChartingActiveSession" marker ends the cart through leaveCart instead of
     * loading. The request uses the current cache lookback, the cache-only flag from mRefreshData
     * and the PatientContext context id.
     */
    @Override
    public void getData(final IDataRetriever.DataArgs dataArgs)
    {
        Logger.info(TAG, "GetData: " + dataArgs);
        if (!PatientContext.isContextStorageObjectSet("MedChartingActiveSession", boolean.class))
        {
            // Without an active session, leave the cart
            Logger.debug(TAG, "Leave cart due to missing inactive session.");
            leaveCart();
            return;
        }

        // Runs before mRefreshData is read to build the request.
        super.getData(dataArgs);
        JsonRequestor.sendNewRequest(new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName, ActivatedMedicationActivities.class,
                                                              mResponseProcessor, getActivity(), true), this, getCacheLookback(), mRefreshData.getCacheOnly(),
                                     null, null, PatientContext.getContextId());
    }

    /**
     * Throws ClassCastException unless the host implements OnFragmentSelected. The drawer,
     * scanned-barcode and scan-reset interfaces are optional and stay null when absent.
     */
    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        if (!(activity instanceof ICuraFragment.OnFragmentSelected))
        {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }
        mCallback = (ICuraFragment.OnFragmentSelected)activity;

        if (activity instanceof OnDrawerListener)
        {
            mDrawerCallback = (OnDrawerListener)activity;
        }

        if (activity instanceof IScannedBarcode)
        {
            mScannedBarcode = (IScannedBarcode)activity;
        }

        if (activity instanceof ScanManager.ScanResetListener)
        {
            mScanListener = (ScanManager.ScanResetListener)activity;
        }
    }

    /**
     * Requires mViewHolder from onCreateView. The load defaults to FORCE_REFRESH and becomes
     * CACHE_ONLY only when a barcode is picked up here. getData is posted to the main looper so it
     * runs after this resume pass. The AtomicReference lets the lambda capture a value changed
     * after creation.
     */
    @Override
    public void onAuthnResume()
    {
        super.onAuthnResume();
        setToolbar(mViewHolder.mMedsActionBar);
        AtomicReference<IDataRetriever.DataArgs> dataArgs = new AtomicReference<>(IDataRetriever.DataArgs.FORCE_REFRESH);

        // Check for scanned barcode if not already set
        if (mScannedMedication == null && mScannedBarcode != null)
        {
            mScannedMedication = mScannedBarcode.getScannedBarcode();
            mScannedBarcode.clearScannedBarcode();
            // If onAuthnStart already took the barcode, this block is skipped and the load stays
            // FORCE_REFRESH.
            if (mScannedMedication != null)
            {
                dataArgs.set(IDataRetriever.DataArgs.CACHE_ONLY);
            }
        }
        getActivity().invalidateOptionsMenu();
        initializeScanning();
        Runnable mGetData = () -> getData(dataArgs.get());
        new Handler(Looper.getMainLooper()).post(mGetData);
    }

    @Override
    public void onAuthnStart()
    {
        // Takes the pending barcode before resume. onResponse then processes it after the next
        // load.
        super.onAuthnStart();
        // Check for scanned barcode first
        if (mScannedBarcode != null)
        {
            mScannedMedication = mScannedBarcode.getScannedBarcode();
            mScannedBarcode.clearScannedBarcode();
        }
    }

    /**
     * Drops any pending scanned activity id. While charting is in progress, the back press is
     * consumed and a yes/no dialog is shown; yes leaves the cart.
     */
    @Override
    public boolean onBackPressed()
    {
        PatientContext.removeContextStorageObject(MEDS_CART_FRAGMENT_SPP_MED_STATIC_ACTIVITY_ID);
        if (PatientContext.isWorkInProgress("MedChartingInProgress"))
        {
            getDialogs().show(getString(R.string.work_in_progress_title), getString(R.string.work_in_progress),
                              getString(R.string.yes), this::leaveCartConfirmed, getString(R.string.no), null, null, null);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // When the activity is finishing, only the base onCreate runs, and no action mode or
        // restored state is set up.
        if (getActivity().isFinishing())
        {
            super.onCreate(savedInstanceState);
            return;
        }

        setHasBackPressAction(true);
        // if we're restoring, read/restore our position in the list
        if (savedInstanceState != null)
        {
            mFirstVisibleItemIndex = savedInstanceState.getInt("CURA_CART_ADMIN_ITEMS_FIRST_VISIBLE_ITEM_INDEX", 0);
            mCheckObsolete = savedInstanceState.getBoolean("CURA_CART_ADMIN_CHECK_OBSOLETE", false);
        }

        // Total steps come from the arguments. Missing arguments or a missing key yield 0, which
        // the step counter in buildStepListItem relies on.
        mTotalSteps = getArguments() == null ? 0 : getArguments().getInt("CURA_MEDS_TOTAL_STEPS");
        // The negative option goes back. The positive option starts the sign wizard only when an
        // activity is attached and the cart has summaries.
        mActionMode2Option = new ActionMode2Option((AppCompatActivity)getActivity(), new ActionMode2Option.Callback()
        {
            @Override
            public void onNegativeClicked()
            {
                final ComponentActivity activity = getActivity();
                if (activity != null)
                {
                    activity.onBackPressed();
                }
            }

            @Override
            public void onPositiveClicked()
            {
                final IonActivity ionActivity = getIonActivity();
                if (ionActivity != null && !mAllActivitySummaries.isEmpty())
                {
                    MedicationSignWizardUtils.initializeAlertWizard(mTotalSteps, mCallback, ionActivity);
                }
                else
                {
                    Logger.debug(TAG, "Positive button clicked when no tasks or no activity exists.");
                }
            }

            @Override
            public void setDrawerHomeIndicatorEnabled(final boolean enabled)
            {
                //No op
            }
        }, getString(R.string.medications_title), getString(R.string.sign));
        // Runs after the action mode and restored fields are in place.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
        final View fragmentView = inflater.inflate(R.layout.refresh_recycler_sticky_header_fragment, container, false);
        // When finishing, the view is returned without a view holder, adapter or click listeners.
        if (getActivity().isFinishing())
        {
            return fragmentView;
        }

        // Initialize view holder
        mViewHolder = new ViewHolder(fragmentView);
        // The step view holder is later handed to each new StepStickyItem in onResponse.
        mStepListItemViewHolder = new StepListItem.ViewHolder(fragmentView.findViewById(R.id.charting_detail_step));

        mViewHolder.mMedsActionBar.setClickListener(new MedsActionBar.MedsActionBarClickListener()
        {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem)
            {
                // Not Given opens only when some given activity can be charted as not given;
                // otherwise a warning dialog is shown. Either way the item is handled and returns
                // true.
                if (menuItem.getItemId() == R.id.meds_overflow_not_given)
                {
                    boolean enableNotGiven = false;
                    for (final MedicationActivitySummary summary : mAllActivitySummaries)
                    {
                        final MedicationActivityChartingIndicators indicators = summary.medicationActivityChartingIndicators;
                        if (indicators.given && indicators.chartableAsNotGiven)
                        {
                            enableNotGiven = true;
                            break;
                        }
                    }
                    if (enableNotGiven)
                    {
                        mCallback.onFragmentSelected(MedsActivitySelectNotGivenFragment.class, MedsActivitySelectionBaseFragment.buildArguments(mMedicationActivityResponse), true, false);
                    }
                    else
                    {
                        final IonActivity ionActivity = getIonActivity();
                        if (ionActivity != null)
                        {
                            ionActivity.getDialogs().show(ionActivity.getString(R.string.warning_title), ionActivity.getString(R.string.meds_not_given_not_allowed),
                                                          ionActivity.getString(android.R.string.ok), null, null, null, null, null);
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onNegativeClicked()
            {
                // Opens the removal selection screen built from the current response.
                mCallback.onFragmentSelected(MedsActivitySelectRemoveFragment.class, MedsActivitySelectionBaseFragment.buildArguments(mMedicationActivityResponse), true, false);
            }

            @Override
            public void onPositiveClicked()
            {
                // Opens the witness selection screen; setupActionBar enables this button only when
                // isWitnessEnabled is true.
                mCallback.onFragmentSelected(MedsActivitySelectWitnessFragment.class, MedsActivitySelectionBaseFragment.buildArguments(mMedicationActivityResponse), true, false);
            }
        });

        setRefreshLayout(mViewHolder.mSwipeRefreshLayout);

        // Initialize adapter
        mAdapter = new ListArrayRecyclerAdapter(getActivity());
        // Header rows are built non-clickable, so taps reach onItemClick only for task rows.
        mAdapter.setOnItemClickListener(this);

        // Initialize list view
        mViewHolder.mCartList.setHasFixedSize(true);
        mViewHolder.mCartList.setAdapter(mAdapter);
        mViewHolder.mCartList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewHolder.mCartList.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        return fragmentView;
    }

    @Override
    public void onCurrentPatientScannedConfirmation()
    {
        Logger.debug(TAG, "The current patient was scanned.");
        // Set before the refresh so the resulting response runs the obsolete-activities check.
        mCheckObsolete = true;
        getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    @Override
    public void onDestroy()
    {
        setHasBackPressAction(false);
        //remove the cached scan med activity id
        PatientContext.removeContextStorageObject(MEDS_CART_FRAGMENT_SPP_MED_STATIC_ACTIVITY_ID);
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        mDrawerCallback = null;
        // Sets both callbacks to null. Callers such as onItemClick and the override screens check
        // mCallback for null, but several other paths call it directly.
        mCallback = null;
    }

    @Override
    public void onItemClick(final IItem.ViewHolder viewHolder, final IListItem item)
    {
        // Only MedTaskListItem rows open details; the full summary list is passed along with the
        // tapped summary.
        if ( (mCallback != null) && (item instanceof MedTaskListItem) )
        {
            final MedicationActivitySummary summary = (MedicationActivitySummary)((MedTaskListItem)item).getData();
            mCallback.onFragmentSelected(MedsChartingDetailsFragment.class, MedsChartingDetailsFragment.buildArguments(summary, false, null, mAllActivitySummaries));
        }
    }

    @Override
    public void onNoContentResponse(final CernResponse response, final Class clazz)
    {
        super.onNoContentResponse(response, clazz);
        // Also reached from onResponse with a null response when the cart has no activities;
        // either way the list is emptied and the cart is left.
        mAdapter.clear();
        leaveCart();
    }

    @Override
    public void onPause()
    {
        // Stops infusion polling. Then both scan listeners are removed, and the host is told to
        // reset scanning.
        mRequestCountDownTimer.cancel();
        super.onPause();
        // detach the scan listeners
        final ScanProcessor patientScanProcessor = ScanManager.getScanProcessor(2);
        if (patientScanProcessor instanceof CuraPatientScannedProcessor)
        {
            ((CuraPatientScannedProcessor)patientScanProcessor).setConfirmationListener(null);
        }
        final ScanProcessor medicationScanProcessor = ScanManager.getScanProcessor(8);
        if (medicationScanProcessor instanceof CuraMedicationScannedProcessor)
        {
            ((CuraMedicationScannedProcessor)medicationScanProcessor).setListener(null);
        }
        if (mScanListener != null)
        {
            mScanListener.onScanReset();
        }
    }

    @Override
    public void onResponse(final Object response)
    {
        // Responses are ignored while processResponses is false.
        if (!processResponses())
        {
            Logger.debug(TAG, "processResponses call returned false");
        }
        else
        {
            super.onResponse(response);
            Logger.info(TAG, "onResponse");
            // validate response came back to the fragment
            if ( (getActivity() == null) || !(response instanceof MedicationActivityResponse))
            {
                Logger.error(TAG, "Transaction returned response to fragment without an activity or of the wrong data type");
                return;
            }

            // The barcode is moved to a local and the field cleared, so it is processed at most
            // once.
            final ScanViewResponse scannedMedication = mScannedMedication;
            mScannedMedication = null;

            mMedicationActivityResponse = (MedicationActivityResponse) response;
            mAllActivitySummaries.clear();
            final ArrayList<MedicationActivitySummary> medicationActivitySummaries = mMedicationActivityResponse.medicationActivitySummaries;
            if (medicationActivitySummaries != null)
            {
                mAllActivitySummaries.addAll(medicationActivitySummaries);
            }
            // Work is marked in progress whenever the cart holds any activity; this drives the
            // back-press confirmation.
            PatientContext.setWorkInProgress("MedChartingInProgress", !mAllActivitySummaries.isEmpty());
            // May show the unsupported-DTA dialog; its later update result re-enters onResponse.
            removeRequiredAndUnsupportedDTAs(mAllActivitySummaries);

            final ArrayList<MedicationActivitySummary> administerActivities = new ArrayList<>();
            final ArrayList<MedicationActivitySummary> notGivenActivities = new ArrayList<>();
            MedActivitySorter.statDiscontinuedMnemonicSort(mAllActivitySummaries);

            buildTaskBucketLists(mAllActivitySummaries, administerActivities, notGivenActivities);
            // The buckets partition all summaries, so this happens only when the response has no
            // summaries.
            if (administerActivities.isEmpty() && notGivenActivities.isEmpty())
            {
                mCheckObsolete = false;
                onNoContentResponse(null, MedicationActivityResponse.class);
                return;
            }

            mAllGivenMedsScanned = areAllGivenMedsScanned(administerActivities);

            // all array list to put items into from different sections
            final List<IListItem> listItems = new ArrayList<>();

            // Build the sticky step header
            buildStepListItem();

            mStepStickyItem.setStickyViewHolder(mStepListItemViewHolder);

            // Patient-scan indicators show on rows unless the status is NONE_REQUIRED_FIRST.
            final boolean requirePatientScan = mMedicationActivityResponse.patientScanStatus != PatientScan.NONE_REQUIRED_FIRST;

            if (!administerActivities.isEmpty())
            {
                MedActivitySorter.statDiscontinuedMnemonicSort(administerActivities);
                listItems.add(new TextListItem(getString(R.string.cart_administer_section), R.layout.header_item).setItemClickable(false));

                for (final MedicationActivitySummary administerActivity : administerActivities)
                {
                    final MedicationActivityChartingIndicators indicators = administerActivity.medicationActivityChartingIndicators;
                    // Given rows show their scanned state. Their patient-scan flag is dropped when
                    // the activity already requires a pre-scan.
                    listItems.add(new MedTaskListItem(getActivity(), administerActivity, indicators.fullyScanned, requirePatientScan && !indicators.preScanRequired).setReserveSpaceForTapTarget(false));
                }
            }

            if (!notGivenActivities.isEmpty())
            {
                MedActivitySorter.statDiscontinuedMnemonicSort(notGivenActivities);
                listItems.add(new TextListItem(getString(R.string.cart_notgiven_section), R.layout.header_item).setItemClickable(false));

                for (final MedicationActivitySummary notGivenActivity : notGivenActivities)
                {
                    // Not-given rows pass null for the scanned state.
                    listItems.add(new MedTaskListItem(getActivity(), notGivenActivity, null, requirePatientScan).setReserveSpaceForTapTarget(false));
                }
            }

            mAdapter.replaceAll(listItems);
            // The bounds check avoids scrolling past a list that shrank since the position was
            // saved.
            if (mFirstVisibleItemIndex < mAdapter.getItemCount())
            {
                mViewHolder.mCartList.scrollToPosition(mFirstVisibleItemIndex);
            }

            if (scannedMedication != null)
            {
                final HashMap placeHolderMap = new HashMap<>();
                MedScanProcessingUtils.addAllToMap(placeHolderMap, mAllActivitySummaries);
                // Runs the pending barcode against all summaries and the ids still to be scanned.
                // The static listener handles a selection.
                MedScanProcessingUtils.processScan(getIonActivity(), mViewHolder.mCartList, null, scannedMedication, mScannedActivitySelectedListener, mCallback, placeHolderMap, getToBeScannedIds(), this, false);
            }

            getActivity().invalidateOptionsMenu();
            initializeScanning();

            // Mark the data as received
            setDataRetrieved(true);
            setFragmentVisibility(true);
            notifyResponseReceivedListeners(MedsCartFragment.class);

            // Always called first, so the pending id is consumed even when a branch below runs.
            // The three outcomes are mutually exclusive.
            final MedicationActivitySummary scannedProgrammableActivitySummary = findScannedProgrammableActivityId();
            if (scannedProgrammableActivitySummary != null)
            {
                mCallback.onFragmentSelected(MedsChartingDetailsFragment.class, MedsChartingDetailsFragment.buildArguments(scannedProgrammableActivitySummary, false, null, mAllActivitySummaries));
            }
            else if (!mCheckObsolete)
            {
                // Polling starts once if any activity has a non-empty infusion id.
                for (MedicationActivitySummary activity: mAllActivitySummaries)
                {
                    final InfusionDetails infusionDetails = activity.infusionDetails;
                    if (infusionDetails == null || TextUtils.isEmpty(infusionDetails.infusionId))
                    {
                        continue;
                    }
                    performPeriodicInfusionRead();
                    break;
                }
            }
            else
            {
                // Cleared before verifying, so only the response right after a patient scan runs
                // this check.
                mCheckObsolete = false;
                ObsoleteActivitiesVerifier.verifyObsoleteActivities(getIonActivity(), mCallback, new ObsoleteActivityDeactivateAction(mAllActivitySummaries), mAllActivitySummaries, ObsoleteActivitiesVerifier.ObsoleteActivityLocation.PATIENT_SCAN);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // save the list position
        outState.putInt("CURA_CART_ADMIN_ITEMS_FIRST_VISIBLE_ITEM_INDEX", mFirstVisibleItemIndex);
        // Restored in onCreate so a pending obsolete check survives recreation.
        outState.putBoolean("CURA_CART_ADMIN_CHECK_OBSOLETE", mCheckObsolete);
    }

    @Override
    public void onStop()
    {
        if (mViewHolder != null)
        {
            // save the list position
            mFirstVisibleItemIndex = ((LinearLayoutManager) mViewHolder.mCartList.getLayoutManager()).findFirstVisibleItemPosition();
        }
        super.onStop();
        if (mActionMode2Option != null)
        {
            // The action mode is hidden when the fragment stops; setupActionBar shows it again.
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    @Override
    public void setupActionBar()
    {
        // The drawer indicator follows the drawer's open state.
        if (mDrawerCallback != null)
        {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (mViewHolder != null)
        {
            mViewHolder.mMedsActionBar.setNegativeViewText(getString(R.string.meds_remove_no_count));
            mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.meds_witness_no_count));
            // The action bar is enabled unless the drawer is open.
            mViewHolder.mMedsActionBar.enable(mDrawerCallback == null || !mDrawerCallback.isDrawerOpen());
            mViewHolder.mMedsActionBar.enablePositiveView(isWitnessEnabled());
            // The overflow menu (Not Given) is enabled only after a response whose patient scan
            // status is not NONE_REQUIRED_FIRST.
            mViewHolder.mMedsActionBar.enableOverflowMenu(mMedicationActivityResponse != null && mMedicationActivityResponse.patientScanStatus != PatientScan.NONE_REQUIRED_FIRST);
        }
        if (mActionMode2Option != null)
        {
            if (getView() != null && getView().getVisibility() != View.GONE)
            {
                // Sign is enabled only for a signable response, and only updated while the
                // fragment view is not GONE.
                mActionMode2Option.enablePositiveOption(mMedicationActivityResponse != null && mMedicationActivityResponse.signable);
            }
            // An open drawer hides the action mode; otherwise it is shown.
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen())
            {
                mActionMode2Option.hideActionMode(true, this);
            }
            else
            {
                mActionMode2Option.showActionMode(this);
            }
        }
        if (getActivity() != null)
        {
            final ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setTitle(R.string.medications_title);
            }
        }
    }

    public static class ViewHolder
    {
        public final SwipeRefreshLayout mSwipeRefreshLayout;
        public final RecyclerView mCartList;
        public final MedsActionBar mMedsActionBar;

        /**
         * Throws IllegalArgumentException for a null root. A missing refresh layout fails at its
         * findViewById call, and a missing list fails the requireNonNull check. The action bar is
         * created here rather than found in the layout.
         */
        public ViewHolder(final View fragmentView) throws IllegalArgumentException, NullPointerException
        {
            if (fragmentView == null)
            {
                throw new IllegalArgumentException("root may not be null");
            }

            mSwipeRefreshLayout = fragmentView.findViewById(R.id.refresh_layout);
            mCartList = mSwipeRefreshLayout.findViewById(R.id.refresh_recycler_view_list);
            mMedsActionBar = new MedsActionBar(fragmentView.getContext(), R.menu.meds_actionbar_overflow);
            Objects.requireNonNull(mCartList, "ViewHolder failed to find all views");
        }
    }

    public static class PatientOverrideUpdateListener implements PatientScanOverrideFragment.PatientOverrideCompleteListener
    {
        /**
         * Private, so only this class creates it, in showPatientScanOverrideCart.
         */
        private PatientOverrideUpdateListener()
        {
        }

        @Override
        public void onOverrideComplete(final boolean result, final MedicationActivityResponse response, final ICuraFragment.OnFragmentSelected callback)
        {
            // On success the cart reopens with null arguments and so reloads; on failure nothing
            // happens.
            if (result)
            {
                callback.onFragmentSelected(MedsCartFragment.class, null);
            }
        }
    }

    public static class ObsoleteActivityDeactivateAction implements MedsAlertObsoleteActivitiesFragment.ObsoleteActivityAction
    {
        /**
         * The fragment's own summary list, not a copy, so it reflects the list as it is when the
         * user accepts.
         */
        private final List<MedicationActivitySummary> mAllActivitySummaries;

        private ObsoleteActivityDeactivateAction(final List<MedicationActivitySummary> allActivitySummaries)
        {
            mAllActivitySummaries = allActivitySummaries;
        }

        @Override
        public void obsoleteActivityAccept(final ICuraFragment.OnFragmentSelected callback, final IonActivity ionActivity, final ArrayList<String> obsoleteActivityIds)
        {
            final List<MedicationActivityFieldUpdateCriteria> updateCriteriaList = new ArrayList<>();
            final String surpressedFieldValue = Boolean.toString(false);
            for (MedicationActivitySummary summary : mAllActivitySummaries)
            {
                // Only summaries whose ids were reported obsolete are deactivated, by writing
                // "false" to their activated charting detail.
                if (obsoleteActivityIds.contains(summary.id))
                {
                    final MedicationActivityFieldUpdateCriteria updateCriteria = new MedicationActivityFieldUpdateCriteria();
                    updateCriteria.activityId = summary.id;
                    updateCriteria.value = surpressedFieldValue;
                    updateCriteria.chartingDetailId = summary.activated.chartingDetailId;
                    updateCriteriaList.add(updateCriteria);
                }
            }
            if (updateCriteriaList.isEmpty())
            {
                // The batch update is still sent when the list is empty; only a log entry marks
                // it.
                Logger.error(TAG, "FieldUpdate list is empty");
            }

            ActivityUpdater.updateBatch(ionActivity, new StaleTaskDeactivateCompleteListener(callback), updateCriteriaList, true);
        }

        @Override
        public void obsoleteActivityCancel(final ICuraFragment.OnFragmentSelected callback, final IonActivity ionActivity, final ArrayList<String> obsoleteActivityIds)
        {
            // Cancelling reopens the cart without deactivating anything.
            callback.onFragmentSelected(MedsCartFragment.class, null);
        }

        @Override
        public void noObsoleteActivitiesFound(final ICuraFragment.OnFragmentSelected callback, final IonActivity ionActivity)
        {
            // No obsolete activities, nothing to do.
        }
    }

    public static class InfusionsListener implements InfusionsCreator.InfusionsListener
    {
        private static final String TAG = InfusionsListener.class.getSimpleName();
        /**
         * A weak reference, so a pending infusion read does not keep a destroyed fragment alive.
         */
        private final WeakReference<MedsCartFragment> mMedsCartFragment;

        private InfusionsListener(final MedsCartFragment fragment)
        {
            mMedsCartFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onInfusions(final boolean result, final List<Infusion> infusions)
        {
            final MedsCartFragment medsCartFragment = mMedsCartFragment.get();
            if (medsCartFragment == null || !medsCartFragment.processResponses())
            {
                Logger.debug(TAG, "Fragment is out of scope in onInfusions.");
                return;
            }

            // The timer restarts whatever the result, so reads repeat every 15 seconds until
            // onPause or the fragment goes out of scope.
            medsCartFragment.mRequestCountDownTimer.start();
        }
    }


    /**
     * Triggers the periodic infusion read when finished.
     */
    public static class LoadTimer extends CountDownTimer
    {
        /**
         * A weak reference so the running countdown does not keep the fragment alive.
         */
        private final WeakReference<MedsCartFragment> mWeakFragment;

        private LoadTimer(final MedsCartFragment fragment)
        {
            // The total and interval are both 15000 ms; the empty onTick means only onFinish
            // matters.
            super(15000L, 15000L);
            mWeakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onFinish()
        {
            final MedsCartFragment fragment = mWeakFragment.get();
            if (fragment == null)
            {
                Logger.debug(LoadTimer.class.getSimpleName(), "Fragment is out of scope in onFinish.");
            }
            else
            {
                // Runs the next infusion read, which cancels this timer and restarts it through
                // InfusionsListener.
                fragment.performPeriodicInfusionRead();
            }
        }

        @Override
        public void onTick(final long millisUntilFinished)
        {
        }
    }

    public static class StaleTaskDeactivateCompleteListener implements ActivityUpdater.UpdateBatchCompleteListener
    {
        /**
         * A weak reference to the host callback, which may be gone when the update finishes.
         */
        private final WeakReference<ICuraFragment.OnFragmentSelected> mOnFragmentSelected;
        private StaleTaskDeactivateCompleteListener(final ICuraFragment.OnFragmentSelected onFragmentSelected)
        {
            mOnFragmentSelected = new WeakReference<>(onFragmentSelected);
        }

        @Override
        public void onUpdateComplete(final boolean result, final MedicationActivityResponse response)
        {
            final ICuraFragment.OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();
            if (onFragmentSelected == null)
            {
                Logger.debug(MedsCartFragment.class.getSimpleName(), "Context out of scope in onUpdateComplete()");
                return;
            }
            if (result)
            {
                // On success the cart reopens with null arguments and reloads; a failure leaves
                // the screen as it is.
                onFragmentSelected.onFragmentSelected(MedsCartFragment.class, null);
            }
        }
    }

    public static class RemoveMedUpdateCompleteListener implements ActivityUpdater.UpdateBatchCompleteListener
    {
        private final WeakReference<IRetrieverContext> mRetrieverContext;
        private final WeakReference<MedsCartFragment> mMedsCartFragment;

        private RemoveMedUpdateCompleteListener(final IRetrieverContext context, final MedsCartFragment fragment)
        {
            mRetrieverContext = new WeakReference<>(context);
            mMedsCartFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onUpdateComplete(final boolean result, final MedicationActivityResponse response)
        {
            final IRetrieverContext context = mRetrieverContext.get();
            final MedsCartFragment fragment = mMedsCartFragment.get();
            // Stops when either reference is gone or responses are no longer processed.
            if ( !(context != null && context.processResponses()) || (fragment == null) )
            {
                Logger.debug(TAG, "Fragment is out of scope in onUpdateComplete.");
                return;
            }

            if (result)
            {
                // The update response is fed back as fresh cart data, which rebuilds the list and
                // reruns the DTA check.
                fragment.onResponse(response);
            }
            else
            {
                // A failed update ends the charting session and leaves the cart.
                fragment.leaveCart();
            }
        }
    }

    /**
     * Static bridges to private methods; each calls the fragment's method directly, with no
     * attachment check of its own.
     */
    public static void showScanPatientThenMedicationDialog(final MedsCartFragment fragment, final MedicationResponse medicationResponse)
    {
        fragment.displayScanPatientThenMedicationDialog(medicationResponse);
    }

    public static void openPatientScanOverrideCart(final MedsCartFragment fragment, final View view)
    {
        fragment.showPatientScanOverrideCart(view);
    }

    public static void onLeaveCartConfirmed(final MedsCartFragment fragment, final DialogInterface dialog, final int which)
    {
        fragment.leaveCartConfirmed(dialog, which);
    }
}
