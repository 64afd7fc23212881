package com.ixravio.cura.medications.legacy.utils;

import static com.ixravio.cura.medications.legacy.datamodel.common.MedAdministration.MedAdministrationType.NOT_GIVEN;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.ICuraFragment.OnFragmentSelected;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.ScratchpadWarningSave;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.MedWarning;
import com.ixravio.cura.medications.legacy.datamodel.common.Reason;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskSummary;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskWarningState;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskWarningState.ChartingWarningType;
import com.ixravio.cura.medications.legacy.datamodel.response.SuccessResponse;
import com.ixravio.cura.medications.legacy.ui.MedsAlertImmunizationFragment;
import com.ixravio.cura.medications.legacy.ui.MedsAlertStaleFragment;
import com.ixravio.cura.medications.legacy.ui.MedsCartFragment;
import com.ixravio.cura.medications.legacy.ui.MedsScanOverrideFragment;
import com.ixravio.cura.medications.legacy.ui.PatientScanOverrideFragment;
import com.ixravio.cura.medications.legacy.utils.AdminSessionSigner.SignCompleteListener;
import com.ixravio.cura.medications.legacy.utils.StaleTaskVerifier.StaleTaskLocation;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.CapabilitiesAndFeatures;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/** This is a utility class used by the Alert Wizard to navigate the meds sign steps and return to {@link MedsCartFragment} */
public final class MedicationSignWizardUtils
{
	public static final String TAG = MedicationSignWizardUtils.class.getSimpleName();
	/**
	 * mSteps uses these ordinals as bit indexes, and COMPLETED is never set as a bit. A step that
	 * is moved or inserted changes which bit it reads.
	 */
	public enum MedsSignStep //Order matters, the ordinals are used as step flags
	{
		CART, IMMUNIZATION_NOT_SCANNED, PATIENT_SCAN_OVERRIDE, MEDS_SCAN_OVERRIDE, STALE_TASKS, COMPLETED
	}

	//Various sign session properties
	public static final MedicationSignWizardData smSignWizardData = new MedicationSignWizardData();
	/**
	 * Set from a string resource on the first initializeAlertWizard call, and null until then.
	 */
	public static String smSessionIDKey;

	/**
	 * Takes the list of tasks, MedAdminData and the override reason and stores it in PatientContext
	 *
	 * @param taskIds The task ids of the tasks that were not scanned with a reason for why they were (MED_NOT_SCANNED_TASKS_LIST)
	 * @param reason The reason the user submitted or null if the user did not include a reason (MED_NOT_SCANNED_TASKS_REASON)
	 */
	public static void applyMedNotScannedReason(@NonNull final Set<Long> taskIds, final Reason reason)
	{
		synchronized(smSignWizardData)
		{
			final HashMap<Long, TaskWarningState> warningMeds;
			if(PatientContext.isContextStorageObjectSet("MED_NOT_SCANNED_MEDS_LIST", HashMap.class))
			{
				warningMeds = PatientContext.getContextStorageObject("MED_NOT_SCANNED_MEDS_LIST", HashMap.class);
			}
			else
			{
				warningMeds = new HashMap<>();
			}
			// Only ids still held in mAllAdmins are recorded, and unknown ids are ignored. Entries
			// already stored for other tasks are kept, and an entry for the same task is replaced.
			for(final Long taskId : taskIds)
			{
				final MedAdminData medAdminData = smSignWizardData.mAllAdmins.get(taskId);
				if(medAdminData != null)
				{
					warningMeds.put(taskId, createSubmitReason(taskId, reason, ChartingWarningType.MED_NOT_SCANNED));
				}
			}
			PatientContext.putContextStorageObject("MED_NOT_SCANNED_MEDS_LIST", warningMeds);
		}
	}

	/**
	 * Takes the reason submitted when no patient scan override is given so that it can be used at sign time
	 *
	 * @param reason The reason for not scanning the patient, null if the patient was scanned
	 */
	public static void applyPatientScanOverrideReason(final Reason reason)
	{
		PatientContext.putContextStorageObject("MEDS_SIGN_PATIENT_NOT_SCANNED_REASON", reason);
	}

	/** clears all sign wizard data */
	public static void clearSignWizardData()
	{
		synchronized(smSignWizardData)
		{
			smSignWizardData.mAllAdmins.clear();
			smSignWizardData.mSteps.clear();
			smSignWizardData.mMissingMedScans.clear();
			smSignWizardData.mMissingImmunizationScans.clear();
			smSignWizardData.mTotalSteps = 0;
		}
	}

	/** This method clears all the session overrides
	 */
	public static void clearSigningOverrides()
	{
		PatientContext.removeContextStorageObject("MEDS_SIGN_PATIENT_NOT_SCANNED_REASON");
		PatientContext.removeContextStorageObject("MED_NOT_SCANNED_MEDS_LIST");
	}

	/**
	 * Creates a new {@link TaskWarningState} data object containing the reason the user specified so it can be stored in shared memory.
	 *
	 * @param taskId Id of task for which task warning state is being created
	 * @param reason Reason user selected, likely an error reason
	 * @param chartingWarningType the warning type for what warning the reason is being given for
	 */
	@NonNull
	public static TaskWarningState createSubmitReason(final long taskId, final Reason reason, final ChartingWarningType chartingWarningType)
	{
		final TaskWarningState medSubmitData = new TaskWarningState();
		medSubmitData.taskId = taskId;
		medSubmitData.chartingWarningDetails = reason;
		medSubmitData.chartingWarningType = chartingWarningType;
		return medSubmitData;
	}

	/**
	 * Get a list of tasks that belong to a certain alert to display for the specified MedsSignStep
	 *
	 * @param step must be set to a step which uses the alert step functionality such as mar scan alerts
	 * @return A list of tasks that belong to the specified MedsSignStep or null if no tasks apply
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	@Nullable
	public static ArrayList<MedAdminData> getAlertedAdminsByStep(final MedsSignStep step) throws NullPointerException, IllegalArgumentException
	{
		synchronized(smSignWizardData)
		{
			if(step == MedsSignStep.COMPLETED)
			{
				return null;
			}
			else if(step == MedsSignStep.IMMUNIZATION_NOT_SCANNED)
			{
				return smSignWizardData.mMissingImmunizationScans;
			}
			else if(step == MedsSignStep.PATIENT_SCAN_OVERRIDE)
			{
				//If the patient was already overridden, no alert tasks apply
				if(PatientContext.isContextStorageObjectSet("MEDS_SIGN_PATIENT_NOT_SCANNED_REASON", Reason.class))
				{
					return null;
				}
				return new ArrayList<>(smSignWizardData.mAllAdmins.values());
			}

			return smSignWizardData.mMissingMedScans.isEmpty() ? null : smSignWizardData.mMissingMedScans;
		}
	}

	/**
	 * Retrieves the list of MedAlerts relating to the current meds sign step. The alert list is built from the sign wizard data.
	 *
	 * @param step the MedsSignStep for which to retrieve the MedAlert list
	 * @return The MedAlert list for the specified MedsSignStep
	 */
	@Nullable
	public static ArrayList<? extends MedWarning> getAlertsList(final MedsSignStep step)
	{
		synchronized(smSignWizardData)
		{
			ArrayList<MedWarning> warningList;
			switch(step)
			{
				case MEDS_SCAN_OVERRIDE:
					warningList = new ArrayList<>();
					for(final MedAdminData misTask : smSignWizardData.mMissingMedScans)
					{
						final MedWarning warning = new MedWarning();
						warning.taskSummary = new TaskSummary();
						warning.taskSummary.taskId = misTask.medReferenceInfo.taskId;
						warningList.add(warning);
					}
					break;
				case IMMUNIZATION_NOT_SCANNED:
					warningList = new ArrayList<>();
					for(final MedAdminData misTask : smSignWizardData.mMissingImmunizationScans)
					{
						final MedWarning warning = new MedWarning();
						warning.taskSummary = new TaskSummary();
						warning.taskSummary.taskId = misTask.medReferenceInfo.taskId;
						warningList.add(warning);
					}
					break;
				case PATIENT_SCAN_OVERRIDE:
					warningList = new ArrayList<>();
					// This is a one-element list whose only entry is null, so readers of
					// CURA_MED_WARNING must accept a null warning for this step.
					warningList.add(null);
					break;
				case STALE_TASKS:
				case COMPLETED:
					warningList = null;
					break;
				case CART:
				default:
					throw new IllegalArgumentException(TAG + ":getAlertsByType: Invalid step");
			}
			return warningList;
		}
	}

	/**
	 * Returns the position of the specified MedsSignStep within the sign wizard.
	 *
	 * @param step MedsSignStep for which to return the position
	 * @return The step number of the specified MedsSignStep, 0 for steps outside the alert steps
	 */
	public static int getStep(final MedsSignStep step)
	{
		synchronized(smSignWizardData)
		{
			int stepNumber = 0;
			switch(step)
			{
				case MEDS_SCAN_OVERRIDE:
					stepNumber = smSignWizardData.mTotalSteps;
					break;
				case PATIENT_SCAN_OVERRIDE:
					stepNumber = smSignWizardData.mTotalSteps - 1;
					break;
				case IMMUNIZATION_NOT_SCANNED:
					stepNumber = smSignWizardData.mTotalSteps - 2;
					break;
				case STALE_TASKS:
				case COMPLETED:
					stepNumber = 0;
					break;
				default:
					throw new IllegalArgumentException("Unsupported step provided");
			}
			return stepNumber;
		}
	}

	/**
	 * The method is used for navigation through all the fragments in the MedsSign flow
	 *
	 * @param currentStep must be set to the step in the sign flow one came from
	 * @param fragmentNavigator used to navigate to next fragment
	 * @param ionActivity used to get migrated strings and other context specific items at new fragment
	 * @throws IllegalArgumentException
	 */
	@SuppressWarnings("unchecked")
	public static void gotoNextMedsSignStep(final IonActivity ionActivity, final MedsSignStep currentStep, final OnFragmentSelected fragmentNavigator) throws IllegalArgumentException
	{
		if(currentStep == null || fragmentNavigator == null || ionActivity == null)
		{
			throw new IllegalArgumentException(TAG + ": currentStep, fragmentNavigator and ionActivity must be provided to gotoNextMedsSignStep");
		}

		//make sure a session id is available now, get it from patient context
		if(!PatientContext.isContextStorageObjectSet(smSessionIDKey, long.class))
		{
			Logger.debug(TAG, "Session has been cleared while coming from alert step " + currentStep);
			return;
		}

		synchronized(smSignWizardData)
		{
			try
			{
				//See if the current session has any tasks needing to be immunization scan overridden
				switch(currentStep)
				{
					// The cases below fall through on purpose. Each case tries to show its own
					// next step, and when navigateToStep returns false control drops into the next
					// case. Adding a break would skip the later steps and the stale task check.
					case CART:
						if(navigateToStep(MedsSignStep.IMMUNIZATION_NOT_SCANNED, MedsAlertImmunizationFragment.class, fragmentNavigator, true))
						{
							return;
						}

					case IMMUNIZATION_NOT_SCANNED:
						//if the admin list is empty there is nothing left to sign, return to the cart
						if(smSignWizardData.mAllAdmins.isEmpty())
						{
							PatientContext.setWorkInProgress("MedChartingInProgress", false);
							fragmentNavigator.onFragmentSelected(MedsCartFragment.class, null);
							return;
						}
						if(navigateToStep(MedsSignStep.PATIENT_SCAN_OVERRIDE, PatientScanOverrideFragment.class, fragmentNavigator, true))
						{
							return;
						}

					case PATIENT_SCAN_OVERRIDE:
						//See if the current session has any tasks needing to be mar scan overridden
						if(navigateToStep(MedsSignStep.MEDS_SCAN_OVERRIDE, MedsScanOverrideFragment.class, fragmentNavigator, true))
						{
							return;
						}

					case MEDS_SCAN_OVERRIDE:
						break;//MEDS_SCAN_OVERRIDE is the last alert step in the meds sign flow, stale tasks are checked next

					case STALE_TASKS:
						//Stale tasks have been handled, save any overrides and sign the session
						fragmentNavigator.onFragmentSelected(MedsCartFragment.class, null);
						if(smSignWizardData.mAllAdmins.isEmpty())
						{
							return;
						}
						final ScratchpadWarningSaveRetriever retriever = new ScratchpadWarningSaveRetriever(ionActivity, fragmentNavigator);
						// With no patient or med override stored, there is nothing to save, so
						// signing starts at once. Otherwise the overrides are saved first, and
						// signing happens only in
						// ScratchpadWarningSaveRetriever.onNoContentResponse.
						if(!PatientContext.isContextStorageObjectSet("MEDS_SIGN_PATIENT_NOT_SCANNED_REASON", Reason.class)
								&& !PatientContext.isContextStorageObjectSet("MED_NOT_SCANNED_MEDS_LIST", HashMap.class))
						{
							signMeds(ionActivity, fragmentNavigator);
							return;
						}
						final ScratchpadWarningSave save = new ScratchpadWarningSave();
						save.sessionId = PatientContext.getContextStorageObject(smSessionIDKey, long.class);
						if(PatientContext.isContextStorageObjectSet("MED_NOT_SCANNED_MEDS_LIST", HashMap.class))
						{
							save.taskWarningStateList = new ArrayList<>();
							save.taskWarningStateList.addAll(PatientContext.getContextStorageObject("MED_NOT_SCANNED_MEDS_LIST", HashMap.class).values());
						}
						if(PatientContext.isContextStorageObjectSet("MEDS_SIGN_PATIENT_NOT_SCANNED_REASON", Reason.class))
						{
							save.patientWarningStateList = new ArrayList<>();
							// The patient warning is not tied to a task, so it is created with
							// task id 0.
							save.patientWarningStateList.add(createSubmitReason(0L, PatientContext.getContextStorageObject("MEDS_SIGN_PATIENT_NOT_SCANNED_REASON", Reason.class),
									ChartingWarningType.PATIENT_NOT_SCANNED));
						}
						JsonRequestor.sendRequest(new CuraResponseListener(RequestorUtils.showProgressDialog(ionActivity, retriever), TAG, "CURA_MEDS_SIGNING_ALERTS_WRITE",
								SuccessResponse.class, retriever, ionActivity, false), null, 0L, false, save);
						return;

					default:
						throw new IllegalArgumentException(TAG + ": currentStep is not of a supported type");
				}

				// Reached from the MEDS_SCAN_OVERRIDE break, or by falling through when no alert
				// step applies. The cart is shown first, then stale tasks are checked on a copy of
				// the admin values, so removals made during deactivation do not change the list
				// being checked.
				fragmentNavigator.onFragmentSelected(MedsCartFragment.class, null);

				StaleTaskVerifier.verifyStaleTasks(ionActivity, fragmentNavigator, new SignStaleTaskAction(), new ArrayList<>(smSignWizardData.mAllAdmins.values())
						, StaleTaskLocation.SIGN);
			}
			catch(final NullPointerException | IllegalArgumentException ex)
			{
				//if the server gave back bad data, log it instead of crashing
				Logger.log(Log.ERROR, TAG, "gotoNextMedsSignStep: server gave back bad data and we tried to do an operation on it", ex);
			}
		}
	}

	/**
	 * Bridges the stale task alert back into the sign flow.
	 */
	public static class SignStaleTaskAction implements MedsAlertStaleFragment.StaleTaskAction
	{
		private SignStaleTaskAction()
		{
		}

		@Override
		public void staleTaskAccept(final OnFragmentSelected fragmentNavigator, final IonActivity ionActivity, final ArrayList<Long> staleTaskIds)
		{
			// Stale tasks are deactivated first. The flow then resumes at STALE_TASKS, which saves
			// any overrides and signs the remaining admins.
			TaskDeactivator.deactivateTasks(ionActivity, staleTaskIds, new SignDeactivateComplete(ionActivity, fragmentNavigator, staleTaskIds, MedsSignStep.STALE_TASKS));
		}

		@Override
		public void staleTaskCancel(final OnFragmentSelected fragmentNavigator, final IonActivity ionActivity, final ArrayList<Long> staleTaskId)
		{
			// Cancelling returns to the cart without signing. The wizard data is kept.
			fragmentNavigator.onFragmentSelected(MedsCartFragment.class, null);
		}

		@Override
		public void noStaleTasksFound(final OnFragmentSelected fragmentNavigator, final IonActivity ionActivity)
		{
			//Complete sign session w/o staletask found so cleanup
			gotoNextMedsSignStep(ionActivity, MedsSignStep.STALE_TASKS, fragmentNavigator);
		}
	}

	/**
	 * Moves to the specified step if tasks apply and updates the fragment
	 *
	 * @param targetStep the step to navigate to
	 * @param fragment the fragment class shown for the step
	 * @param navigator used to navigate to the fragment
	 * @param addFragmentToStackOnNavigate whether the fragment is added to the back stack
	 * @return true if a fragment has been navigated to in meds sign
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public static <T extends Fragment> boolean navigateToStep(final MedsSignStep targetStep, final Class<T> fragment, final OnFragmentSelected navigator, final boolean addFragmentToStackOnNavigate) throws NullPointerException, IllegalArgumentException
	{
		Logger.debug(TAG, "navigateToStep() was called with targetStep " + targetStep);
		synchronized(smSignWizardData)
		{
			//make sure this step is possible and in play
			if(targetStep == MedsSignStep.COMPLETED || !smSignWizardData.mSteps.get(targetStep.ordinal()))
			{
				return false;
			}

			//Find the tasks that apply to this alert step
			ArrayList<MedAdminData> alertTasks = getAlertedAdminsByStep(targetStep);

			if(alertTasks == null || alertTasks.isEmpty())
			{
				return false;
			}

			final Bundle bundle = new Bundle();
			// The fragment reads these keys. CURA_MEDS_TASKS holds the list returned by
			// getAlertedAdminsByStep.
			bundle.putInt("CURA_MEDS_TOTAL_STEPS", smSignWizardData.mTotalSteps);
			bundle.putInt("CURA_MEDS_CURRENT_STEP", getStep(targetStep));
			bundle.putSerializable("CURA_MEDS_TASKS", alertTasks);
			bundle.putSerializable("CURA_MED_WARNING", getAlertsList(targetStep));

			navigator.onFragmentSelected(fragment, bundle, addFragmentToStackOnNavigate, true);
		}
		return true;
	}

	/**
	 * Signs all the tasks in smSignWizardData
	 */
	public static void signMeds(final IonActivity ionActivity, final OnFragmentSelected fragmentNavigator)
	{
		AdminSessionSigner.signSession(ionActivity, fragmentNavigator, new SignMedListener());
	}

	/**
	 * Handles making the request to update the servers list of immunizations to sign
	 *
	 * @param ionActivity the activity used for the deactivate request
	 * @param fragmentNavigator the navigator used to navigate to the next fragment
	 */
	public static void updateImmunizationTasksToSign(final IonActivity ionActivity, final OnFragmentSelected fragmentNavigator)
	{
		final ArrayList<Long> taskIds = new ArrayList<>();
		// Every task still missing an immunization scan is deactivated. On completion the flow
		// continues from IMMUNIZATION_NOT_SCANNED.
		for(final MedAdminData taskToDeactivate : smSignWizardData.mMissingImmunizationScans)
		{
			taskIds.add(taskToDeactivate.medReferenceInfo.taskId);
		}
		TaskDeactivator.deactivateTasks(ionActivity, taskIds, new SignDeactivateComplete(ionActivity, fragmentNavigator, taskIds, MedsSignStep.IMMUNIZATION_NOT_SCANNED));
	}

	/**
	 * Holds the activity and navigator weakly so a pending deactivate request does not keep them
	 * alive.
	 */
	public static class SignDeactivateComplete implements TaskDeactivator.DeactivateComplete
	{
		public final WeakReference<IonActivity> mIonActivity;
		public final WeakReference<OnFragmentSelected> mOnFragmentSelected;
		public final ArrayList<Long> mTaskIds;
		public final MedsSignStep mMedsSignStep;

		private SignDeactivateComplete(final IonActivity ionActivity, final OnFragmentSelected fragmentSelected, final ArrayList<Long> taskIds, final MedsSignStep medsSignStep)
		{
			mIonActivity = new WeakReference<>(ionActivity);
			mOnFragmentSelected = new WeakReference<>(fragmentSelected);

			mTaskIds = taskIds;
			mMedsSignStep = medsSignStep;
		}

		@Override
		public void onDeactivateComplete(final boolean isSuccess)
		{
			final IonActivity ionActivity = mIonActivity.get();
			final OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();
			// If the deactivation failed, or the activity or navigator has been collected, nothing
			// is removed and the flow does not advance.
			if(!isSuccess || ionActivity == null || onFragmentSelected == null)
			{
				Logger.debug(TAG, "processResponses call returned false or context is out of scope in onDeactivateComplete.");
				return;
			}

			synchronized(smSignWizardData)
			{
				//The task is successfully deactivated/signed so remove tasks from the storage object
				for(final Long taskId : mTaskIds)
				{
					smSignWizardData.mAllAdmins.remove(taskId);

					//remove any not scanned, med errors, or other problems from not scanned task warning list
					final HashMap<Long, TaskWarningState> scanMissingMeds = PatientContext.getContextStorageObject("MED_NOT_SCANNED_MEDS_LIST", HashMap.class);
					if(scanMissingMeds != null)
					{
						final Iterator<TaskWarningState> iterator = scanMissingMeds.values().iterator();
						while(iterator.hasNext())
						{
							// The stored map is keyed by task id, so at most one entry matches and
							// the loop can stop there.
							if(iterator.next().taskId == taskId)
							{
								iterator.remove();
								break;
							}
						}
					}
					//Loop through the emarTasks and immunizations stored, find the correct pair and remove
					MedAdminData foundData = null;
					for(final MedAdminData data : smSignWizardData.mMissingMedScans)
					{
						if(data.medReferenceInfo.taskId == taskId)
						{
							foundData = data;
							break;
						}
					}
					if(foundData != null)
					{
						smSignWizardData.mMissingMedScans.remove(foundData);
						smSignWizardData.mMissingImmunizationScans.remove(foundData);
					}
				}
			}

			//Go to the next step
			MedicationSignWizardUtils.gotoNextMedsSignStep(ionActivity, mMedsSignStep, onFragmentSelected);
		}
	}

	/**
	 * Initializes the sign wizard data from the selected tasks and navigates to the first applicable step
	 */
	public static void initializeAlertWizard(final boolean firstPass, @NonNull final Collection<MedAdminData> tasks, final int totalSteps, final OnFragmentSelected onFragmentSelected, final IonActivity ionActivity, @NonNull final SignCompleteListener signCompleteListener) throws IllegalArgumentException, IllegalStateException
	{
		// An empty task collection is rejected as well as a null one.
		if(onFragmentSelected == null || ionActivity == null || tasks == null || tasks.isEmpty())
		{
			throw new IllegalArgumentException("fragmentNavigator, selectedTasks, and ionActivity must be provided to initializeAlertWizard");
		}
		// smSessionIDKey is null until the first call here. gotoNextMedsSignStep reads it, so this
		// method must run before any step navigation.
		if(smSessionIDKey == null)
		{
			smSessionIDKey = ionActivity.getString(R.string.medication_session_id_storage_identifier);
		}

		if(!PatientContext.isContextStorageObjectSet(smSessionIDKey, long.class))
		{
			throw new IllegalStateException("session id must be set before trying to initialize alert wizard");
		}

		synchronized(smSignWizardData)
		{
			clearSignWizardData();
			//All the tasks on a chart could have their MAR scanned but not the ones selected to sign, if they have been scanned already and a previously saved object is in the context storage then remove the tasks from the saved list
			final HashMap<Long, TaskWarningState> savedWarnings = PatientContext.getContextStorageObject("MED_NOT_SCANNED_MEDS_LIST", HashMap.class);

			//Add all tasks sent over from cart and if it doesn't have a scan override
			//add it to the missing mar scan list
			boolean mStartWithMedsScanOverride = false;
			for(final MedAdminData data : tasks)
			{
				smSignWizardData.mAllAdmins.put(data.medReferenceInfo.taskId, data);
				//if data has not been scanned (by way of potential offline scanning) and the task is not set to not the administered set it as an alert
				if(!data.taskProcessIndicators.fullyScanned && data.medAdministrationCharting.medAdministrationType != NOT_GIVEN)
				{
					//if there has been a previous scan override refresh with new saved data, otherwise still set to warning for not scanned
					if(savedWarnings == null || !savedWarnings.containsKey(data.medReferenceInfo.taskId))
					{
						//add missing mar scan task to list
						smSignWizardData.mMissingMedScans.add(data);
					}
				}
				else if(savedWarnings != null)
				{
					// The saved override of a task that is now scanned or not given is dropped, so
					// it is not written with the next save.
					savedWarnings.remove(data.medReferenceInfo.taskId);
				}
				// This list is filled whatever the feature flag says. Only the step bit below
				// depends on the flag.
				if(!data.taskProcessIndicators.immunizationScanAddressed)
				{
					smSignWizardData.mMissingImmunizationScans.add(data);
				}
				// This is true when at least one task is not NOT_GIVEN. When it stays false, every
				// task is NOT_GIVEN and the patient scan step is never set.
				if(data.medAdministrationCharting.medAdministrationType != NOT_GIVEN)
				{
					mStartWithMedsScanOverride = true;
				}
			}
			smSignWizardData.mTotalSteps = totalSteps;
			smSignWizardData.mSignCompleteListener = signCompleteListener;

			//on the first pass or when nothing is given remove any previous patient scan override
			//otherwise add a patient scan override alert unless it has already been overridden
			if(firstPass || !mStartWithMedsScanOverride)
			{
				if(PatientContext.isContextStorageObjectSet("MEDS_SIGN_PATIENT_NOT_SCANNED_REASON", Reason.class))
				{
					PatientContext.removeContextStorageObject("MEDS_SIGN_PATIENT_NOT_SCANNED_REASON");
				}
			}
			else if(!PatientContext.isContextStorageObjectSet("MEDS_SIGN_PATIENT_NOT_SCANNED_REASON", Reason.class))
			{
				smSignWizardData.mSteps.set(MedsSignStep.PATIENT_SCAN_OVERRIDE.ordinal());
			}
			if(!smSignWizardData.mMissingMedScans.isEmpty())
			{
				smSignWizardData.mSteps.set(MedsSignStep.MEDS_SCAN_OVERRIDE.ordinal());
			}

			if(!smSignWizardData.mMissingImmunizationScans.isEmpty() && CapabilitiesAndFeatures.isFeatureEnabled("nursing/require_immunization_scan"))
			{
				smSignWizardData.mSteps.set(MedsSignStep.IMMUNIZATION_NOT_SCANNED.ordinal());
			}

			//go to first alert if available otherwise go to cart
			gotoNextMedsSignStep(ionActivity, MedsSignStep.CART, onFragmentSelected);
		}
	}

	/**
	 * mMissingMedScans and mMissingImmunizationScans hold the same MedAdminData objects as
	 * mAllAdmins. mSteps holds one bit per MedsSignStep ordinal.
	 */
	public static final class MedicationSignWizardData
	{
		public int mTotalSteps;
		public final HashMap<Long, MedAdminData> mAllAdmins = new HashMap<>();//Used to keep track of all tasks, use to process and stop when all tasks are scanned or given
		public final BitSet mSteps = new BitSet(); // set true for each possible alert state at instantiation / initialization
		public final ArrayList<MedAdminData> mMissingMedScans = new ArrayList<>();
		public final ArrayList<MedAdminData> mMissingImmunizationScans = new ArrayList<>();
		public SignCompleteListener mSignCompleteListener;
	}

	public static class SignMedListener implements SignCompleteListener
	{
		private SignMedListener()
		{
		}

		@Override
		public boolean onSignComplete(final boolean isSuccess, final OnFragmentSelected onFragmentSelected)
		{
			synchronized(smSignWizardData)
			{
				if(isSuccess)
				{
					clearSignWizardData();
					clearSigningOverrides();
				}
				else
				{
					Logger.debug(TAG, "Saving of session failed");
				}
				//apply additional functionality based on success of save request for different uses of alert wizard classes
				smSignWizardData.mSignCompleteListener.onSignComplete(isSuccess, onFragmentSelected);
				return isSuccess;
			}
		}
	}

	/**
	 * Only a no-content response continues to signing. Errors are only logged, and onResponse does
	 * nothing.
	 */
	public static class ScratchpadWarningSaveRetriever implements IDataRetriever
	{
		public final WeakReference<IonActivity> mIonActivity;
		public final WeakReference<OnFragmentSelected> mOnFragmentSelected;

		private ScratchpadWarningSaveRetriever(final IonActivity ionActivity, final OnFragmentSelected onFragmentSelected)
		{
			mIonActivity = new WeakReference<>(ionActivity);
			mOnFragmentSelected = new WeakReference<>(onFragmentSelected);
		}

		@Override
		public void getData(final DataArgs dataArgs)
		{
		}

		@Override
		public boolean cancelRequest(final CernRequest request)
		{
			return false;
		}

		@Override
		public void onErrorResponse(final VolleyError error, final Class responseType)
		{
			Logger.debug(TAG, "Saving of signing wizard data encountered an error: " + error.getMessage());
		}

		@Override
		public void onResponse(final CernResponse response)
		{

		}

		@Override
		public void onNoContentResponse(final CernResponse response, final Class responseType)
		{
			final IonActivity ionActivity = mIonActivity.get();
			final OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();
			if(ionActivity == null || onFragmentSelected == null)
			{
				Logger.debug(TAG, "Activity and/or Fragment navigator is out of scope in onNoContentResponse.");
				return;
			}
			//finish alert wizard
			signMeds(ionActivity, onFragmentSelected);
		}

		@Override
		public void onFailedResponse(final Class responseType, final boolean cachedResponseFailed)
		{

		}

		@Override
		public void setRequestMethod(final int method, final String url)
		{
		}

		@Override
		public void setActionBarWaitCursor(final boolean visible)
		{
		}

		@Override
		public boolean backgroundAfterCancel(final CernRequest request)
		{
			return false;
		}
	}
}
