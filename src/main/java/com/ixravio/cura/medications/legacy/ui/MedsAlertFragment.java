package com.ixravio.cura.medications.legacy.ui;

import android.content.DialogInterface;

import cura.medications.alert.BackCancelWarningClickListener;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.utils.MedicationAlertWizardUtils;

/**
 * An abstract class extend by fragments that are part of the Medications Alert Wizard. This class contains common logic for views contained in the
 * Medications alert wizard
 */
public abstract class MedsAlertFragment extends MedsAlertBaseFragment {

    /**
     * Identifies this step to the wizard. It is never null.
     */
    public final MedicationAlertWizardUtils.MedsCheckStep mMedCheckStep;

    /**
     * Instantiate a new instance of {@link MedsAlertFragment}
     *
     * @param medCheckStep this alert step
     * @throws IllegalArgumentException if the step is null
     */
    public MedsAlertFragment(final MedicationAlertWizardUtils.MedsCheckStep medCheckStep) {
        super();
        if (medCheckStep == null) {
            throw new IllegalArgumentException("Must provided a medsCheckStep");
        }
        mMedCheckStep = medCheckStep;
    }

    /**
     * Method that gets the BackCancelWarningDialog click Listener for changes
     *
     * @return the warning click listener.
     */
    public DialogInterface.OnClickListener getOnBackCancelWarningClickListener() {
        return new BackCancelWarningClickListener(this);
    }

    /**
     * Used to go to the next alert step
     */
    @Override
    public void gotoNextAlertStep() {
        // Advances the wizard from this fragment's own step.
        MedicationAlertWizardUtils.gotoNextMedsCheckStep(mMedCheckStep, mCallback, this, getIonActivity());
    }

    @Override
    public boolean onBackPressed() {
        // The base class handles clearing the selection first. The warning dialog appears only
        // when back was not consumed and charting work is in progress. The dialog then consumes
        // the press.
        boolean backPressed = super.onBackPressed();

        if (!backPressed && PatientContext.isWorkInProgress("MedChartingInProgress")) {
            getDialogs().showAlertDialog(getString(R.string.work_in_progress_title), getString(R.string.work_in_progress), getString(R.string.yes),
                    getOnBackCancelWarningClickListener(), getString(R.string.no), null, null, null);
            backPressed = true;
        }

        return backPressed;
    }

    @Override
    public boolean performNegativeOperation() {
        // Selected admins are removed through the wizard utils. The base class then returns true,
        // so continueAfterOperation drops them from the list.
        synchronized (mAdminItemsSelected) {
            // If any items are selected, remove the selected admins
            if (!mAdminItemsSelected.isEmpty()) {
                MedicationAlertWizardUtils.removeSelectedAdmins(mAdminItemsSelected);
            }
        }
        return super.performNegativeOperation();
    }
}
