/*
 * Charts a scan-override reason for a medication activity through ActivityUpdater field updates,
 * then leaves the screen. applyMedScanOverrideReason charts the reason code first. When free text
 * is given, it wraps the caller's listener in FreetextUpdateCompleteListener, which charts the
 * text as a second update after the first succeeds. performPositiveOperation starts this for the
 * first alerted admin. UpdateCompleteListener then notifies the MedScanOverrideListener taken from
 * the arguments and calls continueAfterOperation(null), which pops the screen. Both listeners hold
 * weak references so a pending update does not keep the fragment or activity alive.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityFieldUpdateCriteria;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.medications.utils.DetailUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MedScanOverrideDetailFragment extends MedsScanOverrideFragment {

    /**
     * Read from the arguments in onCreate; it may be null, so each use checks it first.
     */
    private MedScanOverrideListener mMedScanOverrideCompleteListener;

    public static void applyMedScanOverrideReason(final IonActivity ionActivity, final ActivityUpdater.UpdateCompleteListener updateCompleteListener,
                                                  final String reasonId, final String freetext, final MedicationActivityCommon medicationActivityCommon) {
        ActivityUpdater.UpdateCompleteListener completeListener;
        // With free text, the text update is chained after the reason-code update, and the
        // caller's listener receives the result of the second update instead of the first.
        if (!TextUtils.isEmpty(freetext)) {
            completeListener = new FreetextUpdateCompleteListener(ionActivity, updateCompleteListener, medicationActivityCommon.staticId, freetext);
        } else {
            completeListener = updateCompleteListener;
        }

        // The reason code is charted with freetext set to false, so the non-freetext charting
        // detail id is chosen.
        performFieldUpdate(ionActivity, completeListener, medicationActivityCommon, reasonId, false);
    }

    /**
     * The listener goes through putSerializable, so it must be Serializable; onCreate reads it
     * back under the same key.
     */
    public static Bundle buildArguments(final ArrayList<? extends MedicationActivityCommon> activities, final MedScanOverrideListener scanOverrideListener) {
        Bundle args = new Bundle();
        args.putSerializable("CURA_MEDS_ACTIVITIES", activities);
        args.putSerializable("CURA_CHECK_CURRENT_MED", scanOverrideListener);
        return AppUtils.createCleanBundle(args);
    }

    /**
     * Updates the med scan override field of an activity
     *
     * @param ionActivity               The caller, used for encounter context information
     * @param updateCompleteListener    The listener used for the callback
     * @param activity                  The {@link MedicationActivityCommon} to act on
     * @param value                     String value to be updated
     * @param freetext                  whether the value supplied is freetext
     */
    public static void performFieldUpdate(final IonActivity ionActivity, final ActivityUpdater.UpdateCompleteListener updateCompleteListener, final MedicationActivityCommon activity,
                                          final String value, final boolean freetext) {
        // The freetext flag decides which charting detail id DetailUtils returns, so the same
        // method serves both the reason code and the text.
        MedicationActivityFieldUpdateCriteria updateCriteria = new MedicationActivityFieldUpdateCriteria();
        updateCriteria.activityId = activity.id;
        updateCriteria.value = value;
        updateCriteria.chartingDetailId = DetailUtils.getChartingDetailId(activity, DetailUtils.FieldUpdateType.MEDS_SCAN_OVERRIDE, freetext);

        ActivityUpdater.update(ionActivity, updateCompleteListener, updateCriteria, true);
    }


    @Override
    public void continueAfterOperation(final MedicationActivityResponse activityResponse) {
        // A null response skips the summary notification; UpdateCompleteListener passes null
        // because it has already notified the listener itself.
        if (activityResponse != null && mMedScanOverrideCompleteListener != null) {
            // Notify the listener with the returned summary of the alerted activity
            final String currentAdminId = mAlertedAdmins.get(0).staticId;
            for (MedicationActivitySummary activitySummary : activityResponse.medicationActivitySummaries) {
                if (currentAdminId.equals(activitySummary.staticId)) {
                    mMedScanOverrideCompleteListener.onMedScanOverrideComplete(activitySummary);
                    break;
                }
            }
        }

        // The screen always advances, whether or not a matching summary was found.
        gotoNextAlertStep();
    }

    @Override
    public void gotoNextAlertStep() {
        // Context ids and the selection are cleared before the back press, so nothing stale is
        // left once the screen is popped.
        removeIdsFromContext();

        //clear the selection
        clearSelection();

        getActivity().onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }

        // Cast from the same key that buildArguments writes; it is null if no listener was stored.
        mMedScanOverrideCompleteListener = (MedScanOverrideListener) args.getSerializable("CURA_CHECK_CURRENT_MED");

        super.onCreate(savedInstanceState);
    }

    @Override
    public void performPositiveOperation() {
        // Nothing is charted unless the positive option is enabled; free text is optional and is
        // passed as null when absent.
        if (isPositiveOptionEnabled()) {
            applyMedScanOverrideReason(getIonActivity(), new UpdateCompleteListener(this), mReasonCode.id.value,
                    mReasonFreetext != null ? mReasonFreetext.value : null, mAlertedAdmins.get(0));
        }
    }

    public static class FreetextUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener {

        private final String TAG = FreetextUpdateCompleteListener.class.getSimpleName();

        private final WeakReference<IonActivity> mIonActivity;

        private final ActivityUpdater.UpdateCompleteListener mUpdateCompleteListener;

        private final String mReasonFreetext;

        private final String mStaticActivityId;

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity medicationActivity) {
            // On failure the free text is not charted and the wrapped listener is never called.
            if (!success) {
                return;
            }

            final IonActivity ionActivity = mIonActivity.get();
            if (ionActivity == null) {
                Logger.debug(TAG, "MedScanOverrideDetailFragment is no longer attached to an activity.");
                return;
            }

            // Once the reason code is charted for the same activity, chart the freetext reason
            if (mStaticActivityId.equals(medicationActivity.staticId)) {
                performFieldUpdate(ionActivity, mUpdateCompleteListener, medicationActivity, mReasonFreetext, true);
            }
        }

        /**
         * Instantiates a new update complete listener
         *
         * @param ionActivity               The activity responsible at transmitting the data to the server
         * @param updateCompleteListener    The listener used to update the UI based on the response from the server
         * @param staticActivityId          The static ID of the created activity
         * @param freetext                  The value to be charted for the activity of the static id specified
         */
        private FreetextUpdateCompleteListener(final IonActivity ionActivity, final ActivityUpdater.UpdateCompleteListener updateCompleteListener, final String staticActivityId,
                                               final String freetext) {
            mIonActivity = new WeakReference<>(ionActivity);
            mUpdateCompleteListener = updateCompleteListener;
            mStaticActivityId = staticActivityId;
            mReasonFreetext = freetext;
        }
    }

    public static class UpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener {

        private final String TAG = UpdateCompleteListener.class.getSimpleName();

        /**
         * A weak reference, so a slow update response does not keep a closed fragment in memory.
         */
        private final WeakReference<MedScanOverrideDetailFragment> mMedScanOverrideDetailFragment;

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity activity) {
            if (!success) {
                return;
            }

            final MedScanOverrideDetailFragment fragment = mMedScanOverrideDetailFragment.get();
            if (fragment == null) {
                Logger.debug(TAG, "MedScanOverrideDetailFragment is out of scope in onUpdateComplete.");
                return;
            }

            // A fragment that still exists but is detached is ignored, since continuing would call
            // getActivity().onBackPressed() on a null activity.
            final Activity activityContext = fragment.getActivity();
            if (activityContext == null) {
                Logger.debug(TAG, "MedScanOverrideDetailFragment is no longer attached to an activity.");
                return;
            }

            // The listener receives the updated MedicationActivity returned by the update, not a
            // summary.
            if (fragment.mMedScanOverrideCompleteListener != null) {
                fragment.mMedScanOverrideCompleteListener.onMedScanOverrideComplete(activity);
            }

            // Passing null skips the summary lookup in continueAfterOperation, so the listener is
            // not notified twice, and then leaves the screen.
            fragment.continueAfterOperation(null);
        }

        private UpdateCompleteListener(final MedScanOverrideDetailFragment fragment) {
            mMedScanOverrideDetailFragment = new WeakReference<>(fragment);
        }
    }
}
