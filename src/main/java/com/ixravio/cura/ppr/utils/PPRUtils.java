package com.ixravio.cura.ppr.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixravio.cura.base.CuraAuthnActivity;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.demographics.utils.DemogUtils;
import com.ixravio.cura.ppr.R;
import com.ixravio.cura.ppr.datamodel.AvailableRelationshipsError;
import com.ixravio.cura.ppr.datamodel.AvailableRelationshipsWithAutoDeclareRelationship;
import com.ixravio.cura.ppr.ui.PPRFragment;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.IRetrieverContext;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.ActiveModuleManager;
import com.ixravio.cura.utils.PatientRelationshipExpiredHandlerUtil;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

/**
 * A simple utility class for dealing with PPR data.
 */
public final class PPRUtils {
    private static final String TAG = PPRUtils.class.getSimpleName();

    private PPRUtils() {
        // private constructor
    }

    /**
     * An enum representing the different possible message dialogs that can be displayed when loading brief demographic
     * information.
     */
    public enum PPRMessage {
        /**
         * Each constant selects the title, body and buttons used by showPPRMessageDialog.
         */
        INSUFFICIENT_PRIVILEGES, DENIAL_OF_ACCESS, DENIAL_OF_ACCESS_WITH_OVERRIDE, CONFIDENTIAL_RECORD
    }

    /**
     * Returns an {@link DialogInterface.OnClickListener} that will perform a
     * {@link DemogUtils.OnMessageClosedListener#onMessageCanceled()} if one was specified.
     *
     * @param listener allows for performing an action when a message is closed or canceled; may be null
     */
    private static DialogInterface.OnClickListener getOnDialogClosedListener(
            final DemogUtils.OnMessageClosedListener listener) {
        // A null listener turns the click into a no-op.
        return (dialog, which) -> {
            if (listener != null) {
                listener.onMessageCanceled();
            }
        };
    }

    /**
     * This factory only creates the retriever. The request starts when getData is called.
     */
    private static IDataRetriever getPPRDataRetriever(IonActivity activity,
                                                      IRetrieverContext retrieverContext,
                                                      Class<? extends Activity> destinationModule,
                                                      int requestCode,
                                                      int errorTitleRes,
                                                      int errorMessageRes,
                                                      String title,
                                                      DemogUtils.OnMessageClosedListener listener) {
        return new PPRUtils.PPRDataRetriever(activity,
                retrieverContext,
                destinationModule,
                requestCode,
                errorTitleRes,
                errorMessageRes,
                title,
                listener);
    }

    /**
     * Use this method to load patient information from an external source. If work is in progress on another
     * patient, the user is asked to confirm the switch first. It caches the relationship details in the patient
     * context and starts the module specified by the caller unless an error occurs while fetching the relationship
     * information or one of the arguments is invalid. The error resources to be displayed should be passed in as
     * the argument.
     *
     * @param activity           the activity that is calling this method
     * @param retrieverContext   the retriever context that is calling this method
     * @param destinationModule  the module that needs to be started once this method successfully fetches patient
     *                           information
     * @param requestCode        the request code to be provided if the module is started with a result requested
     * @param errorTitleRes      the error title resource to be displayed to the user in case the service call fails
     *                           to fetch relationship information
     * @param errorMessageRes    the error message resource to be displayed to the user in case the service call
     *                           fails to fetch relationship information
     * @param title              the title of the patient being loaded
     * @param patientId          the internal id of the patient whose relationship we are querying
     * @param encounterId        the internal id of the encounter whose relationship we are querying
     * @param contextId          the context id associated with patient and encounter; only set if not empty
     * @param listener           allows for performing an action when a message is closed or canceled; may be null
     */
    public static synchronized void loadPatientInformation(
            IonActivity activity,
            IRetrieverContext retrieverContext,
            Class<? extends Activity> destinationModule,
            int requestCode,
            int errorTitleRes,
            int errorMessageRes,
            String title,
            String patientId,
            String encounterId,
            String contextId,
            final DemogUtils.OnMessageClosedListener listener) {
        // Without an activity or retriever context no dialog can be shown, so the caller is told
        // the message was canceled.
        if (activity == null || retrieverContext == null) {
            Logger.debug(TAG, "activity or retriever context is null");
            if (listener != null) {
                listener.onMessageCanceled();
            }
            return;
        }
        // The encounter id is checked before the patient id. A whitespace-only id counts as
        // missing.
        if (encounterId == null || TextUtils.isEmpty(encounterId.trim())) {
            Logger.debug(TAG, "Encounter id is invalid.");
            // The caller's listener is reached only through the dialog's cancel callback.
            DialogUtils.showAcknowledgeMessage(activity, new AcknowledgeMessageClickListener(listener),
                    R.string.patient_no_encounter_title,
                    activity.getString(R.string.patient_no_encounter),
                    android.R.string.ok);
            return;
        }
        if (patientId == null || TextUtils.isEmpty(patientId.trim())) {
            Logger.debug(TAG, "Patient id is invalid.");
            DialogUtils.showAcknowledgeMessage(activity, new AcknowledgeMessageClickListener(listener),
                    R.string.patient_not_enough_identifiers_title,
                    activity.getString(R.string.patient_not_enough_identifiers_noname),
                    android.R.string.ok);
            return;
        }
        // A confirmation is needed only when work is in progress and the requested patient or
        // encounter differs from the current one. Reloading the same patient and encounter takes
        // the direct path below.
        if (PatientContext.isWorkInProgress() && (!PatientContext.getEncounterId().equals(encounterId)
                || !PatientContext.getPatientId().equals(patientId))) {
            Logger.info(TAG, "Work in progress on patient switch.");
            // The negative button gets no listener, so declining leaves the current patient in
            // place and does nothing else here.
            activity.getDialogs().showAlertDialogWithButtons(activity.getString(R.string.work_in_progress_title),
                    activity.getString(R.string.work_in_progress_new_patient),
                    activity.getString(R.string.yes), (dialog, i) -> {
                        DemogUtils.getDemographicDataRetriever(activity,
                                retrieverContext,
                                patientId,
                                encounterId,
                                title,
                                new PPRUtils.IdentifyPatientListener(activity,
                                        retrieverContext,
                                        destinationModule,
                                        requestCode,
                                        errorTitleRes,
                                        errorMessageRes,
                                        patientId,
                                        encounterId,
                                        contextId,
                                        title,
                                        listener),
                                listener).getData(IDataRetriever.DataArgs.FORCE_REFRESH);
                    }, activity.getString(R.string.no), null, null, null, null);
        } else {
            // With no conflicting work in progress the patient loads directly. FORCE_REFRESH
            // always requests fresh demographics.
            DemogUtils.getDemographicDataRetriever(activity,
                    retrieverContext,
                    patientId,
                    encounterId,
                    title,
                    new PPRUtils.IdentifyPatientListener(activity,
                            retrieverContext,
                            destinationModule,
                            requestCode,
                            errorTitleRes,
                            errorMessageRes,
                            patientId,
                            encounterId,
                            contextId,
                            title,
                            listener),
                    listener).getData(IDataRetriever.DataArgs.FORCE_REFRESH);
        }
    }

    /**
     * Register the callback on the {@link PatientRelationshipExpiredHandlerUtil}.
     */
    public static synchronized void registerRelationshipHandler(
            final ICuraFragment.OnFragmentSelected mFragmentSelected, final CuraAuthnActivity activity,
            final PPRFragment.IPPRListener pprListener) {
        // Register the callback for handling patient relationship expired scenario
        PatientRelationshipExpiredHandlerUtil.setPatientRelationshipExpiredHandler(new
                PatientRelationshipExpiredHandlerUtil.PatientRelationshipExpiredHandler() {

            // Shows the expiry notice from the activity given at registration. The message text
            // comes from the application instance.
            @Override
            public void notifyRelationshipExpired() {
                DialogUtils.showAcknowledgeMessage(activity, dialog -> onAcknowledge(),
                        R.string.relationship_expired_title,
                        IonApplication.getInstance().getString(R.string.relationship_expired_message),
                        android.R.string.ok);
            }


            // The context is cleared before the PPR listener is told there is no relationship, so
            // that listener sees an empty PatientContext.
            private void onAcknowledge() {
                PatientContext.clearContext();
                pprListener.onNoRelationship();
            }

            @Override
            public ICuraFragment.OnFragmentSelected getOnFragmentSelected() {
                return mFragmentSelected;
            }
        });
    }

    /**
     * Displays a message dialog based on the message type with the given patient name. The type of message
     * dialog can be one of the values of the enum {@link PPRMessage} and
     * the name of the patient, {@code name}.
     *
     * @param activity the activity responsible for the display of the message dialog; nothing is shown if it or
     *                 its resources are null
     * @param name     the name of the patient
     * @param listener allows for performing an action when a message is closed or canceled; may be null
     */
    public static void showPPRMessageDialog(
            IonActivity activity,
            final PPRMessage message,
            final DemogUtils.OnMessageClosedListener listener,
            String name) {
        // A null activity, null resources or null message type shows nothing and notifies nobody.
        if (activity == null || activity.getResources() == null || message == null) {
            return;
        }

        // title and body are assigned by every case that does not throw. positiveButton stays null
        // unless a case sets it.
        String title, body, positiveButton = null;
        String negativeButton = activity.getString(R.string.close);
        switch (message) {
            case CONFIDENTIAL_RECORD:
                title = activity.getString(R.string.confidential_record_title);
                body = activity.getString(R.string.confidential_record_message, name);
                positiveButton = activity.getString(R.string.continue_message);
                break;
            case DENIAL_OF_ACCESS_WITH_OVERRIDE:
                // DENIAL_OF_ACCESS_WITH_OVERRIDE adds the override button and then shares the
                // denial title and body. Plain DENIAL_OF_ACCESS leaves positiveButton null and
                // offers only the close button.
                positiveButton = activity.getString(R.string.override_message);
                // fall through to the next case.
            case DENIAL_OF_ACCESS:
                title = activity.getString(R.string.denial_of_access_title);
                body = activity.getString(R.string.denial_of_access_message, name);
                break;
            case INSUFFICIENT_PRIVILEGES:
                title = activity.getString(R.string.insufficient_privileges_title);
                body = activity.getString(R.string.insufficient_privileges_message, name);
                break;
            default:
                // This is reachable only if a new PPRMessage constant has no case above.
                throw new IllegalArgumentException("messageType does not have a correct type ");
        }

        // The close button reports onMessageCanceled. The positive button, when present, reports
        // onMessageAccepted.
        activity.getDialogs().showAlertDialog(title, body, positiveButton,
                (dialog, which) -> notifyMessageAccepted(listener, dialog, which),
                negativeButton, getOnDialogClosedListener(listener), null, null);
    }

    /**
     * The dialog and button index are ignored. The parameters exist only to match the click
     * listener shape.
     */
    public static void notifyMessageAccepted(DemogUtils.OnMessageClosedListener listener, DialogInterface di, int i) {
        if (listener != null) {
            listener.onMessageAccepted();
        }
    }

    /**
     * The counterpart of notifyMessageAccepted for the closing button.
     */
    public static void notifyMessageClosed(DemogUtils.OnMessageClosedListener listener, DialogInterface di, int i) {
        if (listener != null) {
            listener.onMessageCanceled();
        }
    }

    /**
     * Unregister the callback on the {@link PatientRelationshipExpiredHandlerUtil}.
     *
     * @param mFragmentSelected the fragment selection callback whose handler should be removed
     */
    public static synchronized void unregisterRelationshipHandler(ICuraFragment.OnFragmentSelected mFragmentSelected) {
        // Unregister only if the existing handler belongs to the given fragment callback
        PatientRelationshipExpiredHandlerUtil.PatientRelationshipExpiredHandler handler =
                PatientRelationshipExpiredHandlerUtil.getPatientRelationshipExpiredHandler();
        // mFragmentSelected must not be null. A handler registered for a different fragment
        // callback is left in place.
        if (handler != null && mFragmentSelected.equals(handler.getOnFragmentSelected())) {
            PatientRelationshipExpiredHandlerUtil.setPatientRelationshipExpiredHandler(null);
        }
    }

    /**
     * Notifies the {@link DemogUtils.OnMessageClosedListener} when the acknowledge message dialog is canceled.
     */
    public static class AcknowledgeMessageClickListener implements DialogInterface.OnCancelListener {

        /**
         * The callback function used when the message dialog is closed.
         */
        private final DemogUtils.OnMessageClosedListener mOnMessageClosedListener;

        /**
         * Constructor.
         *
         * @param listener that allows for an action when a message is closed
         */
        public AcknowledgeMessageClickListener(DemogUtils.OnMessageClosedListener listener) {
            mOnMessageClosedListener = listener;
        }

        /**
         * Only cancellation reaches the caller through this listener. Button clicks are not seen
         * here.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            if (mOnMessageClosedListener != null) {
                mOnMessageClosedListener.onMessageCanceled();
            }
        }
    }

    /**
     * A callback to handle success while identifying patient.
     */
    public static class IdentifyPatientListener implements DemogUtils.OnIdentifyPatientListener {
        /**
         * This tag shadows the outer TAG, so these log lines name this class.
         */
        private static final String TAG = IdentifyPatientListener.class.getSimpleName();

        /**
         * Weak references keep a pending callback from holding the activity alive. If either is
         * collected, the callback is dropped.
         */
        private final WeakReference<IonActivity> mWeakActivity;

        private final WeakReference<IRetrieverContext> mWeakRetrieverContext;

        /**
         * The destination module that will be called after the relationship information is successfully loaded.
         */
        private final Class<? extends Activity> mDestinationModule;

        /**
         * The request code associated with the call to the destination module.
         */
        private final int mRequestCode;

        /**
         * The error title resource to be shown in case processing fails.
         */
        private final int mErrorTitleId;

        /**
         * The error message resource to be shown in case processing fails.
         */
        private final int mErrorMessageId;

        /**
         * The internal id of the patient whose relationship we are querying.
         */
        private final String mPatientId;

        /**
         * The internal id of the encounter whose relationship we are querying
         */
        private final String mEncounterId;

        /**
         * The patient name to display across all the message dialogs.
         */
        private final String mPatientName;

        /**
         * The context id to be associated with patient and encounter.
         */
        private final String mContextId;

        /**
         * The callback function that will be called when any action is performed in message dialog.
         */
        private final DemogUtils.OnMessageClosedListener mOnMessageClosedListener;

        /**
         * Constructor for creating the listener object.
         */
        private IdentifyPatientListener(
                IonActivity activity,
                IRetrieverContext retrieverContext,
                Class<? extends Activity> destinationModule,
                int requestCode,
                int errorTitleId,
                int errorMessageId,
                String patientId,
                String encounterId,
                String contextId,
                String patientName,
                DemogUtils.OnMessageClosedListener onMessageClosedListener) {
            // Only the activity and retriever context are held weakly. The other values are kept
            // as given.
            mWeakActivity = new WeakReference<>(activity);
            mWeakRetrieverContext = new WeakReference<>(retrieverContext);
            mDestinationModule = destinationModule;
            mRequestCode = requestCode;
            mErrorTitleId = errorTitleId;
            mErrorMessageId = errorMessageId;
            mPatientId = patientId;
            mEncounterId = encounterId;
            mPatientName = patientName;
            mContextId = contextId;
            mOnMessageClosedListener = onMessageClosedListener;
        }

        /**
         * Runs after demographics identify the patient. It sets the patient context and then
         * requests the relationship data.
         */
        @Override
        public void onSuccessIdentifyPatient() {

            IonActivity activity = mWeakActivity.get();
            IRetrieverContext retrieverContext = mWeakRetrieverContext.get();
            // Nothing is reported to the caller's listener when the context has gone away.
            if (activity == null || retrieverContext == null) {
                Logger.debug(TAG, "Cannot process successful identification of patient due to context cleanup.");
                return;
            }

            // Patient and encounter must be stored before the PPR retriever runs. Its getData
            // sends a request only when both ids are set in PatientContext.
            PatientContext.setPatientAndEncounter(mPatientId, mEncounterId);
            // An empty or null context id leaves any existing context id in PatientContext
            // unchanged.
            if (!TextUtils.isEmpty(mContextId)) {
                PatientContext.setContextId(mContextId);
            }

            // Getting PPR info for the patient and if they have access to the chart
            IDataRetriever pprDataRetriever = PPRUtils.getPPRDataRetriever(activity, retrieverContext,
                    mDestinationModule, mRequestCode, mErrorTitleId, mErrorMessageId, mPatientName,
                    mOnMessageClosedListener);
            // FORCE_REFRESH asks for fresh relationship data instead of a cached result.
            pprDataRetriever.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
        }
    }

    /**
     * This class is responsible for showing progress dialog and getting the relationship information. Upon success,
     * it starts the destination module; in case of an error being encountered it shows the appropriate error
     * message dialog.
     */
    @Instrumented
    public static class PPRDataRetriever implements IDataRetriever {

        private static final String TAG = PPRDataRetriever.class.getSimpleName();

        /**
         * Weak so that a request still in flight does not keep a finished activity alive.
         */
        private final WeakReference<IonActivity> mWeakActivity;

        private final WeakReference<IRetrieverContext> mWeakRetrieverContext;

        /**
         * The destination module that will be called after the relationship information is successfully loaded.
         */
        private final Class<? extends Activity> mDestinationModule;

        /**
         * The request code associated with the call to the destination module.
         */
        private final int mRequestCode;

        /**
         * The error title resource to be shown in case processing fails.
         */
        private final int mErrorTitleId;

        /**
         * The error message resource to be shown in case processing fails.
         */
        private final int mErrorMessageId;

        /**
         * The patient name to display across all the message dialogs.
         */
        private final String mPatientName;

        /**
         * The callback function that will be called when any action is performed in message dialog.
         */
        private final DemogUtils.OnMessageClosedListener mOnMessageClosedListener;

        /**
         * Constructor.
         *
         * @param activity           the activity that will be used to start the module
         * @param retrieverContext   the retriever context responsible for reacting to the data retriever
         * @param destinationModule  the module to be started if the patient's information is loaded successfully
         * @param requestCode        the request code used when starting the {@code destinationModule}
         * @param errorTitleId       the title resource for error message
         * @param errorMessageId     the error message resource to be displayed in case of an error
         * @param patientName        the patient name to display across all the message dialogs
         * @param onMessageClosedListener the callback function that will be called when any action is performed in
         *                                the resulting message dialog; may be null
         */
        private PPRDataRetriever(IonActivity activity,
                                 IRetrieverContext retrieverContext,
                                 Class<? extends Activity> destinationModule,
                                 int requestCode,
                                 int errorTitleId,
                                 int errorMessageId,
                                 String patientName,
                                 DemogUtils.OnMessageClosedListener onMessageClosedListener) {
            mWeakActivity = new WeakReference<>(activity);
            mWeakRetrieverContext = new WeakReference<>(retrieverContext);
            mDestinationModule = destinationModule;
            mRequestCode = requestCode;
            mErrorTitleId = errorTitleId;
            mErrorMessageId = errorMessageId;
            mPatientName = patientName;
            mOnMessageClosedListener = onMessageClosedListener;
        }

        /**
         * Sends the chart access request for the ids already stored in PatientContext.
         */
        @Override
        public void getData(DataArgs args) {
            IonActivity activity = mWeakActivity.get();
            // A collected activity means no request and no callback to the caller.
            if (activity == null) {
                Logger.debug(TAG, "Cannot request ppr data due to activity cleanup.");
                return;
            }

            // If either id is unset, no request is sent and no callback follows. The caller's
            // listener is then never notified.
            if (PatientContext.isEncounterIdSet() && PatientContext.isPatientIdSet()) {
                // The path arguments are the patient id and then the encounter id. A progress
                // dialog tied to this retriever is shown while the request runs.
                JsonRequestor.sendRequest(
                        new CuraResponseListener(RequestorUtils.showProgressDialog(activity, this), TAG,
                                "CURA_PPR_CHART_ACCESS_READ",
                                AvailableRelationshipsWithAutoDeclareRelationship.class, this, activity, false), null, 0L,
                        false, null, new String[] { PatientContext.getPatientId(), PatientContext.getEncounterId() });
            }
        }

        /**
         * A canceled request is moved to the background rather than dropped.
         */
        @Override
        public boolean backgroundAfterCancel(CernRequest req) {
            // Background the request after being canceled
            return true;
        }

        /**
         * Cancellation is never performed by this retriever.
         */
        @Override
        public boolean cancelRequest(CernRequest req) {
            return false;
        }

        @Override
        public void setRequestMethod(int method, String params) {
            // Do nothing, not needed
        }

        @Override
        public void setActionBarWaitCursor(boolean setOn) {
            // Do nothing, not needed
        }


        /**
         * Shows the dialog that matches the error. Every branch that shows a dialog gives the
         * caller a way to hear about its cancellation.
         */
        @Override
        public void onErrorResponse(VolleyError error, Class responseClass) {

            IonActivity activity = mWeakActivity.get();
            IRetrieverContext retrieverContext = mWeakRetrieverContext.get();
            // When the retriever context declines responses, the error is ignored and no dialog
            // appears.
            if (activity == null || retrieverContext == null || !retrieverContext.processResponses()) {
                Logger.debug(TAG, "onErrorResponse(): processResponses call returned false or context cleaned up.");
                return;
            }

            // Only a 421 response carries a sub status worth parsing. Any other error, or one with
            // no network response at all, gets the caller's generic error dialog.
            if (error.networkResponse != null
                    && error.networkResponse.statusCode == 421) {
                // Update status
                PatientContext.setHasRelationship(false);
                PatientContext.setHasAccess(false);

                // Get the sub status of errors
                String charset = HttpHeaderParser.parseCharset(error.networkResponse.headers);
                Gson gson = new Gson();
                AvailableRelationshipsError availableRelationshipsError;
                try {
                    // UnsupportedEncodingException is thrown only when the charset name is unknown
                    // to the platform. In that case the generic error dialog is shown and nothing
                    // more happens.
                    String json = new String(error.networkResponse.data, charset);
                    availableRelationshipsError = GsonInstrumentation.fromJson(gson, json, AvailableRelationshipsError.class);
                } catch (UnsupportedEncodingException | JsonParseException e) {
                    Logger.log(Log.ERROR, TAG, "Could not parse error body: ", e);
                    DialogUtils.showAcknowledgeMessage(activity,
                            new AcknowledgeMessageClickListener(mOnMessageClosedListener),
                            mErrorTitleId,
                            activity.getString(mErrorMessageId),
                            android.R.string.ok);
                    return;
                }

                // Gson yields null for an empty body, so this is handled like an unreadable error.
                if (availableRelationshipsError == null) {
                    Logger.error(TAG, "Error from AvailableRelationshipsWithAutoDeclareRelationship is null");
                    DialogUtils.showAcknowledgeMessage(activity,
                            new AcknowledgeMessageClickListener(mOnMessageClosedListener),
                            mErrorTitleId,
                            activity.getString(mErrorMessageId),
                            android.R.string.ok);
                } else {
                    // Only INSUFFICIENT_PRIVILEGES and DENIED map to PPR dialogs. The override
                    // variant of denial is never produced from an error response.
                    switch (availableRelationshipsError.subStatus == null ? "" : availableRelationshipsError.subStatus) {
                        case "INSUFFICIENT_PRIVILEGES":
                            PPRUtils.showPPRMessageDialog(activity,
                                    PPRMessage.INSUFFICIENT_PRIVILEGES,
                                    mOnMessageClosedListener,
                                    mPatientName);
                            break;
                        case "DENIED":
                            PPRUtils.showPPRMessageDialog(activity,
                                    PPRMessage.DENIAL_OF_ACCESS,
                                    mOnMessageClosedListener,
                                    mPatientName);
                            break;
                        // An unknown 421 sub status falls back to the caller's generic error
                        // dialog.
                        default:
                            Logger.debug(TAG, "Status code: 421 but error type: "
                                    + availableRelationshipsError.subStatus);
                            DialogUtils.showAcknowledgeMessage(activity,
                                    new AcknowledgeMessageClickListener(mOnMessageClosedListener),
                                    mErrorTitleId,
                                    activity.getString(mErrorMessageId),
                                    android.R.string.ok);
                            break;
                    }
                }
            } else {
                // This covers both other status codes and errors without a network response.
                Logger.debug(TAG, "Error status code is not 421 (SC_DENIALOFACCESS)");
                DialogUtils.showAcknowledgeMessage(activity,
                        new AcknowledgeMessageClickListener(mOnMessageClosedListener),
                        mErrorTitleId,
                        activity.getString(mErrorMessageId),
                        android.R.string.ok);
            }
        }

        /**
         * Unlike the other callbacks, this one needs no activity, because it shows no dialog.
         */
        @Override
        public void onFailedResponse(Class responseClass, boolean retryNeeded) {
            IRetrieverContext retrieverContext = mWeakRetrieverContext.get();
            if (retrieverContext == null || !retrieverContext.processResponses()) {
                Logger.debug(TAG, "onFailedResponse(): processResponses call returned false or context cleaned up.");
                return;
            }

            // Update status
            PatientContext.setHasRelationship(false);
            PatientContext.setHasAccess(false);

            if (mOnMessageClosedListener != null) {
                mOnMessageClosedListener.onMessageCanceled();
            }
        }

        /**
         * An empty successful response is treated as full access. The patient has a relationship,
         * access is granted, and no dialog is shown.
         */
        @Override
        public void onNoContentResponse(CernResponse response, Class responseClass) {

            IonActivity activity = mWeakActivity.get();
            IRetrieverContext retrieverContext = mWeakRetrieverContext.get();
            if (activity == null || retrieverContext == null || !retrieverContext.processResponses()) {
                Logger.debug(TAG, "onNoContentResponse(): processResponses call returned false or context cleaned up.");
                return;
            }

            // Navigation waits for PatientContext to report a generated context id. It is not from
            // a dialog, so the caller hears onMessageCanceled afterwards.
            PatientContext.setContextIdGeneratedListener(proceed -> navigateToDestinationModule(proceed, false));

            String relationshipExpiredKey = IonApplication.getInstance()
                    .getString(com.ixravio.cura.base.R.string.relationship_expired_key);
            PatientContext.setHasRelationship(true);
            PatientContext.setHasAccess(true);
            // Any stored relationship-expired marker is dropped, because the relationship is now
            // valid.
            PatientContext.removeContextStorageObject(relationshipExpiredKey);
        }

        /**
         * response.data is expected to hold the class requested in getData.
         */
        @Override
        public void onResponse(CernResponse response) {

            IonActivity activity = mWeakActivity.get();
            IRetrieverContext retrieverContext = mWeakRetrieverContext.get();
            // A response arriving after cleanup, or while responses are refused, changes nothing
            // in PatientContext.
            if (activity == null || retrieverContext == null || !retrieverContext.processResponses()) {
                Logger.debug(TAG, "onResponse(): processResponses call returned false or context cleaned up.");
                return;
            }

            AvailableRelationshipsWithAutoDeclareRelationship relationship =
                    ((AvailableRelationshipsWithAutoDeclareRelationship) response.data);
            // The patient has a relationship only when the response lists no declarable
            // relationships.
            PatientContext.setHasRelationship(relationship.declarableRelationships == null);

            // Check if the patient has denial of access with override; otherwise, check confidentiality;
            // navigate to the module completely if no special conditions are met
            if ((relationship.denialOfAccess != null)
                    && (relationship.denialOfAccess.overrideReasons != null)
                    && (relationship.denialOfAccess.overrideReasons.size() > 0)) {
                // Access stays false even if the override is accepted. The accept path navigates
                // directly without setting it.
                PatientContext.setHasAccess(false);

                // Display a pop-up
                PPRUtils.showPPRMessageDialog(activity,
                        PPRMessage.DENIAL_OF_ACCESS_WITH_OVERRIDE,
                        new DemogUtils.OnMessageClosedListener() {

                            /**
                             * Proceed to the destination module after the override was accepted.
                             */
                            @Override
                            public void onMessageAccepted() {
                                // The module starts at once instead of waiting for a context id.
                                // The caller then hears onMessageAccepted.
                                navigateToDestinationModule(true, true);
                            }

                            /**
                             * Since access was denied, remove any context and selected patient/encounter.
                             */
                            @Override
                            public void onMessageCanceled() {
                                // Declining clears the selected patient and encounter, notifies
                                // the caller, then backs out of and finishes the activity.
                                PatientContext.clearContext();
                                if (mOnMessageClosedListener != null) {
                                    mOnMessageClosedListener.onMessageCanceled();
                                }
                                activity.onBackPressed();
                                activity.finish();
                            }
                        },
                        mPatientName);
            } else if (relationship.confidentiality && !PatientContext.isConfidentialityAcknowledged()) {
                // Display a pop-up
                PPRUtils.showPPRMessageDialog(activity,
                        PPRMessage.CONFIDENTIAL_RECORD,
                        new DemogUtils.OnMessageClosedListener() {

                            /**
                             * Set access to true and confidentiality acknowledged; navigate once the context id
                             * is generated.
                             */
                            @Override
                            public void onMessageAccepted() {
                                // Navigation is deferred until the context id is generated. The
                                // module then starts as an accepted dialog, so the caller hears
                                // onMessageAccepted.
                                PatientContext.setContextIdGeneratedListener(
                                        proceed -> navigateToDestinationModule(proceed, true));
                                PatientContext.setHasAccess(true);
                                PatientContext.acknowledgeConfidentiality();
                            }

                            /**
                             * Since confidentiality was not accepted, remove any context and selected patient/encounter.
                             */
                            @Override
                            public void onMessageCanceled() {
                                // Declining confidentiality clears the selection, notifies the
                                // caller, then leaves the activity.
                                PatientContext.clearContext();
                                if (mOnMessageClosedListener != null) {
                                    mOnMessageClosedListener.onMessageCanceled();
                                }
                                activity.onBackPressed();
                                activity.finish();
                            }
                        },
                        mPatientName);
            } else {
                // No requirements to wait on, navigate to the destination module
                PatientContext.setContextIdGeneratedListener(proceed -> navigateToDestinationModule(proceed, false));
                PatientContext.setHasAccess(true);
            }
        }

        /**
         * Navigates to the destination module if {@code proceed} is set.
         *
         * @param proceed    true if the retriever intends to proceed to the next module once the context is retrieved
         * @param fromDialog true if the navigation follows an accepted message dialog
         */
        private void navigateToDestinationModule(boolean proceed, boolean fromDialog) {
            // The listener is cleared before anything else, so each registration navigates at most
            // once, even when proceed is false. A later context id event will not start the module
            // again.
            PatientContext.setContextIdGeneratedListener(null);

            if (!proceed) {
                return;
            }
            // The activity may be collected while the context id is being generated. In that case
            // nothing starts and the caller is not notified.
            IonActivity activity = mWeakActivity.get();
            if (activity == null) {
                Logger.error(TAG, "navigateToDestinationModule: activity cannot be null");
                return;
            }

            // The destination module receives the patient name under the key patient_name.
            Bundle intent = new Bundle();
            intent.putString("patient_name", mPatientName);

            ActiveModuleManager.gotoModule(activity, mDestinationModule, mRequestCode, intent);
            if (mOnMessageClosedListener != null) {
                // Callers hear onMessageAccepted only after an accepted dialog. Plain navigation
                // with no dialog reports onMessageCanceled, even though the module was started.
                if (fromDialog) {
                    mOnMessageClosedListener.onMessageAccepted();
                } else {
                    mOnMessageClosedListener.onMessageCanceled();
                }
            }
        }
    }
}
