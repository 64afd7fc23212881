/*
 * Runs the overdue (late charting) alert step, asking for one reason that applies to every
 * selected administration. The reason is kept in the patient context under
 * CURA_OVERDUE_REASON_KEY. The reason row opens a CodeListFragment of early/late reasons, and
 * smOverdueSaveAction writes or removes the entry. populate reads it back into mOverdueReason and
 * sets the positive option from it. Accepting applies it with applyEarlyLateReason and clears the
 * entry; the back/cancel warning and skipping every alerted administration also clear it.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.datamodel.legacy.common.LegacyCode;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.Reason;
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
 * Fragment for displaying the "Overdue" step of the MAW.
 */
public class MedsAlertOverdueFragment extends MedsAlertFragment
        implements Serializable {
    /**
     * Stores the selected overdue reason code in the patient context
     */
    public static final CodeListFragment.OnSaveAction<Serializable> smOverdueSaveAction =
            new CodeListFragment.OnSaveAction<Serializable>() {
                // This mirrors the interval save action under CURA_OVERDUE_REASON_KEY. A save with
                // neither a code nor free text removes the stored reason.
                @Override
                public void onSave(IonActivity ionActivity, Serializable extra, Code selectedCode, String freeText,
                                   String comments, CodeListFragment.OnSaveCompleteListener saveCompleteListener) {
                    if (selectedCode == null && TextUtils.isEmpty(freeText)) {
                        PatientContext.removeContextStorageObject("CURA_OVERDUE_REASON_KEY");
                    } else {
                        Reason newReason = new Reason();
                        // There can only be one Reason code under the Early/Late step
                        newReason.reasonCode = CodeCache.translateCode(selectedCode);
                        // Free text alone is enough for isPositiveOptionEnabled, because it checks
                        // freeTextReason as well as the code.
                        newReason.freeTextReason = freeText;

                        PatientContext.putContextStorageObject("CURA_OVERDUE_REASON_KEY",
                                newReason);
                    }
                    // Completion is reported as successful whether the entry was stored or
                    // removed.
                    saveCompleteListener.onSaveComplete(true);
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
        // Only the step is passed on; TAG and mCheckpointName are not set here, and mStepTitle is
        // resolved in onCreate.
        super(curStep);
    }

    /**
     * Default constructor
     */
    public MedsAlertOverdueFragment() {
        // The default form binds to OVERDUE and sets its own log tag and checkpoint name.
        super(MedicationAlertWizardUtils.MedsCheckStep.OVERDUE);
        TAG = MedsAlertOverdueFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_ALERTSOVERDUE_READ";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A title set before onCreate is kept; otherwise the late charting title is used, before
        // the base setup runs.
        mStepTitle = mStepTitle != null ? mStepTitle : getString(R.string.charting_late);
        super.onCreate(savedInstanceState);
    }

    @Override
    public DialogInterface.OnClickListener getOnBackCancelWarningClickListener() {
        // Wrapping the base listener clears the stored reason first, and still clears it when the
        // base listener is null.
        final DialogInterface.OnClickListener wrappedListener = super.getOnBackCancelWarningClickListener();
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set the overdue Reason to null.
                PatientContext.removeContextStorageObject("CURA_OVERDUE_REASON_KEY");
                if (wrappedListener != null) {
                    wrappedListener.onClick(dialog, which);
                }
            }
        };
    }

    @Override
    public boolean isPositiveOptionEnabled() {
        synchronized (mAdminItemsSelected) {
            // Enabled only with a selection and a reason holding a code or non-empty free text.
            // For example, reasonCode null with freeTextReason "" keeps it disabled.
            return !mAdminItemsSelected.isEmpty() && mOverdueReason != null
                    && (mOverdueReason.reasonCode != null || !TextUtils.isEmpty(mOverdueReason.freeTextReason));
        }
    }

    @Override
    public boolean performPositiveOperation() {
        synchronized (mAdminItemsSelected) {
            // The check is repeated under the lock, so only a present, non-empty reason is
            // applied.
            if (isPositiveOptionEnabled()) {
                // The stored reason goes to the selected administrations as an early/late reason
                // before the context entry is removed.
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
                // The sizes are compared after the base call. The reason is removed only when the
                // selection matches the alerted count. For example, 2 alerted and 2 selected
                // clears it, while 2 alerted and 1 selected keeps it.
                super.performNegativeOperation();
                if (mAlertedAdmins.size() == mAdminItemsSelected.size()) {
                    PatientContext.removeContextStorageObject("CURA_OVERDUE_REASON_KEY");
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

        // Reread on every populate, so a reason saved from the code list appears when the list is
        // rebuilt.
        mOverdueReason = PatientContext.getContextStorageObject(
                "CURA_OVERDUE_REASON_KEY", Reason.class);

        // Shows the code's display text, the "other" text for a free-text-only reason, or no value
        // when nothing is stored.
        BaseListItem<String> overdueReasonItem = new ValueListItem(
                getString(R.string.reason_label),
                ValueListItem.ValueRequiredness.REQUIRED,
                AppUtils.ResultType.NONE,
                (mOverdueReason == null) ? null : (mOverdueReason.reasonCode != null) ?
                        mOverdueReason.reasonCode.display :
                        getString(R.string.other_text));

        overdueReasonItem.setListItemClickListener(
                new IListItem.ListItemClickListener() {
                    @Override
                    public void onListItemClicked(View v) {
                        if (null != mCallback) {
                            // The early/late reasons, seeded with the reason picked so far.
                            Bundle args = CodeListFragment.buildArguments(true, false, false,
                                    getString(R.string.code_list_title_reason),
                                    CodeCache.CodeListType.EARLY_LATE_ADMIN_REASONS,
                                    mOverdueReason == null ? null : CodeCache.translateLegacyCode(mOverdueReason.reasonCode),
                                    mOverdueReason == null ? null : mOverdueReason.freeTextReason,
                                    null,
                                    smOverdueSaveAction);
                            mCallback.onFragmentSelected(CodeListFragment.class, args);
                        }
                    }
                }
        );

        // Puts the reason row at index 1 and an empty header at 2, directly after the first item
        // from super.populate; listItems must already hold at least one item.
        listItems.add(1, overdueReasonItem);
        TextListItem headerItem = (TextListItem) new TextListItem(null, R.layout.header_item).setItemClickable(false);
        listItems.add(2, headerItem);
        // Sets the button from the reason just loaded; mViewHolder must exist when populate runs.
        mViewHolder.mMedsActionBar.enablePositiveView(isPositiveOptionEnabled());
    }
}
