package com.ixravio.cura.medications.legacy.utils;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.ScratchpadSaveDetail;
import com.ixravio.cura.medications.legacy.datamodel.ScratchpadVerifyDetail;
import com.ixravio.cura.medications.legacy.datamodel.common.LastChangedIndicators;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdministrationCalc;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskDataUpdateCriteria;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskUpdate;
import com.ixravio.cura.medications.legacy.datamodel.response.SuccessResponse;
import com.ixravio.cura.medications.legacy.datamodel.response.UpdateResponse;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.requestor.MockDataManager;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This class wraps checking an update for validity against the legacy server
 */
public class AdminUpdateVerifier implements IDataRetriever
{
    /**
     * Sends one administration update to the server to be verified or saved. Every failure reaches
     * the listener as a null response.
     */
    public final static String TAG = AdminUpdateVerifier.class.getSimpleName();
    public final WeakReference<IonActivity> mIonActivity;
    public final TaskUpdate mTaskUpdate;
    public final LastChangedIndicators mLastChangedIndicators;
    public final VerificationCompleteListener mVerificationCompleteListener;
    public final String mSessionIDKey;
    public final boolean mSave;
    public final boolean mForceUpdate;

    /**
     * Interface that specifies how to respond to admin update verification completion
     */
    public interface VerificationCompleteListener extends Serializable
    {
        /**
         * Handles logic after a task update has completed verification
         *
         * @param updateResponse the update response
         */
        boolean onVerificationComplete(UpdateResponse updateResponse);
    }

    /**
     * Creates an admin update verifier
     *
     * @param ionActivity the activity this verifier will be created for, used for string resources and the progress dialog
     * @param taskUpdate the TaskUpdate representation of the updated information on the current admin record
     * @param forceUpdate true to force the update
     * @param lastChangedIndicators the latest last changed indicators for the administration we're updating, used for
     *            detecting changes on the server side
     * @param verificationCompleteListener the listener to handle the response of the update being verified
     * @param save true if the update should be saved, false otherwise
     */
    public AdminUpdateVerifier(IonActivity ionActivity, TaskUpdate taskUpdate, boolean forceUpdate, LastChangedIndicators lastChangedIndicators,
                               VerificationCompleteListener verificationCompleteListener, boolean save)
    {
        mIonActivity = new WeakReference<>(ionActivity);
        mTaskUpdate = taskUpdate;
        mLastChangedIndicators = lastChangedIndicators;
        // Read here while the activity is still strongly held.
        mSessionIDKey = ionActivity.getString(R.string.medication_session_id_storage_identifier);
        mVerificationCompleteListener = verificationCompleteListener;
        mSave = save;
        mForceUpdate = forceUpdate;
    }

    /**
     * Saves an updated admin.
     *
     * @param ionActivity the activity this save is associated to
     * @param taskUpdate the TaskUpdate representation of the updated information on the current admin record
     * @param forceUpdate true to force the update, false otherwise
     * @param lastChangedIndicators the latest last changed indicators for the administration we're updating, used for
     *            detecting changes on the server side
     * @param listener the listener to handle the response of the update being saved
     */
    public static void saveAdminUpdates(IonActivity ionActivity, TaskUpdate taskUpdate, boolean forceUpdate,
                                        LastChangedIndicators lastChangedIndicators,
                                        VerificationCompleteListener listener)
    {
        // medAdminData is required because getData reads its charting data.
        if (ionActivity == null || taskUpdate == null || taskUpdate.medAdminData == null || lastChangedIndicators == null || listener == null)
        {
            throw new IllegalArgumentException("All parameters must be provided");
        }

        AdminUpdateVerifier adminUpdateVerifier =
                new AdminUpdateVerifier(ionActivity, taskUpdate, forceUpdate, lastChangedIndicators,
                        listener, true);

        // Unlike verifyAdminUpdates, this path sets save to true and passes the caller's
        // forceUpdate.
        adminUpdateVerifier.getData(DataArgs.NONE);
    }

    /**
     * Verifies that an updated admin is valid/current.
     *
     * @param ionActivity the activity this verification is associated to
     * @param taskUpdate the TaskUpdate representation of the updated information on the current admin record
     * @param lastChangedIndicators the latest last changed indicators for the administration we're updating, used for
     *            detecting changes on the server side
     * @param listener the listener to handle the response of the update being verified
     */
    public static void verifyAdminUpdates(IonActivity ionActivity, TaskUpdate taskUpdate,
                                          LastChangedIndicators lastChangedIndicators,
                                          VerificationCompleteListener listener)
    {
        if (ionActivity == null || taskUpdate == null || taskUpdate.medAdminData == null || lastChangedIndicators == null || listener == null)
        {
            throw new IllegalArgumentException("All parameters must be provided");
        }

        // Verification never forces the update and never saves.
        AdminUpdateVerifier adminUpdateVerifier =
                new AdminUpdateVerifier(ionActivity, taskUpdate, false, lastChangedIndicators,
                        listener, false);

        adminUpdateVerifier.getData(DataArgs.NONE);
    }

    @Override
    public void getData(DataArgs inputData)
    {
        IonActivity ionActivity = mIonActivity.get();
        if (ionActivity == null)
        {
            Logger.debug(TAG, "Activity is out of scope in getData.");
            return;
        }
        // Without a stored session id nothing is sent, and the listener is never called.
        if (!PatientContext.isContextStorageObjectSet(mSessionIDKey, long.class))
        {
            Logger.debug(TAG, "No Session in getData.");
            return;
        }

        // In mock mode the update is echoed back as the response without contacting the server.
        if (MockDataManager.getReadMockDataFlag())
        {
            UpdateResponse updateResponse = new UpdateResponse();
            updateResponse.taskUpdateList = new ArrayList<>();
            updateResponse.taskUpdateList.add(mTaskUpdate);
            mVerificationCompleteListener.onVerificationComplete(updateResponse);
        }
        else
        {
            MedAdministrationCalc medAdminCalc = new MedAdministrationCalc();
            medAdminCalc.medAdministration = mTaskUpdate.medAdminData.medAdministrationCharting;
            // The last-changed indicators and version are sent so the server can detect changes
            // made since this data was read.
            medAdminCalc.lastChangedIndicators = mLastChangedIndicators;
            medAdminCalc.version = mTaskUpdate.version;

            TaskDataUpdateCriteria taskToUpdate;
            String requestName;

            // mSave chooses between the save and the verify request. Both share the same criteria
            // fields.
            if (mSave)
            {
                taskToUpdate = new ScratchpadSaveDetail();
                requestName = "CURA_MEDS_SCRATCHPAD_SAVE_DETAIL";
            }
            else
            {
                taskToUpdate = new ScratchpadVerifyDetail();
                requestName = "CURA_MEDS_SCRATCHPAD_VERIFY_DETAIL";
            }

            taskToUpdate.sessionId = (long) PatientContext.getContextStorageObject(mSessionIDKey, long.class);
            taskToUpdate.medAdministrationCalcs = new ArrayList<>();
            // Exactly one calculation is sent per request.
            taskToUpdate.medAdministrationCalcs.add(medAdminCalc);
            taskToUpdate.forceUpdate = mForceUpdate;

            CuraResponseListener curaResponseListener =
                    new CuraResponseListener(RequestorUtils.showProgressDialog(ionActivity, this),
                            TAG,
                            requestName,
                            UpdateResponse.class,
                            this,
                            ionActivity,
                            false);

            JsonRequestor.sendRequest(curaResponseListener, null, 0L, false, taskToUpdate);
        }
    }

    @Override
    public void onResponse(CernResponse response)
    {
        UpdateResponse updateResponse = (UpdateResponse) response.data;
        // Only a non-error status whose first task carries medAdminData is passed on. Anything
        // else goes to the error path.
        if (updateResponse.status == null ||
                updateResponse.status == SuccessResponse.Response.ERROR ||
                updateResponse.taskUpdateList == null ||
                updateResponse.taskUpdateList.isEmpty() ||
                updateResponse.taskUpdateList.get(0) == null ||
                updateResponse.taskUpdateList.get(0).medAdminData == null)
        {
            onErrorResponse(null, UpdateResponse.class);
            return;
        }

        mVerificationCompleteListener.onVerificationComplete(updateResponse);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, Class clazz)
    {
        // Null is the only failure signal the listener receives.
        mVerificationCompleteListener.onVerificationComplete(null);
        Logger.debug(TAG, "Verification of updated med admin failed");
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class clazz)
    {
        // An empty response is treated as a failure, unlike in AdminSessionSigner.
        onErrorResponse(null, clazz);
    }

    @Override
    public void onFailedResponse(Class clazz, boolean allowRetries)
    {
        onErrorResponse(null, clazz);
    }

    @Override
    public void setRequestMethod(int requestMethod, String requestUrl)
    {
        // NO-OP
    }

    @Override
    public boolean backgroundAfterCancel(CernRequest request)
    {
        return false;
    }

    @Override
    public boolean cancelRequest(CernRequest request)
    {
        return false;
    }

    @Override
    public void setActionBarWaitCursor(boolean inputShowWaiting)
    {
        // NO-OP
    }
}
