/*
 * Sends a request that activates a set of medication activities by their server ids and reports
 * the outcome through one callback. activate builds a one-shot ActivationRetriever and calls
 * getData at once. getData posts an ActivateMedicationActivities body for the current patient
 * context under the "CURA_MEDS_ACTIVATE" key with a progress dialog. The response, error and
 * no-content callbacks each end in onActivationComplete. Success passes the server's
 * MedicationActivityResponse, and every failure path passes false and null.
 */
package com.ixravio.cura.medications.utils;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.datamodel.ActivateMedicationActivities;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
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
import java.util.Set;

/**
 * Contains commands for activating medication activities.
 *
 */
public final class ActivityActivator
{
    /**
     * Activates the medication activities identified by the given server-generated activity IDs.
     *
     * @param ionActivity The activity on which to render the spinner on load.
     * @param activationCompleteListener The callback for this operation.
     * @param activityIds The unique identifiers of server-generated MedicationActivity objects.
     */
    public static void activate(final IonActivity ionActivity,
                                final ActivationCompleteListener activationCompleteListener,
                                final Set<String> activityIds)
    {
        (new ActivationRetriever(ionActivity, activationCompleteListener, activityIds)).getData(
                IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    /**
     * One instance per activate call; it is both the retriever and the response target of its own
     * request, so the callbacks below run on this same object and the dataArgs value is not read.
     */
    public static class ActivationRetriever implements IDataRetriever
    {
        private static final String TAG = ActivationRetriever.class.getSimpleName();
        /**
         * Held weakly so a pending request does not keep a finished activity in memory; the
         * listener, by contrast, is held strongly.
         */
        private final WeakReference<IonActivity> mIonActivity;
        private final ActivationCompleteListener mActivationCompleteListener;
        /**
         * Read once in getData; an empty set still sends a request, with an empty id list.
         */
        private final Set<String> mActivityIds;

        private ActivationRetriever(final IonActivity ionActivity, final ActivationCompleteListener activationCompleteListener,
                                    final Set<String> activityIds)
        {
            mIonActivity = new WeakReference<>(ionActivity);
            mActivationCompleteListener = activationCompleteListener;
            mActivityIds = activityIds;
        }

        @Override
        public void getData(DataArgs dataArgs)
        {
            IonActivity ionActivity = mIonActivity.get();
            // If the activity is gone, no request is sent and the listener is never called, so
            // callers get no callback in that case.
            if (ionActivity == null)
            {
                Logger.debug(TAG, "Activity is out of scope in getData.");
                return;
            }

            ActivateMedicationActivities activations =
                    new ActivateMedicationActivities();
            // The ids are copied into the request body's own list, so the caller's set object
            // itself is not serialized.
            activations.medicationActivityIds.addAll(mActivityIds);
            JsonRequestor.sendNewRequest(new CuraResponseListener<>(
                            RequestorUtils.showProgressDialog(ionActivity, this), TAG, "CURA_MEDS_ACTIVATE",
                            MedicationActivityResponse.class, this, ionActivity, false),
                    ionActivity, 0L, false, null, activations,
                    PatientContext.getContextId());
        }

        @Override
        public void onFailedResponse(Class requestClass, final boolean isRefresh)
        {
            // A failure during a refresh is dropped with no callback; any other failure is
            // reported the same way as an error response, with a null error.
            if (!isRefresh)
            {
                onErrorResponse(null, requestClass);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error, Class requestClass)
        {
            // The error is not inspected; it is null when this is reached from onFailedResponse.
            mActivationCompleteListener.onActivationComplete(false, null);
        }

        @Override
        public void onNoContentResponse(CernResponse response, Class requestClass)
        {
            mActivationCompleteListener.onActivationComplete(false, null);
        }

        @Override
        public void onResponse(CernResponse response)
        {
            // A null data field is passed on as a success with null activities, because a cast of
            // null does not throw.
            final MedicationActivityResponse activatedActivities = (MedicationActivityResponse) response.data;
            mActivationCompleteListener.onActivationComplete(true, activatedActivities);
        }

        @Override
        public boolean cancelRequest(CernRequest request)
        {
            return true;
        }

        @Override
        public void setRequestMethod(int method, String cacheTag)
        {
            // Not needed
        }

        @Override
        public boolean backgroundAfterCancel(CernRequest request)
        {
            return true;
        }

        @Override
        public void setActionBarWaitCursor(boolean shouldRefresh)
        {
            // No wait cursor for this retriever
        }
    }

    /**
     * Listener that will be called back when activations are returned.
     */
    public interface ActivationCompleteListener extends Serializable
    {
        /**
         * Called when response returns or request fails.
         *
         * @param wasSuccessful Whether the activations were successful.
         * @param activatedActivities Newly activated activities.
         */
        void onActivationComplete(boolean wasSuccessful, MedicationActivityResponse activatedActivities);
    }
}
