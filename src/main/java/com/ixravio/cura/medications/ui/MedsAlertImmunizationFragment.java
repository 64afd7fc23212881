package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.NursingActivity;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.datamodel.response.MedicationMatchResponse;
import com.ixravio.cura.medications.utils.ActivityRetriever;
import com.ixravio.cura.medications.utils.MedScanProcessingUtils;
import com.ixravio.cura.medications.utils.MedicationSignWizardUtils;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.IScannedBarcode;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.ion.log.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Displays immunization administrations in the chart for confirmation.
 */
@SuppressWarnings("squid:S00110")
public class MedsAlertImmunizationFragment extends MedsSigningAlertFragment<MedicationActivityCommon> {

    /**
     * Listener for when the task to retrieve the activities is complete.
     */
    public static class ActivityRetrievalCompleteListener implements ActivityRetriever.ActivityRetrievalCompleteListener {
        /**
         * Instance field, used only for log output.
         */
        private final String TAG = ActivityRetrievalCompleteListener.class.getSimpleName();
        /** Fragment to notify when the retrieval completes. */
        private final WeakReference<MedsAlertImmunizationFragment> mMedsAlertImmunizationFragment;

        /**
         * 
         * Constructor for ActivityRetrievalCompleteListener
         * 
         * @param medsScanOverrideFragment fragment to notify when the retrieval completes
         */
        private ActivityRetrievalCompleteListener(MedsAlertImmunizationFragment medsScanOverrideFragment) {
            // Held weakly so a pending retrieval does not keep a destroyed fragment alive.
            mMedsAlertImmunizationFragment = new WeakReference<>(medsScanOverrideFragment);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onRetrievalComplete(boolean success, MedicationActivityResponse medicationActivityResponse) {
            MedsAlertImmunizationFragment medsAlertImmunizationFragment = mMedsAlertImmunizationFragment.get();
            // Fragment already collected: the result is dropped.
            if (medsAlertImmunizationFragment == null) {
                Logger.debug(TAG, "Fragment is out of scope in onRetrievalComplete");
                return;
            }
            // Fragment detached: the result is dropped and the wizard data is not updated.
            if (medsAlertImmunizationFragment.getActivity() == null) {
                Logger.debug(TAG, "medsAlertImmunizationFragment is not longer attached to an activity");
                return;
            }
            // Wizard data is refreshed only on success.
            if (success) {
                MedicationSignWizardUtils.setupWizardData(medicationActivityResponse);
            }
            // The batch listener is notified on failure too, so completion handling runs either
            // way.
            new MedsAlertBaseFragment.UpdateBatchCompleteListener(medsAlertImmunizationFragment)
                    .onUpdateComplete(success, medicationActivityResponse);

        }
    }

    /**
     * Selection listener that is triggered when an activity is selected from the list provided by a scan.
     */
    public static class MedScanSelectedListener implements MedsIncrementalScanningFragment.OnActivitySelectedListener {
        /**
         * Private constructor for MedScanSelectedListener.
         */
        private MedScanSelectedListener() {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onActivitySelected(String selectedStaticActivityId, String matchId, MedicationActivitySummary appliedActivitySummary,
                boolean scanCompliant, IDataRetriever refreshRetriever) {
            // This flag makes the next getData call fetch activities. The flag is set even when
            // refreshRetriever is null.
            PatientContext.putContextStorageObject("CURA_MED_SCAN_ACTIVITY_SELECTED", Boolean.TRUE);
            if (refreshRetriever != null) {
                // The refresh is forced so the matched activity is reloaded rather than served
                // from cache.
                refreshRetriever.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onUpdatedMatches(ScanViewResponse scannedEvent, MedicationMatchResponse matchResponse) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean autoApply() {
            // Always true on this screen, which has no manual confirmation path.
            return true;
        }

        /**
         * Documentation is not entered manually on this screen.
         * 
         * {@inheritDoc}
         */
        @Override
        public boolean documentationInProcess() {
            return false;
        }
    }

    /** On the fly created ActionMode2Options. */
    private transient ActionMode2Option mActionMode2Option;

    /**
     * Interface to be implemented by activities wanting to be notified when the scan buffer should be reset.
     */
    private transient ScanManager.ScanResetListener mScanListener;

    /**
     * Interface to be implemented by activities to receive barcodes
     */
    private IScannedBarcode mScannedBarcode;

    /**
     * Creates an instance.
     */
    public MedsAlertImmunizationFragment() {
        super(MedicationSignWizardUtils.MedsSignStep.IMMUNIZATION_NOT_SCANNED);
        // mCheckpointName, mListCheckable and mScreenMessageId are base-class fields set per
        // screen.
        TAG = "MedsAlertImmunizationFragment";
        mCheckpointName = "CURA_MEDS_ALERTS_IMMUNIZATION_NOT_SCANNED_READ";
        // Rows are not checkable here. performPositiveOperation does not read the selection.
        mListCheckable = false;
        mScreenMessageId = R.string.step_immunization_scan_warning;
    }

    /**
     * Get immunizations corresponding to the administrations shown and allow scanning to be done anytime on this screen.
     * 
     * {@inheritDoc}
     */
    @Override
    public void getData(IDataRetriever.DataArgs dataArgs) {
        Logger.d(TAG, "Get Data: " + dataArgs);

        // getData is a no-op unless a scan selection set the flag. That includes the forced
        // refresh on every resume.
        if (PatientContext.isContextStorageObjectSet("CURA_MED_SCAN_ACTIVITY_SELECTED", Boolean.class)) {
            // The flag is removed before retrieving, so each scan selection triggers exactly one
            // retrieval.
            PatientContext.removeContextStorageObject("CURA_MED_SCAN_ACTIVITY_SELECTED");
            ActivityRetriever.retrieveActivated(getIonActivity(), new ActivityRetrievalCompleteListener(this), false);
        }
    }

    /**
     * Core interface required to collect the scanned barcode from the activity.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The activity may implement either interface or neither. A missing one leaves its field
        // null, and scan processing or buffer reset is then skipped.
        if (activity instanceof IScannedBarcode) {
            mScannedBarcode = (IScannedBarcode) activity;
        }

        if (activity instanceof ScanManager.ScanResetListener) {
            mScanListener = (ScanManager.ScanResetListener) activity;
        }
    }

    /**
     * Retrieve the scanned barcode and perform the barcode validation.
     */
    @Override
    public void onAuthnResume() {
        super.onAuthnResume();

        if (mScannedBarcode != null) {
            final ScanViewResponse barcode = mScannedBarcode.getScannedBarcode();

            // Make sure the same barcode is not processed twice when the fragment is paused and resumed
            mScannedBarcode.clearScannedBarcode();

            // Scans need at least one alerted administration to match against. Otherwise the
            // barcode is dropped, since it was already cleared above.
            if (barcode != null && mAlertedAdmins != null && !mAlertedAdmins.isEmpty()) {
                // Setup the key collections used by the scan processing in order to update the warning data
                final HashMap<String, MedicationActivityCommon> alertedActivities = new HashMap<>();
                // Keyed by activity id. Administrations that share an id keep only the last one.
                for (final MedicationActivityCommon medicationActivityCommon : mAlertedAdmins) {
                    final MedicationActivityCommon activity = medicationActivityCommon;
                    alertedActivities.put(activity.id, activity);
                }

                final boolean isManuallyEntered = false;
                // The key set is passed as the set of activity ids the scan may match.
                MedScanProcessingUtils.processScan(getIonActivity(), null, null, barcode, new MedScanSelectedListener(), mCallback, alertedActivities,
                        alertedActivities.keySet(), this, isManuallyEntered);
            }
        }

        // Scanning processors are re-enabled on every resume, including resumes without a scanned
        // barcode.
        BarcodeAcceptanceTypeContext.enableScanningProcessors(8);
        // The refresh acts only if a scan selection left the flag set.
        getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onBackPressed() {
        // The selection is discarded under the shared lock before the base back handling runs.
        synchronized (mAdminItemsSelected) {
            mAdminItemsSelected.clear();
        }
        return super.onBackPressed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the activity is finishing, no action mode is created and mActionMode2Option stays
        // null. onStop and setupActionBar check for that null. getActivity() must be non-null
        // here.
        if (getActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
        } else {
            super.onCreate(savedInstanceState);
            mActionMode2Option = new ActionMode2Option((AppCompatActivity) getActivity(), new ActionMode2Option.Callback() {
                @Override
                public void onNegativeClicked() {
                    performNegativeOperation();
                }

                @Override
                public void onPositiveClicked() {
                    performPositiveOperation();
                }

                // Intentionally a no-op: the drawer indicator is driven from setupActionBar
                // instead.
                @Override
                public void setDrawerHomeIndicatorEnabled(final boolean enabled) {
                    // Not supported by this ActionMode2Option Callback implementation
                }
            }, getString(R.string.medications_title), getString(R.string.accept));
        }
    }

    /**
     * Clean up the ContextStorage as soon as the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed on destroy so a leftover flag cannot trigger retrieval in a later instance.
        PatientContext.removeContextStorageObject("CURA_MED_SCAN_ACTIVITY_SELECTED");
    }

    /**
     * Override onPause to notify any interested activities that the scan buffer should be cleared.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mScanListener != null) {
            // Tells the activity to reset its scan buffer whenever this screen is paused.
            mScanListener.onScanReset();
        }
    }

    /**
     * Hide the actionbar contextual area when the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mActionMode2Option != null) {
            // Null when onCreate ran while the activity was finishing.
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    /**
     * Update the alerted administrations to a 'Charted' status based on selected activities by the user.
     */
    @Override
    public void performPositiveOperation() {
        // Works on the activities the utility tracks, not on mAdminItemsSelected, since rows are
        // not checkable.
        MedicationSignWizardUtils.updateImmunizationActivitiesToSign(getIonActivity(), mCallback);
    }


    /**
     * Sets the text and handler for the actionbar controls after determining the appropriate visibility based on generally accepted practices.
     */
    @Override
    public void setupActionBar() {
        // Set drawer toggle through parent first
        if (mDrawerCallback != null) {
            // The drawer indicator is enabled exactly while the drawer is open.
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        final Activity activity = getActivity();

        // Set old actionbar to gone
        if (activity != null && mViewHolder != null && mActionMode2Option != null) {
            mViewHolder.mMedsActionBar.enable(false);
            mViewHolder.mMedsActionBar.setVisibility(View.GONE);
            mActionMode2Option.showActionMode(this);
            mActionMode2Option.enablePositiveOption(true);
        }

        // Set up new Actionbar
        if (mActionMode2Option != null) {
            // Hide action bar while the drawer is open
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            } else {
                mActionMode2Option.showActionMode(this);
            }
        }
    }
}
