/*
 * Runs the interval alert step of the medication alert wizard. It lists the alerted
 * administrations, shows each one's next available time, and asks for one reason that applies to
 * every selected administration. The reason is kept in the patient context under
 * CURA_EARLY_ADMIN_REASON_KEY, not in the fragment. The reason row opens a CodeListFragment whose
 * save action writes or removes that entry, and populate reads it back into mIntervalReason and
 * sets the positive option from it. Accepting applies the reason and clears the entry; the
 * back/cancel warning and skipping every alerted administration also clear it.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.datamodel.legacy.common.LegacyCode;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.MedIntervalWarning;
import com.ixravio.cura.medications.legacy.datamodel.common.MedWarning;
import com.ixravio.cura.medications.legacy.datamodel.common.Reason;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.legacy.utils.MedicationAlertWizardUtils;
import com.ixravio.cura.medications.legacy.utils.CodeCache;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fragment for displaying the "Interval" step of the MAW.
 */
public class MedsAlertIntervalFragment extends MedsAlertFragment {
    /**
     * Stores the selected interval reason code in the patient context
     */
    public static final CodeListFragment.OnSaveAction<Serializable> smIntervalOverrideSaveAction =
            new CodeListFragment.OnSaveAction<Serializable>() {
                // A save with neither a code nor free text removes the stored reason, which leaves
                // the positive option disabled the next time populate reads it back.
                @Override
                public void onSave(IonActivity ionActivity, Serializable extra, Code selectedCode, String freeText,
                                   String comments, CodeListFragment.OnSaveCompleteListener saveCompleteListener) {

                    if (selectedCode == null && TextUtils.isEmpty(freeText)) {
                        PatientContext.removeContextStorageObject("CURA_EARLY_ADMIN_REASON_KEY");
                    } else {
                        Reason newReason = new Reason();
                        // There can only be one Reason code under the Early/Late step
                        newReason.reasonCode = CodeCache.translateCode(selectedCode);
                        // The free text is stored next to the code, so a reason saved with only
                        // free text still passes the freeTextReason check in
                        // isPositiveOptionEnabled.
                        newReason.freeTextReason = freeText;
                        PatientContext.putContextStorageObject("CURA_EARLY_ADMIN_REASON_KEY",
                                newReason);
                    }
                    // Completion is reported as successful on both branches, whether the entry was
                    // stored or removed.
                    saveCompleteListener.onSaveComplete(true);
                }
            };

    /**
     * Reason that describes why the selected admin(s) is going to be given
     */
    public Reason mIntervalReason;

    /**
     * Sets the alert step, log tag and checkpoint name
     */
    public MedsAlertIntervalFragment() {
        // Binds this fragment to the MED_INTERVAL step; TAG and mCheckpointName are inherited
        // fields overwritten after the super call.
        super(MedicationAlertWizardUtils.MedsCheckStep.MED_INTERVAL);
        TAG = MedsAlertIntervalFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_ALERTSINTERVAL_READ";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title is assigned before super.onCreate so it is already in place while the base
        // setup runs.
        mStepTitle = getString(R.string.med_interval_title);
        super.onCreate(savedInstanceState);
    }

    @Override
    public DialogInterface.OnClickListener getOnBackCancelWarningClickListener() {
        // The base listener is captured once and wrapped, so the stored reason is cleared before
        // the base handling runs, and it is still cleared when the base listener is null.
        final DialogInterface.OnClickListener wrappedListener = super.getOnBackCancelWarningClickListener();
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set the interval Reason to null.
                PatientContext.removeContextStorageObject("CURA_EARLY_ADMIN_REASON_KEY");
                if (wrappedListener != null) {
                    wrappedListener.onClick(dialog, which);
                }
            }
        };
    }

    @Override
    public boolean isPositiveOptionEnabled() {
        synchronized (mAdminItemsSelected) {
            // Enabled only with at least one selected administration and a reason that has a code
            // or non-empty free text. For example, a stored Reason with reasonCode null and
            // freeTextReason "" keeps the button disabled.
            return !mAdminItemsSelected.isEmpty() && mIntervalReason != null
                    && (mIntervalReason.reasonCode != null || !TextUtils.isEmpty(mIntervalReason.freeTextReason));
        }
    }

    @Override
    public void onItemClick(IItem.ViewHolder holder, IListItem item) {
        if (null != mCallback && item instanceof MedTaskListItem) {
            MedTaskListItem.onListItemClick(holder.itemView, true);
            MedAdminData selectedItem = ((MedTaskListItem) item).getData();
            // Starts from an empty warning so the detail screen always gets a non-null object,
            // even when no warning has this task id.
            MedIntervalWarning matchedWarning = new MedIntervalWarning();
            for (MedWarning warning : mWarningList) {
                // Task ids are compared by value and the first matching warning wins; the cast
                // requires every warning in this step's list to be a MedIntervalWarning.
                if (warning.taskSummary.taskId == selectedItem.medReferenceInfo.taskId) {
                    matchedWarning = (MedIntervalWarning) warning;
                    break;
                }
            }
            Bundle detailsFragArgs = MedIntervalDetailFragment.buildArguments(selectedItem, matchedWarning);
            mCallback.onFragmentSelected(MedIntervalDetailFragment.class, detailsFragArgs);
        }
    }

    @Override
    public boolean performPositiveOperation() {
        synchronized (mAdminItemsSelected) {
            // The check is repeated under the lock, so the reason is only applied when it is
            // present and non-empty at the moment of the tap.
            if (isPositiveOptionEnabled()) {
                // The reason is applied to the selected administrations before the shared context
                // entry is removed; true is returned only on this path.
                MedicationAlertWizardUtils.applyIntervalReason(mAdminItemsSelected, mIntervalReason);
                PatientContext.removeContextStorageObject("CURA_EARLY_ADMIN_REASON_KEY");
                return true;
            }

            return false;
        }
    }

    @Override
    public boolean performNegativeOperation() {
        synchronized (mAdminItemsSelected) {
            // Remove the interval Reason for admins that were skipped
            if (mAlertedAdmins != null) {
                // The sizes are compared after the base call has run. The shared reason is removed
                // only when the selection is as large as the alerted list. For example, 3 alerted
                // and 3 selected clears it, while 3 alerted and 2 selected keeps it.
                super.performNegativeOperation();
                if (mAlertedAdmins.size() == mAdminItemsSelected.size()) {
                    PatientContext.removeContextStorageObject("CURA_EARLY_ADMIN_REASON_KEY");
                }
                return true;
            } else {
                // With no alerted administrations nothing is skipped and false is returned.
                return false;
            }
        }
    }

    @Override
    public void populate(List<IListItem> listItems) {
        super.populate(listItems);

        // Reread on every populate, so a reason saved from the code list shows up when this list
        // is rebuilt.
        mIntervalReason = PatientContext.getContextStorageObject(
                "CURA_EARLY_ADMIN_REASON_KEY", Reason.class);

        // The row shows the code's display text, the "other" text when only free text was saved,
        // or no value when nothing is stored.
        BaseListItem<String> overrideReasonItem = new ValueListItem(
                getString(R.string.reason_label),
                ValueListItem.ValueRequiredness.REQUIRED,
                AppUtils.ResultType.NONE,
                (mIntervalReason == null) ? null : (mIntervalReason.reasonCode != null) ?
                        mIntervalReason.reasonCode.display :
                        getString(R.string.other_text));

        overrideReasonItem.setListItemClickListener(
                new IListItem.ListItemClickListener() {

                    @Override
                    public void onListItemClicked(View v) {
                        if (null != mCallback) {
                            // The legacy reference data has no interval reason list: a dose given
                            // before its interval is an early administration, so the early/late
                            // reasons are offered. The choice comes back through
                            // smIntervalOverrideSaveAction into the patient context, not directly
                            // to this fragment.
                            Bundle args = CodeListFragment.buildArguments(true, false, false,
                                    getString(R.string.code_list_title_reason),
                                    CodeCache.CodeListType.EARLY_LATE_ADMIN_REASONS,
                                    mIntervalReason == null ? null : CodeCache.translateLegacyCode(mIntervalReason.reasonCode),
                                    mIntervalReason == null ? null : mIntervalReason.freeTextReason,
                                    null,
                                    smIntervalOverrideSaveAction);
                            mCallback.onFragmentSelected(CodeListFragment.class, args);
                        }
                    }
                }
        );

        // Grouping warnings and meds for display purposes
        if (mWarningList != null) {
            // Each task row takes the next available time from the first warning with the same
            // task id; rows with no matching warning are left unchanged.
            for (IListItem item : listItems) {
                if (item instanceof MedTaskListItem) {
                    MedTaskListItem medListItem = (MedTaskListItem) item;

                    for (MedWarning warning : mWarningList) {
                        if (warning.taskSummary.taskId ==
                                medListItem.getData().medReferenceInfo.taskId) {
                            MedIntervalWarning intervalWarning = (MedIntervalWarning) warning;
                            medListItem.setNextAvailableDateTime(intervalWarning.nextAvailableDateTime);
                            break;
                        }
                    }
                }
            }
        }

        TextListItem messageItem = (TextListItem) new TextListItem(getString(R.string.med_interval_description),
                R.layout.text_description_header_item).setItemClickable(false);
        // Fixed indexes put the description, the reason row and an empty header directly after the
        // first item added by super.populate, and that code's later items shift down by three.
        // listItems must already hold at least one item, or add(1, ...) throws
        // IndexOutOfBoundsException.
        listItems.add(1, messageItem);
        listItems.add(2, overrideReasonItem);

        TextListItem headerItem = (TextListItem) new TextListItem(null, R.layout.header_item).setItemClickable(false);
        listItems.add(3, headerItem);
        // Sets the button from the reason just loaded; mViewHolder must exist by the time populate
        // runs.
        mViewHolder.mMedsActionBar.enablePositiveView(isPositiveOptionEnabled());
    }
}
