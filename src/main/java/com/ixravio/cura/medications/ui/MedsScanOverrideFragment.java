package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingCode;
import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.MedicationWarningDetail;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.datamodel.response.MedicationMatchResponse;
import com.ixravio.cura.medications.utils.ActivityRetriever;
import com.ixravio.cura.medications.utils.DetailUtils;
import com.ixravio.cura.medications.utils.MedScanProcessingUtils;
import com.ixravio.cura.medications.utils.MedicationSignWizardUtils;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.IScannedBarcode;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A {@link MedsSigningAlertFragment} which notifies the user that an alert occurred and has
 * them provide a form of acknowledgement.
 */
public class MedsScanOverrideFragment extends
        MedsSigningAlertFragment<MedicationActivityCommon> {

    /**
     * Listener notified when a scan override is complete
     */
    public interface MedScanOverrideListener extends Serializable {
        void onMedScanOverrideComplete(final MedicationActivityCommon medicationActivity);
    }

    /**
     * Reads the med not scanned reason fields of an activity
     */
    public static class MedScanOverrideReasonFieldGetter implements
            ReasonFieldGetter {
        private MedScanOverrideReasonFieldGetter() {
        }

        @Override
        public ChartingCode getCodeField(
                final MedicationActivity medicationActivity) {
            // Assumes chartingDetails and medicationWarningDetail are both non-null; a null for
            // either throws here.
            return medicationActivity.chartingDetails.medicationWarningDetail.medNotScannedCodifiedReason;
        }

        @Override
        public ChartingDetail<String, Long, Void> getFreetextField(
                final MedicationActivity medicationActivity) {
            // Same non-null assumption as getCodeField, but reads the free-text reason instead of
            // the coded one.
            return medicationActivity.chartingDetails.medicationWarningDetail.medNotScannedFreeTextReason;
        }
    }

    /**
     * Public so the selection can be read and written from outside; populate restores it from the
     * context on every call.
     */
    public ChartingDetail<String, Long, Void> mReasonFreetext;
    public ChartingCode mReasonCode;
    /**
     * The reason should apply to a specific activity id
     */
    private String mActivityId;

    /**
     * Transient, so it is not kept when the fragment is serialized; onAttach sets it again from
     * the host activity.
     */
    private transient ScanManager.ScanResetListener mScanListener;
    private IScannedBarcode mScannedBarcode;

    /**
     * Constructor - must use {@link com.ixravio.cura.medications.ui.MedsSigningAlertFragment} constructor for signing workflow alerts
     */
    public MedsScanOverrideFragment() {
        // The base class rejects a null step, and this step picks the scan override title in the
        // base onCreate.
        super(MedicationSignWizardUtils.MedsSignStep.MEDS_SCAN_OVERRIDE);
        TAG = MedsScanOverrideFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_ALERTSMEDSCANOVERRIDE_READ";
    }

    /**
     * Removes something applied, and the required ids from the context, so that way if the
     * fragment is ever recreated, it will know an id was never set, regardless of whether the null
     * was actually ever put in the context.
     */
    public static void removeIdsFromContext() {
        // These are the three keys that populate reads. Once they are removed, populate falls back
        // to the reason fields of the first alerted activity.
        PatientContext.removeContextStorageObject("CURA_MED_SCAN_OVERRIDE_ACTIVITY_ID_KEY");
        PatientContext.removeContextStorageObject("CURA_MED_SCAN_OVERRIDE_REASON_CODE_KEY");
        PatientContext.removeContextStorageObject("CURA_MED_SCAN_OVERRIDE_REASON_FREETEXT_KEY");
    }

    @Override
    public void continueAfterOperation(final MedicationActivityResponse response) {
        // Wizard data is set up from the response before the base class continues, so the next
        // step sees it.
        MedicationSignWizardUtils.setupWizardData(response);
        super.continueAfterOperation(response);
    }

    /**
     * Attempts to retrieve activity that was most recently applied via a scan
     */
    @Override
    public void getData(final IDataRetriever.DataArgs refreshType) {
        Logger.d(TAG, "Get Data: " + refreshType);
        // The flag is only set by MedScanSelectedListener. It is removed before retrieval starts,
        // so one scan causes one retrieval even though onAuthnResume calls getData on every
        // resume.
        if (PatientContext.isContextStorageObjectSet("CURA_MED_SCAN_ACTIVITY_SELECTED",
                Boolean.class)) {
            PatientContext.removeContextStorageObject("CURA_MED_SCAN_ACTIVITY_SELECTED");
            ActivityRetriever.retrieveActivated(getIonActivity(), new ActivityRetrievalCompleteListener(this), false);
        }
    }

    /**
     * Clears the stored reason ids and the selection before moving on to the next step.
     */
    @Override
    public void gotoNextAlertStep() {
        // Clears the stored reason so the next override step does not restore this one.
        removeIdsFromContext();
        clearSelection();
        super.gotoNextAlertStep();
    }

    @Override
    public boolean isPositiveOptionEnabled() {
        // Uses the same lock as performPositiveOperation, so the selection cannot change while
        // this check runs.
        synchronized (mAdminItemsSelected) {
            if (super.isPositiveOptionEnabled()) {
                // A coded reason with a valid id is required. Free text is optional, but when it
                // is present it must also be valid.
                if (mReasonCode != null && mReasonCode.id != null && mReasonCode.id.valid) {
                    if (mReasonFreetext == null) { // null is allowed
                        return true;
                    } else {
                        return mReasonFreetext.valid;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Both interfaces are optional. If the host implements neither, scans are not processed
        // and no reset is sent on pause.
        if (activity instanceof IScannedBarcode) {
            mScannedBarcode = (IScannedBarcode) activity;
        }
        if (activity instanceof ScanManager.ScanResetListener) {
            mScanListener = (ScanManager.ScanResetListener) activity;
        }
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();
        if (mScannedBarcode != null) {
            final ScanViewResponse scan = mScannedBarcode.getScannedBarcode();
            // Cleared right after it is read, so the same scan is not processed again on the next
            // resume.
            mScannedBarcode.clearScannedBarcode();
            if (scan != null && mAlertedAdmins != null && !mAlertedAdmins.isEmpty()) {
                // Keyed by activity id. If two activities share an id, the later one replaces the
                // earlier one.
                final HashMap<String, MedicationActivityCommon> orderIdMap = new HashMap<>();
                for (final MedicationActivityCommon nursingActivity : mAlertedAdmins) {
                    orderIdMap.put(nursingActivity.id, nursingActivity);
                }
                // The listener sets the selection flag, and the getData call below then retrieves
                // the applied activity.
                MedScanProcessingUtils.processScan(getIonActivity(), null, null,
                        scan, new MedScanSelectedListener(), mCallback,
                        orderIdMap, orderIdMap.keySet(), this, false);
            }
        }
        BarcodeAcceptanceTypeContext.enableScanningProcessors(8);
        getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    @Override
    public boolean onBackPressed() {
        // Drops the stored reason so that leaving and coming back starts from the defaults.
        removeIdsFromContext();
        return super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mAlertedAdmins != null) {
            // Remove anything that doesn't need reason right now (won't be using the fragment for those things)
            for (int index = mAlertedAdmins.size() - 1; index >= 0; index--) {
                if (!DetailUtils.isMedScanOverrideNeeded(
                        DetailUtils.getMedicationWarningDetail(mAlertedAdmins
                                .get(index)))) {
                    mAlertedAdmins.remove(index);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending scan selection so it cannot start a retrieval in a later instance.
        PatientContext.removeContextStorageObject("CURA_MED_SCAN_ACTIVITY_SELECTED");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScanListener != null) {
            mScanListener.onScanReset();
        }
    }

    @Override
    public void performPositiveOperation() {
        synchronized (mAdminItemsSelected) {
            // Checks again under the lock. If the reason is incomplete, nothing is applied.
            if (isPositiveOptionEnabled()) {
                final UpdateBatchCompleteListener batchCompleteListener = new UpdateBatchCompleteListener(
                        this);
                MedicationSignWizardUtils.applyMedNotScannedReason(
                        getIonActivity(), batchCompleteListener,
                        mAdminItemsSelected, mReasonCode.id.value,
                        mReasonFreetext == null ? null : mReasonFreetext.value);
            }
        }
    }

    /**
     * Called by ActivityRetrievalCompleteListener when retrieval fails. It takes no action, so the
     * screen stays as it is.
     */
    public void failedOperation() {
    }

    /**
     * Restores any previously selected reason from the context, otherwise defaults to the reason
     * fields of the first alerted activity.
     */
    @Override
    public void populate(final List<IListItem> newAdapterList) {
        super.populate(newAdapterList);
        // These keys are written by ReasonSelectSaveAction when a reason is picked. This lets the
        // choice survive the fragment being recreated.
        mActivityId = PatientContext
                .getContextStorageObject("CURA_MED_SCAN_OVERRIDE_ACTIVITY_ID_KEY", String.class);
        mReasonCode = PatientContext.getContextStorageObject("CURA_MED_SCAN_OVERRIDE_REASON_CODE_KEY", ChartingCode.class);
        mReasonFreetext = PatientContext.getContextStorageObject("CURA_MED_SCAN_OVERRIDE_REASON_FREETEXT_KEY", ChartingDetail.class);

        // Built before the defaults below are applied, so it only shows a display value when a
        // reason was restored from the context.
        final BaseListItem reasonListItem = new ValueListItem(getString(R.string.reason_label),
                ValueListItem.ValueRequiredness.REQUIRED, AppUtils.ResultType.NONE, mReasonCode == null ? null : mReasonCode.display);

        // Requires at least one alerted activity to remain after the filtering in onCreate.
        final MedicationActivityCommon firstAdmin = mAlertedAdmins.get(0);
        final MedicationWarningDetail warningDetail = DetailUtils.getMedicationWarningDetail(firstAdmin);
        if (mActivityId == null) {
            mActivityId = firstAdmin.id;
        }
        if (mReasonCode == null) {
            // This is the same object held by the warning detail, not a copy. Clearing its id
            // value therefore changes the warning detail too.
            mReasonCode = warningDetail.medNotScannedCodifiedReason;
            if (mReasonCode != null && mReasonCode.isChartable()) {
                mReasonCode.id.value = null;
            }
        }
        if (mReasonFreetext == null) {
            mReasonFreetext = warningDetail.medNotScannedFreeTextReason;
            if (mReasonFreetext != null) {
                mReasonFreetext.value = null;
            }
        }

        // The code list saves under the same three keys read above, so the pick appears on the
        // next populate.
        reasonListItem.setListItemClickListener(view -> {
            mCallback.onFragmentSelected(CodeListFragment.class,
                    CodeListFragment.buildArguments(getString(R.string.code_title_reason), mActivityId,
                            mReasonCode, mReasonFreetext,
                            new ReasonSelectSaveAction("CURA_MED_SCAN_OVERRIDE_ACTIVITY_ID_KEY",
                                    "CURA_MED_SCAN_OVERRIDE_REASON_CODE_KEY",
                                    "CURA_MED_SCAN_OVERRIDE_REASON_FREETEXT_KEY",
                                    new MedScanOverrideReasonFieldGetter()))
            );
        });
        // Index 0 puts the reason above anything the base populate added, including the screen
        // header, with the header item right after it.
        newAdapterList.add(0, reasonListItem);
        newAdapterList.add(1, new TextListItem(null, R.layout.header_item).setItemClickable(false));

        mViewHolder.mMedsActionBar.enablePositiveView(isPositiveOptionEnabled());
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        if (mViewHolder != null) {
            // With the negative button hidden, a reason must be given to move on.
            mViewHolder.mMedsActionBar.hideNegativeButton();
        }
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.override_scan_title);
        }
    }

    /**
     * Continues the sign wizard once the scanned activity has been retrieved
     */
    public static class ActivityRetrievalCompleteListener implements
            ActivityRetriever.ActivityRetrievalCompleteListener {

        private final String TAG = ActivityRetrievalCompleteListener.class
                .getSimpleName();

        /**
         * A weak reference, so a pending retrieval does not keep a destroyed fragment alive.
         */
        private final WeakReference<MedsScanOverrideFragment> mMedsScanOverrideFragment;

        private ActivityRetrievalCompleteListener(
                final MedsScanOverrideFragment medsScanOverrideFragment) {
            mMedsScanOverrideFragment = new WeakReference<>(
                    medsScanOverrideFragment);
        }

        @Override
        public void onRetrievalComplete(final boolean success,
                                        final MedicationActivityResponse response) {
            final MedsScanOverrideFragment fragment = mMedsScanOverrideFragment.get();
            // A fragment that has stopped processing responses ignores the result, and the result
            // is only logged.
            if (fragment != null && fragment.processResponses()) {
                if (fragment.getActivity() == null) { // Fragment is no longer attached to an activity
                    Logger.a(TAG, "medsScanOverrideFragment is no longer attached to an activity");
                } else if (success) {
                    fragment.continueAfterOperation(response);
                } else {
                    fragment.failedOperation();
                }
            } else {
                Logger.a(TAG, "Fragment is out of scope in onRetrievalComplete");
            }
        }
    }

    /**
     * Marks that an activity was selected by a scan and refreshes the given retriever
     */
    public static class MedScanSelectedListener implements MedsIncrementalScanningFragment.OnActivitySelectedListener {

        private MedScanSelectedListener() {
        }

        @Override
        public boolean autoApply() {
            return true;
        }

        @Override
        public boolean documentationInProcess() {
            return false;
        }

        @Override
        public void onActivitySelected(String selectedStaticActivityId, String matchId, MedicationActivitySummary appliedActivitySummary,
                                       boolean scanCompliant, IDataRetriever refreshRetriever) {
            // Read and removed by getData, which then retrieves the applied activity.
            PatientContext.putContextStorageObject("CURA_MED_SCAN_ACTIVITY_SELECTED", Boolean.TRUE);
            if (refreshRetriever != null) {
                refreshRetriever.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
            }
        }

        @Override
        public void onUpdatedMatches(ScanViewResponse scanViewResponse, MedicationMatchResponse medicationMatchResponse) {
            // no action
        }
    }
}
