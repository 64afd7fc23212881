package com.ixravio.cura.medications.legacy.utils;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.ICuraFragment.OnFragmentSelected;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.ScratchpadWarning;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.MedWarning;
import com.ixravio.cura.medications.legacy.datamodel.common.WarningProcessFlags;
import com.ixravio.cura.medications.legacy.datamodel.response.MedWarningResponse;
import com.ixravio.cura.medications.legacy.ui.MedsAlertStaleFragment;
import com.ixravio.cura.medications.legacy.ui.MedsAlertStaleFragment.StaleTaskAction;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Perform a call to the server to verify that each of the supplied tasks is part of an active/non-expired
 * medication order
 */
public class StaleTaskVerifier implements IDataRetriever {

    // Supplied callback to manage UX when a given action finds stale tasks
    public final StaleTaskAction mActionCallback;

    // Collection of tasks to query servers for status
    public final ArrayList<MedAdminData> mAllTasks;

    // Activity used to retrieve data
    public final WeakReference<IonActivity> mIonActivity;

    // Location identifies which stale task description should be displayed
    public final StaleTaskLocation mLocation;

    // Fragment navigator handles moving the user to the appropriate screen
    public final WeakReference<OnFragmentSelected> mOnFragmentSelected;

    // Storage identifier for the session ID
    public final String mSessionIDKey;

    // Debugging tag
    public static final String TAG = StaleTaskVerifier.class.getSimpleName();


    /**
     * Enumeration of locations in code that can verify stale tasks
     */
    public enum StaleTaskLocation {
        /**
         * Each value selects a description string in onResponse. Adding one needs a matching
         * switch case, or the default throws.
         */
        TASKLIST, PATIENT_SCAN, SIGN
    }


    /**
     * Constructor, verifyStaleTasks forwards to this to start the process
     *
     * @param ionActivity        used to run the service request and fetch context information
     * @param fnav               navigates between fragments and handles completions of actions on the confirmation dialog
     * @param action             callback that defines user experience for stale/non-stale tasks
     * @param allTasks           collection of non-null MedAdminData objects to be checked for alert status with the server data
     * @param location           location that identifies which stale alert to display to the user
     */
    public StaleTaskVerifier(IonActivity ionActivity, OnFragmentSelected fnav, StaleTaskAction action,
                             ArrayList<MedAdminData> allTasks, StaleTaskLocation location) {
        // Both references are weak, so a late response can find either one cleared and is then
        // dropped.
        mIonActivity = new WeakReference<>(ionActivity);
        mOnFragmentSelected = new WeakReference<>(fnav);
        mSessionIDKey = ionActivity.getString(R.string.medication_session_id_storage_identifier);
        mActionCallback = action;
        // The list is kept by reference, not copied. Changes the caller makes before the response
        // arrives affect which tasks match.
        mAllTasks = allTasks;
        mLocation = location;
    }


    /**
     * Go against server to check if provided tasks are stale
     *
     * @param ionActivity        used to run the service request and fetch context information
     * @param fnav               navigates between fragments and handles completions of actions on the confirmation dialog
     * @param action             callback that defines user experience for stale/non-stale tasks
     * @param allTasks           collection of non-null MedAdminData objects to be checked for alert status with the server data
     * @param location           location that identifies which stale alert to display to the user
     */
    public static void verifyStaleTasks(IonActivity ionActivity, OnFragmentSelected fnav, StaleTaskAction action,
                                        ArrayList<MedAdminData> allTasks, StaleTaskLocation location) {
        // Every argument is required. Nothing is sent when one is missing.
        if (ionActivity == null || fnav == null || action == null || allTasks == null || location == null) {
            throw new IllegalArgumentException("All parameters must be provided");
        }

        StaleTaskVerifier taskVerifier = new StaleTaskVerifier(ionActivity, fnav, action, allTasks, location);
        taskVerifier.getData(DataArgs.NONE);
    }


    @Override
    public void getData(DataArgs retrievalMode) {
        IonActivity ionActivity = mIonActivity.get();

        if (ionActivity != null) {
            // Without a session id, nothing is sent or logged and the action callback never runs.
            if (PatientContext.isContextStorageObjectSet(mSessionIDKey, Long.TYPE)) {
                ScratchpadWarning queryRequest = new ScratchpadWarning();
                queryRequest.warningProcessFlags = new WarningProcessFlags();
                // Only the stale check is requested and no task ids are sent. The server reports
                // stale tasks for the whole session, and they are matched locally below.
                queryRequest.warningProcessFlags.staleCheck = true;
                queryRequest.sessionId = PatientContext.getContextStorageObject(mSessionIDKey, Long.TYPE);

                JsonRequestor.sendRequest(new CuraResponseListener(RequestorUtils.showProgressDialog(ionActivity, this), TAG,
                        "CURA_MEDS_STALE_TASK_CHECK_READ", MedWarningResponse.class, this, ionActivity, false), ionActivity, 0, false,
                        queryRequest);
            }
        } else {
            Logger.debug(TAG, "Activity is out of scope in getData.");
        }
    }

    @Override
    public void onResponse(CernResponse response) {
        // If either reference has been collected, the response is only logged and the action
        // callback is not invoked.
        IonActivity ionActivity = mIonActivity.get();
        OnFragmentSelected fnav = mOnFragmentSelected.get();

        if (ionActivity != null && fnav != null) {
            // Throws ClassCastException for any other response type, and a NullPointerException
            // below if the data is null.
            MedWarningResponse warningResponse = (MedWarningResponse) response.data;

            // Were there any tasks that are now stale?
            if (warningResponse.staleWarningList != null && !warningResponse.staleWarningList.isEmpty()) {
                // Do any tasks in the warning response match what was provided to this class?
                ArrayList<MedAdminData> selectedStaleWarnings = new ArrayList<>();
                // Compares every task against every warning, and each warning must have a
                // taskSummary. A task is added once per matching warning, so duplicate warnings
                // add it more than once.
                for (MedAdminData task : mAllTasks) {
                    for (MedWarning staleMed : warningResponse.staleWarningList) {
                        if (staleMed.taskSummary.taskId == task.medReferenceInfo.taskId) {
                            selectedStaleWarnings.add(task);
                        }
                    }
                }

                // A mismatch is only logged. For example, 3 stale warnings with 2 local matches
                // still opens the dialog with 2 tasks. Even 0 matches opens the dialog, because
                // noStaleTasksFound runs only when the server list is empty.
                if (selectedStaleWarnings.size() != warningResponse.staleWarningList.size()) {
                    Logger.error(TAG, "Not all tasks reported as stale were found in the list of users available tasks.");
                }

                // Setup description based off where the stale task warning was found
                String description;
                // A null location throws here. The factory checks for null, but the public
                // constructor does not.
                switch (mLocation) {
                    case PATIENT_SCAN:
                        description = ionActivity.getString(R.string.meds_stale_task_description_patientscan);
                        break;

                    case TASKLIST:
                        description = ionActivity.getString(R.string.meds_stale_task_description_tasklist);
                        break;

                    case SIGN:
                        description = ionActivity.getString(R.string.meds_stale_task_description_signing);
                        break;

                    default:
                        throw new IllegalArgumentException("Illegal stale task location passed to " + TAG);
                }

                // Construct the navigation container for the dialog and add the stale warnings and matching tasks
                Bundle alertsArgs = MedsAlertStaleFragment.buildArguments(mActionCallback, description);
                // These keys are plain string literals, so the receiving fragment must read the
                // same keys.
                alertsArgs.putSerializable("CURA_MED_WARNING", warningResponse.staleWarningList);
                alertsArgs.putSerializable("CURA_MEDS_TASKS", selectedStaleWarnings);

                // Stale tasks found, launch dialog asking user to confirm what to do
                fnav.onFragmentSelected(MedsAlertStaleFragment.class, alertsArgs);
            } else {
                // No stale tasks were found, so execute the action
                mActionCallback.noStaleTasksFound(fnav, ionActivity);
            }
        } else {
            Logger.debug(TAG, "onResponse(): processResponses call returned false or context is out of scope.");
        }
    }

    @Override
    public void onFailedResponse(Class responseType, boolean isPreFetching) {
        Logger.debug(TAG, "onFailedResponse()");
        // Failed, empty and error responses all end in onErrorResponse.
        onErrorResponse(null, responseType);
    }

    @Override
    public void onNoContentResponse(CernResponse errorResponse, Class responseType) {
        Logger.debug(TAG, "Response from medication alerts read is null");
        onErrorResponse(null, responseType);
    }

    @Override
    public void onErrorResponse(VolleyError error, Class responseType) {
        // Errors are only logged. The action callback is not invoked, so the calling flow does not
        // continue.
        Logger.debug(TAG, "Failed to check stale task state");
    }

    @Override
    public void setRequestMethod(int requestMethod, String requestUrl) { }

    @Override
    public boolean backgroundAfterCancel(CernRequest request) {
        return false;
    }

    @Override
    public boolean cancelRequest(CernRequest request) {
        return false;
    }

    @Override
    public void setActionBarWaitCursor(boolean waitCursor) {
    }
}
