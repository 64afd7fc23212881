package com.ixravio.cura.medications.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingCode;
import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.datamodel.common.MedIntervalWarning;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.utils.MedicationAlertWizardUtils;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;

import java.util.List;

/**
 * Fragment used to display early give reason entry to the clinician.
 */
@SuppressWarnings("squid:S00110")
public class MedsAlertIntervalFragment extends MedsAlertFragment<MedicationActivitySummary> {

    /**
     * Gets the interval reason code and freetext fields from an activity.
     */
    public static class IntervalReasonFieldGetter implements ReasonFieldGetter {
        private IntervalReasonFieldGetter() {
        }

        /**
         * Get the interval reason code field for the activity.
         * @param activity activity aiming to get its interval reason code
         * @return early give reason code
         */
        @Override
        public ChartingCode getCodeField(MedicationActivity activity) {
            // Assumes the warning detail chain is fully populated. Any null link throws
            // NullPointerException.
            return activity.chartingDetails.medicationWarningDetail.medIntervalWarning.medIntervalCodifiedReason;
        }

        /**
         * Get the freetext interval reason field for the activity.
         * @param activity activity aiming to get its interval reason freetext
         * @return early give reason freetext
         */
        @Override
        public ChartingDetail<String, Long, Void> getFreetextField(MedicationActivity activity) {
            return activity.chartingDetails.medicationWarningDetail.medIntervalWarning.medIntervalFreeTextReason;
        }
    }

    /**
     * These three mirror the CURA_EARLY_ADMIN_* context keys and are reloaded on every populate.
     * That lets a reason picked in CodeListFragment survive the round trip.
     */
    private ChartingCode mReasonCode;
    private ChartingDetail<String, Long, Void> mReasonFreetext;
    private String mActivityId;

    public MedsAlertIntervalFragment() {
        super(MedicationAlertWizardUtils.MedsCheckStep.MED_INTERVAL);
        TAG = "MedsAlertIntervalFragment";
        mCheckpointName = "CURA_MEDS_ALERTSINTERVAL_READ";
    }

    /**
     * Returns a listener to capture a confirmation to go back or stay if work is in progress.
     * Clear early give reason.
     * 
     * @return listener to capture dialog response
     */
    @Override
    public DialogInterface.OnClickListener getOnBackCancelWarningClickListener() {
        // The wrapped listener clears the early-give reason before delegating, so a cancelled
        // session's reason is not reused.
        final DialogInterface.OnClickListener onBackCancelWarningClickListener = super.getOnBackCancelWarningClickListener();
        return (di, i) -> {
                PatientContext.removeContextStorageObject("CURA_EARLY_ADMIN_ACTIVITY_ID_KEY");
                PatientContext.removeContextStorageObject("CURA_EARLY_ADMIN_REASON_CODE_KEY");
                PatientContext.removeContextStorageObject("CURA_EARLY_ADMIN_REASON_FREETEXT_KEY");
                onBackCancelWarningClickListener.onClick(di, i);
            };
    }
    
    /**
     * Determines if enabling the positive option makes sense for the current item.
     * @return True if enabling the positive option makes sense, false if it is not. Default to false.
     */
    @Override
    public boolean isPositiveOptionEnabled() {
        synchronized (mAdminItemsSelected) {
            // Enabled only if the base check passes, a reason code with a valid id exists, and
            // freetext is absent or valid.
            return super.isPositiveOptionEnabled() && mReasonCode != null && mReasonCode.id != null && mReasonCode.id.valid &&
                    (mReasonFreetext == null || mReasonFreetext.valid);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title is set before super.onCreate so it is in place when the base class runs.
        mStepTitle = getString(R.string.med_interval_title);
        super.onCreate(savedInstanceState);
    }

    /**
     * Propagate click to master to handle viewing of details.
     */
    @Override
    public void onItemClick(IItem.ViewHolder v, IListItem item) {
        if (mCallback != null && item instanceof MedTaskListItem) {
            // Only task rows open details. Other rows, such as the header and reason rows, are
            // ignored here.
            MedTaskListItem.onListItemClick(v.itemView, true);
            MedicationActivitySummary summary = (MedicationActivitySummary) ((MedTaskListItem) item).getData();
            mCallback.onFragmentSelected(MedIntervalDetailFragment.class, MedIntervalDetailFragment.buildArguments(summary));
        }
    }

    /**
     * {@inheritDoc}
     * Also, clear early give reason if all selected activities have been processed.
     */
    @Override
    public void performNegativeOperation() {
        synchronized (mAdminItemsSelected) {
            if (mAlertedAdmins != null) {
                super.performNegativeOperation();

                // Counts are compared under the lock. When every alerted administration was
                // selected for removal, no reason remains to keep, so the keys are cleared.
                if (mAlertedAdmins.size() == mAdminItemsSelected.size()) {
                    PatientContext.removeContextStorageObject("CURA_EARLY_ADMIN_ACTIVITY_ID_KEY");
                    PatientContext.removeContextStorageObject("CURA_EARLY_ADMIN_REASON_CODE_KEY");
                    PatientContext.removeContextStorageObject("CURA_EARLY_ADMIN_REASON_FREETEXT_KEY");
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     * Also, clear early give reason if positive operation may be done.
     */
    @Override
    public void performPositiveOperation() {
        synchronized (mAdminItemsSelected) {
            if (isPositiveOptionEnabled()) {
                // Missing freetext is sent as null. The code id is non-null because
                // isPositiveOptionEnabled was checked.
                MedicationAlertWizardUtils.applyIntervalReason(getIonActivity(), new MedsAlertBaseFragment.UpdateBatchCompleteListener(this),
                        mAdminItemsSelected, mReasonCode.id.value, mReasonFreetext == null ? null : mReasonFreetext.value);

                // Cleared once applied, so the next interval alert starts without a reason.
                PatientContext.removeContextStorageObject("CURA_EARLY_ADMIN_ACTIVITY_ID_KEY");
                PatientContext.removeContextStorageObject("CURA_EARLY_ADMIN_REASON_CODE_KEY");
                PatientContext.removeContextStorageObject("CURA_EARLY_ADMIN_REASON_FREETEXT_KEY");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void populate(List<IListItem> newAdapterList) {
        super.populate(newAdapterList);

        // These values are written by ReasonSelectSaveAction when the user returns from the code
        // list.
        mActivityId = (String) PatientContext.getContextStorageObject("CURA_EARLY_ADMIN_ACTIVITY_ID_KEY", String.class);
        mReasonCode = (ChartingCode) PatientContext.getContextStorageObject("CURA_EARLY_ADMIN_REASON_CODE_KEY",
                ChartingCode.class);
        mReasonFreetext = (ChartingDetail<String, Long, Void>) PatientContext.getContextStorageObject(
                "CURA_EARLY_ADMIN_REASON_FREETEXT_KEY", ChartingDetail.class);

        ValueListItem reasonItem = new ValueListItem(getString(R.string.reason_label), ValueListItem.ValueRequiredness.REQUIRED, AppUtils.ResultType.NONE,
                mReasonCode == null ? null : mReasonCode.display);

        // Populate Meds Interval Warning list item for reason selection
        MedicationActivitySummary firstAlertedActivity = mAlertedAdmins.get(0);
        MedIntervalWarning warning = firstAlertedActivity.medicationWarningDetail.medIntervalWarning;

        // Default to the first alerted activity
        if (mActivityId == null) {
            // With no saved id, the reason is tied to the first alerted administration.
            mActivityId = firstAlertedActivity.id;
        }

        // Otherwise start from the first activity's codified reason, clearing its value if it is chartable
        if (mReasonCode == null) {
            // This is the warning's own object, not a copy. Setting its id value to null below
            // also changes the warning.
            mReasonCode = warning.medIntervalCodifiedReason;

            if (mReasonCode != null && mReasonCode.isChartable()) {
                // A chartable code starts empty, so the positive option stays disabled until a
                // reason is picked.
                mReasonCode.id.value = null;
            }
        }

        if (mReasonFreetext == null) {
            mReasonFreetext = warning.medIntervalFreeTextReason;

            if (mReasonFreetext != null) {
                // Same shared object: the warning's freetext value is cleared as well.
                mReasonFreetext.value = null;
            }
        }

        // Opens the code list with the current values. The save action writes back to the three
        // keys read above.
        reasonItem.setListItemClickListener((v) -> {
            mCallback.onFragmentSelected(
                    CodeListFragment.class,
                    CodeListFragment.buildArguments(
                            getString(R.string.code_title_reason),
                            mActivityId,
                            mReasonCode,
                            mReasonFreetext,
                            new ReasonSelectSaveAction("CURA_EARLY_ADMIN_ACTIVITY_ID_KEY", "CURA_EARLY_ADMIN_REASON_CODE_KEY", "CURA_EARLY_ADMIN_REASON_FREETEXT_KEY", new IntervalReasonFieldGetter()
                                    )
                            ));
        });

        for (IListItem listItem : newAdapterList) {
            if (listItem instanceof MedTaskListItem) {
                MedTaskListItem medTaskItem = (MedTaskListItem) listItem;
                // Each task row shows when that administration may next be given.
                medTaskItem.setNextAvailableDateTime(((MedicationActivitySummary) medTaskItem.getData()).medicationWarningDetail.medIntervalWarning.nextAvailableDateTime);
            }
        }

        // Fixed positions 0 to 2 put the description, reason row and a header above the task rows.
        newAdapterList.add(0, new TextListItem(getString(R.string.med_interval_description), R.layout.text_description_header_item).setItemClickable(false));
        newAdapterList.add(1, reasonItem);

        newAdapterList.add(2, new TextListItem(null, R.layout.header_item).setItemClickable(false));

        // Evaluated only after the reason code and freetext are resolved above.
        mViewHolder.mMedsActionBar.enablePositiveView(isPositiveOptionEnabled());
    }
}
