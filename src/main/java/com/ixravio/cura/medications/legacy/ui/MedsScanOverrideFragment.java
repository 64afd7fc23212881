/*
 * A signing-wizard step for the MEDS_SCAN_OVERRIDE stage, where the user must give a reason a
 * medication was not scanned before continuing. The reason is kept in PatientContext storage under
 * one shared key. ReasonClickListener opens CodeListFragment, and its save action,
 * ScanOverrideSaveAction, stores the chosen code or free text under that key. populate reads it
 * back into a required reason row, and performPositiveOperation applies it to the selected
 * administrations, clears it and repopulates. Back navigation also clears the key, so a reason
 * never outlives the step.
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
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Represent the med scan override for using reason.
 *
 */
public class MedsScanOverrideFragment extends MedsSigningAlertFragment {
  /**
   * One shared static action, so every code list opened from this step saves into the same storage
   * key.
   */
  public static final CodeListFragment.OnSaveAction<Serializable> smMedScanOverrideSaveAction =
      ScanOverrideSaveAction.INSTANCE;

  {
    mCheckpointName = "CURA_MEDS_ALERTSMEDSCANOVERRIDE_READ";
    TAG = MedsScanOverrideFragment.class.getSimpleName();
  }

  public MedsScanOverrideFragment() {
    super(MedicationSignWizardUtils.MedsSignStep.MEDS_SCAN_OVERRIDE);
  }

  @Override
  public boolean isPositiveOptionEnabled() {
    // Locks the selected-items collection so the check cannot interleave with
    // performPositiveOperation, which holds the same lock.
    synchronized (mAdminItemsSelected) {
      Reason reason = PatientContext
          .isContextStorageObjectSet("MED_SCAN_OVERRIDE_REASON_NOT_APPLIED",
              Reason.class) ? PatientContext.getContextStorageObject(
              "MED_SCAN_OVERRIDE_REASON_NOT_APPLIED", Reason.class) : null;
      // Enabled only with at least one selected administration and a reason carrying either a code
      // or non-empty free text; a reason with a null code and empty text keeps the button
      // disabled.
      return !mAdminItemsSelected.isEmpty() && reason != null &&
          (reason.reasonCode != null || !TextUtils.isEmpty(reason.freeTextReason));
    }
  }

  @Override
  public boolean onBackPressed() {
    // Removes the stored reason so that a reason left by an abandoned step is not shown the next
    // time this step opens.
    PatientContext.removeContextStorageObject("MED_SCAN_OVERRIDE_REASON_NOT_APPLIED");
    return super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The step title is set before the base onCreate runs.
    mStepTitle = getString(R.string.step_med_scan_override);
    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean performPositiveOperation() {
    synchronized (mAdminItemsSelected) {
      // Rechecks both the stored reason and the enable rule, so a positive action without a usable
      // reason returns false and changes nothing.
      if (PatientContext
          .isContextStorageObjectSet("MED_SCAN_OVERRIDE_REASON_NOT_APPLIED",
              Reason.class) && isPositiveOptionEnabled()) {
        MedicationSignWizardUtils.applyMedNotScannedReason(mAdminItemsSelected, PatientContext
            .getContextStorageObject("MED_SCAN_OVERRIDE_REASON_NOT_APPLIED",
                Reason.class));
        // The reason is cleared once it has been applied, and rePopulate rebuilds the list without
        // it.
        PatientContext.removeContextStorageObject("MED_SCAN_OVERRIDE_REASON_NOT_APPLIED");
        rePopulate();
        return true;
      }
      return false;
    }
  }

  @Override
  public void populate(List<IListItem> items) {
    super.populate(items);
    Reason reason = PatientContext
        .isContextStorageObjectSet("MED_SCAN_OVERRIDE_REASON_NOT_APPLIED",
            Reason.class) ? PatientContext.getContextStorageObject(
        "MED_SCAN_OVERRIDE_REASON_NOT_APPLIED", Reason.class) : null;
    // The row shows the code's display text, or the generic "other" text when the reason is free
    // text only, and shows no value when nothing is stored.
    ValueListItem editReason = new ValueListItem(getString(R.string.reason_label),
        ValueListItem.ValueRequiredness.REQUIRED, AppUtils.ResultType.NONE,
        reason == null ? null :
            (reason.reasonCode != null ? reason.reasonCode.display
                : getString(R.string.other_text)));
    editReason.setListItemClickListener(
        new ReasonClickListener(this, reason));
    // Inserted after the first row added by super.populate, so items must already hold at least
    // one element.
    items.add(1, editReason);
    items.add(2, new TextListItem(null, R.layout.header_item).setItemClickable(false));
    // The positive button is refreshed on each populate, so a reason saved from the code list
    // enables it when the list is rebuilt.
    mViewHolder.mMedsActionBar.enablePositiveView(isPositiveOptionEnabled());
  }

  @Override
  public void setupActionBar() {
    super.setupActionBar();
    if (mViewHolder != null) {
      // This step offers no negative action, so that button is hidden.
      mViewHolder.mMedsActionBar.hideNegativeButton();
    }

    if (getLifecycleActivity() != null) {
      ActionBar actionbar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
      actionbar.setTitle(R.string.sign);
    }
  }

  /**
   * Keeps the picked "medication not scanned" reason until the step applies it.
   */
  public enum ScanOverrideSaveAction implements CodeListFragment.OnSaveAction<Serializable> {
    /**
     * Enum singleton, so there is a single save action and it holds no state of its own.
     */
    INSTANCE;

    @Override
    public void onSave(com.ixravio.ion.security.IonActivity checkPointActivity, Serializable returnModel,
                       com.ixravio.cura.datamodel.common.Code selectedCode, String freeTextContent, String comments,
                       CodeListFragment.OnSaveCompleteListener saveCompleteListener) {
      // Storage is delegated to a shared helper, which saves the selected code and free text under
      // this step's key and reports through the completion listener.
      PatientScanOverrideFragment.OverrideSaveActions.storeReason("MED_SCAN_OVERRIDE_REASON_NOT_APPLIED", selectedCode,
          freeTextContent, saveCompleteListener);
    }
  }

  /**
   * Opens the reasons a medication was not scanned.
   */
  public static class ReasonClickListener implements IListItem.ListItemClickListener {
    /**
     * A weak reference, so the row's listener does not keep the fragment reachable.
     */
    public final transient java.lang.ref.WeakReference<MedsScanOverrideFragment> mFragment;
    public final Reason mReason;

    public ReasonClickListener(MedsScanOverrideFragment fragment, Reason reason) {
      mFragment = new java.lang.ref.WeakReference<>(fragment);
      mReason = reason;
    }

    @Override
    public void onListItemClicked(android.view.View v) {
      // Returns quietly if the fragment has been collected or detached.
      final MedsScanOverrideFragment fragment = mFragment == null ? null : mFragment.get();
      if (fragment == null || fragment.mCallback == null) {
        return;
      }
      // Passes the reason currently shown, translated to a current code, plus its free text, and
      // gives the shared save action as the callback that will store the new choice.
      fragment.mCallback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(true, false, false,
          fragment.getString(R.string.reason_label),
          com.ixravio.cura.medications.legacy.utils.CodeCache.CodeListType.MED_NOT_SCANNED_REASON,
          mReason == null ? null : com.ixravio.cura.medications.legacy.utils.CodeCache.translateLegacyCode(mReason.reasonCode),
          mReason == null ? null : mReason.freeTextReason, null, smMedScanOverrideSaveAction));
    }
  }
}
