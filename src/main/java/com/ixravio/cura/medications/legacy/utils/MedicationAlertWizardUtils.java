package com.ixravio.cura.medications.legacy.utils;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.ScratchpadStartAdmin;
import com.ixravio.cura.medications.legacy.datamodel.ScratchpadWarningSave;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.MedWarning;
import com.ixravio.cura.medications.legacy.datamodel.common.Reason;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskActivationState;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskWarningState;
import com.ixravio.cura.medications.legacy.datamodel.response.MedWarningResponse;
import com.ixravio.cura.medications.legacy.datamodel.response.SuccessResponse;
import com.ixravio.cura.medications.legacy.ui.MedsAlertDocumentWasteFragment;
import com.ixravio.cura.medications.legacy.ui.MedsAlertEarlyFragment;
import com.ixravio.cura.medications.legacy.ui.MedsAlertIntervalFragment;
import com.ixravio.cura.medications.legacy.ui.MedsAlertNurseReviewFragment;
import com.ixravio.cura.medications.legacy.ui.MedsAlertOverdueFragment;
import com.ixravio.cura.medications.legacy.ui.MedsAlertPharmacyVerifyFragment;
import com.ixravio.cura.medications.legacy.ui.MedsAlertStaleFragment;
import com.ixravio.cura.medications.legacy.ui.MedsCartFragment;
import com.ixravio.cura.medications.legacy.ui.MedsTaskListFragment;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.IRetrieverContext;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the state of the medication alert wizard and steps through its alert pages:
 * the alerts for the selected admins are read from the backend, each kind of alert that is present
 * gets its own step, and the collected reasons are written back to the backend at the end.
 */
public final class MedicationAlertWizardUtils {
	public static final String TAG = "MedicationAlertWizardUtils";

	public static String smSessionIDKey = null; // set on first call in to the wizard

	/**
	 * This is one shared instance for the whole process. The methods here lock on it before
	 * changing its maps, bit set or alerts.
	 */
	public static final MedicationAlertWizardData smAlertWizardData = new MedicationAlertWizardData();

	/**
	 * The order of these constants is the order of the wizard pages. Ordinals index the mSteps
	 * bits, and the fall-through switches in gotoNextMedsCheckStep and getStep depend on this
	 * order. Reordering or inserting a constant changes both the navigation order and the step
	 * numbers.
	 */
	public enum MedsCheckStep {
		TASKS_SELECT, // the tasks have been selected; the alert steps are computed from here
		STALE_TASKS,
		NEEDS_PHARMACY_VERIFY,
		NEEDS_NURSE_REVIEW,
		EARLY,
		OVERDUE,
		MED_INTERVAL,
		JWWASTE,
		COMPLETED
	}

	//
	//  Data classes
	//
	public static final class MedicationAlertWizardData {
		/**
		 * This holds 0 after clearing and 2 when the read returns no content. Otherwise it holds
		 * the value computed in ReadAlertsRetriever.onResponse.
		 */
		public int mTotalSteps;
		public final HashMap<Long, MedAdminData> mSelectedAdmins = new HashMap<>();
		public final ArrayList<Long> mInactiveAdmins = new ArrayList<>();
		/**
		 * Bits are indexed by MedsCheckStep ordinal. A set bit means that alert kind was present
		 * in the last read.
		 */
		public final BitSet mSteps = new BitSet();
		/**
		 * Keys are the task id plus "_00" for interval reasons or "_01" for early/late reasons.
		 */
		public final HashMap<String, TaskWarningState> mTaskWarningStates = new HashMap<>();
		public MedWarningResponse mAlerts;
	}

	//
	//  Reasons
	//

	/**
	 * For all passed in taskIds, applies a reason of type MED_INTERVAL. This will only
	 * write reasons for tasks that are currently present in the alert wizard.
	 *
	 * @param taskIds The id of all the tasks for which to apply this reason
	 * @param reason The reason to be applied
	 */
	public static void applyIntervalReason(final Set<Long> taskIds, final Reason reason) {
		synchronized (smAlertWizardData) {
			for (Long taskId : taskIds) {
				// a task that is not in the wizard right now is ignored
				if (smAlertWizardData.mSelectedAdmins.get(taskId) != null) {
					// The key is the task id plus a per-type suffix, so each task holds at most
					// one interval reason and a later call replaces it. removeSelectedAdmins
					// removes the same keys, so both places must use the same suffix.
					smAlertWizardData.mTaskWarningStates.put(taskId + "_00", createSubmitReason(taskId, reason,
									TaskWarningState.ChartingWarningType.MED_INTERVAL));
				}
			}
		}
	}

	/**
	 * For all the passed in taskIds, applies a reason of type EARLY_LATE. This will only
	 * write reasons for tasks that are currently present in the alert wizard.
	 *
	 * @param taskIds The id of all the tasks for which to apply this reason
	 * @param reason The reason to be applied
	 */
	public static void applyEarlyLateReason(final Set<Long> taskIds, final Reason reason) {
		synchronized (smAlertWizardData) {
			for (Long taskId : taskIds) {
				// a task that is not in the wizard right now is ignored
				if (smAlertWizardData.mSelectedAdmins.get(taskId) != null) {
					// Same key scheme with the early/late suffix. It is separate from the interval
					// key, so one task can carry both reasons.
					smAlertWizardData.mTaskWarningStates.put(taskId + "_01", createSubmitReason(taskId, reason,
						TaskWarningState.ChartingWarningType.EARLY_LATE));
				}
			}
		}
	}

	//
	// Write / Read retrievers
	//

	/**
	 * Retriever used to write scratchpad saved calls to the backend.
	 */
	public static class ScratchpadWarningSaveRetriever implements IDataRetriever {
		/**
		 * Weak references keep this pending request from holding the fragments alive. If either
		 * reference is gone when the response arrives, the response is only logged and the wizard
		 * data stays as it was.
		 */
		public final WeakReference<IRetrieverContext> mRetrieverContext;
		public final WeakReference<ICuraFragment.OnFragmentSelected> mOnFragmentSelected;

		public ScratchpadWarningSaveRetriever(@NonNull final IRetrieverContext retrieverContext, @NonNull final ICuraFragment.OnFragmentSelected onFragmentSelected) {
			mRetrieverContext = new WeakReference<>(retrieverContext);
			mOnFragmentSelected = new WeakReference<>(onFragmentSelected);
		}

		@Override
		public void getData(final DataArgs dataArgs) {
			// not used
		}

		@Override
		public void setRequestMethod(final int requestTag, @NonNull final String method) {
		}

		@Override
		public void setActionBarWaitCursor(final boolean showWaitCursor) {
		}

		@Override
		public void onErrorResponse(@Nullable final VolleyError volleyError, final Class responseType) {
		}

		@Override
		public void onFailedResponse(final Class responseType, final boolean serverError) {
		}

		@Override
		public void onResponse(final CernResponse response) {
			// the write is handled in onNoContentResponse
		}

		@Override
		public void onNoContentResponse(final CernResponse response, final Class responseType) {
			IRetrieverContext retrieverContext = mRetrieverContext.get();
			ICuraFragment.OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();
			if (retrieverContext != null && onFragmentSelected != null) {
				if (!retrieverContext.processResponses()) {
					return;
				}
				// Navigation must come before clearing. navigateToStep(COMPLETED) builds its task
				// list from mSelectedAdmins, and with an empty map it returns false without
				// navigating.
				MedicationAlertWizardUtils.navigateToStep(MedsCheckStep.COMPLETED, MedsCartFragment.class, onFragmentSelected, retrieverContext, false);
				MedicationAlertWizardUtils.clearAlertWizardData();
			} else {
				Logger.warning(TAG, "Parent data retriever and/or OnFragmentSelected are out of scope in onNoContentResponse.");
			}
		}

		@Override
		public boolean backgroundAfterCancel(@NonNull final CernRequest cernRequest) {
			return false;
		}

		@Override
		public boolean cancelRequest(@NonNull final CernRequest cernRequest) {
			return false;
		}
	}

	/**
	 * Retriever used to get the warnings for the tasks that were passed in to the medication alert wizard
	 */
	public static class ReadAlertsRetriever implements IDataRetriever {
		/**
		 * Same weak reference rule as the write retriever. A response that arrives after the
		 * activity or a callback is gone is dropped before the wizard data is touched.
		 */
		@NonNull public final WeakReference<IonActivity> mIonActivity;
		@NonNull public final WeakReference<IRetrieverContext> mRetrieverContext;
		@NonNull public final WeakReference<ICuraFragment.OnFragmentSelected> mOnFragmentSelected;

		@NonNull public final ScratchpadStartAdmin mStartAdmin;

		public ReadAlertsRetriever(@NonNull final IonActivity ionActivity, @NonNull final IRetrieverContext retrieverContext, @NonNull final ICuraFragment.OnFragmentSelected onFragmentSelected, @NonNull final ScratchpadStartAdmin startAdmin) {
			mIonActivity = new WeakReference<>(ionActivity);
			mRetrieverContext = new WeakReference<>(retrieverContext);
			mOnFragmentSelected = new WeakReference<>(onFragmentSelected);
			mStartAdmin = startAdmin;
		}

		@Override
		public void getData(final DataArgs dataArgs) {
			final IonActivity ionActivity = mIonActivity.get();
			if (ionActivity == null) {
				Logger.warning(TAG, "Activity is out of scope in getData.");
				return;
			}

			CuraResponseListener responseListener = new CuraResponseListener(
				RequestorUtils.showProgressDialog(ionActivity, this), TAG,
				"CURA_MEDS_ALERTS_READ", MedWarningResponse.class, this, ionActivity, false);
			JsonRequestor.sendRequest(responseListener, ionActivity, 0L, false, mStartAdmin);
		}

		@Override
		public void setRequestMethod(final int requestTag, @NonNull final String method) {
		}

		@Override
		public void setActionBarWaitCursor(final boolean showWaitCursor) {
		}

		@Override
		public void onErrorResponse(@Nullable final VolleyError volleyError, final Class responseType) {
			final IRetrieverContext retrieverContext = mRetrieverContext.get();
			if (retrieverContext == null) {
				Logger.warning(TAG, "Parent data retriever is out of scope in onErrorResponse.");
				return;
			}

			if (!retrieverContext.processResponses()) {
				Logger.warning(TAG, "onErrorResponse(): processResponse call returned false");
				return;
			}

			// After a failed read, the wizard data is cleared and no page is opened.
			clearAlertWizardData(); // clean up
			Logger.debug(TAG, "Failed to request applicable alerts");
		}

		@Override
		public void onFailedResponse(final Class responseType, final boolean responseCanceled) {
			final IRetrieverContext retrieverContext = mRetrieverContext.get();
			if (retrieverContext == null) {
				Logger.warning(TAG, "Parent data retriever is out of scope in onFailedResponse.");
				return;
			}

			if (!retrieverContext.processResponses()) {
				Logger.warning(TAG, "onFailedResponse(): processResponse call returned false");
				return;
			}

			// A canceled response is dropped without clearing the wizard data. Any other failure
			// goes through onErrorResponse, which asks processResponses again and then clears the
			// data.
			if (!responseCanceled) {
				onErrorResponse(null, responseType);
			}
		}

		@Override
		public void onResponse(final CernResponse response) {
			final IonActivity ionActivity = mIonActivity.get();
			final IRetrieverContext retrieverContext = mRetrieverContext.get();
			final ICuraFragment.OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();

			// All three references are needed: ionActivity is passed on to gotoNextMedsCheckStep
			// for the final write.
			if (ionActivity == null || retrieverContext == null || onFragmentSelected == null) {
				Logger.warning(TAG, "Activity, Parent data retriever, and/or OnFragmentSelected are out of scope in onResponse.");
				return;
			}

			if (!retrieverContext.processResponses()) {
				Logger.warning(TAG, "onResponse(): processResponse call returned false");
				return;
			}

			synchronized (smAlertWizardData) {
				smAlertWizardData.mAlerts = (MedWarningResponse) response.data;
				// Bits from an earlier read are dropped, so only the alert kinds in this response
				// get a step.
				smAlertWizardData.mSteps.clear();

				// When stale alerts exist, only the STALE_TASKS bit is set and mTotalSteps is not
				// recomputed. Navigation from TASKS_SELECT then opens only the stale page.
				// Completing that page ends the session instead of visiting the other alert kinds.
				if (smAlertWizardData.mAlerts.staleWarningList != null && !smAlertWizardData.mAlerts.staleWarningList.isEmpty()) {
					// this is a special case, will bypass regular step by step navigation
					smAlertWizardData.mSteps.set(MedsCheckStep.STALE_TASKS.ordinal());
					gotoNextMedsCheckStep(MedsCheckStep.TASKS_SELECT, onFragmentSelected, retrieverContext, ionActivity);
					return;
				}

				// compute how many steps we will need for the medication alert wizard
				smAlertWizardData.mTotalSteps = 1; // for the task select
				smAlertWizardData.mTotalSteps += smAlertWizardData.mSelectedAdmins.size();
				smAlertWizardData.mTotalSteps += smAlertWizardData.mSelectedAdmins.size();
				if (smAlertWizardData.mAlerts.medVerifyWarningList != null && !smAlertWizardData.mAlerts.medVerifyWarningList.isEmpty()) {
					// pharmacy verify
					smAlertWizardData.mTotalSteps++;
					smAlertWizardData.mSteps.set(MedsCheckStep.NEEDS_PHARMACY_VERIFY.ordinal());
				}
				if (smAlertWizardData.mAlerts.nurseReviewWarningList != null && !smAlertWizardData.mAlerts.nurseReviewWarningList.isEmpty()) {
					// nurse review
					smAlertWizardData.mTotalSteps++;
					smAlertWizardData.mSteps.set(MedsCheckStep.NEEDS_NURSE_REVIEW.ordinal());
				}
				if (smAlertWizardData.mAlerts.earlyWarningList != null && !smAlertWizardData.mAlerts.earlyWarningList.isEmpty()) {
					// early warnings
					smAlertWizardData.mTotalSteps++;
					smAlertWizardData.mSteps.set(MedsCheckStep.EARLY.ordinal());
				}
				if (smAlertWizardData.mAlerts.lateWarningList != null && !smAlertWizardData.mAlerts.lateWarningList.isEmpty()) {
					// overdue warnings
					smAlertWizardData.mTotalSteps++;
					smAlertWizardData.mSteps.set(MedsCheckStep.OVERDUE.ordinal());
				}
				if (smAlertWizardData.mAlerts.medIntervalWarningList != null && !smAlertWizardData.mAlerts.medIntervalWarningList.isEmpty()) {
					// interval warnings
					smAlertWizardData.mTotalSteps++;
					smAlertWizardData.mSteps.set(MedsCheckStep.MED_INTERVAL.ordinal());
				}
				if (smAlertWizardData.mAlerts.jwWasteWarningList != null && !smAlertWizardData.mAlerts.jwWasteWarningList.isEmpty()) {
					// jw waste warnings
					smAlertWizardData.mTotalSteps++;
					smAlertWizardData.mSteps.set(MedsCheckStep.JWWASTE.ordinal());
				}
				gotoNextMedsCheckStep(MedsCheckStep.TASKS_SELECT, onFragmentSelected, retrieverContext, ionActivity);
			}
		}

		@Override
		public void onNoContentResponse(final CernResponse response, final Class responseType) {
			// this would be no alerts
			IRetrieverContext retrieverContext = mRetrieverContext.get();
			ICuraFragment.OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();
			if (retrieverContext != null && onFragmentSelected != null) {
				if (!retrieverContext.processResponses()) {
					Logger.warning(TAG, "onNoContentResponse(): processResponse call returned false");
					return;
				}

				Logger.warning(TAG, "Response from medication alerts read is null");

				synchronized (smAlertWizardData) {
					// set total steps to 2
					smAlertWizardData.mTotalSteps = 2;
					// Same order as above: this navigation reads mSelectedAdmins and mTotalSteps,
					// so clearing must follow it. getAlertsList(COMPLETED) never reads mAlerts, so
					// this works without an alerts response.
					MedicationAlertWizardUtils.navigateToStep(MedsCheckStep.COMPLETED, MedsCartFragment.class, onFragmentSelected, retrieverContext, false);
					MedicationAlertWizardUtils.clearAlertWizardData();
				}
			} else {
				Logger.warning(TAG, "Parent data retriever and/or OnFragmentSelected are out of scope in onNoContentResponse.");
			}
		}

		@Override
		public boolean backgroundAfterCancel(@NonNull final CernRequest cernRequest) {
			return true;
		}

		@Override
		public boolean cancelRequest(@NonNull final CernRequest cernRequest) {
			return false;
		}
	}

	//
	// Public methods used by the fragments to set up and tear down the wizard.
	//

	/**
	 * Initialize the alert wizard with the selected tasks and read their alerts from the back end.
	 *
	 * @param selectedTasks       Map of selected admins, cannot be null or empty
	 * @param scanKeys            Map of task Ids corresponding to the scan keys of the tasks
	 * @param onFragmentSelected  The thing where the new fragments should begin to be navigated to, cannot be null
	 * @param retrieverContext    The retriever context used by the task list and this as well. Cannot be null
	 * @param ionActivity         Required to get the session id key and to communicate with the webservice.
	 * @throws IllegalStateException    If the session id is not set or no patient is selected in patient context
	 * @throws IllegalArgumentException If selectedTasks is null or empty,  onFragmentSelected is null, retrieverContext is null or ionActivity is null
	 */
	public static void initializeAlertWizard(@NonNull final Map<Long, MedAdminData> selectedTasks, @NonNull final Map<Long, String> scanKeys, @NonNull final ICuraFragment.OnFragmentSelected onFragmentSelected, @NonNull final IRetrieverContext retrieverContext, @NonNull final IonActivity ionActivity) throws IllegalArgumentException, IllegalStateException {
		if (selectedTasks == null || selectedTasks.isEmpty() || onFragmentSelected == null || retrieverContext == null || ionActivity == null) {
			throw new IllegalArgumentException("selectedTasks, fragmentNavigator, retrieverContext and ionActivity must be provided to initializeAlertWizard");
		}
		// The key comes from a resource on first use and is kept for the life of the process.
		// gotoNextMedsCheckStep and the write also rely on it.
		if (smSessionIDKey == null) {
			smSessionIDKey = ionActivity.getString(R.string.medication_session_id_storage_identifier);
		}
		if (!PatientContext.isContextStorageObjectSet(smSessionIDKey, long.class)) {
			throw new IllegalStateException("session id must be set before trying to initialize alert wizard");
		}
		synchronized (smAlertWizardData) {
			// putAll merges with any admins left from an earlier run; it does not replace them.
			// The admins must be stored before the read, because the response handlers look them
			// up by task id.
			smAlertWizardData.mSelectedAdmins.putAll(selectedTasks);
			ScratchpadStartAdmin startAdmin = new ScratchpadStartAdmin();
			startAdmin.sessionId = PatientContext.getContextStorageObject(smSessionIDKey, long.class);
			startAdmin.activationStates = new ArrayList<>();
			for (Map.Entry<Long, MedAdminData> selectedTask : selectedTasks.entrySet()) {
				TaskActivationState taskActivationState = new TaskActivationState();
				taskActivationState.taskId = selectedTask.getKey();
				// A task with no entry in scanKeys is sent with a null scan key.
				taskActivationState.scanKey = scanKeys.get(taskActivationState.taskId);
				taskActivationState.activateTask = true;
				taskActivationState.keepPreppedData = false;
				startAdmin.activationStates.add(taskActivationState);
			}

			readAlerts(startAdmin, onFragmentSelected, retrieverContext, ionActivity);
		}
	}

	/**
	 * Navigates to the next alert step after the one that just completed. After the last step this writes
	 * the reasons for all the selected alerts to the backend.
	 *
	 * @param previousCompletedStep The step that just completed, cannot be null
	 * @param onFragmentSelected     The OnFragmentSelected to navigate when done, cannot be null
	 * @param retrieverContext       The retriever context used to navigate, may only be null after STALE_TASKS
	 * @param ionActivity            The ion activity to write the selected warnings to the backend. Cannot be null
	 * @throws IllegalArgumentException if currentStep, fragmentNavigator or ionActivity are null
	 */
	public static void gotoNextMedsCheckStep(@NonNull final MedsCheckStep previousCompletedStep, @NonNull final ICuraFragment.OnFragmentSelected onFragmentSelected, @Nullable final IRetrieverContext retrieverContext, @NonNull final IonActivity ionActivity) throws IllegalArgumentException {
		if (previousCompletedStep == null || onFragmentSelected == null || ionActivity == null) {
			throw new IllegalArgumentException(TAG + ": currentStep, fragmentNavigator and ionActivity must be provided to gotoNextMedsCheckStep");
		}
		// If the session id has already been removed, the wizard data is left untouched and no
		// page is shown.
		if (!PatientContext.isContextStorageObjectSet(smSessionIDKey, long.class)) {
			Logger.warning(TAG, "Session has been cleared while coming from alert step " + previousCompletedStep);
			return;
		}
		// Each case handles the step that just completed. If navigateToStep returns false because
		// that kind of alert is absent, the case falls through to the next case. So one call moves
		// past every inactive step until it reaches an active step or the final write. COMPLETED
		// reaches default, and that exception is caught below and only logged.
		synchronized (smAlertWizardData) {
			// An empty admin map or missing alerts means nothing is left to chart. The session id
			// is removed and the task list is shown, the same ending used after the stale page.
			if (smAlertWizardData.mSelectedAdmins.isEmpty() || smAlertWizardData.mAlerts == null) {
				// nothing left to chart, so the charting session ends
				PatientContext.setWorkInProgress("MedChartingInProgress", false);
				PatientContext.removeContextStorageObject(smSessionIDKey);
				onFragmentSelected.onFragmentSelected(MedsTaskListFragment.class, null);
			} else {
				try {
					// each case goes on with the steps that follow the completed one
					switch (previousCompletedStep) {
						case TASKS_SELECT:
							if (retrieverContext == null) {
								throw new IllegalArgumentException(TAG + "retrieverContext must be provided to gotoNextMedsCheckStep");
							}
							if (navigateToStep(MedsCheckStep.STALE_TASKS, MedsAlertStaleFragment.class, onFragmentSelected, retrieverContext, true)) {
								break;
							}
							if (navigateToStep(MedsCheckStep.NEEDS_PHARMACY_VERIFY, MedsAlertPharmacyVerifyFragment.class, onFragmentSelected, retrieverContext, true)) {
								break;
							}
						// This case is also reached by falling through from TASKS_SELECT when
						// neither the stale step nor the pharmacy step is active. The comparison
						// ends the session only when the stale page itself completed. The stale
						// page callbacks pass a null retrieverContext, and this break keeps them
						// from reaching the checks below.
						case STALE_TASKS:
							if (previousCompletedStep == MedsCheckStep.STALE_TASKS) {
								PatientContext.setWorkInProgress("MedChartingInProgress", false);
								PatientContext.removeContextStorageObject(smSessionIDKey);
								onFragmentSelected.onFragmentSelected(MedsTaskListFragment.class, null);
								break;

							}
						case NEEDS_PHARMACY_VERIFY:
							if (retrieverContext == null) {
								throw new IllegalArgumentException(TAG + "retrieverContext must be provided to gotoNextMedsCheckStep");
							}
							if (navigateToStep(MedsCheckStep.NEEDS_NURSE_REVIEW, MedsAlertNurseReviewFragment.class, onFragmentSelected, retrieverContext, true)) {
								break;
							}
						case NEEDS_NURSE_REVIEW:
							if (retrieverContext == null) {
								throw new IllegalArgumentException(TAG + "retrieverContext must be provided to gotoNextMedsCheckStep");
							}
							if (navigateToStep(MedsCheckStep.EARLY, MedsAlertEarlyFragment.class, onFragmentSelected, retrieverContext, true)) {
								break;
							}
						case EARLY:
							if (retrieverContext == null) {
								throw new IllegalArgumentException(TAG + "retrieverContext must be provided to gotoNextMedsCheckStep");
							}
							if (navigateToStep(MedsCheckStep.OVERDUE, MedsAlertOverdueFragment.class, onFragmentSelected, retrieverContext, true)) {
								break;
							}
						case OVERDUE:
							if (retrieverContext == null) {
								throw new IllegalArgumentException(TAG + "retrieverContext must be provided to gotoNextMedsCheckStep");
							}
							if (navigateToStep(MedsCheckStep.MED_INTERVAL, MedsAlertIntervalFragment.class, onFragmentSelected, retrieverContext, true)) {
								break;
							}
						case MED_INTERVAL:
							if (retrieverContext == null) {
								throw new IllegalArgumentException(TAG + "retrieverContext must be provided to gotoNextMedsCheckStep");
							}
							if (navigateToStep(MedsCheckStep.JWWASTE, MedsAlertDocumentWasteFragment.class, onFragmentSelected, retrieverContext, true)) {
								break;
							}
						case JWWASTE:
							if (retrieverContext == null) {
								throw new IllegalArgumentException(TAG + "retrieverContext must be provided to gotoNextMedsCheckStep");
							}
							ScratchpadWarningSaveRetriever retriever = new ScratchpadWarningSaveRetriever(retrieverContext, onFragmentSelected);
							ScratchpadWarningSave scratchpadWarningSave = new ScratchpadWarningSave();
							scratchpadWarningSave.taskWarningStateList = new ArrayList<>();
							scratchpadWarningSave.inactiveTaskIds = new ArrayList<>();
							scratchpadWarningSave.sessionId = PatientContext.getContextStorageObject(smSessionIDKey, long.class);
							// Only the reasons stored through the apply methods are sent, at most
							// two per task.
							scratchpadWarningSave.taskWarningStateList.addAll(smAlertWizardData.mTaskWarningStates.values());
							// The request refers to the wizard's own inactive list rather than the
							// empty list created above, so clearAlertWizardData empties it too.
							scratchpadWarningSave.inactiveTaskIds = smAlertWizardData.mInactiveAdmins;
							DialogController dialogController = RequestorUtils.showProgressDialog(ionActivity, retriever);
							CuraResponseListener responseListener = new CuraResponseListener(
									dialogController, TAG,
									"CURA_MEDS_ALERTS_WRITE", SuccessResponse.class, retriever, ionActivity, false);
							JsonRequestor.sendRequest(responseListener, null, 0L, false, scratchpadWarningSave);
							break;
						default:
							throw new IllegalArgumentException(TAG + ": currentStep is not of a supported type");
					}
				} catch (NullPointerException | IllegalArgumentException ex) {
					Logger.error(TAG, "Invalid session state or missing alert step.");
				}
			}
		}
	}

	/**
	 * Navigates to the fragment of the given step if that step is active and has alerted admins.
	 *
	 * @param currentStep            The step to navigate to
	 * @param <T>                    Place holder for the next fragment
	 * @param nextMedsAlertFragment  The class name for the next fragment that will populate selected tasks
	 * @param onFragmentSelected     the SelectedFragment
	 * @param retrieverContext       The retriever context used to navigate to the fragment, must not be null
	 * @param replacePreviousFragment true if we replace the previous fragment, false if we just go to it
	 * @return True if stepped ahead, false if did not for some reason.
	 * @throws NullPointerException     If the alerts are not set
	 * @throws IllegalArgumentException If the step has no alert list (TASKS_SELECT)
	 */
	public static <T extends Fragment> boolean navigateToStep(@NonNull final MedsCheckStep currentStep, @NonNull final Class<T> nextMedsAlertFragment, @NonNull final ICuraFragment.OnFragmentSelected onFragmentSelected, @NonNull final IRetrieverContext retrieverContext, final boolean replacePreviousFragment) throws NullPointerException, IllegalArgumentException {
		// completed is always checked, any other step only if it was found in the alerts
		if (currentStep != MedsCheckStep.COMPLETED && !smAlertWizardData.mSteps.get(currentStep.ordinal())) {
			return false;
		}
		ArrayList<MedAdminData> adminsMatchingCurrentStep = getAlertedAdminsByStep(currentStep);

		// A step whose warnings all belong to removed admins is skipped like an absent step, so
		// the caller moves on to the next one.
		if (adminsMatchingCurrentStep == null || adminsMatchingCurrentStep.isEmpty()) {
			return false;
		}
		Bundle args = new Bundle();
		args.putInt("CURA_MEDS_TOTAL_STEPS", smAlertWizardData.mTotalSteps);
		args.putInt("CURA_MEDS_CURRENT_STEP", getStep(currentStep));
		args.putSerializable("CURA_MEDS_TASKS", adminsMatchingCurrentStep);
		args.putSerializable("CURA_MED_WARNING", getAlertsList(currentStep));
		// All three stale outcomes continue the same way. They pass a null retrieverContext, which
		// gotoNextMedsCheckStep accepts only for STALE_TASKS.
		if (nextMedsAlertFragment == MedsAlertStaleFragment.class) {
			Bundle staleAlertBundle = MedsAlertStaleFragment.buildArguments(new MedsAlertStaleFragment.StaleTaskAction() {
				@Override
				public void staleTaskAccept(@NonNull final ICuraFragment.OnFragmentSelected onFragmentSelected, @NonNull final IonActivity ionActivity, @Nullable final ArrayList<Long> staleTaskIds) {
					gotoNextMedsCheckStep(MedsCheckStep.STALE_TASKS, onFragmentSelected, null, ionActivity);
				}

				@Override
				public void staleTaskCancel(@NonNull final ICuraFragment.OnFragmentSelected onFragmentSelected, @NonNull final IonActivity ionActivity, @Nullable final ArrayList<Long> staleTasksId) {
					gotoNextMedsCheckStep(MedsCheckStep.STALE_TASKS, onFragmentSelected, null, ionActivity);
				}

				@Override
				public void noStaleTasksFound(@NonNull final ICuraFragment.OnFragmentSelected onFragmentSelected, @NonNull final IonActivity ionActivity) {
					gotoNextMedsCheckStep(MedsCheckStep.STALE_TASKS, onFragmentSelected, null, ionActivity);
				}
			}, IonApplication.getInstance().getApplicationContext().getString(R.string.meds_stale_task_description_tasklist));

			args.putAll(staleAlertBundle);
		}
		onFragmentSelected.onFragmentSelected(nextMedsAlertFragment, args, replacePreviousFragment, true);
		return true;
	}

	/**
	 * Given an alert step this collects the selected admins that have a warning of that step
	 *
	 * @param step The type of alert to chase back
	 * @return The list of admins that are associated back to the alert, or null if the step has no warnings
	 * @throws NullPointerException     If the alerts are not set
	 * @throws IllegalArgumentException If the step has no alert list (TASKS_SELECT)
	 */
	@Nullable
	public static ArrayList<MedAdminData> getAlertedAdminsByStep(@NonNull final MedsCheckStep step) throws NullPointerException, IllegalArgumentException {
		List<? extends MedWarning> warnings;
		// COMPLETED does not depend on the alerts and returns every selected admin. An empty map
		// gives an empty list, not null.
		if (step == MedsCheckStep.COMPLETED) {
			ArrayList<MedAdminData> returnVal = new ArrayList<>();
			returnVal.addAll(smAlertWizardData.mSelectedAdmins.values());
			return returnVal;
		} else {
			warnings = getAlertsList(step);
		}

		if (warnings != null && !warnings.isEmpty()) {
			ArrayList<MedAdminData> result = new ArrayList<>();
			MedAdminData adminTaskData;
			for (MedWarning medWarning : warnings) {
				// Warnings for tasks no longer in mSelectedAdmins are skipped. A task with two
				// warnings of the same kind is added twice.
				adminTaskData = smAlertWizardData.mSelectedAdmins.get(medWarning.taskSummary.taskId);
				if (adminTaskData != null) {
					result.add(adminTaskData);
				}
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * @param step The alert type to chase back
	 * @return The list of warnings for that type of alert from the step provided, null for COMPLETED
	 * @throws IllegalArgumentException If the step has no alert list (TASKS_SELECT)
	 */
	public static ArrayList<? extends MedWarning> getAlertsList(@NonNull final MedsCheckStep step) {
		List<? extends MedWarning> result;
		switch (step) {
			case STALE_TASKS:
				result = smAlertWizardData.mAlerts.staleWarningList;
				break;
			case NEEDS_PHARMACY_VERIFY:
				result = smAlertWizardData.mAlerts.medVerifyWarningList;
				break;
			case NEEDS_NURSE_REVIEW:
				result = smAlertWizardData.mAlerts.nurseReviewWarningList;
				break;
			case EARLY:
				result = smAlertWizardData.mAlerts.earlyWarningList;
				break;
			case OVERDUE:
				result = smAlertWizardData.mAlerts.lateWarningList;
				break;
			case MED_INTERVAL:
				result = smAlertWizardData.mAlerts.medIntervalWarningList;
				break;
			case JWWASTE:
				result = smAlertWizardData.mAlerts.jwWasteWarningList;
				break;
			case COMPLETED:
				result = null;
				break;
			default:
				throw new IllegalArgumentException(TAG + ":getAlertsByType: Invalid step");
		}
		// This cast needs the response lists to be ArrayLists. The result also goes into a Bundle
		// as a Serializable. Every case except COMPLETED reads mAlerts, so it must be set first.
		return (ArrayList<? extends MedWarning>) result;
	}

	/**
	 * Given a step in the process count the active steps up to it to get the step number
	 *
	 * @param current The current step
	 * @return The zero based position of the current step among the active steps, -1 for TASKS_SELECT
	 */
	public static int getStep(@NonNull final MedsCheckStep current) {
		// The cases fall through from the given step down to STALE_TASKS, adding one for each
		// active step. COMPLETED adds one of its own. Example: with EARLY and OVERDUE active,
		// OVERDUE gives -1+1+1 = 1, EARLY gives 0, and COMPLETED gives 2. TASKS_SELECT goes
		// straight to default and stays -1.
		int step = -1;
		switch (current) {
			case COMPLETED:
				step++;
			case JWWASTE:
				if (smAlertWizardData.mSteps.get(MedsCheckStep.JWWASTE.ordinal())) {
					step++;
				}
			case MED_INTERVAL:
				if (smAlertWizardData.mSteps.get(MedsCheckStep.MED_INTERVAL.ordinal())) {
					step++;
				}
			case OVERDUE:
				if (smAlertWizardData.mSteps.get(MedsCheckStep.OVERDUE.ordinal())) {
					step++;
				}
			case EARLY:
				if (smAlertWizardData.mSteps.get(MedsCheckStep.EARLY.ordinal())) {
					step++;
				}
			case NEEDS_NURSE_REVIEW:
				if (smAlertWizardData.mSteps.get(MedsCheckStep.NEEDS_NURSE_REVIEW.ordinal())) {
					step++;
				}
			case NEEDS_PHARMACY_VERIFY:
				if (smAlertWizardData.mSteps.get(MedsCheckStep.NEEDS_PHARMACY_VERIFY.ordinal())) {
					step++;
				}
			case STALE_TASKS:
				if (smAlertWizardData.mSteps.get(MedsCheckStep.STALE_TASKS.ordinal())) {
					step++;
				}
			default:
				break;
		}

		return step;
	}

	/**
	 * Read the alert data from the backend.
	 *
	 * @param startAdmin         The session id and the tasks to activate, sent to the backend
	 * @param onFragmentSelected Where the process continues afterward
	 * @param retrieverContext   The retriever context the flow uses, must not be null
	 * @param ionActivity        The ion activity to use to read the alerts, must not be null
	 * @throws IllegalStateException If patient context is not set
	 */
	public static void readAlerts(@NonNull final ScratchpadStartAdmin startAdmin, @NonNull final ICuraFragment.OnFragmentSelected onFragmentSelected, @NonNull final IRetrieverContext retrieverContext, @NonNull final IonActivity ionActivity) throws IllegalStateException {
		// Without a selected patient, no request is built and the caller gets an
		// IllegalStateException.
		if (PatientContext.isPatientSelected()) {
			ReadAlertsRetriever retriever = new ReadAlertsRetriever(ionActivity, retrieverContext, onFragmentSelected, startAdmin);
			retriever.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
		} else {
			throw new IllegalStateException(TAG + ":readAlerts, a patient must be selected in order to read their alerts");
		}
	}

	/**
	 * Removes the given admins from the alert wizard and marks them inactive
	 *
	 * @param taskIds admins to be removed
	 * @throws IllegalStateException if the alert wizard has no admins or no task ids are passed
	 */
	public static void removeSelectedAdmins(@NonNull final Collection<Long> taskIds) throws IllegalStateException {
		synchronized (smAlertWizardData) {
			// A null or empty id collection, or a wizard with no admins, is rejected before
			// anything changes.
			if (smAlertWizardData.mSelectedAdmins.isEmpty() || taskIds == null || taskIds.isEmpty()) {
				throw new IllegalStateException(TAG + ":removeSelectedAdmin, alert wizard must contain an admin before attempting to remove an admin and at least 1 task id must be passed");
			}
			for (Long taskId : taskIds) {
				smAlertWizardData.mSelectedAdmins.remove(taskId);
				smAlertWizardData.mInactiveAdmins.add(taskId);
				// These suffixes must match the ones written by applyIntervalReason and
				// applyEarlyLateReason, or stale reasons would still be sent in the final write.
				smAlertWizardData.mTaskWarningStates.remove(taskId + "_00");
				smAlertWizardData.mTaskWarningStates.remove(taskId + "_01");
			}
			// Clearing here also empties mInactiveAdmins, including the ids added just above.
			if (smAlertWizardData.mSelectedAdmins.isEmpty()) {
				clearAlertWizardData(); //removing the last task, need to clear out the data
			}
		}
	}

	/**
	 * Clears all information related to this workflow
	 */
	public static void clearAlertWizardData() {
		// Every field returns to its initial state, so a later initializeAlertWizard starts empty
		// apart from smSessionIDKey.
		synchronized (smAlertWizardData) {
			smAlertWizardData.mSelectedAdmins.clear();
			smAlertWizardData.mSteps.clear();
			smAlertWizardData.mTaskWarningStates.clear();
			smAlertWizardData.mAlerts = null;
			smAlertWizardData.mTotalSteps = 0;
			smAlertWizardData.mInactiveAdmins.clear();
		}
	}

	/**
	 * Creates a TaskWarningState object for the reason of one task
	 *
	 * @param taskId          The task id of the reason
	 * @param reason          The reason to by applied
	 * @param warningType     The warning type fo the reason
	 * @return TaskWarningState object for the task id with its associated reason
	 */
	public static TaskWarningState createSubmitReason(final long taskId, final Reason reason, final TaskWarningState.ChartingWarningType warningType) {
		TaskWarningState taskWarningState = new TaskWarningState();
		taskWarningState.taskId = taskId;
		taskWarningState.chartingWarningDetails = reason;
		taskWarningState.chartingWarningType = warningType;
		return taskWarningState;
	}
}
