package com.ixravio.cura.medications.legacy.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.legacy.common.LegacyCode;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.Reason;
import com.ixravio.cura.medications.legacy.utils.MedicationAlertWizardUtils;
import com.ixravio.cura.medications.legacy.utils.MedicationConstants;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fragment for displaying the "Overdue" step of the MAW.
 */
public class MedsAlertOverdueFragment extends MedsAlertFragment
        implements Serializable {
    /**
     * Stores the selected overdue reason code in the patient context
     */
    public static final CodeListFragment.OnSaveAction<Serializable> smOverdueSaveAction =
            new CodeListFragment.OnSaveAction<Serializable>() {
                // This mirrors the interval save action under CURA_OVERDUE_REASON_KEY. An empty or
                // null selection removes the stored reason, and otherwise only the first code is
                // kept.
                public void onSaveCodes(List<LegacyCode> selectedCodes, Serializable oldItem) {
                    if (AppUtils.isCollectionEmptyOrNull(selectedCodes)) {
                        PatientContext.removeContextStorageObject("CURA_OVERDUE_REASON_KEY");
                    } else {
                        Reason newReason = new Reason();
                        // There can only be one Reason code under the Early/Late step
                        newReason.reasonCode = selectedCodes.get(0);

                        PatientContext.setContextStorageObject("CURA_OVERDUE_REASON_KEY",
                                newReason);
                    }
                }
            };

    /**
     * Reason that describes why the selected admin(s) is going to be given
     */
    public Reason mOverdueReason;

    /**
     * Creates the fragment for the given alert step
     */
    @SuppressLint("ValidFragment")
    public MedsAlertOverdueFragment(MedicationAlertWizardUtils.MedsCheckStep curStep) {
        // Unlike the no-argument constructor, this sets neither TAG nor mCheckpointName.
        super(curStep);
    }

    /**
     * Default constructor
     */
    public MedsAlertOverdueFragment() {
        super(MedicationAlertWizardUtils.MedsCheckStep.OVERDUE);
        TAG = MedsAlertOverdueFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_ALERTSOVERDUE_READ";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A title already set is kept. charting_late is used only when none was set before
        // super.onCreate.
        mStepTitle = mStepTitle != null ? mStepTitle : getString(R.string.charting_late);
        super.onCreate(savedInstanceState);
    }

    @Override
    public DialogInterface.OnClickListener getOnBackCancelWarningClickListener() {
        final DialogInterface.OnClickListener wrappedListener = super.getOnBackCancelWarningClickListener();
        // The overdue reason is cleared before delegating. A null base listener is tolerated.
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set the overdue Reason to null.
                PatientContext.setContextStorageObject("CURA_OVERDUE_REASON_KEY",
                        Reason.class, null);
                if (wrappedListener != null) {
                    wrappedListener.onClick(dialog, which);
                }
            }
        };
    }

    @Override
    public boolean isPositiveOptionEnabled() {
        synchronized (mAdminItemsSelected) {
            // At least one admin must be selected, and the reason needs a code or non-empty free
            // text.
            return !mAdminItemsSelected.isEmpty() && mOverdueReason != null
                    && (mOverdueReason.reasonCode != null || !TextUtils.isEmpty(mOverdueReason.freeTextReason));
        }
    }

    @Override
    public boolean performPositiveOperation() {
        synchronized (mAdminItemsSelected) {
            if (isPositiveOptionEnabled()) {
                // The early/late reason helper is used here, not the interval one.
                MedicationAlertWizardUtils.applyEarlyLateReason(mAdminItemsSelected, mOverdueReason);
                PatientContext.removeContextStorageObject("CURA_OVERDUE_REASON_KEY");
                return true;
            }

            return false;
        }
    }

    @Override
    public boolean performNegativeOperation() {
        synchronized (mAdminItemsSelected) {
            // Remove the overdue Reason for admins that were skipped
            if (mAlertedAdmins != null) {
                super.performNegativeOperation();
                // The stored reason is removed only when the selected count equals the alerted
                // count after the base negative operation.
                if (mAlertedAdmins.size() == mAdminItemsSelected.size()) {
                    PatientContext.removeContextStorageObject("CURA_OVERDUE_REASON_KEY");
                }
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void populate(List<IListItem> listItems) {
        super.populate(listItems);

        // This is re-read on every populate, so a code saved through smOverdueSaveAction is shown
        // when the list is rebuilt.
        mOverdueReason = PatientContext.getContextStorageObject(
                "CURA_OVERDUE_REASON_KEY", Reason.class);

        // No reason shows no value. A coded reason shows its display text. A free-text-only reason
        // shows the "other" label.
        BaseListItem<String> overdueReasonItem = new ValueListItem(
                getString(R.string.reason_label),
                ValueListItem.ValueRequiredness.REQUIRED,
                AppUtils.ResultType.NONE,
                (mOverdueReason == null) ? null : (mOverdueReason.reasonCode != null) ?
                        mOverdueReason.reasonCode.display :
                        getString(R.string.other_text));

        overdueReasonItem.setListItemClickListener(
                new OnListItemClickListener() {
                    public void onItemClick(IItem.ViewHolder holder, IListItem listItem) {
                        if (null != mCallback) {
                            // The step passed is always OVERDUE, even for an instance built with
                            // another step.
                            Bundle args = CodeListFragment.buildArguments(
                                    Collections.<LegacyCode>emptyList(),
                                    Arrays.asList(MedicationConstants.SNOMED_URI),
                                    PatientContext.shouldAllowAddingCodesToProblemList(),
                                    CodeListFragment.CodeListRefinementMode.DEFAULT,
                                    getString(R.string.code_list_title_reason),
                                    R.drawable.ic_select_normal,
                                    MedicationAlertWizardUtils.MedsCheckStep.OVERDUE,
                                    smOverdueSaveAction,
                                    null,
                                    CodeListFragment.TerminologyLevels.NONE,
                                    CodeListFragment.CodeListSelectionType.SINGLE);
                            mCallback.onFragmentSelected(CodeListFragment.class, args);
                        }
                    }
                }
        );

        // This needs at least one item from super.populate, or add(1, ...) throws
        // IndexOutOfBoundsException.
        listItems.add(1, overdueReasonItem);
        TextListItem headerItem = new TextListItem(null, R.layout.header_item).setItemClickable(false);
        listItems.add(2, headerItem);
        mViewHolder.mMedsActionBar.enablePositiveView(isPositiveOptionEnabled());
    }
}
