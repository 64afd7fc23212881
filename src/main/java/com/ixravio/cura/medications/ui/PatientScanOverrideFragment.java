/*
 * Shows the reason screen for a patient-scan override and supplies the shared pieces for the
 * sign-wizard and detail flows. The chosen reason code, freetext and activity id live in
 * PatientContext storage under three keys, so they survive a trip to CodeListFragment. populate
 * reads them back, falling back to the first alerted admin's warning detail, and
 * removeIdsFromContext clears them when the flow finishes or backs out. Applying a reason sends an
 * update batch. A confirmed patient barcode instead sets mCheckObsolete and retrieves activated
 * activities; the response reaches handleActivityRetrievalResponse through a weakly held listener.
 * The nested action and update listener then deactivate any chosen obsolete activities and call
 * the PatientOverrideCompleteListener.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingCode;
import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityFieldUpdateCriteria;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.MedicationWarningDetail;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.utils.ActivityRetriever;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.medications.utils.DetailUtils;
import com.ixravio.cura.medications.utils.MedicationSignWizardUtils;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.CuraPatientScannedProcessor;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.ScanProcessor;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A basic fragment that displays patient override information and allows the user to choose a reason before
 * continuing to path of the sign wizard
 */
public class PatientScanOverrideFragment extends MedsSigningAlertFragment<MedicationActivityCommon>{
    /**
     * Reason the user selected, loaded from context storage in populate. It must be valid before
     * the positive action is enabled.
     */
    public ChartingCode mReasonCode;
    /**
     * Optional freetext reason; when null it does not block the positive action.
     */
    public ChartingDetail<String, Long, Void> mReasonFreetext;
    /**
     * True from a scan-triggered retrieval until its response is handled; kept across
     * instance-state saves.
     */
    public boolean mCheckObsolete;
    /**
     * Taken from the arguments; null when none was supplied to buildPatientOverrideArguments.
     */
    public PatientOverrideCompleteListener mPatientOverrideCompleteListener;
    @SuppressWarnings("NonSerializableFieldInSerializableClass")
    private transient ScanManager.ScanResetListener mScanListener;
    /**
     * Activity id passed to the code list; from context storage, else the first alerted admin's
     * id.
     */
    private String mActivityId;

    public PatientScanOverrideFragment(){
        // Ties this screen to the PATIENT_SCAN_OVERRIDE step of the sign wizard.
        super(MedicationSignWizardUtils.MedsSignStep.PATIENT_SCAN_OVERRIDE);

        TAG = "PatientScanOverrideFragment";
        mCheckpointName = "CURA_MEDS_SIGNPATIENTSCANOVERRIDE_READ";
    }

    public static Bundle buildPatientOverrideArguments(final ArrayList<MedicationActivitySummary> medicationActivitySummaries,
                                                       final PatientOverrideCompleteListener patientOverrideCompleteListener){
        Bundle args = new Bundle();

        args.putSerializable("CURA_MEDS_ACTIVITIES", medicationActivitySummaries);

        // The key is omitted when there is no listener, so onCreate reads back null.
        if(patientOverrideCompleteListener != null){
            args.putSerializable("CURA_PATIENT_SCAN_OVERRIDE_COMPLETE_LISTENER", patientOverrideCompleteListener);
        }

        return args;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // A host that is not a reset listener leaves mScanListener null, and clearScanning then
        // skips the reset.
        if (activity instanceof ScanManager.ScanResetListener) {
            mScanListener = ((ScanManager.ScanResetListener) activity);
        }
    }

    /**
     * Reads the patient-not-scanned reason fields of an activity
     */
    public static class PatientScanOverrideReasonFieldGetter implements ReasonFieldGetter{
        /**
         * Private, so only this class creates instances, as in launchReasonCodeSelection.
         */
        private PatientScanOverrideReasonFieldGetter(){
            //empty
        }

        @Override
        public ChartingCode getCodeField(final MedicationActivity medicationActivity){
            return medicationActivity.chartingDetails.medicationWarningDetail.patientNotScannedCodifiedReason;
        }

        @Override
        public ChartingDetail<String, Long, Void> getFreetextField(final MedicationActivity medicationActivity){
            return medicationActivity.chartingDetails.medicationWarningDetail.patientNotScannedFreeTextReason;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        if (arguments == null) {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }

        // The cast works because the interface extends Serializable; a missing key gives null.
        mPatientOverrideCompleteListener = (PatientOverrideCompleteListener)arguments.getSerializable("CURA_PATIENT_SCAN_OVERRIDE_COMPLETE_LISTENER");
        if (savedInstanceState != null) {
            // Restores the flag so a scan-triggered retrieval that finishes after recreation still
            // goes through the obsolete check.
            mCheckObsolete = savedInstanceState.getBoolean("CURA_PATIENT_SCAN_OVERRIDE_CHECK_OBSOLETE_KEY", false);
        }

        if(mAlertedAdmins != null) {
            // Filter out the activities for which patient override is not needed
            for(int i = mAlertedAdmins.size() - 1; i >= 0; i--) {
                final MedicationActivityCommon admin = mAlertedAdmins.get(i);
                final MedicationWarningDetail medicationWarningDetail = DetailUtils.getMedicationWarningDetail(admin);
                if(!DetailUtils.isPatientScanOverrideNeeded(medicationWarningDetail)) {
                    mAlertedAdmins.remove(i);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("CURA_PATIENT_SCAN_OVERRIDE_CHECK_OBSOLETE_KEY", mCheckObsolete);
    }

    @Override
    public boolean isPositiveOptionEnabled(){
        // A selected code with a valid id is required. Freetext blocks only when present and
        // invalid, so a valid code with null freetext enables the action.
        return super.isPositiveOptionEnabled()
                && mReasonCode != null
                && mReasonCode.id != null
                && mReasonCode.id.valid
                && (mReasonFreetext == null || mReasonFreetext.valid);
    }

    /**
     * Sets up the sign wizard data before continuing
     * @param medicationActivityResponse response data received from retrieval
     */
    @Override
    public void continueAfterOperation(final MedicationActivityResponse medicationActivityResponse){
        // Wizard data is prepared from the response before the parent moves the flow on.
        MedicationSignWizardUtils.setupWizardData(medicationActivityResponse);
        super.continueAfterOperation(medicationActivityResponse);
    }

    @Override
    public void gotoNextAlertStep(){
        // Clears the stored reason first, so the next override starts with no carried-over
        // selection.
        removeIdsFromContext();
        super.gotoNextAlertStep();
    }

    public void handleActivityRetrievalResponse(final boolean success,
                                                final MedicationActivityResponse medicationActivityResponse) {
        // A failed retrieval does nothing here; subclasses override this to add the obsolete
        // check.
        if (success) {
            continueAfterOperation(medicationActivityResponse);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Backing out drops the stored reason and empties the selected admin items, locking on the
        // list itself while clearing.
        removeIdsFromContext();
        synchronized (mAdminItemsSelected) {
            mAdminItemsSelected.clear();
        }
        return super.onBackPressed();
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();

        ScanProcessor scanProcessor = ScanManager.getScanProcessor(2);
        // Only a CuraPatientScannedProcessor gets the confirmation listener, so a confirmed scan
        // starts the retrieval. clearScanning removes the listener again in onPause.
        if (scanProcessor instanceof CuraPatientScannedProcessor) {
            ((CuraPatientScannedProcessor) scanProcessor).setConfirmationListener(() -> retrieveActivatedActivities());
            BarcodeAcceptanceTypeContext.enableScanningProcessors(2);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onAuthnResume, so a paused fragment is no longer called by scan
        // confirmations.
        clearScanning();
    }

    /**
     * Removes the scan confirmation listener and resets scanning.
     */
    private void clearScanning() {
        ScanProcessor genericPatientProcessor = ScanManager.getScanProcessor(2);
        if (genericPatientProcessor instanceof CuraPatientScannedProcessor) {
            CuraPatientScannedProcessor scannedProcessor = (CuraPatientScannedProcessor) genericPatientProcessor;
            scannedProcessor.setConfirmationListener(null);
        }
        if (mScanListener != null) {
            mScanListener.onScanReset();
        }
    }

    private void retrieveActivatedActivities() {
        // Set before the request so the response handler knows it came from a scan and runs the
        // obsolete check.
        mCheckObsolete = true;
        ActivityRetriever.retrieveActivated(getIonActivity(), new ActivityRetrievalCompleteListener(this), false);
    }

    @Override
    public void performPositiveOperation(){
        if(isPositiveOptionEnabled()){
            MedicationSignWizardUtils.applyPatientScanOverrideReason(getIonActivity(), new UpdateBatchCompleteListener(this),
                    mReasonCode.id.value, mReasonFreetext == null ? null : mReasonFreetext.value);
        }
    }

    @Override
    public void populate(final List<IListItem> newAdapterList) {
        super.populate(newAdapterList);

        // These keys are filled by the ReasonSelectSaveAction built in launchReasonCodeSelection;
        // on first display all three are null.
        mActivityId = PatientContext.getContextStorageObject("CURA_PATIENT_SCAN_OVERRIDE_ACTIVITY_ID_KEY", String.class);
        mReasonCode = PatientContext.getContextStorageObject("CURA_PATIENT_SCAN_OVERRIDE_REASON_CODE_KEY", ChartingCode.class);
        mReasonFreetext = PatientContext.getContextStorageObject("CURA_PATIENT_SCAN_OVERRIDE_REASON_FREETEXT_KEY", ChartingDetail.class);

        // The display text is read before the fallback below, so on first display the reason row
        // shows no value.
        final ValueListItem reasonItem = new ValueListItem(getString(R.string.reason_label), ValueListItem.ValueRequiredness.REQUIRED, AppUtils.ResultType.NONE,
                mReasonCode == null ? null : mReasonCode.display);

        // Relies on at least one admin surviving the filter in onCreate; an empty list would throw
        // here.
        final MedicationActivityCommon admin = mAlertedAdmins.get(0);
        final MedicationWarningDetail medicationWarningDetail = DetailUtils.getMedicationWarningDetail(admin);
        if(mActivityId == null){
            mActivityId = admin.id;
        }
        if(mReasonCode == null){
            // Falls back to the admin's own warning detail object. For a chartable code, the id
            // value is then nulled in place, which also changes the shared detail.
            mReasonCode = medicationWarningDetail.patientNotScannedCodifiedReason;

            if(mReasonCode != null && mReasonCode.isChartable()){
                mReasonCode.id.value = null;
            }
        }
        if(mReasonFreetext == null){
            // The freetext fallback is likewise the detail's own object, with its value cleared in
            // place.
            mReasonFreetext = medicationWarningDetail.patientNotScannedFreeTextReason;

            if(mReasonFreetext != null){
                mReasonFreetext.value = null;
            }
        }


        reasonItem.setListItemClickListener(view -> launchReasonCodeSelection(view));

        newAdapterList.add(reasonItem);
    }

    /**
     * Launch the reason code fragment.
     *
     * @param view The view that was clicked to initiate the launch.
     */
    private void launchReasonCodeSelection(final View view) {
        // Hands the code list the three context keys and the field getter, so its save writes the
        // selection where populate reads it on return.
        mCallback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(
                getString(R.string.code_title_reason),
                mActivityId,
                mReasonCode,
                mReasonFreetext,
                new ReasonSelectSaveAction("CURA_PATIENT_SCAN_OVERRIDE_ACTIVITY_ID_KEY",
                        "CURA_PATIENT_SCAN_OVERRIDE_REASON_CODE_KEY",
                        "CURA_PATIENT_SCAN_OVERRIDE_REASON_FREETEXT_KEY", new PatientScanOverrideReasonFieldGetter())));
    }

    /**
     * Base interface for launching the appropriate fragment when patient override is complete.
     */
    public interface PatientOverrideCompleteListener extends Serializable{
        /**
         * The callback that is executed when the patient override flow is complete.
         *
         * @param success denotes whether or not the patient override saving operation was successful (i.e. did we get
         * any errors or was everything received successfully)
         * @param medicationActivityResponse the activity response to give to the next fragment.
         * @param onFragmentSelected listener to launch the next fragment with
         */
        void onOverrideComplete(boolean success, MedicationActivityResponse medicationActivityResponse, final ICuraFragment.OnFragmentSelected onFragmentSelected);
    }

    /**
     * Holds the fragment weakly so a pending retrieval does not keep it alive.
     */
    public static class ActivityRetrievalCompleteListener implements ActivityRetriever.ActivityRetrievalCompleteListener {

        private final String TAG = ActivityRetrievalCompleteListener.class.getSimpleName();

        private final WeakReference<PatientScanOverrideFragment> mPatientScanOverrideFragment;

        private ActivityRetrievalCompleteListener(final PatientScanOverrideFragment patientScanOverrideFragment){
            mPatientScanOverrideFragment = new WeakReference<>(patientScanOverrideFragment);
        }

        @Override
        public void onRetrievalComplete(final boolean success, final MedicationActivityResponse medicationActivityResponse) {
            PatientScanOverrideFragment patientScanOverrideFragment = mPatientScanOverrideFragment.get();
            // Responses are dropped when the fragment has been collected or processResponses
            // reports false.
            if(patientScanOverrideFragment == null || !patientScanOverrideFragment.processResponses()){
                Logger.error(TAG, "Fragment is out of scope in onRetrievalComplete");
                return;
            }

            // Checked separately because the handlers use the activity, for example through
            // onBackPressed or getIonActivity.
            if(patientScanOverrideFragment.getActivity() == null){
                Logger.error(TAG, "patientScanOverrideFragment is no longer attached to an activity");
                return;
            }

            patientScanOverrideFragment.handleActivityRetrievalResponse(success, medicationActivityResponse);
        }
    }

    /**
     * Completion strategy given to ObsoleteActivitiesVerifier. It keeps the original retrieval
     * result and listener so each outcome can finish the override.
     */
    public static class ObsoleteActivityDeactivateAction implements MedsAlertObsoleteActivitiesFragment.ObsoleteActivityAction {

        private final boolean mOriginalActivityResponseSuccess;
        private final MedicationActivityResponse mMedicationActivityResponse;
        private final PatientScanOverrideFragment.PatientOverrideCompleteListener mPatientOverrideCompleteListener;

        public ObsoleteActivityDeactivateAction(final boolean success,
                                                final MedicationActivityResponse medicationActivityResponse,
                                                final PatientScanOverrideFragment.PatientOverrideCompleteListener patientOverrideCompleteListener){
            mMedicationActivityResponse = medicationActivityResponse;
            mOriginalActivityResponseSuccess = success;
            mPatientOverrideCompleteListener = patientOverrideCompleteListener;
        }

        @Override
        public void noObsoleteActivitiesFound(final ICuraFragment.OnFragmentSelected onFragmentSelected, final IonActivity ionActivity) {
            // When the original retrieval failed, finding no obsolete activities ends with no
            // callback.
            if(mOriginalActivityResponseSuccess){
                PatientScanOverrideFragment.removeIdsFromContext();
                mPatientOverrideCompleteListener.onOverrideComplete(true, mMedicationActivityResponse, onFragmentSelected);
            }
        }

        @Override
        public void obsoleteActivityAccept(final ICuraFragment.OnFragmentSelected onFragmentSelected, final IonActivity ionActivity,
                                           final ArrayList<String> selectedActivityIds) {
            final ArrayList<MedicationActivityFieldUpdateCriteria> updates = new ArrayList<>();
            // Every update written below sets the activated detail to the string "false".
            final String updateValue = Boolean.toString(false); // need to set the activated flag to false

            // get all the stale activities in the response
            for (MedicationActivitySummary activitySummary : mMedicationActivityResponse.medicationActivitySummaries) {
                if (selectedActivityIds.contains(activitySummary.id)) {
                    MedicationActivityFieldUpdateCriteria update = new MedicationActivityFieldUpdateCriteria();
                    update.activityId = activitySummary.id;
                    update.value = updateValue;
                    update.chartingDetailId = activitySummary.activated.chartingDetailId;
                    updates.add(update);
                }
            }

            // An empty list is only logged; the batch is still sent.
            if (updates.isEmpty()) {
                Logger.error("ObsoleteActivityDeactivationAction", "FieldUpdate list is empty");
            }
            ActivityUpdater.updateBatch(ionActivity, new StaleTaskDeactivateCompleteListener(onFragmentSelected, mPatientOverrideCompleteListener), updates, true);
        }

        @Override
        public void obsoleteActivityCancel(final ICuraFragment.OnFragmentSelected onFragmentSelected, final IonActivity ionActivity,
                                           final ArrayList<String> obsoleteActivityStaticIds) {
            PatientScanOverrideFragment.removeIdsFromContext();
            // Cancel skips deactivation but still completes, passing on the original retrieval's
            // success flag.
            mPatientOverrideCompleteListener.onOverrideComplete(mOriginalActivityResponseSuccess, mMedicationActivityResponse, onFragmentSelected);
        }
    }

    public static class StaleTaskDeactivateCompleteListener implements ActivityUpdater.UpdateBatchCompleteListener {
        private final String TAG = StaleTaskDeactivateCompleteListener.class.getSimpleName();
        private final PatientOverrideCompleteListener mPatientOverrideCompleteListener;
        /**
         * Held weakly so a pending batch update does not keep the fragment callback alive.
         */
        private final WeakReference<ICuraFragment.OnFragmentSelected> mOnFragmentSelected;

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivityResponse medicationActivityResponse) {
            ICuraFragment.OnFragmentSelected callback = mOnFragmentSelected.get();
            // If the callback has been collected, the result is dropped after logging.
            if (callback == null) {
                Logger.error(TAG, "onFragmentSelected out of scope in onUpdateComplete");
                return;
            }
            // On failure the override is not completed and the stored reason is kept.
            if (success) {
                PatientScanOverrideFragment.removeIdsFromContext();
                mPatientOverrideCompleteListener.onOverrideComplete(true, medicationActivityResponse, callback);
            }
        }

        private StaleTaskDeactivateCompleteListener(final ICuraFragment.OnFragmentSelected onFragmentSelected,
                                                    final PatientOverrideCompleteListener patientOverrideCompleteListener) {
            mPatientOverrideCompleteListener = patientOverrideCompleteListener;
            mOnFragmentSelected = new WeakReference<ICuraFragment.OnFragmentSelected>(onFragmentSelected);
        }
    }

    public static void removeIdsFromContext(){
        // These are the same three keys that populate reads and launchReasonCodeSelection hands to
        // the save action.
        PatientContext.removeContextStorageObject("CURA_PATIENT_SCAN_OVERRIDE_ACTIVITY_ID_KEY");
        PatientContext.removeContextStorageObject("CURA_PATIENT_SCAN_OVERRIDE_REASON_CODE_KEY");
        PatientContext.removeContextStorageObject("CURA_PATIENT_SCAN_OVERRIDE_REASON_FREETEXT_KEY");
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        if (mViewHolder != null) {
            mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.meds_apply_no_count));
            // This screen offers only the apply action, with no negative button.
            mViewHolder.mMedsActionBar.hideNegativeButton();
        }

        if(getActivity() != null) {
            // The cast assumes the host is an AppCompatActivity that has a support action bar.
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            appCompatActivity.getSupportActionBar().setTitle(R.string.override_scan_title);
        }
    }

    public static void retrieveActivatedActivities(final PatientScanOverrideFragment fragment) {
        // Static wrapper that exposes the private method to callers outside this class.
        fragment.retrieveActivatedActivities();
    }

    public static void launchReasonCodeSelection(final PatientScanOverrideFragment fragment, final View view) {
        // Static wrapper that exposes the private launcher to callers outside this class.
        fragment.launchReasonCodeSelection(view);
    }
}
