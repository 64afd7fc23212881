/*
 * Keeps refreshing the administrations that still need a volumetric rate review while this
 * sign-wizard step is open, and lets the user accept the review for the selected ones. A
 * five-second LoadTimer drives the loop: its finish starts an infusion read, a successful read
 * starts a retrieval of activated activities, and that reply rebuilds mAlertedAdmins, prunes
 * mAdminItemsSelected and restarts the timer. Each callback holds the fragment weakly and drops
 * the reply when the fragment is gone or processResponses() is false, which stops the loop until
 * the next resume.
 */
package com.ixravio.cura.medications.ui;

import android.os.CountDownTimer;
import android.text.format.DateUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.cura.device_association.datamodel.common.Infusion;
import com.ixravio.cura.device_association.utils.InfusionsCreator;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.utils.ActivityRetriever;
import com.ixravio.cura.medications.utils.MedicationSignWizardUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolumetricRateReviewFragment extends MedsSigningAlertFragment<MedicationActivityCommon>
{
	public VolumetricRateReviewFragment()
	{
		super(MedicationSignWizardUtils.MedsSignStep.VOLUMETRIC_RATE_REVIEW);

		TAG = "VolumetricRateReviewFragment";
		mCheckpointName = "CURA_MEDS_VOLUMETRIC_RATE_REVIEW";
		mScreenMessageId = R.string.volumetric_rate_review_message;
	}

	@Override
	public void setupActionBar()
	{
		super.setupActionBar();

		// Only the positive button is left, labelled accept, so this step offers no negative
		// action.
		if (mViewHolder != null)
		{
			mViewHolder.mMedsActionBar.hideNegativeButton();
			mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.accept));
		}

		if (getActivity() != null)
		{
			final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			actionBar.setTitle(R.string.sign);
		}
	}

	/**
	 * Counts down 5 seconds between retrieving new volumetric vital readings from the Device Gateway
	 */
	private final LoadTimer mRequestCountDownTimer = new LoadTimer(this);

	/**
	 * Retrieves the current vital readings from the Device Gateway every 5 seconds.
	 */
	public static class LoadTimer extends CountDownTimer
	{
		private final WeakReference<VolumetricRateReviewFragment> mWeakFragment;

		/**
		 * Duration and interval are both five seconds, so each start gives one cycle that ends in
		 * onFinish; the timer does not repeat, and the reply handlers must start it again.
		 */
		private LoadTimer(final VolumetricRateReviewFragment volumetricRateReviewFragment)
		{
			//noinspection MagicNumber
			super(5 * DateUtils.SECOND_IN_MILLIS, 5 * DateUtils.SECOND_IN_MILLIS);
			mWeakFragment = new WeakReference<>(volumetricRateReviewFragment);
		}

		@Override
		public void onTick(final long plm)
		{
			// No updates, only refreshes every 5 seconds
		}

		@Override
		public void onFinish()
		{
			final VolumetricRateReviewFragment volumetricRateReviewFragment = mWeakFragment.get();
			// Nothing restarts the timer on this path, so polling stops here.
			if (volumetricRateReviewFragment == null)
			{
				Logger.debug(LoadTimer.class.getSimpleName(), "Fragment is out of scope in onFinish.");
				return;
			}

			volumetricRateReviewFragment.performPeriodicInfusionRead();
		}
	}

	private void performPeriodicInfusionRead()
	{
		// Cancelled so no second countdown runs while this read is pending; the listeners restart
		// it when the read resolves.
		mRequestCountDownTimer.cancel();

		final IonActivity ionActivity = getIonActivity();
		// Polling stays stopped here until onAuthnResume starts the timer again.
		if (ionActivity == null)
		{
			Logger.debug(LoadTimer.class.getSimpleName(), "Fragment is no longer attached to an activity.");
			return;
		}
		InfusionsCreator.getInfusions(ionActivity, new InfusionsListener(this), true, null, null);
	}

	/**
	 * Example: old admins S1→A1 and S2→B1; the response has chartable S1 with id A2 and S3 with id
	 * C1. A1 is deselected because S1 changed id, S3 is new, both set dataModified, and S2 is left
	 * in the map, so B1 is deselected afterwards.
	 */
	private void checkAndUpdateActivities(final MedicationActivityResponse medicationActivityResponse)
	{
		if (medicationActivityResponse == null)
		{
			return;
		}
		// Maps staticId to the id shown before this refresh; matched entries are removed, so what
		// remains is no longer alerted.
		final Map<String, String> activityNewIds = new HashMap<>();
		for (MedicationActivityCommon oldAlertedAdmin : mAlertedAdmins)
		{
			activityNewIds.put(oldAlertedAdmin.staticId, oldAlertedAdmin.id);
		}
		mAlertedAdmins.clear();
		boolean dataModified = false;
		// Same lock as performPositiveOperation, so a submission never sees the selection half
		// pruned.
		synchronized (mAdminItemsSelected)
		{
			for (MedicationActivitySummary medicationActivitySummary : medicationActivityResponse.medicationActivitySummaries)
			{
				ChartingDetail<Boolean, Void, Void> volumetricRateReviewElement = medicationActivitySummary.volumetricRateReview;
				if (volumetricRateReviewElement != null && volumetricRateReviewElement.isChartable())
				{
					mAlertedAdmins.add(medicationActivitySummary);
					final String oldActivityId = activityNewIds.remove(medicationActivitySummary.staticId);
					//we need to remove it in order to select the latest version of the administration.
					if (oldActivityId == null || !oldActivityId.equals(medicationActivitySummary.id))
					{
						// A new static id or a changed id counts as a change, and the old
						// version's id leaves the selection.
						dataModified = true;
						mAdminItemsSelected.remove(oldActivityId);
					}
				}
			}
			for (String activityId : activityNewIds.values())
			{
				mAdminItemsSelected.remove(activityId);
			}
		}
		MedicationSignWizardUtils.setupWizardData(medicationActivityResponse);
		// The wizard moves on when nothing is left to review; otherwise the list and menu redraw
		// only on an addition, replacement or removal, so an unchanged poll leaves the screen as
		// it is.
		if (mAlertedAdmins.isEmpty())
		{
			gotoNextAlertStep();
		}
		else if (dataModified || !activityNewIds.isEmpty())
		{
			rePopulate();
			getActivity().invalidateOptionsMenu();
		}
	}

	public static class ActivityRetrievalCompleteListener implements ActivityRetriever.ActivityRetrievalCompleteListener
	{
		private static final String TAG = ActivityRetrievalCompleteListener.class.getSimpleName();
		private final WeakReference<VolumetricRateReviewFragment> mVolumetricRateReviewFragment;

		private ActivityRetrievalCompleteListener(final VolumetricRateReviewFragment volumetricRateReviewFragment)
		{
			mVolumetricRateReviewFragment = new WeakReference<>(volumetricRateReviewFragment);
		}

		@Override
		public void onRetrievalComplete(final boolean success, final MedicationActivityResponse medicationActivityResponse)
		{
			final VolumetricRateReviewFragment volumetricRateReviewFragment = mVolumetricRateReviewFragment.get();
			// The timer is restarted below even after a failed retrieval, but not when this check
			// returns.
			if (volumetricRateReviewFragment == null || volumetricRateReviewFragment.processResponses() == false)
			{
				Logger.debug(TAG, "Fragment is out of scope in onRetrievalComplete.");
				return;
			}

			if (success)
			{
				volumetricRateReviewFragment.checkAndUpdateActivities(medicationActivityResponse);
			}

			// Start the timer
			volumetricRateReviewFragment.mRequestCountDownTimer.start();
		}
	}

	public static class InfusionsListener implements InfusionsCreator.InfusionsListener
	{
		private static final String TAG = InfusionsListener.class.getSimpleName();
		private final WeakReference<VolumetricRateReviewFragment> mVolumetricRateReviewFragment;

		private InfusionsListener(final VolumetricRateReviewFragment volumetricRateReviewFragment)
		{
			mVolumetricRateReviewFragment = new WeakReference<>(volumetricRateReviewFragment);
		}

		@Override
		public void onInfusions(final boolean success, final List<Infusion> infusions)
		{
			final VolumetricRateReviewFragment volumetricRateReviewFragment = mVolumetricRateReviewFragment.get();
			if (volumetricRateReviewFragment == null || volumetricRateReviewFragment.processResponses() == false)
			{
				Logger.debug(TAG, "Fragment is out of scope in onInfusions.");
				return;
			}

			if (success)
			{
				final IonActivity ionActivity = volumetricRateReviewFragment.getIonActivity();
				if (ionActivity == null)
				{
					// The activity retrieval is skipped, and the timer is restarted to try the
					// whole read again in five seconds.
					Logger.debug(LoadTimer.class.getSimpleName(), "Fragment is no longer attached to an activity.");
					// Start the timer again, see if things work this time
					volumetricRateReviewFragment.mRequestCountDownTimer.start();
					return;
				}
				// The timer is not restarted here; ActivityRetrievalCompleteListener restarts it
				// after the retrieval replies.
				ActivityRetriever.retrieveActivated(ionActivity, new ActivityRetrievalCompleteListener(volumetricRateReviewFragment), true);
			}
			else
			{
				// Failure. Start the timer and try again.
				volumetricRateReviewFragment.mRequestCountDownTimer.start();
			}
		}
	}

	@Override
	public void onAuthnResume()
	{
		super.onAuthnResume();

		// The first read comes five seconds after resume, not at once.
		mRequestCountDownTimer.start();
	}

	@Override
	public void onPause()
	{
		// A read already in flight is not cancelled, and its listener may still restart the timer.
		mRequestCountDownTimer.cancel();

		super.onPause();
	}

	@Override
	public void performPositiveOperation()
	{
		synchronized (mAdminItemsSelected)
		{
			if (isPositiveOptionEnabled())
			{
				MedicationSignWizardUtils.applyVolumetricRateReview(getIonActivity(), new UpdateBatchCompleteListener(this),
						mAdminItemsSelected);
			}
		}
	}
}
