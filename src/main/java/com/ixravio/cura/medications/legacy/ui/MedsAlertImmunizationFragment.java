/*
 * Shows the immunization-not-scanned signing step as a read-only list topped by the step title. An
 * accept/decline action mode replaces the shared button bar. Items have no checkboxes. Accepting
 * updates the immunization tasks to sign before deferring to the parent, and declining presses
 * back on the activity. The action mode is created in onCreate, shown or hidden in setupActionBar
 * depending on the drawer, and hidden in onStop.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.utils.MedicationSignWizardUtils;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;

import java.util.List;

/**
 * A {@link MedsSigningAlertFragment} that shows the step for immunizations that were not scanned
 */
public class MedsAlertImmunizationFragment extends MedsSigningAlertFragment {

    /**
     * Created in onCreate only when the activity is not finishing, so every use checks for null.
     */
    public transient ActionMode2Option mActionMode2Option;

    public MedsAlertImmunizationFragment() {
        super(MedicationSignWizardUtils.MedsSignStep.IMMUNIZATION_NOT_SCANNED);
        TAG = MedsAlertImmunizationFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_ALERTS_IMMUNIZATION_NOT_SCANNED_READ";

        //no checkboxes for the list items
        mListCheckable = false;
    }

    @Override
    public boolean onBackPressed() {
        // Empties the selection before delegating, so any handler up the chain that checks for
        // selected items treats this as a plain back press.
        synchronized (mAdminItemsSelected) {
            mAdminItemsSelected.clear();
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (getLifecycleActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }

        mStepTitle = getString(R.string.step_immunization_scan_warning_title);

        super.onCreate(savedInstanceState);

        // This callback discards the operations' boolean results, so pressing these options never
        // triggers continueAfterOperation.
        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getLifecycleActivity(), new ActionMode2Option.Callback() {
            @Override
            public void onNegativeClicked() {
                performNegativeOperation();
            }

            @Override
            public void onPositiveClicked() {
                performPositiveOperation();
            }

            @Override
            public void setDrawerHomeIndicatorEnabled(final boolean enable) {
                // not needed
            }
        }, getString(R.string.medications_title), getString(R.string.accept));
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mActionMode2Option != null) {
            // Hides the action mode so it does not stay on screen once the fragment stops.
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    @Override
    public boolean performNegativeOperation() {
        // Declining navigates back through the activity; returning false tells any caller not to
        // continue with the list.
        getLifecycleActivity().onBackPressed();
        super.performNegativeOperation();
        return false;
    }

    @Override
    public boolean performPositiveOperation() {
        //Perform update on the tasks to sign
        MedicationSignWizardUtils.updateImmunizationTasksToSign(getIonActivity(), mCallback);
        return super.performPositiveOperation();
    }

    @Override
    public void populate(final List<IListItem> items) {
        // The step title is inserted at index 0, ahead of whatever the parent populate added.
        super.populate(items);

        //Add the title for this step
        items.add(0, new TextListItem(mStepTitle).setItemClickable(false));
    }

    /**
     * Replaces the inherited behaviour without calling it: the shared bar is disabled and hidden,
     * and the action mode is shown with accept always enabled. The drawer check then hides the
     * action mode while the drawer is open.
     */
    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }
        final Activity context = getLifecycleActivity();

        if (context != null) {
            if (mViewHolder != null && mActionMode2Option != null) {
                //View holder is registered so disable its action bar
                mViewHolder.mMedsActionBar.enable(false);
                mViewHolder.mMedsActionBar.setVisibility(View.GONE);

                //Show our fragment specific action mode
                mActionMode2Option.showActionMode(this);

                //Always enable the positive option
                mActionMode2Option.enablePositiveOption(true);
            }
        }

        //Update the action bar regardless of anything else if our drawer callback state changes
        if (mActionMode2Option != null) {
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            } else {
                //Enable our action mode
                mActionMode2Option.showActionMode(this);
            }
        }
    }

    /**
     * Left empty, so any request for this step to move on does nothing.
     */
    @Override
    public void gotoNextAlertStep() {
        //There is no next step
    }
}
