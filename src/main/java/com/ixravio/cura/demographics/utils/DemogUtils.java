/*
 * Formats an age string for HTML display by wrapping each digit in a bold format resource, and
 * runs a patient identification request for one patient and encounter. getDemographicDataRetriever
 * builds a DemographicDataRetriever, whose getData sends a request that expects a
 * PatientDemogBanner and is keyed by the patient and encounter ids. Its response callbacks act
 * only while the retriever context still exists and its processResponses returns true. A banner
 * without insufficient identifiers notifies OnIdentifyPatientListener, while an unusable or empty
 * response shows an alert whose close button notifies OnMessageClosedListener.onMessageCanceled.
 * The activity and retriever context are held weakly, so each step first checks that they still
 * exist.
 */
package com.ixravio.cura.demographics.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ixravio.cura.demographics.R;
import com.ixravio.cura.demographics.datamodel.PatientDemogBanner;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.IRetrieverContext;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.security.IonRequestContext;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;

/**
 * Utility for the Demographics Module
 *
 */
public final class DemogUtils {

    /**
     * Formats the age in the header by bolding every digit.
     *
     * @param context Context
     * @param strAge the age String
     * @return formatted age string with numbers bolded, or null if strAge is null
     */
    public static String formatAge(Context context, String strAge) {
        // The context check runs first, so a null context throws even when strAge is null and
        // nothing would be formatted.
        if (context == null) {
            throw new IllegalArgumentException("Context passed to formatAge can not be null.");
        }
        // A null age is returned unchanged; an empty one leaves the builder empty and so yields an
        // empty string.
        String returnAge = strAge;
        if (strAge != null) {
            //reformat string to have bold numbers
            StringBuilder build = new StringBuilder();
            char[] charArray = strAge.toCharArray();
            // Each digit is replaced by the bolds_forhtml string formatted with that char, and
            // every other char is copied as is. For "12 days" the result is the formatted piece
            // for '1', then the piece for '2', then " days" unchanged. Character.isDigit also
            // accepts non-ASCII Unicode digits, so those are wrapped too.
            for (char ch : charArray) {
                if (Character.isDigit(ch)) {
                    build.append(context.getString(R.string.bolds_forhtml, ch));
                } else {
                    build.append(ch);
                }
            }
            returnAge = build.toString();
        }
        return returnAge;
    }

    /**
     *  Creates a retriever that runs the identify patient flow for a given encounter.
     *  Patient data will be loaded from server.
     * @param activity the {@link IonActivity}
     * @param retrieverContext the {@link IRetrieverContext}
     * @param patientId the patient identifier
     * @param encounterId the encounter identifier
     * @param patientName the patient's name. Can be null or empty.
     * @param onIdentifyPatientListener the {@link OnIdentifyPatientListener}
     * @param onMessageClosedListener the {@link OnMessageClosedListener}
     */
    public static IDataRetriever getDemographicDataRetriever(final IonActivity activity, IRetrieverContext retrieverContext, String patientId,
            String encounterId, final String patientName, final OnIdentifyPatientListener onIdentifyPatientListener,
            final OnMessageClosedListener onMessageClosedListener) {
        // Only builds the retriever; no request is sent until its getData is called.
        return new DemographicDataRetriever(activity, retrieverContext, patientId, encounterId, patientName,
                onIdentifyPatientListener, onMessageClosedListener);
    }

    public interface OnMessageClosedListener {
        /**
         * Called when the user chooses accepts the patient is not yet identified
         */
        void onMessageAccepted();

        /**
         * Called when the user chooses to cancel selection of the patient who is not yet identified
         */
        void onMessageCanceled();
    }

    public interface OnIdentifyPatientListener {
        /**
         * Called on successful identification of patient from patient details retrieved for demographics
         */
        void onSuccessIdentifyPatient();
    }

    /**
     * Implements the IDataRetriever callbacks for a single patient and encounter; the ids, name
     * and listeners are fixed at construction.
     */
    public static class DemographicDataRetriever implements IDataRetriever {
        /**
         * Weak references let the activity and retriever context be reclaimed while a request is
         * pending; every method that needs one reads it again and stops, logging, if it has been
         * cleared.
         */
        private final WeakReference<IonActivity> mWeakActivity;
        private final WeakReference<IRetrieverContext> mWeakRetrieverContext;
        private final String mPatientId, mEncounterId, mPatientName;
        /**
         * Listeners are held strongly and may be null; each is checked before it is called.
         */
        private final OnIdentifyPatientListener mOnIdentifyPatientListener;
        private final OnMessageClosedListener mOnMessageClosedListener;
        private final static String TAG = DemographicDataRetriever.class.getSimpleName();

        public DemographicDataRetriever(IonActivity activity, IRetrieverContext retrieverContext,
                String patientId, String encounterId, String patientName, OnIdentifyPatientListener onIdentifyPatientListener,
                OnMessageClosedListener onMessageClosedListener) {
            mWeakActivity = new WeakReference<>(activity);
            mWeakRetrieverContext = new WeakReference<>(retrieverContext);
            mPatientId = patientId;
            mEncounterId = encounterId;
            mPatientName = patientName;
            mOnIdentifyPatientListener = onIdentifyPatientListener;
            mOnMessageClosedListener = onMessageClosedListener;
        }

        /**
         * Shows the not-enough-identifiers alert. The message uses the name-less variant when
         * mPatientName is null or empty, and otherwise is formatted with the name.
         */
        private void showError() {
            IonActivity activity = mWeakActivity.get();
            if (activity == null) {
                Logger.debug(TAG, "Cannot show not enough identifiers message due to activity cleanup.");
                return;
            }
            DialogController dialogs = activity.getDialogs();
            String title = activity.getString(R.string.patient_not_enough_identifiers_title);
            String message;
            if (TextUtils.isEmpty(mPatientName)) {
                message = activity.getString(R.string.patient_not_enough_identifiers_noname);
            }
            else {
                message = activity.getString(R.string.patient_not_enough_identifiers, mPatientName);
            }
            dialogs.showAlertDialog(title, message, activity.getString(R.string.close),
                    (dialogInterface, i) -> {
                        if (mOnMessageClosedListener != null) {
                            mOnMessageClosedListener.onMessageCanceled();
                        }
                    }, null, null, null, null);
        }

        /**
         * Returns without sending anything when the activity is gone, since both the progress
         * dialog and the listener need it.
         */
        @Override
        public void getData(DataArgs dataArgs) {
            IonActivity activity = mWeakActivity.get();
            if (activity == null) {
                Logger.debug(TAG, "Cannot request demographics data due to activity cleanup.");
                return;
            }
            IonRequestContext ekmMessage = null;
            boolean forceRequest = false;
            long expirationTime = 0L;
            // The listener is told to expect PatientDemogBanner, the type onResponse later tests
            // with instanceof, and it receives the result of RequestorUtils.showProgressDialog for
            // this activity and retriever.
            CuraResponseListener listener = new CuraResponseListener(RequestorUtils.showProgressDialog(activity, this), TAG,
                    "CURA_DEMOGRAPHICS_BANNER_UTIL_READ", PatientDemogBanner.class, this, activity, false);
            // The patient id and the encounter id are passed in that order as the request
            // parameters.
            JsonRequestor.sendRequest(listener, ekmMessage, expirationTime, forceRequest, null,
                    new String[]{mPatientId, mEncounterId});
        }

        @Override
        public boolean backgroundAfterCancel(CernRequest request) {
            return true;
        }

        @Override
        public boolean cancelRequest(CernRequest request) {
            return false;
        }

        @Override
        public void setActionBarWaitCursor(boolean b) {
            // Do nothing
        }

        @Override
        public void setRequestMethod(int i, String s) {
            // Do nothing
        }

        /**
         * A response is acted on only when the retriever context still exists and processResponses
         * returns true; otherwise it is just logged. Success needs both a PatientDemogBanner and
         * insufficient_identifiers false. Null data, another type, or a banner with the flag set
         * all fall through to showError.
         */
        @Override
        public void onResponse(CernResponse cernResponse) {
            IRetrieverContext retrieverContext = mWeakRetrieverContext.get();
            if (retrieverContext != null && retrieverContext.processResponses()) {
                Object data = cernResponse.data;
                if (data instanceof PatientDemogBanner && !((PatientDemogBanner)data).insufficient_identifiers) {
                    if (mOnIdentifyPatientListener != null) {
                        mOnIdentifyPatientListener.onSuccessIdentifyPatient();
                    }
                }
                else {
                    showError();
                }
            }
            else {
                Logger.debug(TAG, "onResponse: processResponses call returned false or retriever context was cleaned up.");
            }
        }

        /**
         * Only logs, in both branches; no dialog is shown and no listener is told. volleyError may
         * be null when this is reached through onFailedResponse.
         */
        @Override
        public void onErrorResponse(VolleyError volleyError, Class aClass) {
            IRetrieverContext retrieverContext = mWeakRetrieverContext.get();
            if (retrieverContext != null && retrieverContext.processResponses()) {
                Logger.debug(TAG, "Not enough identifiers to open patient");
            }
            else {
                Logger.debug(TAG, "onErrorResponse: processResponses call returned false or retriever context was cleaned up.");
            }
        }

        /**
         * When ekmOverride is true nothing further happens; otherwise it delegates to
         * onErrorResponse with a null error, which checks the retriever context a second time.
         */
        @Override
        public void onFailedResponse(Class aClass, boolean ekmOverride) {
            IRetrieverContext retrieverContext = mWeakRetrieverContext.get();
            if (retrieverContext != null && retrieverContext.processResponses()) {
                if (!ekmOverride) {
                    onErrorResponse(null, aClass);
                }
            }
            else {
                Logger.debug(TAG, "onFailedResponse: processResponses call returned false or retriever context was cleaned up.");
            }
        }

        /**
         * An empty response is treated like a banner with insufficient identifiers and shows the
         * same alert.
         */
        @Override
        public void onNoContentResponse(CernResponse cernResponse, Class aClass) {
            IRetrieverContext retrieverContext = mWeakRetrieverContext.get();
            if (retrieverContext != null && retrieverContext.processResponses()) {
                showError();
            }
            else {
                Logger.debug(TAG, "onNoContentResponse: processResponses call returned false or retriever context was cleaned up.");
            }
        }
    }

}
