/*
 * Signs medication activities of the current charting session in one server write, and shows
 * acknowledgement dialogs for partial failures before reporting the outcome. Both public entry
 * points reach a private signSession that validates its arguments and runs a one-shot
 * WriteMedsReceiver. A null not-done list signs the whole session under "CURA_MEDS_WRITE_SESSION";
 * otherwise the list is sent under "CURA_MEDS_NOTDONE_WRITE". The request needs
 * "MedChartingActiveSession" in PatientContext. A successful write clears that entry and the
 * "MedChartingInProgress" flag, then runs checkTaskCompletionFailure and checkChargeFailure in
 * that order before SignCompleteListener receives true.
 */
package com.ixravio.cura.medications.utils;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.SignMedicationActivities;
import com.ixravio.cura.medications.datamodel.common.NotAdministeredMedicationActivity;
import com.ixravio.cura.medications.datamodel.response.MedicationWriteResponse;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Contains commands for signing medication activities.
 *
 */
public final class ActivitySigner
{
    /**
     * Used as the request tag in getData; the receiver logs under its own TAG.
     */
    private static final String TAG = ActivitySigner.class.getSimpleName();

    /**
     * Signs all activities that were put into a not done state as a group.
     *
     * @param ionActivity the activity used to show progress and dialogs
     * @param onFragmentSelected the fragment selection callback passed back on completion
     * @param signCompleteListener the listener notified when signing completes
     * @param notAdministeredMedicationActivities the list of not done activities to sign
     */
    public static void signNotDoneSession(final IonActivity ionActivity,
                                          final ICuraFragment.OnFragmentSelected onFragmentSelected,
                                          final SignCompleteListener signCompleteListener,
                                          final List<NotAdministeredMedicationActivity> notAdministeredMedicationActivities)
    {
        // The list alone decides the request key, so even an empty non-null list goes out as a
        // not-done write rather than a whole-session sign.
        signSession(ionActivity, onFragmentSelected, signCompleteListener, notAdministeredMedicationActivities);
    }

    /**
     * Signs all activities of the current administration session as a group.
     *
     * @param ionActivity the activity used to show progress and dialogs
     * @param onFragmentSelected the fragment selection callback passed back on completion
     * @param signCompleteListener the listener notified when signing completes
     */
    public static void signSession(final IonActivity ionActivity,
                                   final ICuraFragment.OnFragmentSelected onFragmentSelected,
                                   final SignCompleteListener signCompleteListener)
    {
        signSession(ionActivity, onFragmentSelected, signCompleteListener, null);
    }

    /**
     * Signs all activities in a given patient administration session.
     */
    private static void signSession(final IonActivity ionActivity,
                                    final ICuraFragment.OnFragmentSelected onFragmentSelected,
                                    final SignCompleteListener signCompleteListener,
                                    final List<NotAdministeredMedicationActivity> notAdministeredMedicationActivities)
    {
        // Only these three are required; the not-done list may be null, which means the whole
        // session is signed.
        if (ionActivity == null || onFragmentSelected == null || signCompleteListener == null)
        {
            throw new IllegalArgumentException("All parameters must be provided.");
        }

        (new WriteMedsReceiver(ionActivity, onFragmentSelected, signCompleteListener,
                notAdministeredMedicationActivities)).getData(IDataRetriever.DataArgs
                .FORCE_REFRESH);
    }

    /**
     * One instance per sign call, serving as both retriever and response target; its fields are
     * set once in the constructor.
     */
    public static class WriteMedsReceiver implements IDataRetriever
    {
        private static final String TAG = WriteMedsReceiver.class.getSimpleName();
        private final WeakReference<IonActivity> mIonActivity;
        /**
         * Held weakly like the activity: if either is collected before the reply, the handlers log
         * and return without calling the listener, which itself is held strongly.
         */
        private final WeakReference<ICuraFragment.OnFragmentSelected> mOnFragmentSelected;
        private final SignCompleteListener mSignCompleteListener;
        private final List<NotAdministeredMedicationActivity> mNotAdministeredMedicationActivities;

        private WriteMedsReceiver(final IonActivity ionActivity,
                                  final ICuraFragment.OnFragmentSelected onFragmentSelected,
                                  final SignCompleteListener signCompleteListener,
                                  final List<NotAdministeredMedicationActivity> notAdministeredMedicationActivities)
        {
            mIonActivity = new WeakReference<>(ionActivity);
            mOnFragmentSelected = new WeakReference<>(onFragmentSelected);
            mSignCompleteListener = signCompleteListener;
            mNotAdministeredMedicationActivities = notAdministeredMedicationActivities;
        }

        @Override
        public void getData(final DataArgs dataArgs)
        {
            final IonActivity ionActivity = mIonActivity.get();

            if (ionActivity == null)
            {
                Logger.debug(TAG, "Activity is out of scope in getData.");
                return;
            }

            // Without an active session nothing is sent and the listener is never called.
            if (!PatientContext.isContextStorageObjectSet("MedChartingActiveSession",
                    boolean.class))
            {
                Logger.debug(TAG, "No session in getData.");
                return;
            }

            final SignMedicationActivities medicationActivities = new SignMedicationActivities();
            // This is null for whole-session signing, so the body then carries no not-done list.
            medicationActivities.notDoneMedicationActivities = mNotAdministeredMedicationActivities;

            // Unlike the activate and read requests, no context id is passed and the activity
            // argument is null; the activity still reaches the progress dialog and the response
            // listener.
            JsonRequestor.sendNewRequest(new CuraResponseListener<>(
                            RequestorUtils.showProgressDialog(ionActivity, this),
                            ActivitySigner.TAG,
                            mNotAdministeredMedicationActivities == null ? "CURA_MEDS_WRITE_SESSION" :
                                    "CURA_MEDS_NOTDONE_WRITE",
                            MedicationWriteResponse.class, this, ionActivity, false),
                    null, 0L, false, null, medicationActivities);
        }

        @Override
        public void onFailedResponse(final Class requestClass, final boolean isRefresh)
        {
            // Every failure, including one during a refresh, is reported as a plain error; the
            // error is null, so the alert flag is false.
            onErrorResponse(null, requestClass);
        }

        @Override
        public void onErrorResponse(final VolleyError error, final Class requestClass)
        {
            Logger.debug(TAG, "Session sign failed");

            final ICuraFragment.OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();
            if (onFragmentSelected == null)
            {
                Logger.debug(TAG, "onFragmentSelected is out of scope in onErrorResponse.");
                return;
            }
            // 422 (unprocessable entity) signals an alert
            mSignCompleteListener.onSignComplete(false,
                    error != null && error.networkResponse != null &&
                            error.networkResponse.statusCode == 422,
                    onFragmentSelected);
        }

        @Override
        public void onNoContentResponse(final CernResponse response, final Class requestClass)
        {
            // A reply with no content counts as a failed sign without an alert.
            onErrorResponse(null, requestClass);
        }

        @Override
        public void onResponse(final CernResponse response)
        {
            Logger.debug(TAG, "Session sign failed");

            final ICuraFragment.OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();
            if (onFragmentSelected == null)
            {
                Logger.debug(TAG, "onFragmentSelected is out of scope in onResponse.");
                return;
            }

            MedicationWriteResponse medicationWriteResponse = (MedicationWriteResponse) response.data;
            // Success requires a non-null payload whose activityIdToMedAdminId map has at least
            // one entry; a null payload or an empty map is reported as failure and leaves the
            // session and flag in place.
            if (medicationWriteResponse != null && !medicationWriteResponse.activityIdToMedAdminId.isEmpty())
            {
                checkTaskCompletionFailure(medicationWriteResponse);
                // These run right after the checks start, not after their dialogs close, so the
                // session is cleared even if the listener is never reached.
                PatientContext.removeContextStorageObject("MedChartingActiveSession");
                PatientContext.setWorkInProgress("MedChartingInProgress", false);
                return;
            }

            Logger.debug(TAG, "List of signed activities was empty in onResponse");
            mSignCompleteListener.onSignComplete(false, false, onFragmentSelected);
        }

        @Override
        public boolean cancelRequest(CernRequest request)
        {
            return false;
        }

        @Override
        public void setRequestMethod(int method, String cacheTag)
        {
            // Not needed
        }

        @Override
        public boolean backgroundAfterCancel(CernRequest request)
        {
            return false;
        }

        @Override
        public void setActionBarWaitCursor(boolean shouldRefresh)
        {
            // No wait cursor for this retriever
        }

        /**
         * Example: with documentationFailure and chargingFailure both true, the task dialog is
         * shown, its acknowledgement opens the charging dialog, and only that acknowledgement
         * calls onSignComplete(true, false); with both false, the listener is called straight
         * away.
         */
        private void checkTaskCompletionFailure(final MedicationWriteResponse response)
        {
            final IonActivity ionActivity = mIonActivity.get();

            if (ionActivity == null)
            {
                Logger.debug(TAG, "ionActivity is out of scope in checkTaskCompletionFailure.");
                return;
            }

            // The acknowledge callback continues to the charge check, so the listener is not
            // reached until the user responds to this dialog.
            if (response.documentationFailure)
            {
                Logger.debug(TAG, "Sign partial success");
                DialogUtils.showAcknowledgeMessage(ionActivity,
                        dialog -> checkChargeFailure(response),
                        R.string.task_completion_failure_title,
                        ionActivity.getString(R.string.task_completion_failure),
                        android.R.string.ok);
            }
            else
            {
                checkChargeFailure(response);
            }
        }

        private void checkChargeFailure(final MedicationWriteResponse response)
        {
            // Both references are read again because this may run later from a dialog callback, by
            // which time either may have been collected.
            IonActivity ionActivity = mIonActivity.get();
            ICuraFragment.OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();

            if (ionActivity == null || onFragmentSelected == null)
            {
                Logger.debug(TAG, "onFragmentSelected or ionActivity is out of scope in checkChargeFailure.");
                return;
            }

            // A charging failure is still reported to the listener as a success once the user
            // acknowledges it.
            if (response.chargingFailure)
            {
                Logger.debug(TAG, "Sign partial success");
                DialogUtils.showAcknowledgeMessage(ionActivity,
                        dialog -> mSignCompleteListener.onSignComplete(true, false, onFragmentSelected),
                        R.string.charging_failure_title,
                        ionActivity.getString(R.string.charging_failure),
                        android.R.string.ok);
            }
            else
            {
                mSignCompleteListener.onSignComplete(true, false, onFragmentSelected);
            }
        }
    }

    /**
     * Listener that will be called back when signing completes.
     */
    public interface SignCompleteListener extends Serializable
    {
        /**
         * Called when response returns or request fails.
         *  @param wasSuccessful Whether the sign was successful.
         * @param isAlert           Whether we got an alert 422 (only for service error)
         * @param onFragmentSelected the fragment selection callback given when signing started
         */
        void onSignComplete(final boolean wasSuccessful, final boolean isAlert, final ICuraFragment
                .OnFragmentSelected onFragmentSelected);
    }
}
