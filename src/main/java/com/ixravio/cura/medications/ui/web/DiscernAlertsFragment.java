/*
 * Hosts a web page for medication-administration decision-support alerts, building its address
 * from the base URL and the current patient context id. While "MedChartingInProgress" is set, back
 * navigation is held behind a yes/no warning. Choosing yes clears the charting session and the
 * alert wizard data, then goes back. The host activity must implement OnFragmentSelected; that
 * callback is kept from onAttach until onDetach and is handed to MedicationAlertWizardUtils when
 * navigation is done.
 */
package com.ixravio.cura.medications.ui.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.utils.MedicationAlertWizardUtils;
import com.ixravio.cura.ui.elements.web.CuraOrionFragment;

public class DiscernAlertsFragment extends CuraOrionFragment
{
    public transient ICuraFragment.OnFragmentSelected mCallback;
    private static final String UNIT_STEP_NAME = "ORION_DISCERN";

    /**
     * Empty Constructor. Needed as Fragments cannot have constructors with parameters.
     */
    public DiscernAlertsFragment()
    {
        TAG = DiscernAlertsFragment.class.getSimpleName();
        mCheckpointName = UNIT_STEP_NAME;
        setBaseModuleFragment(false);
    }

    @Override
    public String getBaseViewURL()
    {
        // appendPath percent-encodes each segment, and a builder holding only a path renders it
        // with a leading slash, so the result is the base URL followed by "/user-contexts/<context
        // id>/medication-administration-discern-alert".
        Uri.Builder builder = new Uri.Builder()
                .appendPath("user-contexts")
                .appendPath(PatientContext.getContextId())
                .appendPath("medication-administration-discern-alert");

        return Uri.parse(getBaseUrl()) + builder.build().toString();
    }

    @Override
    public int getDefaultTitle()
    {
        return R.string.discern_fragment_title;
    }

    @Override public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        if (activity instanceof ICuraFragment.OnFragmentSelected)
        {
            mCallback = (ICuraFragment.OnFragmentSelected) activity;
        }
        else
        {
            // Fails at attach time, so a host without the callback is caught before onDoneNavigate
            // needs it.
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }
    }

    @Override public boolean onBackPressed()
    {
        if (PatientContext.isWorkInProgress("MedChartingInProgress"))
        {
            // Returning true below consumes the back press while the warning is up; the "no"
            // button has a null listener and only closes the dialog.
            getDialogs().showAlertDialog(getString(R.string.work_in_progress_title),
                    getString(R.string.work_in_progress),
                    getString(R.string.yes), getOnBackCancelWarningClickListener(),
                    getString(R.string.no), null, null, null);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Click listener for when the users tap on the yes button of the work in progress warning.
     * Discards the charting session and navigates back.
     */
    private DialogInterface.OnClickListener getOnBackCancelWarningClickListener()
    {
        return (dialog, which) ->
        {
            if (getActivity() != null)
            {
                // The flag is cleared before back is re-issued, so when onBackPressed runs again
                // it returns false instead of showing the warning a second time.
                PatientContext.setWorkInProgress("MedChartingInProgress", false);
                PatientContext.removeContextStorageObject("MedChartingActiveSession");
                MedicationAlertWizardUtils.clearAlertWizardData();
                setHasBackPressAction(false);
                getActivity().onBackPressed();
            }
        };
    }

    @Override
    public void onDoneNavigate()
    {
        super.onDoneNavigate();
        // mCallback is null here if this runs after onDetach.
        MedicationAlertWizardUtils.applyDiscernAddressed(mCallback, this, getIonActivity());
    }

    @Override public void onDetach()
    {
        super.onDetach();
        mCallback = null;
    }

    @Override public void onPause()
    {
        setActionBarExpansionLocked(false);
        super.onPause();
    }

    @Override public void onResume()
    {
        super.onResume();
        // The lock is taken after super.onResume and released in onPause before super.onPause, so
        // it is held only while the fragment is resumed.
        setActionBarExpansionLocked(true);
        setActionBarExpanded(true);
    }

    /**
     * Runs the same yes-button logic as the dialog without showing it; it does nothing when the
     * fragment has no activity.
     */
    public static void handleBackCancelWarningClick(final DiscernAlertsFragment fragment, final DialogInterface dialog, final int which)
    {
        fragment.getOnBackCancelWarningClickListener().onClick(dialog, which);
    }
}
