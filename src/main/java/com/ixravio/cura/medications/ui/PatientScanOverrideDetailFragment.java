/*
 * Shows the patient-scan override screen from the medication detail flow instead of the sign
 * wizard. buildArguments adds the static id of the medication being viewed to the base arguments,
 * and onCreate reads it back. When a confirmed patient scan retrieves activated activities, that
 * id picks which activity gets the obsolete-activity check. Applying a reason goes through
 * DetailUtils with the alerted admins. Completion either hands off to the supplied listener or
 * pops back, and both paths clear the stored reason ids.
 */
package com.ixravio.cura.medications.ui;

import android.os.Bundle;

import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.medications.utils.DetailUtils;
import com.ixravio.cura.medications.utils.ObsoleteActivitiesVerifier;
import com.ixravio.cura.utils.AppUtils;
import com.google.common.collect.Lists;

import java.util.ArrayList;

/**
 * Fragment used for displaying the patient override screen from the Medication Detail flow.
 */
public class PatientScanOverrideDetailFragment extends PatientScanOverrideFragment {
    private String mStaticId;

    public PatientScanOverrideDetailFragment(){
        super();

        TAG = "PatientScanOverrideDetailFragment";
        mCheckpointName = "CURA_MEDS_DETAILSPATIENTSCANOVERRIDE_READ";
    }

    public static Bundle buildArguments(final ArrayList<MedicationActivitySummary> medicationActivitySummaries,
                                        final PatientOverrideCompleteListener patientOverrideCompleteListener,
                                        final String currentMedStaticId){
        Bundle args = buildPatientOverrideArguments(medicationActivitySummaries, patientOverrideCompleteListener);
        // Read back in onCreate under the same key and kept in mStaticId for matching retrieved
        // summaries.
        args.putSerializable("CURA_PATIENT_DETAILS_OVERRIDE_CURRENT_STATIC_ID", currentMedStaticId);
        return AppUtils.createCleanBundle(args);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }
        // Read before super.onCreate, so mStaticId is already set when the parent's setup runs.
        mStaticId = arguments.getString("CURA_PATIENT_DETAILS_OVERRIDE_CURRENT_STATIC_ID");

        super.onCreate(savedInstanceState);
    }

    @Override
    public void continueAfterOperation(final MedicationActivityResponse medicationActivityResponse) {
        // Unlike the parent, this does not call super.continueAfterOperation, so no sign wizard
        // data is set up. With a listener the response goes to it; without one the screen just
        // returns.
        if(mPatientOverrideCompleteListener != null){
            PatientScanOverrideFragment.removeIdsFromContext();
            mPatientOverrideCompleteListener.onOverrideComplete(true, medicationActivityResponse, mCallback);
        } else {
            gotoNextAlertStep();
        }
    }

    @Override
    public void gotoNextAlertStep() {
        PatientScanOverrideFragment.removeIdsFromContext();
        // Pops back to the detail screen instead of moving to the parent's next wizard step.
        getActivity().onBackPressed();
    }

    @Override
    public void handleActivityRetrievalResponse(final boolean success, final MedicationActivityResponse medicationActivityResponse) {
        // mCheckObsolete is only true after a scan-triggered retrieval. Such a response is handled
        // here and never reaches continueAfterOperation, even when it holds no matching summary.
        if (mCheckObsolete && medicationActivityResponse != null) {
            // Only take action if the activated activity found was the one this screen is for
            for (MedicationActivitySummary activitySummary : medicationActivityResponse.medicationActivitySummaries) {
                if (activitySummary.staticId.equals(mStaticId)) {
                    // Cleared first so a later response from the same scan does not start a second
                    // verification.
                    mCheckObsolete = false;
                    ActivityUpdater.retainActivityId(activitySummary.id);
                    // Only the single matching summary is verified. The action carries the
                    // original success flag and listener, so completion happens once the verifier
                    // decides.
                    ObsoleteActivitiesVerifier.verifyObsoleteActivities(getIonActivity(), mCallback, new PatientScanOverrideFragment.ObsoleteActivityDeactivateAction(success, medicationActivityResponse, mPatientOverrideCompleteListener),
                            Lists.newArrayList(activitySummary), ObsoleteActivitiesVerifier.ObsoleteActivityLocation.PATIENT_SCAN);
                    return;
                }
            }
            // No matching activity: nothing further to do
            return;
        }

        // Normal path for responses not triggered by a scan; a failed retrieval leaves the screen
        // as it is.
        if (success) {
            continueAfterOperation(medicationActivityResponse);

        }
    }

    @Override
    public void performPositiveOperation() {
        if (isPositiveOptionEnabled()) {
            // Passes mAlertedAdmins, which the parent's onCreate filtered down to the admins that
            // still need the override.
            DetailUtils.applyPatientScanOverrideReason(getIonActivity(), new UpdateBatchCompleteListener(this), mReasonCode.id.value,
                    mReasonFreetext == null ? null : mReasonFreetext.value, mAlertedAdmins);
        }
    }
}
