/*
 * Sends one write request that either removes device associations or deactivates infusion
 * correlations on the selected patient's encounter, then reports a single success flag. Each
 * public entry point checks its input and builds an AssociationsRemoveRetriever. The retriever
 * holds the activity weakly, the listener, and either an id set or an id-to-correlation map, and
 * the entry point calls getData on it at once. getData picks the request model and the parameter
 * list from whichever holder is set. It passes the retriever itself as the callback target, so the
 * response methods below turn the outcome into onRemoveComplete.
 */
package com.ixravio.cura.device_association.utils;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.device_association.datamodel.DeactivateAllOrderCorrelations;
import com.ixravio.cura.device_association.datamodel.DeactivateOrderCorrelation;
import com.ixravio.cura.device_association.datamodel.DisassociateDevices;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides a way to remove device associations and device/infusion correlations.
 */
public final class AssociationsRemover {

	private final static String TAG = AssociationsRemover.class.getSimpleName();

	/**
	 * Notified with whether the removal succeeded.
	 */
	public interface RemoveCompleteListener extends Serializable {
		/**
		 * Not called when an entry point rejects its input or when no patient is selected.
		 */
		void onRemoveComplete(boolean success);
	}

	/**
	 * Removes device/medication or device/infusion associations in the patient chart.
	 */
	public static void removeAssociations(IonActivity activity,
			RemoveCompleteListener listener,
			Set<String> associationIds) {
		// Rejected input is only logged and the listener is never called, so callers must not wait
		// for a callback in that case.
		if (activity == null || listener == null || associationIds == null || associationIds.isEmpty()) {
			Logger.debug(TAG, "activity, listener, or associations is null or empty.");
			return;
		}

		// getData does not read its argument, so FORCE_REFRESH here has no effect on the request
		// that is sent.
		new AssociationsRemoveRetriever(activity, listener, associationIds).getData(IDataRetriever.DataArgs.FORCE_REFRESH);
	}

	/**
	 * Removes a device/infusion correlation in the patient chart.
	 */
	public static void removeCorrelations(IonActivity activity,
			RemoveCompleteListener listener,
			Map<String, String> associationIdsToCorrelations) {
		// An empty map is rejected here, so getData only ever sees a map with at least one entry.
		if (activity == null
				|| listener == null
				|| associationIdsToCorrelations == null
				|| associationIdsToCorrelations.isEmpty()) {
			Logger.debug(TAG, "activity, listener, or correlations is null or empty.");
			return;
		}

		// A map with two or more entries passes the check above but makes getData throw
		// IllegalArgumentException, which propagates out of this call.
		new AssociationsRemoveRetriever(activity, listener, associationIdsToCorrelations)
				.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
	}

	public static class AssociationsRemoveRetriever implements IDataRetriever {

		private final static String TAG = AssociationsRemoveRetriever.class.getSimpleName();

		/**
		 * Held weakly so the pending request does not keep the activity alive; get() can then
		 * return null, and that null is handed to the dialog and request helpers.
		 */
		private final WeakReference<IonActivity> mIonActivity;
		private final RemoveCompleteListener mRemoveCompleteListener;
		/**
		 * Exactly one of these two holders is non-null, depending on which constructor was used;
		 * getData branches on mAssociationIds being null.
		 */
		private final Set<String> mAssociationIds;
		private final Map<String, String> mAssociationIdsToCorrelations;

		private AssociationsRemoveRetriever(IonActivity ionActivity, RemoveCompleteListener removeCompleteListener,
				Set<String> associationIds) {
			mIonActivity = new WeakReference<>(ionActivity);
			mRemoveCompleteListener = removeCompleteListener;
			mAssociationIds = associationIds;
			mAssociationIdsToCorrelations = null;
		}

		private AssociationsRemoveRetriever(IonActivity ionActivity, RemoveCompleteListener removeCompleteListener,
				Map<String, String> associationIdsToCorrelations) {
			mIonActivity = new WeakReference<>(ionActivity);
			mRemoveCompleteListener = removeCompleteListener;
			mAssociationIds = null;
			mAssociationIdsToCorrelations = associationIdsToCorrelations;
		}

		@Override
		public void getData(DataArgs dataArgs) {
			// Without a selected patient nothing is sent and the listener is not notified.
			if (!PatientContext.isPatientSelected()) {
				return;
			}

			IonActivity activity = mIonActivity.get();
			List<String> paramList = new ArrayList<>();

			// The encounter id is the first request parameter.
			String finNumber = PatientContext.getEncounterId();
			paramList.add(finNumber);

			IRemoteDataModel dataToSend;
			String extra;
			// If there are no association Ids, then associations to correlations will have one entry/mapping
			// Otherwise there should only be an extra param for each association id
			if (mAssociationIds == null) {
				// The entry point guarantees at least one entry, so this throws only for two or
				// more.
				if (mAssociationIdsToCorrelations.size() != 1) {
					throw new IllegalArgumentException("Disassociating multiple correlations is not currently supported.");
				} else {
					Map.Entry<String, String> entry = mAssociationIdsToCorrelations.entrySet().iterator().next();
					String associationId = entry.getKey();
					paramList.add(associationId);
					String correlationId = entry.getValue();

					// Example: {"A1" -> ""} sends parameters [encounter, "A1"] with the
					// deactivate-all model; {"A1" -> "C9"} sends [encounter, "A1", "C9"] with the
					// single-correlation model.
					if (TextUtils.isEmpty(correlationId)) {
						dataToSend = new DeactivateAllOrderCorrelations();
						extra = "INACTIVATE_ALL_CORRELATIONS_WRITE";
					} else {
						dataToSend = new DeactivateOrderCorrelation();
						paramList.add(correlationId);
						extra = "INACTIVATE_CORRELATION_WRITE";
					}
				}

			} else {
				// Example: ids {"A1", "A2"} give DisassociateDevices(2) and parameters [encounter,
				// "A1", "A2"], in the set's iteration order, so the model's count matches the ids
				// after the encounter id.
				DisassociateDevices disassociateDeviceData = new DisassociateDevices(mAssociationIds.size());
				paramList.addAll(mAssociationIds);
				dataToSend = disassociateDeviceData;
				extra = "DISASSOCIATEDEVICE_WRITE";
			}

			// The string chosen above goes in as the third argument; the progress dialog is shown
			// while this listener is built, which happens before the request is sent.
			CuraResponseListener<Void> listener = new CuraResponseListener<>(
					RequestorUtils.showProgressDialog(activity, this),
					TAG,
					extra,
					Void.class,
					this,
					activity,
					false);

			// The array is sized to the list so toArray fills it in place; its elements become the
			// query parameters in the order built above.
			String[] queryParamsArray = new String[paramList.size()];
			// The third argument, 0L, is the same value AssociationsRetriever passes for a forced
			// refresh.
			JsonRequestor.sendNewRequest(listener,
					activity,
					0L,
					false,
					dataToSend,
					null,
					(String[])paramList.toArray(queryParamsArray));
		}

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
			mRemoveCompleteListener.onRemoveComplete(false);
		}

		@Override
		public void onFailedResponse(Class aClass, boolean b) {
			// When the flag is true, the listener is not notified from here.
			if (!b) {
				mRemoveCompleteListener.onRemoveComplete(false);
			}
		}

		@Override
		public void onNoContentResponse(CernResponse cernResponse, Class aClass) {
			// Success is reported only from this no-content callback.
			mRemoveCompleteListener.onRemoveComplete(true);
		}

		@Override
		public void onResponse(CernResponse cernResponse) {
			// A response that carries data is reported as a failure.
			mRemoveCompleteListener.onRemoveComplete(false);
		}
	}

}
