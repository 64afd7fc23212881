/*
 * Sends medication activity field updates to the server, either one field per request or many in
 * one batch, and reports each outcome to a listener supplied by the caller. The static update and
 * updateBatch methods build a retriever and call its getData with FORCE_REFRESH straight away.
 * getData posts the request through JsonRequestor behind a progress dialog. The retriever's
 * callbacks then pass the listener either true with the parsed data or false with null. A single
 * update can also store the returned activity id in PatientContext storage, where
 * getRetainedActivityId reads it back later.
 */
package com.ixravio.cura.medications.utils;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.datamodel.UpdateMedicationActivity;
import com.ixravio.cura.medications.datamodel.UpdateMedicationActivityBatch;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityFieldUpdateCriteria;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public final class ActivityUpdater {
    /**
     * Key for the retained activity id in PatientContext context storage. retainActivityId writes
     * or clears it, and getRetainedActivityId reads it, so both must use this one key.
     */
    private static final String RETAINED_ACTIVITY_ID = "CURA_ACTIVITY_UPDATER_RETAINED_ACTIVITY_ID";

    /**
     * Callback for a single-field update. UpdateRetriever calls it with false and null on a
     * no-content, failed or error response, so mar is non-null only when success is true.
     */
    public interface UpdateCompleteListener extends Serializable {
        void onUpdateComplete(boolean success, MedicationActivity mar);
    }

    /**
     * Callback for a batch update. Unlike the single callback, success can be true while the
     * response is null, when the batch was sent with allowNoContent and the server returns no
     * content.
     */
    public interface UpdateBatchCompleteListener extends Serializable {
        void onUpdateComplete(boolean success, MedicationActivityResponse mar);
    }

    /**
     * Wraps the caller's listener inside update(...), so that retaining the id happens before the
     * caller hears the result.
     */
    public static class InternalUpdateCompleteListener implements UpdateCompleteListener {
        private final boolean mRetainActivityId;
        private final UpdateCompleteListener mUpdateCompleteListener;

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity mar) {
            // The id is stored only on success and only when asked for. A failed update leaves any
            // previously retained id as it was. A successful result whose id is null clears the
            // stored id, because retainActivityId removes the entry on null.
            if (success && mRetainActivityId) {
                retainActivityId(mar.id);
            }

            // Always forwards, and does so after the store, so getRetainedActivityId already
            // returns the new id inside the caller's callback.
            mUpdateCompleteListener.onUpdateComplete(success, mar);
        }

        private InternalUpdateCompleteListener(final boolean retainActivityId, final UpdateCompleteListener updateCompleteListener) {
            mRetainActivityId = retainActivityId;
            mUpdateCompleteListener = updateCompleteListener;
        }
    }
    /**
     * Performs one field update. The activity id and charting detail id are sent beside the body,
     * and only the value travels inside it.
     */
    public static class UpdateRetriever implements IDataRetriever {
        private static final String TAG = UpdateRetriever.class.getSimpleName();

        /**
         * Held through a WeakReference, so a pending request does not keep the activity reachable.
         * get() returns null once the activity has been collected.
         */
        private final WeakReference<IonActivity> mIonActivity;
        private final UpdateCompleteListener mUpdateCompleteListener;
        private final MedicationActivityFieldUpdateCriteria mFieldUpdate;

        @Override
        public void getData(final DataArgs args) {
            final IonActivity ionActivity = mIonActivity.get();

            final UpdateMedicationActivity updateMedicationActivity = new UpdateMedicationActivity();
            // Only the new value goes into the request body. The ids that pick the field are
            // passed to sendNewRequest as trailing arguments.
            updateMedicationActivity.value = mFieldUpdate.value;

            // MedicationActivity.class sets the type that a successful response is parsed into.
            // Passing this makes the retriever the target of the response callbacks below.
            CuraResponseListener<MedicationActivity> responseListener = new CuraResponseListener<>(
                    RequestorUtils.showProgressDialog(ionActivity, this),
                    TAG,
                    "CURA_MEDS_UPDATE",
                    MedicationActivity.class,
                    this,
                    ionActivity,
                    false);

            // The trailing arguments follow the body in this order: patient context id, activity
            // id, charting detail id. Reordering them would address a different field.
            JsonRequestor.sendNewRequest(responseListener,
                    ionActivity,
                    0,
                    false,
                    null,
                    updateMedicationActivity,
                    PatientContext.getContextId(),
                    mFieldUpdate.activityId,
                    mFieldUpdate.chartingDetailId
                    );
        }

        @Override
        public void onResponse(final CernResponse cernResponse) {
            // The cast relies on the data having been parsed as MedicationActivity, the class
            // given to the response listener in getData.
            mUpdateCompleteListener.onUpdateComplete(true, (MedicationActivity) cernResponse.data);
        }

        @Override
        public void onNoContentResponse(final CernResponse response, final Class mappedClass) {
            // An empty reply counts as failure for a single update. Here there is no
            // allowNoContent switch as there is in the batch retriever.
            mUpdateCompleteListener.onUpdateComplete(false, null);
        }

        @Override
        public void onFailedResponse(final Class parsingClass, final boolean cacheReturned) {
            // When cached data was returned, nothing is reported from here. For example,
            // cacheReturned true means the listener is not called by this method, and false turns
            // into an error callback with a null error.
            if (!cacheReturned) {
                onErrorResponse(null, parsingClass);
            }
        }

        @Override
        public void onErrorResponse(final VolleyError error, final Class parsingClass) {
            // The VolleyError is dropped. The listener learns only that the update failed, with
            // null data.
            mUpdateCompleteListener.onUpdateComplete(false, null);
        }

        @Override
        public void setRequestMethod(final int volley, final String clinical) {
            //No need.
        }

        @Override
        public boolean cancelRequest(final CernRequest task) {
            return true;
        }

        @Override
        public boolean backgroundAfterCancel(final CernRequest task) {
            return true;
        }

        @Override
        public void setActionBarWaitCursor(final boolean showIcon) {
            //No need.
        }

        /**
         * Private, so instances come only from update(...), which always wraps the caller's
         * listener in InternalUpdateCompleteListener.
         */
        private UpdateRetriever(
                final IonActivity ionActivity,
                final UpdateCompleteListener updateCompleteListener,
                final MedicationActivityFieldUpdateCriteria fieldUpdate) {
            super();

            mIonActivity = new WeakReference<>(ionActivity);
            mUpdateCompleteListener = updateCompleteListener;
            mFieldUpdate = fieldUpdate;
        }
    }

    /**
     * Performs several field updates in one request. Every criterion, with its own ids, travels
     * inside the body.
     */
    public static class UpdateBatchRetriever implements IDataRetriever {
        private static final String TAG = UpdateRetriever.class.getSimpleName();

        private final WeakReference<IonActivity> mIonActivity;
        private final UpdateBatchCompleteListener mUpdateBatchCompleteListener;
        private final List<MedicationActivityFieldUpdateCriteria> mFieldUpdates;
        /**
         * When true, a no-content reply reports success with null data. When false, the same reply
         * reports failure.
         */
        private final boolean mAllowNoContent;

        @Override
        public void getData(final DataArgs args) {
            final IonActivity ionActivity = mIonActivity.get();

            final UpdateMedicationActivityBatch updateMedicationActivityBatch = new UpdateMedicationActivityBatch();
            // Copies every criterion into the batch body's list. An empty input list still sends a
            // request, with an empty list.
            updateMedicationActivityBatch.medicationActivityFieldUpdateListCriteria.addAll(mFieldUpdates);

            CuraResponseListener<MedicationActivityResponse> responseListener = new CuraResponseListener<>(
                    RequestorUtils.showProgressDialog(ionActivity, this),
                    TAG,
                    "CURA_MEDS_UPDATE_BATCH",
                    MedicationActivityResponse.class,
                    this,
                    ionActivity,
                    false);

            // Only the patient context id is passed after the body, because each update's activity
            // and charting detail ids are inside the body.
            JsonRequestor.sendNewRequest(responseListener,
                    ionActivity,
                    0,
                    false,
                    null,
                    updateMedicationActivityBatch,
                    PatientContext.getContextId());
        }

        @Override
        public void onResponse(final CernResponse cernResponse) {
            // The cast matches MedicationActivityResponse.class, given to the response listener in
            // getData.
            mUpdateBatchCompleteListener.onUpdateComplete(true, (MedicationActivityResponse) cernResponse.data);
        }

        @Override
        public void onNoContentResponse(final CernResponse response, final Class mappedClass) {
            //If allow no content is turned off, it's an error response.
            mUpdateBatchCompleteListener.onUpdateComplete(mAllowNoContent, null);
        }

        @Override
        public void onFailedResponse(final Class parsingClass, final boolean cacheReturned) {
            // Same rule as the single retriever: a cached result produces no callback from here,
            // and otherwise it is treated as an error.
            if (!cacheReturned) {
                onErrorResponse(null, parsingClass);
            }
        }

        @Override
        public void onErrorResponse(final VolleyError error, final Class parsingClass) {
            // Every error path ends here with false and null, whatever mAllowNoContent is.
            mUpdateBatchCompleteListener.onUpdateComplete(false, null);
        }

        @Override
        public void setRequestMethod(final int volley, final String clinical) {
            //No need.
        }

        @Override
        public boolean cancelRequest(final CernRequest task) {
            return true;
        }

        @Override
        public boolean backgroundAfterCancel(final CernRequest task) {
            return true;
        }

        @Override
        public void setActionBarWaitCursor(final boolean showIcon) {
            //No need.
        }

        /**
         * The list is stored as given, not copied. updateBatch reads it at once in getData.
         */
        private UpdateBatchRetriever(
                final IonActivity ionActivity,
                final UpdateBatchCompleteListener updateCompleteListener,
                final List<MedicationActivityFieldUpdateCriteria> mFieldUpdates,
                final boolean allowNoContent) {
            super();

            mIonActivity = new WeakReference<>(ionActivity);
            mUpdateBatchCompleteListener = updateCompleteListener;
            this.mFieldUpdates = mFieldUpdates;
            this.mAllowNoContent = allowNoContent;
        }
    }

    /**
     * Returns null when no id has been stored or when it was cleared by retainActivityId(null).
     */
    public static String getRetainedActivityId() {
        if (PatientContext.isContextStorageObjectSet(RETAINED_ACTIVITY_ID, String.class)) {
            return PatientContext.getContextStorageObject(RETAINED_ACTIVITY_ID, String.class);
        } else {
            return null;
        }
    }

    /**
     * Null removes the stored entry instead of storing null, so getRetainedActivityId then returns
     * null through its not-set branch.
     */
    public static void retainActivityId(final String activityId) {
        if (activityId == null) {
            PatientContext.removeContextStorageObject(RETAINED_ACTIVITY_ID);
        } else {
            PatientContext.putContextStorageObject(RETAINED_ACTIVITY_ID, activityId);
        }
    }

    /**
     * The request is started before this method returns. The result arrives later through
     * updateCompleteListener. A batch update never changes the retained activity id.
     */
    public static void updateBatch(
            final IonActivity ionActivity,
            final UpdateBatchCompleteListener updateCompleteListener,
            final List<MedicationActivityFieldUpdateCriteria> fieldUpdates,
            final boolean allowNoContent) {
        final UpdateBatchRetriever updateRetriever = new UpdateBatchRetriever(ionActivity, updateCompleteListener, fieldUpdates, allowNoContent);
        updateRetriever.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    /**
     * When retainActivityId is true, a successful update replaces the stored id with the id from
     * the server's returned activity.
     */
    public static void update(
            final IonActivity ionActivity,
            final UpdateCompleteListener updateCompleteListener,
            final MedicationActivityFieldUpdateCriteria fieldUpdate,
            final boolean retainActivityId) {
        final UpdateRetriever updateRetriever = new UpdateRetriever(ionActivity,
                new InternalUpdateCompleteListener(retainActivityId, updateCompleteListener),
                fieldUpdate);
        updateRetriever.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    /**
     * Convenience overload that builds the criteria from separate strings and delegates to the
     * overload above.
     */
    public static void update(
            final IonActivity ionActivity,
            final UpdateCompleteListener updateCompleteListener,
            final String activityId,
            final String chartingDetailId,
            final String value,
            final boolean retainActivityId) {
        // For example, ids A1 and D2 with value 5 produce one criterion {A1, D2, 5}. That is sent
        // as body value 5 with A1 and D2 as trailing request arguments.
        final MedicationActivityFieldUpdateCriteria fieldUpdate = new MedicationActivityFieldUpdateCriteria();
        fieldUpdate.activityId = activityId;
        fieldUpdate.chartingDetailId = chartingDetailId;
        fieldUpdate.value = value;

        update(ionActivity, updateCompleteListener, fieldUpdate, retainActivityId);
    }
}
