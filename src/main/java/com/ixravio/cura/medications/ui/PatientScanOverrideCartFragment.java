package com.ixravio.cura.medications.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.utils.DetailUtils;
import com.ixravio.cura.medications.utils.ObsoleteActivitiesVerifier;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.security.IonActivity;

import java.util.ArrayList;

/**
 * Fragment that checks whether a patient override is needed. If a patient override is needed, this fragment shows
 * a patient scan override dialog.
 */
public class PatientScanOverrideCartFragment extends PatientScanOverrideFragment {

    /**
     * Builds the arguments needed for the PatientScanOverrideFragment
     *
     * @param alertedAdmins                The administrations associated with alerts.
     * @param patientOverrideCompleteListener The callback to invoke when the patient override is completed
     * @return Bundle with the data to display the patient scan alerts fragment
     */
    public static Bundle buildArguments(@Nullable ArrayList<MedicationActivitySummary> alertedAdmins,
                                               PatientOverrideCompleteListener patientOverrideCompleteListener) {
        return AppUtils.createCleanBundle(PatientScanOverrideFragment
                .buildPatientOverrideArguments(alertedAdmins, patientOverrideCompleteListener));
    }

    public PatientScanOverrideCartFragment() {
        TAG = PatientScanOverrideCartFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_CARTPATIENTSCANOVERRIDE_READ";
    }

    @Override
    public void continueAfterOperation(@Nullable MedicationActivityResponse medicationActivityResponse) {
        // A null response goes straight to the next step.
        boolean gotoNextStep = true;

        // Continue unless another patient scan override is needed
        if (medicationActivityResponse != null) {
            // Check if there are additional patient overrides needed
            for (MedicationActivitySummary activity : medicationActivityResponse.medicationActivitySummaries) {
                // If any returned activity still needs an override, the user stays here and the
                // next step does not run.
                if (DetailUtils.isPatientScanOverrideNeeded(activity.medicationWarningDetail)) {
                    gotoNextStep = false;
                    break;
                }
            }
        }
        if (gotoNextStep) {
            gotoNextAlertStep();
        }
    }

    @Override
    public void gotoNextAlertStep() {
        // The override ids are removed from the context before leaving, so they do not carry over
        // to the previous screen.
        PatientScanOverrideFragment.removeIdsFromContext();

        // Return to the previous screen
        getActivity().onBackPressed();
    }

    @Override
    public void handleActivityRetrievalResponse(boolean isSuccessful,
                                                MedicationActivityResponse medicationActivityResponse) {
        // The obsolete check runs only once, on the first non-null response. Its action receives
        // isSuccessful, so it also runs after a failed retrieval.
        if (mCheckObsolete && medicationActivityResponse != null) {
            mCheckObsolete = false;

            // Check to see if there are obsolete activities
            ObsoleteActivitiesVerifier.verifyObsoleteActivities(getIonActivity(), mCallback,
                    new ObsoleteActivityDeactivateAction(isSuccessful, medicationActivityResponse,
                            mPatientOverrideCompleteListener),
                    medicationActivityResponse.medicationActivitySummaries, ObsoleteActivitiesVerifier.ObsoleteActivityLocation.PATIENT_SCAN);
        } else if (isSuccessful) {
            // Later responses continue only on success. A failed response with the check already
            // done does nothing.
            continueAfterOperation(medicationActivityResponse);
        }
    }

    @Override
    public void performPositiveOperation() {
        // Does nothing while the positive option is disabled.
        if (isPositiveOptionEnabled()) {
            IonActivity activity = getIonActivity();
            // The reason code must be set at this point, but freetext is optional and is passed as
            // null when absent.
            DetailUtils.applyPatientScanOverrideReason(activity,
                    new MedsAlertBaseFragment.UpdateBatchCompleteListener(this), mReasonCode.id.value,
                    mReasonFreetext == null ? null : mReasonFreetext.value, mAlertedAdmins);
        }
    }

}
