package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.utils.MedicationAlertWizardUtils;

/**
 * Base class for all Meds Alert step fragments.
 * <p>
 * Contains common functionalities used across alerts.
 * <p>
 * At minimum, presents a list of administrations in which have
 * potential to announce a warning.  The specific warning messages are specific to the
 * concrete fragment extending this class.
 * <p>
 * May optionally allow user to Accept or Remove the listed administrations.
 */
@SuppressWarnings({
        "squid:UselessParenthesesCheck",
        "squid:S1068",
})
public abstract class MedsAlertFragment<T extends MedicationActivityCommon> extends MedsAlertBaseFragment<T> {
    /** The stage the fragment is on. */
    private final MedicationAlertWizardUtils.MedsCheckStep MED_CHECK_STEP;

    // The step is fixed per instance and decides where gotoNextAlertStep moves next. A null step
    // is rejected here, so that call never receives null.
    public MedsAlertFragment(final MedicationAlertWizardUtils.MedsCheckStep medsCheckStep) {
        if (medsCheckStep == null) {
            throw new IllegalArgumentException("Must provided a medsCheckStep");
        }
        MED_CHECK_STEP = medsCheckStep;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void gotoNextAlertStep() {
        // Advances from this fragment's own step, not from a shared current step.
        MedicationAlertWizardUtils.gotoNextMedsCheckStep(MED_CHECK_STEP, mCallback, this, getIonActivity());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = super.onBackPressed();
        // The warning is shown only when the base class did not consume the press and a medication
        // charting session is flagged in progress.
        if (!handled && PatientContext.isWorkInProgress("MedChartingInProgress")) {
            // The press is reported as handled, so the activity stays put while the dialog is
            // open.
            handled = true;
            // Only "Yes" gets a listener. "No" passes null, so the dialog just closes and the
            // session is kept.
            getDialogs().showAlertDialog(
                    getString(R.string.work_in_progress_title),
                    getString(R.string.work_in_progress),
                    getString(R.string.yes), getOnBackCancelWarningClickListener(),
                    getString(R.string.no),
                    null, null, null);
        }
        return handled;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void performNegativeOperation() {
        // Runs under the selection lock. With nothing selected, no removal request is sent.
        synchronized (mAdminItemsSelected) {
            if (!mAdminItemsSelected.isEmpty()) {
                MedicationAlertWizardUtils.removeSelectedAdmins(getIonActivity(),
                        new MedsAlertBaseFragment.UpdateBatchCompleteListener(this),
                        mAdminItemsSelected);
            }
        }
    }

    /**
     * Returns a listener to capture a confirmation to go back or stay if work is in progress.
     * 
     * @return listener to capture dialog response
     */
    public DialogInterface.OnClickListener getOnBackCancelWarningClickListener() {
        // Routed through the static method so subclasses can wrap this listener and still reach
        // the private handler.
        return (dialog, which) -> MedsAlertFragment.onBackCancelWarningClicked(this, dialog, which);
    }

    /**
     * Finishes the activity and clears the chart in progress when user confirms cancellation.
     *
     * @param dialog Dialog interface that has been selected by the user
     * @param which User selection from dialog
     */
    private void handleBackCancelWarningClick(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        // A detached fragment has no activity. The click is then ignored and no session state is
        // cleared.
        if (activity != null) {
            // Finish the activity but setting the state to initialized
            PatientContext.setWorkInProgress("MedChartingInProgress", false);
            PatientContext.removeContextStorageObject("MedChartingActiveSession");
            // Clean the remaining data of the session
            MedicationAlertWizardUtils.clearAlertWizardData();
            // Cleared just before re-dispatching back to the activity, so this fragment does not
            // intercept that press again.
            setHasBackPressAction(false);
            activity.onBackPressed();
        }
    }
    
    /**
     * Static call to routing to the appropriate class's method.
     * @param medsAlertFragment Meds alert fragment confirming cancellation of charting
     * @param dialog Dialog interface that has been selected by the user
     * @param which User selection from dialog
     */
    public static void onBackCancelWarningClicked(MedsAlertFragment medsAlertFragment, DialogInterface dialog, int which) {
        // The listener is attached only to the "Yes" button, so the button index is not checked.
        medsAlertFragment.handleBackCancelWarningClick(dialog, which);
    }
}
