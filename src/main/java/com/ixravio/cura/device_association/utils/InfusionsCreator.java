/*
 * Sends infusion requests for the selected patient: creating one infusion on an activity, skipping
 * confirmations on several infusions, or reading one infusion or all of them. Each public method
 * checks its input, builds an InfusionsRetriever through the constructor for its mode, and calls
 * getData once. getData chooses the mode by which field is set: first the create model, then the
 * update model, and otherwise a read shaped by the infusion and activity ids. The retriever passes
 * itself as the callback target. On success its response methods hand the listener a list,
 * wrapping a single returned infusion in a one-element list.
 */
package com.ixravio.cura.device_association.utils;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.device_association.datamodel.GetInfusion;
import com.ixravio.cura.device_association.datamodel.GetInfusions;
import com.ixravio.cura.device_association.datamodel.ProgramInfusion;
import com.ixravio.cura.device_association.datamodel.UpdateInfusions;
import com.ixravio.cura.device_association.datamodel.common.Infuser;
import com.ixravio.cura.device_association.datamodel.common.Infusion;
import com.ixravio.cura.device_association.datamodel.common.UpdateInfusionsData;
import com.ixravio.cura.device_association.datamodel.response.InfusionResponse;
import com.ixravio.cura.device_association.datamodel.response.InfusionsResponse;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Creates, retrieves and updates infusions of the selected patient.
 */
public final class InfusionsCreator {

	private final static String TAG = InfusionsCreator.class.getSimpleName();

	/**
	 * Notified with whether the request succeeded and the infusions returned.
	 */
	public interface InfusionsListener extends Serializable {
		/**
		 * On failure infusions is null and on no content it is empty; creates and single reads
		 * give a one-element list.
		 */
		void onInfusions(boolean success, List<Infusion> infusions);
	}

	/**
	 * Create an infusion.
	 *
	 * @param activity                    A reference to the enclosing {@link IonActivity}.
	 * @param listener                    Listener to handle call-back of the create result.
	 * @param activityId                  The id of the activity to which the infusion is correlated.
	 * @param infuser                     The device definition that will be used when creating the infusion.
	 * @param replaceExistingAssociation  Indicates whether or not this association will replace any
	 *                                    existing device/infusion associations.
	 */
	public static void createInfusion(IonActivity activity, InfusionsListener listener, String activityId, Infuser infuser,
	                                  boolean replaceExistingAssociation) {
		// Rejected input is only logged; the listener is never called in that case.
		if (activity == null || listener == null || TextUtils.isEmpty(activityId) || infuser == null) {
			Logger.debug(TAG, "activity, listener, activity id, or infuser is null or empty.");
			return;
		}

		// These fields form the body of the INFUSION_WRITE request sent by getData.
		ProgramInfusion programInfusion = new ProgramInfusion();
		programInfusion.activityId = activityId;
		programInfusion.infuser = infuser;
		programInfusion.replaceExistingAssociation = replaceExistingAssociation;
		new InfusionsRetriever(activity, listener, programInfusion).getData(IDataRetriever.DataArgs.FORCE_REFRESH);
	}

	/**
	 * Retrieve infusions.
	 *
	 * @param activity                    A reference to the enclosing {@link IonActivity}.
	 * @param listener                    Listener to handle call-back of the retrieval result.
	 * @param background                  True if the method is being called in the background.
	 * @param infusionId                  An infusion id. This can be {@code null}.
	 * @param activityId                  To also pull the activity associated with the infusion, set to non-{@code null}.
	 */
	public static void getInfusions(IonActivity activity, InfusionsListener listener,
	                                boolean background, String infusionId, String activityId) {
		// An activity id without an infusion id is rejected. The valid combinations are neither id
		// (all infusions), infusion id only, or both ids.
		if (activity == null || listener == null
				|| (TextUtils.isEmpty(infusionId) && !TextUtils.isEmpty(activityId))) {
			Logger.debug(TAG, "activity or listener is null, or activity is set when infusion id is not.");
			return;
		}

		// The DataArgs value is not read by getData; every read sends 0 as the third argument.
		new InfusionsRetriever(activity, listener, background, infusionId, activityId)
				.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
	}

	/**
	 * Skip confirmations.
	 *
	 * @param activity             A reference to the enclosing {@link IonActivity}.
	 */
	public static void skipInfusionConfirmations(IonActivity activity, InfusionsListener listener, Collection<UpdateInfusionsData> updateInfusionsDatas) {
		// Rejected input is only logged; the listener is never called in that case.
		if (activity == null || listener == null || updateInfusionsDatas == null || updateInfusionsDatas.isEmpty()) {
			Logger.debug(TAG, "activity, listener, or infusion ids is null or empty.");
			return;
		}

		UpdateInfusions updateInfusions = new UpdateInfusions();
		// Copies into a fresh list so the request body holds its own list rather than the caller's
		// collection.
		updateInfusions.skipConfirmationInfusions = new ArrayList<>();
		updateInfusions.skipConfirmationInfusions.addAll(updateInfusionsDatas);
		new InfusionsRetriever(activity, listener, updateInfusions).getData(IDataRetriever.DataArgs.FORCE_REFRESH);
	}

	public static class InfusionsRetriever implements IDataRetriever {

		private final static String TAG = InfusionsRetriever.class.getSimpleName();

		private final WeakReference<IonActivity> mIonActivity;
		private final InfusionsListener mInfusionsListener;
		/**
		 * At most one of mProgramInfusion and mUpdateInfusions is non-null; when both are null the
		 * retriever reads, using mInfusionId and mActivityId.
		 */
		private final ProgramInfusion mProgramInfusion;
		private final String mInfusionId;
		private final String mActivityId;
		private final UpdateInfusions mUpdateInfusions;
		/**
		 * Only the read constructor sets this; the write constructors leave the default false, and
		 * getData reads it only on the read paths.
		 */
		private boolean mBackground;

		private InfusionsRetriever(IonActivity ionActivity,
		                           InfusionsListener infusionsListener,
		                           ProgramInfusion programInfusion) {
			mIonActivity = new WeakReference<>(ionActivity);
			mInfusionsListener = infusionsListener;
			mProgramInfusion = programInfusion;
			mInfusionId = null;
			mActivityId = null;
			mUpdateInfusions = null;
		}

		private InfusionsRetriever(IonActivity ionActivity,
		                           InfusionsListener infusionsListener,
		                           boolean background,
		                           String infusionId,
		                           String activityId) {
			mIonActivity = new WeakReference<>(ionActivity);
			mInfusionsListener = infusionsListener;
			mProgramInfusion = null;
			mInfusionId = infusionId;
			mActivityId = activityId;
			mUpdateInfusions = null;
			mBackground = background;
		}

		private InfusionsRetriever(IonActivity ionActivity,
		                           InfusionsListener infusionsListener,
		                           UpdateInfusions updateInfusions) {
			mIonActivity = new WeakReference<>(ionActivity);
			mInfusionsListener = infusionsListener;
			mProgramInfusion = null;
			mInfusionId = null;
			mActivityId = null;
			mUpdateInfusions = updateInfusions;
		}

		@Override
		public void getData(DataArgs dataArgs) {
			// Without a selected patient nothing is sent and the listener is not called.
			if (!PatientContext.isPatientSelected()) {
				return;
			}

			IonActivity activity = mIonActivity.get();
			String contextId = PatientContext.getContextId();

			// The create model is checked before the update model; each constructor sets at most
			// one of them.
			if (mProgramInfusion != null) {
				// Creating an infusion.
				JsonRequestor.sendNewRequest(new CuraResponseListener<>(
								RequestorUtils.showProgressDialog(activity, this),
								TAG,
								"INFUSION_WRITE",
								InfusionResponse.class,
								this,
								activity,
								false),
						activity,
						0,
						false,
						null,
						mProgramInfusion,
						contextId);
			} else if (mUpdateInfusions != null){
				// Updating an infusion.
				JsonRequestor.sendNewRequest(new CuraResponseListener<>(
								RequestorUtils.showProgressDialog(activity, this),
								TAG,
								"INFUSION_UPDATE_WRITE",
								InfusionsResponse.class,
								this,
								activity,
								false),
						activity,
						0,
						false,
						null,
						mUpdateInfusions,
						contextId);
			} else {
				// Retrieving infusion(s).
				DialogController dialogController = null;
				// An empty or null infusion id reads all infusions, with [contextId] as the only
				// parameter.
				if (TextUtils.isEmpty(mInfusionId)) {
					// Background reads get the null dialogController, and setActionBarWaitCursor
					// is empty here, so they show no progress indicator.
					CuraResponseListener<InfusionsResponse> readListener = new CuraResponseListener<>(!mBackground ?
							RequestorUtils.showProgressDialog(activity, this) :
							dialogController,
							TAG,
							"INFUSIONS_READ",
							InfusionsResponse.class,
							this,
							activity,
							false);

					JsonRequestor.sendNewRequest(readListener,
							activity,
							0,
							false,
							new GetInfusions(mBackground),
							null,
							mBackground,
							contextId);
				} else {
					CuraResponseListener<InfusionResponse> readListener = new CuraResponseListener<>(!mBackground ?
							RequestorUtils.showProgressDialog(activity, this) :
							dialogController,
							TAG,
							"INFUSION_READ",
							InfusionResponse.class,
							this,
							activity,
							false);

					// Example: infusion "I1" alone sends GetInfusion(false, ...) with [contextId,
					// "I1"]; with activity "A1" it sends GetInfusion(true, ...) with [contextId,
					// "I1", "A1"].
					if (TextUtils.isEmpty(mActivityId)) {
						JsonRequestor.sendNewRequest(readListener,
								activity,
								0,
								false,
								new GetInfusion(false, mBackground),
								null,
								mBackground,
								contextId,
								mInfusionId);
					} else {
						JsonRequestor.sendNewRequest(readListener,
								activity,
								0,
								false,
								new GetInfusion(true, mBackground),
								null,
								mBackground,
								contextId,
								mInfusionId,
								mActivityId);
					}
				}
			}
		}

		/**
		 * Empty, so this retriever never shows a wait cursor.
		 */
		@Override
		public void setActionBarWaitCursor(boolean showCursor) {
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
			mInfusionsListener.onInfusions(false, null);
		}

		@Override
		public void onFailedResponse(Class aClass, boolean b) {
			// When the flag is true, the listener is not notified from here.
			if (!b) {
				mInfusionsListener.onInfusions(false, null);
			}
		}

		@Override
		public void onNoContentResponse(CernResponse cernResponse, Class aClass) {
			// No content counts as success, with an empty list rather than null.
			mInfusionsListener.onInfusions(true, new ArrayList<Infusion>());
		}

		@Override
		public void onResponse(CernResponse cernResponse) {
			Object data = cernResponse.data;

			// Single-infusion responses from creates and single reads become a one-element list;
			// any other data is cast to InfusionsResponse, as updates and list reads expect.
			if (data instanceof InfusionResponse) {
				mInfusionsListener.onInfusions(true, Lists.newArrayList(((InfusionResponse) data).infusion));
			} else {
				mInfusionsListener.onInfusions(true, ((InfusionsResponse) data).infusions);
			}
		}
	}
}
