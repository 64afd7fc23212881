/*
 * Overdue (late charting) step: a reason code must be chosen before the positive action applies an
 * early/late reason to the selected activities. The activity id, reason code and free text are
 * kept in PatientContext storage under three keys. This lets a choice made in CodeListFragment be
 * read back when populate runs again. When a value is not in storage, populate takes the default
 * from the first alerted activity's warning detail. The stored values are cleared after a reason
 * is applied, when the negative action covers every alerted activity, or when leaving without
 * saving is confirmed.
 */
package com.ixravio.cura.medications.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingCode;
import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.datamodel.common.MedicationWarningDetail;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.utils.MedicationAlertWizardUtils;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

public class MedsAlertOverdueFragment extends MedsAlertFragment<MedicationActivitySummary> implements Serializable {

    /**
     * Reloaded from PatientContext storage on every populate and passed to the reason list.
     */
    private String mActivityId;
    private ChartingCode mReasonCode;
    private ChartingDetail<String, Long, Void> mReasonFreetext;

    public MedsAlertOverdueFragment() {
        super(MedicationAlertWizardUtils.MedsCheckStep.OVERDUE);
        TAG = "MedsAlertOverdueFragment";
        mCheckpointName = "CURA_MEDS_ALERTSOVERDUE_READ";
    }

    /**
     * Lets a caller pick another step; TAG, checkpoint name and title are not set here, and
     * onCreate fills in the title only if it is still null.
     */
    @SuppressLint("ValidFragment")
    public MedsAlertOverdueFragment(final MedicationAlertWizardUtils.MedsCheckStep step) {
        super(step);
    }

    /**
     * Clears the saved overdue reason from storage and then forwards the click to the given listener.
     *
     * @param listener
     *         the DialogInterface.OnClickListener returned by the superclass
     * @param dialog
     *         the dialog which called the listener
     * @param which
     *         the button that was clicked (ex.
     *         {@link DialogInterface#BUTTON_POSITIVE}) or the position of the item clicked
     */
    private static void clearReasonStorageAndDismiss(final DialogInterface.OnClickListener listener, final DialogInterface dialog, final int which) {
        // Clears all three stored values before forwarding the click, so an abandoned reason is
        // not shown the next time the step opens.
        PatientContext.removeContextStorageObject("CURA_OVERDUE_ACTIVITY_ID_KEY");
        PatientContext.removeContextStorageObject("CURA_OVERDUE_REASON_CODE_KEY");
        PatientContext.removeContextStorageObject("CURA_OVERDUE_REASON_FREETEXT_KEY");
        listener.onClick(dialog, which);
    }

    private void showReasonCodeList(final View view) {
        // Passes the current values plus a ReasonSelectSaveAction built on the same three keys
        // that populate reads, with EarlyLateReasonFieldGetter naming the activity fields it uses.
        mCallback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(getString(R.string.code_title_reason), mActivityId, mReasonCode, mReasonFreetext,
                new ReasonSelectSaveAction("CURA_OVERDUE_ACTIVITY_ID_KEY", "CURA_OVERDUE_REASON_CODE_KEY", "CURA_OVERDUE_REASON_FREETEXT_KEY", new EarlyLateReasonFieldGetter())));
    }

    /**
     * Returns the DialogInterface.OnClickListener that will be used to confirm the user wanting to close without
     * saving.
     */
    @Override
    public DialogInterface.OnClickListener getOnBackCancelWarningClickListener() {
        final DialogInterface.OnClickListener listener = super.getOnBackCancelWarningClickListener();
        // Wraps the base listener so that confirming the exit clears the stored reason first.
        return (dialog, which) -> clearReasonStorageAndDismiss(listener, dialog, which);
    }

    @Override
    public boolean isPositiveOptionEnabled() {
        synchronized (mAdminItemsSelected) {
            // Needs the base conditions plus a reason code whose id is present and valid; free
            // text may be absent but must be valid if present. For example, a valid code with
            // invalid free text keeps the button disabled.
            return super.isPositiveOptionEnabled() && mReasonCode != null && mReasonCode.id != null
                    && mReasonCode.id.valid && (mReasonFreetext == null || mReasonFreetext.valid);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (mStepTitle == null) {
            // Only defaults the title when a subclass or the step constructor has not already set
            // one.
            mStepTitle = getString(R.string.charting_late);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void performNegativeOperation() {
        synchronized (mAdminItemsSelected) {
            if (mAlertedAdmins != null) {
                // The base negative operation runs first; the stored reason is then cleared only
                // when the selection covers every alerted activity. With 2 alerted and 2 selected
                // it is cleared; with 2 alerted and 1 selected it is kept.
                super.performNegativeOperation();
                if (mAlertedAdmins.size() == mAdminItemsSelected.size()) {
                    // Every alerted activity is selected, so the stored reason is no longer needed.
                    PatientContext.removeContextStorageObject("CURA_OVERDUE_ACTIVITY_ID_KEY");
                    PatientContext.removeContextStorageObject("CURA_OVERDUE_REASON_CODE_KEY");
                    PatientContext.removeContextStorageObject("CURA_OVERDUE_REASON_FREETEXT_KEY");
                }
            }
        }
    }

    @Override
    public void performPositiveOperation() {
        synchronized (mAdminItemsSelected) {
            if (isPositiveOptionEnabled()) {
                // When there is no free-text detail, null is passed for the free text. Storage is
                // cleared right after the request is issued, without waiting for the batch to
                // finish.
                MedicationAlertWizardUtils.applyEarlyLateReason(getIonActivity(), new UpdateBatchCompleteListener(this), mAdminItemsSelected, mReasonCode.id.value, mReasonFreetext == null ? null : mReasonFreetext.value);
                PatientContext.removeContextStorageObject("CURA_OVERDUE_ACTIVITY_ID_KEY");
                PatientContext.removeContextStorageObject("CURA_OVERDUE_REASON_CODE_KEY");
                PatientContext.removeContextStorageObject("CURA_OVERDUE_REASON_FREETEXT_KEY");
            }
        }
    }

    @Override
    public void populate(final List<IListItem> newAdapterList) {
        super.populate(newAdapterList);

        // Missing stored values come back as null and are filled in from defaults below.
        mActivityId = PatientContext.getContextStorageObject("CURA_OVERDUE_ACTIVITY_ID_KEY", String.class);
        mReasonCode = PatientContext.getContextStorageObject("CURA_OVERDUE_REASON_CODE_KEY", ChartingCode.class);
        mReasonFreetext = PatientContext.getContextStorageObject("CURA_OVERDUE_REASON_FREETEXT_KEY", ChartingDetail.class);

        // The drop-down text is taken from the stored code before any defaulting, so a default
        // code's display is not shown here.
        final ValueListItem dropDown = new ValueListItem(getString(R.string.reason_label), ValueListItem.ValueRequiredness.REQUIRED, AppUtils.ResultType.NONE, mReasonCode == null ? null : mReasonCode.display);
        // Defaults come from the first alerted activity's warning detail, and the first alerted
        // activity's id becomes the activity id.
        MedicationWarningDetail warningDetail = mAlertedAdmins.get(0).medicationWarningDetail;
        if (mActivityId == null) {
            mActivityId = mAlertedAdmins.get(0).id;
        }
        if (mReasonCode == null) {
            mReasonCode = warningDetail.earlyLateCodifiedReason;
            // A chartable default code has its id value cleared, so the user still has to pick a
            // reason.
            if (mReasonCode != null && mReasonCode.isChartable()) {
                mReasonCode.id.value = null;
            }
        }
        if (mReasonFreetext == null) {
            mReasonFreetext = warningDetail.earlyLateFreeTextReason;
            if (mReasonFreetext != null) {
                // A default free-text detail is kept but its value is blanked.
                mReasonFreetext.value = null;
            }
        }

        dropDown.setListItemClickListener(view -> showReasonCodeList(view));

        // The reason row sits at index 0 and an empty header at index 1, above the rows added by
        // the base class.
        newAdapterList.add(0, dropDown);

        newAdapterList.add(1, new TextListItem(null, R.layout.header_item).setItemClickable(false));

        // The button state is recalculated now that the reason fields are loaded.
        mViewHolder.mMedsActionBar.enablePositiveView(isPositiveOptionEnabled());
    }

    /**
     * Tells ReasonSelectSaveAction which warning-detail fields hold the early/late reason. The
     * private constructor means only this class can create it.
     */
    public static class EarlyLateReasonFieldGetter implements ReasonFieldGetter {
        private EarlyLateReasonFieldGetter() {
        }

        @Override
        public ChartingCode getCodeField(final MedicationActivity activity) {
            return activity.chartingDetails.medicationWarningDetail.earlyLateCodifiedReason;
        }

        @Override
        public ChartingDetail<String, Long, Void> getFreetextField(final MedicationActivity activity) {
            return activity.chartingDetails.medicationWarningDetail.earlyLateFreeTextReason;
        }
    }

    /**
     * Static entry point that opens the reason list for the given fragment.
     */
    public static void openReasonCodeList(final MedsAlertOverdueFragment fragment, final View view) {
        fragment.showReasonCodeList(view);
    }

    /**
     * Static entry point that applies the same clear-then-forward behaviour as the back-cancel
     * listener.
     */
    public static void onBackCancelWarningConfirmed(final DialogInterface.OnClickListener listener, final DialogInterface dialog, final int which) {
        clearReasonStorageAndDismiss(listener, dialog, which);
    }
}
