package cura.medications.alert;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.legacy.ui.MedsAlertFragment;
import com.ixravio.cura.medications.legacy.utils.MedicationAlertWizardUtils;

import java.lang.ref.WeakReference;

/**
 * Yes on "discard the work in progress" in the alert wizard: ends the medication session, clears
 * the wizard and goes back.
 */
public class BackCancelWarningClickListener implements DialogInterface.OnClickListener {
    private final WeakReference<MedsAlertFragment> mFragment;

    public BackCancelWarningClickListener(MedsAlertFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final MedsAlertFragment fragment = mFragment.get();
        final FragmentActivity activity = fragment == null ? null : fragment.getLifecycleActivity();
        // A detached fragment ignores the click and clears nothing.
        if (activity == null) {
            return;
        }
        PatientContext.setWorkInProgress("MedChartingInProgress", false);
        PatientContext.removeContextStorageObject(fragment.mSessionIDKey);
        MedicationAlertWizardUtils.clearAlertWizardData();
        // Cleared before back is sent again, so this fragment does not catch that press.
        fragment.setHasBackPressAction(false);
        activity.onBackPressed();
    }
}
