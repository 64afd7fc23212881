/*
 * Reads the device associations of the selected patient's encounter and hands them to a listener.
 * retrieveAssociations checks its arguments, maps isForce to a DataArgs value and runs an
 * AssociationsReadRetriever. That retriever shows a progress dialog, or the action bar wait cursor
 * for background calls, and sends one read request with the encounter and context ids. It passes
 * itself as the callback target, so its response methods deliver either the parsed list or a
 * failure to onRetrievalComplete.
 */
package com.ixravio.cura.device_association.utils;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.device_association.datamodel.DeviceAssociations;
import com.ixravio.cura.device_association.datamodel.common.PatientDeviceAssociation;
import com.ixravio.cura.device_association.datamodel.response.DeviceAssociationsResponse;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides a way to retrieve the device/infusion or device/medication associations of the selected patient.
 */
public final class AssociationsRetriever {

	private final static String TAG = AssociationsRetriever.class.getSimpleName();

	/**
	 * Notified with whether the retrieval succeeded and the associations retrieved.
	 */
	public interface RetrievalCompleteListener extends Serializable {
		/**
		 * On failure associations is null; on a no-content response it is an empty list rather
		 * than null.
		 */
		void onRetrievalComplete(boolean success, List<PatientDeviceAssociation> associations);
	}

	/**
	 * Retrieve device associations.
	 *
	 * @param activity The Ion activity.
	 * @param listener Listener to handle call-back with the device association results.
	 * @param background True if the method is being called in the background.
	 */
	public static void retrieveAssociations(IonActivity activity, RetrievalCompleteListener listener, boolean isForce, boolean background) {
		// Null arguments are only logged; the listener is never called in that case.
		if (activity == null || listener == null) {
			Logger.debug(TAG, "activity, listener, or associations is null or empty.");
			return;
		}

		// isForce true sends FORCE_REFRESH, which makes getData pass a cache duration of 0; false
		// sends REFRESH, which gives 300L.
		new AssociationsReadRetriever(activity, listener, background).getData(isForce ?
				IDataRetriever.DataArgs.FORCE_REFRESH :
				IDataRetriever.DataArgs.REFRESH);
	}

	public static class AssociationsReadRetriever implements IDataRetriever {

		/**
		 * Uses the outer class's name, so log lines from both classes share one tag.
		 */
		private final static String TAG = AssociationsRetriever.class.getSimpleName();

		private final WeakReference<IonActivity> mIonActivity;
		private final RetrievalCompleteListener mRetrievalCompleteListener;
		private final boolean mBackground;

		private AssociationsReadRetriever(IonActivity ionActivity, RetrievalCompleteListener retrievalCompleteListener, boolean background) {
			mIonActivity = new WeakReference<>(ionActivity);
			mRetrievalCompleteListener = retrievalCompleteListener;
			mBackground = background;
		}

		@Override
		public void getData(DataArgs dataArgs) {
			// Without a selected patient nothing is sent and the listener is not called.
			if (!PatientContext.isPatientSelected()) {
				return;
			}

			IonActivity ionActivity = mIonActivity.get();
			DialogController dialogController;

			// Background reads turn on the wait cursor and pass a null dialog controller;
			// foreground reads pass the progress dialog instead.
			if (mBackground) {
				setActionBarWaitCursor(true);
				dialogController = null;
			} else {
				dialogController = RequestorUtils.showProgressDialog(ionActivity, this);
			}

			CuraResponseListener<DeviceAssociationsResponse> readListener = new CuraResponseListener<>(
					dialogController,
					TAG,
					"DEVICEASSOCIATION_READ",
					DeviceAssociationsResponse.class, this, ionActivity, false);

			// Example: REFRESH or NONE gives 300L, while FORCE_REFRESH keeps 0.
			long cacheDuration = 0;
			if (dataArgs != DataArgs.FORCE_REFRESH) {
				cacheDuration = 300L;
			}

			// mBackground goes both into the DeviceAssociations model and into the request
			// arguments; the query parameters follow as encounter id, then context id.
			JsonRequestor.sendNewRequest(readListener,
					ionActivity,
					cacheDuration,
					false,
					new DeviceAssociations(mBackground),
					null,
					mBackground,
					PatientContext.getEncounterId(),
					PatientContext.getContextId());
		}

		@Override
		public void setActionBarWaitCursor(boolean showCursor) {
			// The activity is resolved on each call, so once it has been collected this passes
			// null.
			RequestorUtils.showActionBarWaitCursor(mIonActivity.get(), this, showCursor);
		}

		@Override
		public void setRequestMethod(int requestMethod, String requestUrl) {
		}

		@Override
		public boolean cancelRequest(CernRequest cernRequest) {
			return false;
		}

		@Override
		public boolean backgroundAfterCancel(CernRequest cernRequest) {
			return true;
		}

		@Override
		public void onErrorResponse(VolleyError volleyError, Class aClass) {
			mRetrievalCompleteListener.onRetrievalComplete(false, null);
		}

		@Override
		public void onFailedResponse(Class aClass, boolean b) {
			// When the flag is true, the listener is not notified from here.
			if (!b) {
				mRetrievalCompleteListener.onRetrievalComplete(false, null);
			}
		}

		@Override
		public void onNoContentResponse(CernResponse cernResponse, Class aClass) {
			mRetrievalCompleteListener.onRetrievalComplete(true, new ArrayList<PatientDeviceAssociation>());

		}

		@Override
		public void onResponse(CernResponse cernResponse) {
			// Casts to DeviceAssociationsResponse, the class given to the read listener, and
			// passes its list through unchanged.
			mRetrievalCompleteListener.onRetrievalComplete(true, ((DeviceAssociationsResponse)cernResponse.data).patientDeviceAssociations);
		}
	}
}
