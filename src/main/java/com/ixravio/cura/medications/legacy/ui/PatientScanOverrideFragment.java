/*
 * Implements the sign-wizard step where the user must give a reason for not scanning the patient
 * before Apply is allowed. The reason is shared through PatientContext storage under the "not
 * applied" key. The picker's save action (ReasonSaveAction, then storeReason) writes it there.
 * populate reads it to fill the Reason row. isPositiveOptionEnabled checks that it holds a code or
 * free text. performPositiveOperation hands it to MedicationSignWizardUtils and then removes the
 * key, and back press discards it.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.Reason;
import com.ixravio.cura.medications.legacy.utils.MedicationSignWizardUtils;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A {@link MedsAlertBaseFragment} sub class for the patient scan override use case
 */
public class PatientScanOverrideFragment extends MedsSigningAlertFragment implements Serializable {
    /** Save action used for the patient scan override reason. */
    public static final CodeListFragment.OnSaveAction<Serializable> smPatientScanOverrideSaveAction = OverrideSaveActions.patientScanOverrideSaveAction;

    /**
     * Required empty constructor
     */
    public PatientScanOverrideFragment() {
        // The step value passed to the superclass identifies this fragment's place in the signing
        // wizard.
        super(MedicationSignWizardUtils.MedsSignStep.PATIENT_SCAN_OVERRIDE);
        TAG = MedsAlertOverdueFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_SIGNPATIENTSCANOVERRIDE_READ";
    }

    @Override
    public boolean isPositiveOptionEnabled () {
        Reason reason = null;
        if (PatientContext.isContextStorageObjectSet(
                "PATIENT_SCAN_OVERRIDE_REASON_NOT_APPLIED", Reason.class)) {
            reason = PatientContext.getContextStorageObject("PATIENT_SCAN_OVERRIDE_REASON_NOT_APPLIED",
                    Reason.class);
        }
        // Enabled only for a stored reason that has a code or non-empty free text, e.g. a reason
        // with a null code and "" text gives false.
        return reason != null && (reason.reasonCode != null || !TextUtils.isEmpty(reason.freeTextReason));
    }

    @Override
    public boolean onBackPressed() {
        // Leaving by back drops the unapplied reason, so returning to this step starts with an
        // empty Reason row.
        PatientContext.removeContextStorageObject("PATIENT_SCAN_OVERRIDE_REASON_NOT_APPLIED");

        // Clearing is done while holding the list's own monitor, so it cannot interleave with
        // other code that synchronizes on the same list.
        synchronized (mAdminItemsSelected) {
            mAdminItemsSelected.clear();
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the title is already set while the superclass's
        // onCreate runs.
        mStepTitle = getString(R.string.step_patient_scan_override);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean performPositiveOperation() {
        // Presence and validity are re-checked here because Apply can be invoked independently of
        // the enabled state. Nothing is applied when either check fails.
        if (!PatientContext.isContextStorageObjectSet("PATIENT_SCAN_OVERRIDE_REASON_NOT_APPLIED",
                Reason.class) || !isPositiveOptionEnabled()) {
            return false;
        }

        MedicationSignWizardUtils.applyPatientScanOverrideReason(PatientContext.getContextStorageObject("PATIENT_SCAN_OVERRIDE_REASON_NOT_APPLIED", Reason.class));
        // Removed only after applying, so the reason is no longer treated as pending once it has
        // been handed over.
        PatientContext.removeContextStorageObject("PATIENT_SCAN_OVERRIDE_REASON_NOT_APPLIED");
        return true;
    }

    @Override
    public void populate(final List<IListItem> data) {
        super.populate(data);

        Reason reason = null;
        if (PatientContext.isContextStorageObjectSet("PATIENT_SCAN_OVERRIDE_REASON_NOT_APPLIED",
                Reason.class)) {
            reason = PatientContext.getContextStorageObject("PATIENT_SCAN_OVERRIDE_REASON_NOT_APPLIED",
                    Reason.class);
        }

        String reasonValue = null;
        if(reason != null) {
            // A coded reason shows its display text. A free-text-only reason shows the generic
            // "other" label, not the typed text.
            reasonValue = reason.reasonCode != null ? reason.reasonCode.display : getString(R.string.other_text);
        }

        // With no stored reason the value is null, and the row is marked REQUIRED.
        BaseListItem<String> reasonItem = new ValueListItem(getString(R.string.reason_label),
                ValueListItem.ValueRequiredness.REQUIRED, AppUtils.ResultType.NONE, reasonValue);
        // The listener is given the reason read above, so the picker opens with it preselected.
        reasonItem.setListItemClickListener(new ReasonItemClickListener(this, reason));
        data.add(reasonItem);
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        // The view holder is null until the view exists, so button changes are skipped then.
        if (mViewHolder != null) {
            mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.meds_apply_no_count));
            mViewHolder.mMedsActionBar.hideNegativeButton();
        }

        if (getLifecycleActivity() != null) {
            final ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity())
                    .getSupportActionBar();
            actionBar.setTitle(R.string.sign);
        }
    }

    /**
     * Save actions of the scan override reason pickers: the picked reason is kept in context
     * storage until the step applies it.
     */
    public static final class OverrideSaveActions {
        /**
         * Single shared instance bound to the "not applied" key; smPatientScanOverrideSaveAction
         * refers to this same object.
         */
        public static final CodeListFragment.OnSaveAction<Serializable> patientScanOverrideSaveAction =
                new ReasonSaveAction("PATIENT_SCAN_OVERRIDE_REASON_NOT_APPLIED");

        private OverrideSaveActions() {
        }

        /**
         * Stores the reason (code or "other" free text) under the given key.
         */
        public static void storeReason(final String storageKey, final com.ixravio.cura.datamodel.common.Code selectedCode,
                                       final String freeTextContent,
                                       final CodeListFragment.OnSaveCompleteListener saveCompleteListener) {
            // A new Reason is built on each save, replacing whatever was stored under the key
            // before.
            final Reason reason = new Reason();
            reason.reasonCode = com.ixravio.cura.medications.legacy.utils.CodeCache.translateCode(selectedCode);
            reason.freeTextReason = freeTextContent;
            PatientContext.putContextStorageObject(storageKey, reason);
            // Completion is always reported as successful once the reason is stored.
            saveCompleteListener.onSaveComplete(true);
        }
    }

    /**
     * A save action that stores the reason under one context storage key.
     */
    public static class ReasonSaveAction implements CodeListFragment.OnSaveAction<Serializable> {
        public final String mStorageKey;

        public ReasonSaveAction(final String storageKey) {
            mStorageKey = storageKey;
        }

        @Override
        public void onSave(final com.ixravio.ion.security.IonActivity checkPointActivity, final Serializable returnModel,
                           final com.ixravio.cura.datamodel.common.Code selectedCode, final String freeTextContent,
                           final String comments, final CodeListFragment.OnSaveCompleteListener saveCompleteListener) {
            // Only the key, code, free text and listener are used; the activity, return model and
            // comments are ignored.
            OverrideSaveActions.storeReason(mStorageKey, selectedCode, freeTextContent, saveCompleteListener);
        }
    }

    /**
     * Opens the reasons the patient was not scanned.
     */
    public static class ReasonItemClickListener implements IListItem.ListItemClickListener {
        /**
         * Weak so the listener does not keep the fragment alive. Transient so it is not
         * serialized, leaving it null after deserialization, which onListItemClicked checks.
         */
        public final transient java.lang.ref.WeakReference<PatientScanOverrideFragment> mFragment;
        /**
         * Snapshot of the reason at populate time, used to preselect the picker.
         */
        public final Reason mReason;

        public ReasonItemClickListener(final PatientScanOverrideFragment fragment, final Reason reason) {
            mFragment = new java.lang.ref.WeakReference<>(fragment);
            mReason = reason;
        }

        @Override
        public void onListItemClicked(final android.view.View v) {
            final PatientScanOverrideFragment fragment = mFragment == null ? null : mFragment.get();
            if (fragment == null || fragment.mCallback == null) {
                return;
            }
            // Opens the PATIENT_NOT_SCANNED_REASON code list with the current code (converted back
            // with translateLegacyCode) and free text preselected. Its save action writes the new
            // pick back under the shared key.
            fragment.mCallback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(true, false, false,
                    fragment.getString(R.string.reason_label),
                    com.ixravio.cura.medications.legacy.utils.CodeCache.CodeListType.PATIENT_NOT_SCANNED_REASON,
                    mReason == null ? null : com.ixravio.cura.medications.legacy.utils.CodeCache.translateLegacyCode(mReason.reasonCode),
                    mReason == null ? null : mReason.freeTextReason, null, smPatientScanOverrideSaveAction));
        }
    }
}
