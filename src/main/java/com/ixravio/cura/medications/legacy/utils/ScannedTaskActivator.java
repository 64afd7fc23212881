/*
 * Sends one scratchpad activation request for a single scanned task and reports the outcome
 * through an ActivationCompleteListener. activateScannedTask builds an instance and calls getData
 * at once; getData sends the request only while the activity is still reachable and a session id
 * is stored in the patient context, and otherwise it only logs, so the listener is never called.
 * The response callbacks report true for a SUCCESS status or a no-content reply, and false for any
 * other reply, failure or error.
 */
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
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Performs a call to the server to activate a task associated with a barcode scan
 */
public class ScannedTaskActivator implements IDataRetriever {

    public static final String TAG = ScannedTaskActivator.class.getSimpleName();
    public final ActivationCompleteListener mActivationCompleteListener;
    /**
     * Held weakly, so once the activity has been garbage collected getData finds null and only
     * logs.
     */
    public final WeakReference<IonActivity> mIonActivity;
    public final String mScanKey;
    public final String mSessionIDKey;
    public final long mTaskId;
    public final boolean mKeepPreppedData;

    public ScannedTaskActivator(IonActivity ionActivity, long taskId, String scanKey, ActivationCompleteListener completeListener,
                                boolean keepPreppedData) {
        mIonActivity = new WeakReference<>(ionActivity);
        mTaskId = taskId;
        mScanKey = scanKey;
        // Resolved at construction, which is why the activity must be non-null here even though
        // only a weak reference to it is kept.
        mSessionIDKey = ionActivity.getString(R.string.medication_session_id_storage_identifier);
        mActivationCompleteListener = completeListener;
        mKeepPreppedData = keepPreppedData;
    }

    /**
     * Activates a particular task
     *
     * @param ionActivity                 activity used to activate the task
     * @param taskId                      that should be activated
     * @param scanKey                     returned from the barcode scanner
     * @param activationCompleteListener  listener to handle task activated and task not activated cases
     * @param keepPreppedDataInCache      whether the prepped data should be kept
     */
    public static void activateScannedTask(IonActivity ionActivity, long taskId, String scanKey,
                                           ActivationCompleteListener activationCompleteListener, boolean keepPreppedDataInCache) {
        // Checked before construction, which reads a string resource from the activity.
        if (ionActivity == null) {
            throw new IllegalArgumentException("Activity must be provided");
        }

        ScannedTaskActivator activator =
                new ScannedTaskActivator(ionActivity, taskId, scanKey, activationCompleteListener, keepPreppedDataInCache);
        // The retrieval mode is not read by getData, so NONE is passed only to satisfy the
        // interface.
        activator.getData(DataArgs.NONE);
    }

    @Override
    public void getData(DataArgs retrievalMode) {
        IonActivity ionActivity = mIonActivity.get();
        if (ionActivity != null) {
            // The session id is required in the request body; without it nothing is sent and the
            // listener is not called.
            if (PatientContext.isContextStorageObjectSet(mSessionIDKey, Long.TYPE)) {
                // create task state list with the task to activate
                final TaskActivationState taskState = new TaskActivationState();
                taskState.taskId = mTaskId;
                taskState.scanKey = mScanKey;
                taskState.activateTask = true;
                taskState.keepPreppedData = mKeepPreppedData;

                // build out activate object and send the post to the server
                final ScratchpadActivate requestBody = new ScratchpadActivate();
                // Only this one task state goes in the activation list, so each call activates
                // exactly one task.
                requestBody.sessionId = PatientContext.getContextStorageObject(mSessionIDKey, Long.TYPE);
                requestBody.activationStates = new ArrayList<>();
                requestBody.activationStates.add(taskState);

                // This object is both the progress dialog's retriever and the response handler, so
                // the response callbacks below receive the reply.
                JsonRequestor.sendRequest(new CuraResponseListener(RequestorUtils.showProgressDialog(ionActivity, this), TAG,
                        "CURA_MEDS_SCRATCHPAD_ACTIVATE", SuccessResponse.class, this, ionActivity, false), null, 0, false, requestBody);
            } else {
                Logger.debug(TAG, "Session ID not set in getData.");
            }
        } else {
            Logger.debug(TAG, "Activity is out of scope in getData.");
        }
    }

    @Override
    public void onResponse(CernResponse response) {
        Object responseData = response.data;
        // A null status, a status other than SUCCESS, or a body of another type is reported as a
        // failed activation.
        if (responseData instanceof SuccessResponse && ((SuccessResponse) responseData).status != null
                && ((SuccessResponse) responseData).status == SuccessResponse.Response.SUCCESS) {
            if (mActivationCompleteListener != null) {
                mActivationCompleteListener.onActivationComplete(mTaskId, true);
            }
        } else {
            onErrorResponse(null, SuccessResponse.class);
        }
    }

    @Override
    public void onFailedResponse(Class responseType, boolean isPreFetching) {
        // Failed requests are reported to the listener the same way as errors, with success false.
        onErrorResponse(null, responseType);
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class responseType) {
        // A reply with no body is treated as a successful activation.
        if (mActivationCompleteListener != null) {
            mActivationCompleteListener.onActivationComplete(mTaskId, true);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, Class responseType) {
        // The listener is optional; without one, errors are dropped with no log.
        if (mActivationCompleteListener != null) {
            mActivationCompleteListener.onActivationComplete(mTaskId, false);
        }
    }

    @Override
    public void setRequestMethod(int requestMethod, String requestUrl) { }

    @Override
    public boolean backgroundAfterCancel(CernRequest request) {
        // Returning false for both cancel hooks declines any cancel handling for the request.
        return false;
    }

    @Override
    public boolean cancelRequest(CernRequest request) {
        return false;
    }

    @Override
    public void setActionBarWaitCursor(boolean waitCursor) {
    }

    /**
     * Serializable, presumably so the listener can travel in fragment argument bundles; callers
     * should keep its captured state serializable.
     */
    public interface ActivationCompleteListener extends Serializable {
        void onActivationComplete(long taskId, boolean success);
    }
}
