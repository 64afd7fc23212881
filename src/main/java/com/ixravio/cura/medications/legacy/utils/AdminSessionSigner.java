/*
 * Signs the current medication administration session. signSession checks its arguments and starts
 * a signer, whose getData sends a write-session request carrying the session id stored in
 * PatientContext. The response callbacks turn the writeback status into a single onSignComplete
 * call. A partial success first passes through a task-completion check and then a charge check,
 * and each may show an acknowledge dialog whose cancel callback continues the chain. The activity
 * and fragment listener are held weakly; when either is gone, a callback logs and returns without
 * notifying the completion listener.
 */
package com.ixravio.cura.medications.legacy.utils;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.ICuraFragment.OnFragmentSelected;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.WriteSession;
import com.ixravio.cura.medications.legacy.datamodel.response.WritebackResponse;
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

/**
 * This class signs the current medication administration session on the legacy server.
 */
public class AdminSessionSigner implements IDataRetriever
{
    public final static String TAG = AdminSessionSigner.class.getSimpleName();
    /**
     * Weak references keep a pending request from holding the activity and fragment listener
     * alive, while the completion listener is held strongly.
     */
    public final WeakReference<IonActivity> mIonActivity;
    public final WeakReference<OnFragmentSelected> mOnFragmentSelected;
    public final SignCompleteListener mSignCompleteListener;
    public final String mSessionIDKey;

    /**
     * Interface that specifies how to respond to admin session sign completion
     */
    public interface SignCompleteListener extends Serializable
    {
        /**
         * Called when an admin session sign completes
         *
         * @param signedSuccessfully true if successfully signed, false otherwise
         * @param onFragmentSelected the fragment selection listener given when the sign was started
         */
        boolean onSignComplete(boolean signedSuccessfully, OnFragmentSelected onFragmentSelected);
    }

    public AdminSessionSigner(IonActivity ionActivity, OnFragmentSelected onFragmentSelected,
                              SignCompleteListener signCompleteListener)
    {
        mIonActivity = new WeakReference<>(ionActivity);
        mOnFragmentSelected = new WeakReference<>(onFragmentSelected);
        // The key under which PatientContext stores the session id is resolved once from a string
        // resource and reused by getData.
        mSessionIDKey = ionActivity.getString(R.string.medication_session_id_storage_identifier);
        mSignCompleteListener = signCompleteListener;
    }

    /**
     * Signs the current admin session
     *
     * @param ionActivity the parent activity, used for string resources and dialogs
     * @param onFragmentSelected the fragment selection listener handed to the sign complete listener
     * @param signCompleteListener the listener to be called upon completion of the charting task
     */
    public static void signSession(IonActivity ionActivity, OnFragmentSelected onFragmentSelected,
                                   SignCompleteListener signCompleteListener)
    {
        if (ionActivity == null || onFragmentSelected == null || signCompleteListener == null)
        {
            throw new IllegalArgumentException("All parameters must be provided.");
        }
        AdminSessionSigner adminSessionSigner = new AdminSessionSigner(ionActivity, onFragmentSelected, signCompleteListener);
        // The sign starts at once. The caller learns the outcome only through the listener, and
        // not at all if getData returns early.
        adminSessionSigner.getData(DataArgs.NONE);
    }

    @Override
    public void getData(DataArgs dataArgs)
    {
        IonActivity ionActivity = mIonActivity.get();
        // Both early returns end the sign without sending a request and without calling the
        // completion listener.
        if (ionActivity == null)
        {
            Logger.debug(TAG, "Activity is out of scope in getData.");
            return;
        }
        if (!PatientContext.isContextStorageObjectSet(mSessionIDKey, long.class))
        {
            Logger.debug(TAG, "No session in getData.");
            return;
        }

        WriteSession writeSession = new WriteSession();
        // The object is read with the same key and type that the check above confirmed, and the
        // cast to long depends on that check.
        writeSession.sessionId = (long) PatientContext.getContextStorageObject(mSessionIDKey, long.class);

        // The response listener shows a progress dialog, names the write-session request, expects
        // a WritebackResponse and receives this signer as its callback target.
        CuraResponseListener curaResponseListener =
                new CuraResponseListener(RequestorUtils.showProgressDialog(ionActivity, this),
                        TAG,
                        "CURA_MEDS_WRITE_SESSION",
                        WritebackResponse.class,
                        this,
                        ionActivity,
                        false);
        JsonRequestor.sendRequest(curaResponseListener, null, 0L, false, writeSession);
    }

    @Override
    public void onResponse(CernResponse response)
    {
        OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();
        if (onFragmentSelected == null)
        {
            Logger.debug(TAG, "onFragmentSelected is out of scope in onResponse.");
            return;
        }
        // The data is cast to WritebackResponse, the class named when the request was built.
        WritebackResponse writebackResponse = ((WritebackResponse) response.data);
        if (writebackResponse.status == null)
        {
            Logger.error(TAG, "Status field of the writeback response was null, and is not allowed to be null.");
            mSignCompleteListener.onSignComplete(false, onFragmentSelected);
            return;
        }

        // The default label shares the ERROR branch, so any status other than SUCCESS or
        // PARTIAL_SUCCESS is reported as a failure.
        switch (writebackResponse.status)
        {
            case SUCCESS:
                Logger.debug(TAG, "Sign successful");
                mSignCompleteListener.onSignComplete(true, onFragmentSelected);
                break;
            case PARTIAL_SUCCESS:
                Logger.debug(TAG, "Sign partial success");
                // Partial success hands the outcome to checkTaskCompletionFailure, and every path
                // along that chain that reaches the listener reports true.
                checkTaskCompletionFailure(writebackResponse);
                break;
            default:
            case ERROR:
                Logger.error(TAG, "Sign failed in onResponse");
                mSignCompleteListener.onSignComplete(false, onFragmentSelected);
                break;
        }
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class clazz)
    {
        OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();
        if (onFragmentSelected == null)
        {
            Logger.debug(TAG, "onFragmentSelected is out of scope in onNoContentResponse.");
            return;
        }
        // A response with no content counts as a successful sign.
        mSignCompleteListener.onSignComplete(true, onFragmentSelected);

    }

    @Override
    public void onFailedResponse(Class clazz, boolean allowRetries)
    {
        // A failed response is handled exactly like an error with no VolleyError, and allowRetries
        // is ignored.
        onErrorResponse(null, clazz);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, Class clazz)
    {
        OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();
        if (onFragmentSelected == null)
        {
            Logger.debug(TAG, "onFragmentSelected is out of scope in onErrorResponse.");
            return;
        }
        // The listener is told of the failure before logging; the VolleyError and class are not
        // inspected.
        mSignCompleteListener.onSignComplete(false, onFragmentSelected);

        Logger.debug(TAG, "Session sign failed");
    }

    /**
     * Continues execution of the session sign if the writeback response contains usable information.
     *
     * @param writebackResponse the usable information from a writeback response
     */
    public final void checkTaskCompletionFailure(WritebackResponse writebackResponse)
    {
        IonActivity ionActivity = mIonActivity.get();
        if (ionActivity == null)
        {
            Logger.debug(TAG, "ionActivity is out of scope in checkTaskCompletionFailure.");
            return;
        }

        // A failed task completion first shows an acknowledge dialog, whose cancel listener keeps
        // the writeback response and resumes at checkChargeFailure. A successful completion goes
        // to that check directly.
        if (!writebackResponse.taskCompletionSuccess)
        {
            DialogUtils.showAcknowledgeMessage(ionActivity,
                    new TaskCompletionFailureAcknowledgeListener(this, writebackResponse),
                    R.string.task_completion_failure_title,
                    ionActivity.getString(R.string.task_completion_failure),
                    android.R.string.ok);
        }
        else
        {
            checkChargeFailure(writebackResponse);
        }
    }

    /**
     * Checks the charge and/or infusion bill response given by the writeback response to see if execution should
     * continue
     *
     * @param writebackResponse the charge and/or infusion bill response to check
     */
    public final void checkChargeFailure(WritebackResponse writebackResponse)
    {
        IonActivity ionActivity = mIonActivity.get();
        OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();
        if (ionActivity == null || onFragmentSelected == null)
        {
            Logger.debug(TAG, "onFragmentSelected or ionActivity is out of scope in checkChargeFailure.");
            return;
        }

        // Both charge on administration and infusion billing must succeed for an immediate true.
        // For example, charge true and billing false shows the charging-failure dialog, whose
        // cancel callback still reports true.
        if (writebackResponse.chargeOnAdministrationSuccess && writebackResponse.infusionBillingSuccess)
        {
            mSignCompleteListener.onSignComplete(true, onFragmentSelected);
        }
        else
        {
            DialogUtils.showAcknowledgeMessage(ionActivity,
                    new ChargeFailureAcknowledgeListener(this, onFragmentSelected),
                    R.string.charging_failure_title,
                    ionActivity.getString(R.string.charging_failure),
                    android.R.string.ok);
        }
    }

    /**
     * This override and the three below mean the signer ignores request method changes, never
     * cancels or backgrounds its request, and shows no wait cursor.
     */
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

    /**
     * The task completion failure was acknowledged: the charges are checked next.
     */
    public static class TaskCompletionFailureAcknowledgeListener implements android.content.DialogInterface.OnCancelListener
    {
        /**
         * Held strongly so the chain can continue from the dialog, even though the signer keeps
         * only weak references to the UI.
         */
        public final AdminSessionSigner mSigner;
        public final WritebackResponse mWritebackResponse;

        public TaskCompletionFailureAcknowledgeListener(AdminSessionSigner signer, WritebackResponse writebackResponse)
        {
            mSigner = signer;
            mWritebackResponse = writebackResponse;
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog)
        {
            // Runs the charge check with the same response. If the activity or fragment listener
            // is gone by then, the chain ends without a report.
            mSigner.checkChargeFailure(mWritebackResponse);
        }
    }

    /**
     * The charge failure was acknowledged: the sign is reported as complete.
     */
    public static class ChargeFailureAcknowledgeListener implements android.content.DialogInterface.OnCancelListener
    {
        public final AdminSessionSigner mSigner;
        /**
         * Captured when the dialog is shown, so the final report does not depend on the signer's
         * weak reference still being set.
         */
        public final OnFragmentSelected mOnFragmentSelected;

        public ChargeFailureAcknowledgeListener(AdminSessionSigner signer, OnFragmentSelected onFragmentSelected)
        {
            mSigner = signer;
            mOnFragmentSelected = onFragmentSelected;
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog)
        {
            // Reaches the completion listener directly through the signer's field and reports
            // success even though charging failed.
            mSigner.mSignCompleteListener.onSignComplete(true, mOnFragmentSelected);
        }
    }
}
