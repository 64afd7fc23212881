/*
 * Reads the medication activities currently activated for the patient context and hands them to
 * one callback. retrieveActivated creates a one-shot Retriever and calls getData at once. getData
 * sends a body-less "CURA_MEDS_READ" request for the current context id. The background flag
 * decides whether a blocking progress dialog is shown. Responses, errors and no-content replies
 * all end in onRetrievalComplete, with true and the parsed activities only on a normal response.
 */
package com.ixravio.cura.medications.utils;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.datamodel.ActivatedMedicationActivities;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Retrieves activated medication activities.
 *
 */
public final class ActivityRetriever
{
    private ActivityRetriever()
    {
        // Private constructor to enforce utility class
    }

    /**
     * Retrieves activated activities for a given patient context.
     *
     * @param ionActivity The activity that initiated this request.
     * @param retrievalCompleteListener Listener to be notified when retrieval is complete.
     * @param background Whether to retrieve the data in the background, without a progress
     *                   dialog.
     */
    public static synchronized void retrieveActivated(final IonActivity ionActivity,
                                                      final ActivityRetrievalCompleteListener retrievalCompleteListener,
                                                      final boolean background)
    {
        (new Retriever(ionActivity, retrievalCompleteListener, background)).getData(
                IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    /**
     * One instance per retrieveActivated call, acting as both the request's retriever and the
     * target of its response callbacks.
     */
    public static class Retriever implements IDataRetriever
    {
        private static final String TAG = ActivityRetriever.class.getSimpleName();
        /**
         * Weak so the pending request does not hold the activity alive; the listener is held
         * strongly and is called on every outcome.
         */
        private final WeakReference<IonActivity> mIonActivity;
        private final ActivityRetrievalCompleteListener mActivityRetrievalCompleteListener;
        /**
         * Fixed at construction; it chooses between the wait-cursor call and the progress dialog
         * in getData.
         */
        private final boolean mBackground;

        private Retriever(final IonActivity ionActivity,
                               final ActivityRetrievalCompleteListener retrievalCompleteListener,
                               final boolean background)
        {
            mIonActivity = new WeakReference<>(ionActivity);
            mActivityRetrievalCompleteListener = retrievalCompleteListener;
            mBackground = background;
        }

        @Override
        public void getData(DataArgs dataArgs)
        {
            IonActivity ionActivity = mIonActivity.get();

            DialogController controller = null;
            // In background mode no progress dialog is created and controller stays null, so the
            // response listener receives no dialog to dismiss.
            if (mBackground)
            {
                setActionBarWaitCursor(true);
            }
            else
            {
                controller = RequestorUtils.showProgressDialog(ionActivity, this);
            }

            // The request body is null; only the patient context id passed last selects what is
            // read.
            JsonRequestor.sendNewRequest(new CuraResponseListener<>(
                            controller, TAG, "CURA_MEDS_READ", ActivatedMedicationActivities.class,
                            this, ionActivity, false), ionActivity,
                    0L, false, null, null,
                    PatientContext.getContextId());
        }

        @Override
        public void onFailedResponse(Class requestClass, final boolean isRefresh)
        {
            // Failures during a refresh produce no callback; other failures are routed through
            // onErrorResponse with a null error.
            if (!isRefresh)
            {
                onErrorResponse(null, requestClass);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error, Class requestClass)
        {
            // Errors and no-content replies both report false with no activities, so the listener
            // cannot tell them apart.
            mActivityRetrievalCompleteListener.onRetrievalComplete(false, null);
        }

        @Override
        public void onNoContentResponse(CernResponse response, Class requestClass)
        {
            mActivityRetrievalCompleteListener.onRetrievalComplete(false, null);
        }

        @Override
        public void onResponse(CernResponse response)
        {
            // A null data field still reports success, with null activities.
            final MedicationActivityResponse activatedActivities = (MedicationActivityResponse) response.data;
            mActivityRetrievalCompleteListener.onRetrievalComplete(true, activatedActivities);
        }

        @Override
        public boolean cancelRequest(CernRequest request)
        {
            // Returns false, where ActivityActivator's retriever returns true for the same hook.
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
            return true;
        }

        @Override
        public void setActionBarWaitCursor(boolean shouldRefresh)
        {
            // No wait cursor for this retriever
        }
    }

    /**
     * Listener that will be called back when activated activities are retrieved.
     *
     */
    public interface ActivityRetrievalCompleteListener extends Serializable
    {
        /**
         * Called when response returns or request fails.
         *
         * @param wasSuccessful Whether the retrieval was successful.
         * @param activatedActivities Activities which are currently activated.
         */
        void onRetrievalComplete(boolean wasSuccessful, MedicationActivityResponse activatedActivities);
    }
}
