/*
 * Records a witness on selected medication activities in two server steps. First it checks the
 * witnessing user's personnel id and password. If the server authorizes the user, it sends a batch
 * update that writes that personnel id into each eligible activity's witness field. witness builds
 * a UserValidationRetriever and calls getData at once. onResponse passes the same listener to
 * ActivityUpdater.updateBatch, so the caller hears either the validation failure or the batch
 * outcome, with false and null on every failure path.
 */
package com.ixravio.cura.medications.utils;

import com.android.volley.VolleyError;
import com.ixravio.cura.medications.datamodel.ValidateUser;
import com.ixravio.cura.medications.datamodel.common.ChartingPersonnel;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityFieldUpdateCriteria;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.UserValidationCriteria;
import com.ixravio.cura.medications.datamodel.response.WitnessValidationResponse;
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
import java.util.List;

public final class ActivityWitnesser {

    public static class UserValidationRetriever implements IDataRetriever {
        private static final String TAG = UserValidationRetriever.class.getSimpleName();

        private final WeakReference<IonActivity> mIonActivity;
        /**
         * The same listener receives the validation failure or the batch result, so the caller
         * cannot tell which step failed.
         */
        private final ActivityUpdater.UpdateBatchCompleteListener mWitnessListener;
        private final List<MedicationActivitySummary> mSelectedActivities;
        private final String mPersonnelId;
        private final String mPassword;

        @Override
        public void getData(final DataArgs args) {
            final IonActivity ionActivity = mIonActivity.get();
            // If the activity has been collected, the method returns without a request and without
            // calling the listener.
            if (ionActivity == null) {
                Logger.debug(TAG, "Activity is out of scope in getData.");
                return;
            }

            // The body is built as the ValidateUser subtype, which sets the request body's type,
            // and only the credentials are filled in.
            final UserValidationCriteria body = new ValidateUser();
            body.personnelId = mPersonnelId;
            body.password = mPassword;

            final CuraResponseListener<WitnessValidationResponse> responseListener = new CuraResponseListener<>(
                    RequestorUtils.showProgressDialog(ionActivity, this),
                    TAG,
                    "CURA_MEDS_WITNESS_WRITE",
                    WitnessValidationResponse.class,
                    this,
                    ionActivity,
                    false);

            JsonRequestor.sendNewRequest(responseListener, ionActivity, 0, false, null, body);
        }

        @Override
        public void onResponse(final CernResponse cernResponse) {
            final IonActivity ionActivity = mIonActivity.get();
            // Same rule as in getData: if the activity is gone, the listener is never called and
            // no batch is sent.
            if (ionActivity == null) {
                Logger.debug(UserValidationRetriever.class.getSimpleName(), "Activity no longer valid in UserValidationRetriever.");
                return;
            }

            // An unauthorized user ends the flow here, and no witness update is sent.
            if (!((WitnessValidationResponse) cernResponse.data).authorized) {
                mWitnessListener.onUpdateComplete(false, null);
            } else {
                final List<MedicationActivityFieldUpdateCriteria> fieldUpdateList = new ArrayList<>();
                for (MedicationActivitySummary activity : mSelectedActivities) {
                    final ChartingPersonnel witnessByProvider = activity.witnessByPersonnel;

                    // Skips activities that have no witness personnel entry or whose entry is not
                    // chartable. For example, if three activities are selected and one has a null
                    // entry and one is not chartable, only one update is built.
                    if (witnessByProvider == null || !witnessByProvider.isChartable()) {
                        continue;
                    }

                    MedicationActivityFieldUpdateCriteria fieldUpdate = new MedicationActivityFieldUpdateCriteria();
                    fieldUpdate.activityId = activity.id;
                    fieldUpdate.chartingDetailId = activity.witnessByPersonnel.id.chartingDetailId;
                    // The witness field is set to the personnel id that was just validated.
                    fieldUpdate.value = mPersonnelId;

                    fieldUpdateList.add(fieldUpdate);
                }

                // An empty list is only logged, and the empty batch is still sent below.
                if (fieldUpdateList.isEmpty()) {
                    Logger.error(TAG, "FieldUpdate list is empty");
                }

                // allowNoContent is false, so a no-content reply to the batch reaches the caller
                // as failure.
                ActivityUpdater.updateBatch(ionActivity, mWitnessListener, fieldUpdateList, false);
            }
        }

        @Override
        public void onFailedResponse(final Class parsingClass, final boolean cacheReturned) {
            // A cached response is ignored. Otherwise the failure is reported like an error
            // response.
            if (!cacheReturned) {
                onErrorResponse(null, parsingClass);
            }
        }

        @Override
        public void onNoContentResponse(final CernResponse response, final Class mappedClass) {
            // A no-content validation reply is treated as not authorized.
            mWitnessListener.onUpdateComplete(false, null);
        }

        @Override
        public void onErrorResponse(final VolleyError error, final Class parsingClass) {
            mWitnessListener.onUpdateComplete(false, null);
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
         * Private, so validation always starts through witness(...).
         */
        private UserValidationRetriever(final IonActivity ionActivity,
                final ActivityUpdater.UpdateBatchCompleteListener witnessListener, final String personnelId, final String password,
                final List<MedicationActivitySummary> selectedActivities) {
            super();
            mIonActivity = new WeakReference<>(ionActivity);
            mWitnessListener = witnessListener;
            mSelectedActivities = selectedActivities;
            mPersonnelId = personnelId;
            mPassword = password;
        }
    }

    /**
     * The credentials are checked on the server before any activity is changed. Nothing is written
     * unless validation succeeds.
     */
    public static void witness(final IonActivity ionActivity, final ActivityUpdater.UpdateBatchCompleteListener witnessListener,
            final String personnelId, final String password, final List<MedicationActivitySummary> selectedActivities) {

        final UserValidationRetriever userValidationRetriever = new UserValidationRetriever(ionActivity, witnessListener, personnelId,
                password, selectedActivities);
        userValidationRetriever.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }
}
