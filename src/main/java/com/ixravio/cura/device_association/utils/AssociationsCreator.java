/*
 * Builds request bodies for two kinds of association writes and sends each one through a one-shot
 * IDataRetriever that reports the outcome to a CreationCompleteListener. createAssociations turns
 * a set of device ids into DeviceCriteria inside an AssociateDevices, and createOrderCorrelation
 * wraps given correlations inside an AssociateOrderCorrelations. Both return silently, without
 * calling the listener, when their input is missing or empty. The retriever sends either
 * ASSOCIATEDEVICE_WRITE or ASSOCIATECORRELATION_WRITE for the current encounter. It then maps a
 * response to true with its data, a 409 conflict with a body to false with the parsed body, and
 * every other outcome to false with null.
 */
package com.ixravio.cura.device_association.utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.device_association.datamodel.AssociateDevices;
import com.ixravio.cura.device_association.datamodel.AssociateOrderCorrelations;
import com.ixravio.cura.device_association.datamodel.common.CreateOrderCorrelation;
import com.ixravio.cura.device_association.datamodel.common.DeviceCriteria;
import com.ixravio.cura.device_association.datamodel.response.AssociateDevicesResponse;
import com.ixravio.cura.device_association.datamodel.response.CorrelationsReadResponse;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * A class used for performing the creation of associations.
 */
public final class AssociationsCreator {
    private final static String TAG = AssociationsCreator.class.getSimpleName();

    /**
     * Create the provided associations.
     *
     * @param activity The IonActivity this creation was called from.
     * @param creationCompleteListener The CreationCompleteListener that will know whether or not the creation succeeded.
     * @param associations The set of device IDs to associate to.
     * @param associationDateTime The start date/time of the associations.
     * @param replaceExistingAssociation Whether existing associations are replaced.
     */
    public static void createAssociations(final IonActivity activity,
                                          final CreationCompleteListener<AssociateDevicesResponse> creationCompleteListener,
                                          final Set<String> associations,
                                          final DateTime associationDateTime,
                                          final boolean replaceExistingAssociation) {
        // No request is sent and the listener is never called on this path, so callers get no
        // callback for bad input.
        if (activity == null || creationCompleteListener == null || associations == null || associations.isEmpty()) {
            Logger.debug(TAG, "activity, listener, or associations is null or empty.");
            return;
        }

        AssociateDevices ad = new AssociateDevices();
        ad.devices = new ArrayList<>();
        ad.replaceExistingAssociation = replaceExistingAssociation;

        // for each of the passed in device ids, create an association criteria
        for (String associationId : associations) {
            DeviceCriteria dataModelDeviceCriteria = new DeviceCriteria();
            dataModelDeviceCriteria.startDateTime = associationDateTime;
            dataModelDeviceCriteria.id = associationId;
            ad.devices.add(dataModelDeviceCriteria);
        }

        // The retriever is not kept; it lives only as long as the pending request refers to it.
        new AssociationsCreateRetriever<>(activity, creationCompleteListener, ad).getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    /**
     * Associate the existing order correlation.
     *
     * @param activity The IonActivity this creation was called from.
     * @param creationCompleteListener The CreationCompleteListener that will know whether or not the creation succeeded.
     * @param id The id of the order correlation.
     * @param orderCorrelations The existing order correlation to associate to.
     * @param associationDateTime The start date/time of the correlations.
     */
    public static void createOrderCorrelation(final IonActivity activity,
                                              final CreationCompleteListener<CorrelationsReadResponse> creationCompleteListener,
                                              final String id,
                                              final Collection<CreateOrderCorrelation> orderCorrelations,
                                              final DateTime associationDateTime) {
        if ((activity == null) || (creationCompleteListener == null) || TextUtils.isEmpty(id) || (orderCorrelations == null) || orderCorrelations.isEmpty()) {
            Logger.debug(TAG, "activity, listener, or associations is null or empty.");
            return;
        }

        AssociateOrderCorrelations aoc = new AssociateOrderCorrelations();
        // Lists.newArrayList copies references only, so the loop below changes the same
        // CreateOrderCorrelation objects held by both this list and the caller's collection.
        aoc.correlations = Lists.newArrayList(orderCorrelations);

        // A null time leaves each correlation's own startDateTime unchanged.
        if (associationDateTime != null) {
            // Apply the association time to every correlation.
            for (CreateOrderCorrelation createOrderCorrelation : orderCorrelations) {
                createOrderCorrelation.startDateTime = associationDateTime;
            }
        }

        new AssociationsCreateRetriever<>(activity, creationCompleteListener, id, aoc).getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    /**
     * The listener interface for when a creation is complete.
     */
    public interface CreationCompleteListener<T> extends Serializable {

        /**
         * Notify the listener that the creates has completed.
         */
        void onCreationComplete(final boolean associationsCreated, final T data);
    }

    /**
     * The retriever that will perform the associations for the provided device ID.
     */
    @Instrumented
    public static class AssociationsCreateRetriever<T> implements IDataRetriever {
        private final static String TAG = AssociationsCreateRetriever.class.getSimpleName();

        /**
         * Held weakly so a pending request does not keep the activity alive; get() can then return
         * null, and that null is passed on to the request.
         */
        private final WeakReference<IonActivity> mIonActivity;
        private final CreationCompleteListener<T> mCreationCompleteListener;
        private final AssociateDevices mAssociateDevices;

        /**
         * Exactly one payload is set, depending on which constructor ran; getData chooses the
         * request by checking whether mAssociateDevices is null.
         */
        private final String mAssociationId;
        private final AssociateOrderCorrelations mAssociateOrderCorrelations;

        /**
         * Create a new instance of this class used for associating order correlations.
         */
        private AssociationsCreateRetriever(final IonActivity ionActivity, final CreationCompleteListener<T> listener,
                                            final String id, final AssociateOrderCorrelations associateOrderCorrelations) {
            mIonActivity = new WeakReference<>(ionActivity);
            mCreationCompleteListener = listener;
            mAssociateDevices = null;
            mAssociationId = id;
            mAssociateOrderCorrelations = associateOrderCorrelations;
        }

        /**
         * Create a new instance of this class.
         */
        private AssociationsCreateRetriever(final IonActivity ionActivity, final CreationCompleteListener<T> listener,
                                            final AssociateDevices associateDevices) {
            mIonActivity = new WeakReference<>(ionActivity);
            mCreationCompleteListener = listener;
            mAssociateDevices = associateDevices;
            mAssociationId = null;
            mAssociateOrderCorrelations = null;
        }

        @Override
        public boolean cancelRequest(CernRequest request) {
            return false;
        }

        @Override
        public boolean backgroundAfterCancel(CernRequest request) {
            return true;
        }

        @Override
        public void getData(DataArgs dataArgs) {
            // With no patient selected, neither a request nor a callback happens.
            if (!PatientContext.isPatientSelected()) {
                return;
            }
            final IonActivity ionActivity = mIonActivity.get();

            if (mAssociateDevices == null) {
                // Correlation path: the URL values are the encounter id and then the correlation
                // id, and the reply is parsed as CorrelationsReadResponse.
                JsonRequestor.sendNewRequest(new CuraResponseListener(
                        RequestorUtils.showProgressDialog(ionActivity, this), TAG,
                        "ASSOCIATECORRELATION_WRITE", CorrelationsReadResponse.class, this, ionActivity, false), ionActivity,
                        0L, false, null, mAssociateOrderCorrelations,
                        new String[]{PatientContext.getEncounterId(), mAssociationId});
            } else {
                // Device path: only the encounter id is supplied, and the reply is parsed as
                // AssociateDevicesResponse.
                JsonRequestor.sendNewRequest(new CuraResponseListener(RequestorUtils.showProgressDialog(ionActivity, this), TAG,
                        "ASSOCIATEDEVICE_WRITE", AssociateDevicesResponse.class, this, ionActivity, false), ionActivity,
                        0L, false, null, mAssociateDevices, new String[]{PatientContext.getEncounterId()});
            }
        }

        @Override
        public void onResponse(CernResponse response) {
            // An unchecked cast; the public factory methods pair each listener type with the
            // response class sent in getData.
            mCreationCompleteListener.onCreationComplete(true, (T) response.data);
        }

        @Override
        public void onFailedResponse(Class clazz, boolean isRequestCancelled) {
            // A cancelled request ends without any callback.
            if (!isRequestCancelled) {
                mCreationCompleteListener.onCreationComplete(false, null);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError, Class clazz) {
            NetworkResponse response = volleyError.networkResponse;
            // A conflict response carries the conflicting associations in its body.
            if (response == null || response.statusCode != 409 || response.data == null) {
                mCreationCompleteListener.onCreationComplete(false, null);
                return;
            }

            try {
                // The charset taken from the response headers decodes the body bytes before Gson
                // reads them.
                String encoding = HttpHeaderParser.parseCharset(response.headers);
                Gson gson = RequestorUtils.getNewCustomGson();
                InputStreamReader inputStream = new InputStreamReader(new ByteArrayInputStream(volleyError.networkResponse.data), encoding);
                final AssociateDevicesResponse associateDevicesResponse = gson.fromJson(inputStream, AssociateDevicesResponse.class);
                // Reports failure together with the parsed conflict body, so a listener can tell a
                // conflict (non-null data) apart from other failures (null).
                mCreationCompleteListener.onCreationComplete(false, (T) associateDevicesResponse);
            } catch (JsonSyntaxException | JsonIOException | UnsupportedEncodingException ex) {
                // If the body cannot be parsed, the result falls back to a plain failure with null
                // data.
                Logger.log(Log.ERROR, TAG, "Error parsing JSON from conflict response", ex);
                mCreationCompleteListener.onCreationComplete(false, null);
            }
        }

        @Override
        public void setRequestMethod(int method, String host) {
            //do nothing
        }

        @Override
        public void onNoContentResponse(final CernResponse response, final Class clazz) {
            // A response with no content counts as a failed creation.
            mCreationCompleteListener.onCreationComplete(false, null);
        }

        @Override
        public void setActionBarWaitCursor(boolean val) {
            // do nothing
        }
    }
}
