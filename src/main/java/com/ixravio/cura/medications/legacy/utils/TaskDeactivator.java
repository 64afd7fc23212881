package com.ixravio.cura.medications.legacy.utils;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.ScratchpadActivate;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskActivationState;
import com.ixravio.cura.medications.legacy.datamodel.response.SuccessResponse;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Processor that performs a deactivation of the provided tasks.
 */
public class TaskDeactivator implements IDataRetriever {
    /** Logging tag. */
    public static final String TAG = TaskDeactivator.class.getSimpleName();

    /** Callback to perform after attempting to deactivate the tasks. */
    public final DeactivateComplete mDeactivateCallback;

    /** WeakReference to the application's context. */
    public final WeakReference<IonActivity> mIonActivity;

    /** The session ID key for retrieving the session ID from a context storage object. */
    public final String mSessionIDKey;

    /** Unique task identifiers necessary to deactivate the tasks. */
    public final ArrayList<Long> mTaskIds;

    /**
     * Begins a request to deactivate the provided tasks.
     * @param context Application's context.
     * @param taskIDs Unique task identifiers necessary to deactivate the tasks.
     * @param doOnCompletion Interface to be executed on a response to the deactivate response.
     */
    public static void deactivateTasks(IonActivity context, ArrayList<Long> taskIDs, DeactivateComplete doOnCompletion) {
        // Only doOnCompletion may be null; every callback site checks it. An empty list is
        // rejected as well as nulls, so a request always carries at least one task.
        if (context == null || taskIDs == null || taskIDs.isEmpty()) {
            throw new IllegalArgumentException("All parameters must be provided");
        }
        TaskDeactivator deactivator = new TaskDeactivator(context, taskIDs, doOnCompletion);
        deactivator.getData(DataArgs.NONE);
    }

    /**
     * Construct a task deactivator.
     * @param context The application's context.
     * @param taskIDs The unique task identifiers to be deactivated.
     * @param doOnCompletion Interface to be executed on a response to the deactivate tasks response.
     */
    public TaskDeactivator(IonActivity context, ArrayList<Long> taskIDs, DeactivateComplete doOnCompletion) {
        // Held weakly so a pending request does not keep the activity alive; getData gives up if
        // it has been collected.
        mIonActivity = new WeakReference<IonActivity>(context);
        // The storage key is read here, while the context is certainly still reachable.
        mSessionIDKey = context.getString(R.string.medication_session_id_storage_identifier);
        mTaskIds = taskIDs;
        mDeactivateCallback = doOnCompletion;
    }

    @Override
    public void getData(DataArgs requestDataArgs) {
        final IonActivity context = mIonActivity.get();

        // The activity is gone, so no request is sent and the completion callback is never called.
        if (context == null) {
            Logger.debug(TAG, "Activity is out of scope in getData.");
            return;
        }

        // Without a stored session ID nothing is sent and the callback is never invoked, so
        // callers get no result in this case.
        if (PatientContext.isContextStorageObjectSet(mSessionIDKey, Long.TYPE)) {
            ScratchpadActivate activateRequest = new ScratchpadActivate();
            activateRequest.sessionId = PatientContext.getContextStorageObject(mSessionIDKey, Long.TYPE);
            activateRequest.activationStates = new ArrayList<TaskActivationState>();

            // Each ID becomes one entry with activateTask false, in list order; duplicate IDs are
            // sent as separate entries.
            for (Long taskId : mTaskIds) {
                TaskActivationState deactivateState = new TaskActivationState();
                deactivateState.taskId = taskId;
                deactivateState.activateTask = false;

                activateRequest.activationStates.add(deactivateState);
            }

            // The returned dialog controller shows the progress dialog while the request runs, and
            // the listener reports through it.
            DialogController progressDialogDataRetriever = RequestorUtils.showProgressDialog(context, this);
            CuraResponseListener activityCuraResponseListener = new CuraResponseListener(progressDialogDataRetriever,
                    TAG, "CURA_MEDS_DEACTIVATE_TASK", SuccessResponse.class, this, context, false);
            JsonRequestor.sendRequest(activityCuraResponseListener, null, 0L, false, activateRequest);
        }
    }

    @Override
    public void setRequestMethod(int requestMethod, String baseUrl) {
    }

    @Override
    public boolean cancelRequest(CernRequest request) {
        return false;
    }

    @Override
    public boolean backgroundAfterCancel(CernRequest request) {
        return false;
    }

    /**
     * A response with no content still counts as success for the caller.
     */
    @Override
    public void onNoContentResponse(CernResponse response, Class requestClass) {
        Logger.debug(TAG, "Response from deactivate tasks is null");
        if (mDeactivateCallback != null) {
            mDeactivateCallback.onDeactivateComplete(true);
        }
    }

    @Override
    public void setActionBarWaitCursor(boolean active) {
    }

    @Override
    public void onResponse(CernResponse response) {
        if (mDeactivateCallback != null) {
            mDeactivateCallback.onDeactivateComplete(true);
        }
    }

    /**
     * A failed or skipped request is reported the same way as a network error, with no
     * VolleyError.
     */
    @Override
    public void onFailedResponse(Class requestClass, boolean isSkipped) {
        onErrorResponse(null, requestClass);
    }

    @Override
    public void onErrorResponse(VolleyError error, Class requestClass) {
        Logger.debug(TAG, "Failed to deactivate medication tasks");
        if (mDeactivateCallback != null) {
            mDeactivateCallback.onDeactivateComplete(false);
        }
    }

    /**
     * Interface for task deactivation callbacks.
     */
    public interface DeactivateComplete {
        /**
         * Called once the deactivate request has completed.
         * @param wasSuccessful True if the tasks were deactivated successfully.
         */
        public void onDeactivateComplete(boolean wasSuccessful);
    }
}
