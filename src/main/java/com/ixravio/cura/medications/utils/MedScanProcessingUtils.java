package com.ixravio.cura.medications.utils;

import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityFieldUpdateCriteria;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.NursingActivity;
import com.ixravio.cura.medications.datamodel.match.MatchedActivity;
import com.ixravio.cura.medications.datamodel.match.PrepMatchStatus;
import com.ixravio.cura.medications.datamodel.match.UnitOfMeasureError;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.datamodel.response.MedicationMatchResponse;
import com.ixravio.cura.medications.ui.MedsIncrementalScanningFragment;
import com.ixravio.cura.medications.ui.elements.MedTaskListItem;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.datamodel.LatestMedicationScanInfo;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.scanning.datamodel.enums.ScanType;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MedScanProcessingUtils
 *<br>
 * A number of utility methods for processing a medication scan response.
 */
@SuppressWarnings({"LawOfDemeter", "ClassCouplingCallback"})
public final class MedScanProcessingUtils
{
	private static final String TAG = MedScanProcessingUtils.class.getSimpleName();

	/**
	 * Copy all the entries from a collection into a map
	 *
	 * @param idsToActivitySummaries The map that gets the copies
	 * @param activityCommons The collection
	 * @param <T> MedicationActivityCommon
	 */
	//WhitespaceAround:<diamond>
	public static <T extends MedicationActivityCommon> void addAllToMap(final Map<String, T> idsToActivitySummaries,
		final Collection<T> activityCommons)
	{
		// activityCommons must not be null. An empty collection leaves the map unchanged.
		for (T activityCommon : activityCommons)
		{
			// Entries with a duplicate ID overwrite earlier ones, so the last one wins.
			idsToActivitySummaries.put(activityCommon.id, activityCommon);
		}
	}

	/**
	 * Clear the latest medication scan ID from the acceptance type manager.
	 */
	public static void clearLatestMedScanId()
	{
		// All saveScanId calls in this class pass the same first argument, so clearing here and
		// restoring elsewhere act on the same stored ID.
		BarcodeAcceptanceTypeContext.saveScanId(8, null);
	}

	/**
	 * Display the message for the given reason that an activity is not chartable.
	 *
	 * @param notChartableReason The reason the activity is not chartable
	 * @param ionActivity The context
	 * @param latestScan Critical scan service info of the scanned medication
	 */
	private static void displayNotChartableReason(final NursingActivity.NotChartableReason notChartableReason,
		final IonActivity ionActivity, final ScanViewResponse latestScan)
	{
		Pair<Integer, String> notChartableReasonMessage = DetailUtils
			.getNotChartableReason(notChartableReason, ionActivity, latestScan);

		// A reason without a message shows no dialog.
		if (notChartableReasonMessage == null)
		{
			return;
		}

		DialogUtils.showAcknowledgeMessage(ionActivity, null, notChartableReasonMessage.first,
			notChartableReasonMessage.second, android.R.string.ok);
	}

	/**
	 * Use the set of included Ids to remove anything from the response that was not included. If an
	 * included set of Ids was not provided, then the matched medications list will be emptied.
	 *
	 * @param responseToFilter The response that needs to be filtered, which will be actively altered.
	 * @param includedActivityIds A set of Ids that should be kept, which will not be
	 *               altered.
	 */
	private static void filterScannedMedResponse(final MedicationMatchResponse responseToFilter,
		final Set<String> includedActivityIds)
	{
		// A null response is left as is. includedActivityIds must not be null when a response is
		// given.
		if (responseToFilter == null)
		{
			return;
		}

		// If the included IDs are empty or there are no matches, just clear the matched Activities.
		if (includedActivityIds.isEmpty() || responseToFilter.matchedActivities == null
			|| responseToFilter.matchedActivities.isEmpty())
		{
			// An empty included set keeps nothing; it does not mean "no restriction". A null list
			// is also replaced with a new empty list, so processScanMatch takes its not-found
			// branch.
			responseToFilter.matchedActivities = new ArrayList<>();
		}
		else
		{
			// If there is an included list, filter out all the things that are not in that list.
			filterScannedMedResponse(responseToFilter.matchedActivities, includedActivityIds);
		}
	}

	/**
	 * If there is only one scanned medication with only one match and it's a perfect match,
	 * directly call {@link MedsIncrementalScanningFragment.OnActivitySelectedListener#onActivitySelected}
	 * with the resolved medication.
	 *
	 * @param ionActivity The context.
	 * @param listView The list of tasks displayed behind the scan fragment. Can be used to
	 *        scroll to and highlight that med's newly resolved task.
	 * @param scanMatchInfo Information about the scan and matched activities.
	 * @param taskSelectedListener A listener that will receive the resolved task.
	 * @param idsToAllActivities The map of activity IDs to activities that the scans were matched against.
	 * @param onTaskCartList Whether this is being done on the task cart screen.
	 * @param dataRetrieverForReload A {@link IDataRetriever} for the list of orders, to be called
	 *        when reloading is necessary due to a perfect match change.
	 */
	private static void perfectMatch(final IonActivity ionActivity, final RecyclerView listView,
			final MedicationMatchResponse scanMatchInfo,
			final MedsIncrementalScanningFragment.OnActivitySelectedListener taskSelectedListener,
			final Map<String, ? extends MedicationActivityCommon> idsToAllActivities,
			final boolean onTaskCartList, final IDataRetriever dataRetrieverForReload)
	{
		// Only called when exactly one match remains, so index 0 is that match.
		MatchedActivity match = scanMatchInfo.matchedActivities.get(0);
		MedicationActivityCommon activityCommon = idsToAllActivities.get(match.activityId);

		// An activity ID missing from the map stops processing. Nothing is scrolled or selected,
		// and no listener is called.
		if (activityCommon == null)
		{
			Logger.error(TAG, "Services sent back a med that is not in our list.");
			return;
		}

		MedTaskListItem<? extends MedicationActivityCommon> listItem = null;

		// Scroll to the item in the view to show it was selected
		if (listView != null)
		{
			ListArrayRecyclerAdapter adapter = (ListArrayRecyclerAdapter) listView.getAdapter();

			if (adapter != null)
			{
				//Iterate list items starting from the back
				for (int i = (adapter.getItemCount() - 1); i >= 0; i--)
				{
					// The search runs from the back, so if several rows share the activity ID, the
					// last one is chosen.
					IListItem item = adapter.get(i);

					if (item instanceof MedTaskListItem)
					{
						if (match.activityId.equals(((MedTaskListItem<?>) item).getData().id))
						{
							listItem = (MedTaskListItem) item;
							break;
						}
					}
				}
			}
		}

		// Safe to call unconditionally, because scrollToItem returns when the list view or the
		// item is null.
		scrollToItem(listView, listItem);

		// The caller passes navCallback != null here, so this means the scan started from the
		// cart.
		if (onTaskCartList)
		{
			if (listItem != null)
			{
				// Update fully scanned status
				listItem.setFullyScanned(match.allIngredientsScanned);
			}

			// With auto-apply, the match is sent to the server first. onActivitySelected then runs
			// later from PerfectMatchTaskActivationListener, and only if the update succeeds.
			if (taskSelectedListener.autoApply())
			{
				// Make incremental request to apply the match.
				sendMatchApply(ionActivity, activityCommon, match,
					new PerfectMatchTaskActivationListener(
							dataRetrieverForReload, taskSelectedListener, match, activityCommon.staticId),
					true, taskSelectedListener.documentationInProcess());
			}
			else
			{
				//Not auto apply, just select the activity.
				taskSelectedListener.onActivitySelected(activityCommon.staticId, match.id, null,
					match.allIngredientsScanned, dataRetrieverForReload);
			}
		}
		else
		{
			// Outside the cart, selection happens at once with no summary, and only afterwards is
			// the row checked.
			taskSelectedListener
				.onActivitySelected(activityCommon.staticId, match.id, null,
					match.allIngredientsScanned, dataRetrieverForReload);

			if (listItem != null)
			{
				listItem.setChecked(true);
			}
		}
	}

	/**
	 * Process the results of an incremental med scan and attempt to match the scanned products with
	 * children of the given orders. If a perfect match is found for only one child product, call
	 * onActivitySelected on the taskSelectedListener. If there is no perfect match found, process all
	 * other scan responses and display the fragment so that the user could select the medication to
	 * document.
	 *
	 * @param ionActivity The context.
	 * @param listView The list of below the fragment. The items can be scrolled to and highlighted if
	 *        needed.
	 * @param previousScanId The ID that was stored before this scan was started. It should be restored
	 *        to the latest scan if there was an error with this scan.
	 * @param medScanResponse The response from the deviced scan service. Nothing is done if it is null.
	 * @param taskSelectedListener Call onActivitySelected on this if we scanned a single order.
	 * @param navCallback Call onFragmentSelected on this after processing the incremental scan.
	 * @param orderIdsToOrders A complete set of the orders which are able to match for doses. Used to
	 *        pull some entities that the scan response does not provide.
	 * @param includedActivityIds The list of activities to restrict results to.
	 * @param dataRetrieverForReload A {@link IDataRetriever} for the list of orders, to be called
	 *        when reloading is necessary due to a perfect match change.
	 */
	@SuppressWarnings("CyclomaticComplexity")
	public static void processScan(final IonActivity ionActivity, final RecyclerView listView,
			final String previousScanId, final ScanViewResponse medScanResponse,
			final MedsIncrementalScanningFragment.OnActivitySelectedListener taskSelectedListener,
			final ICuraFragment.OnFragmentSelected navCallback,
			final Map<String, ? extends MedicationActivityCommon> orderIdsToOrders,
			final Set<String> includedActivityIds, final IDataRetriever dataRetrieverForReload,
			final boolean showMedNotFoundMsg)
		throws IllegalArgumentException
	{
		// Nothing happens, and no scan ID is restored, when the response or its medicationResponse
		// is null. Matching finishes later in ScanMatcherListener.
		if ((medScanResponse != null) && (medScanResponse.medicationResponse != null))
		{
			ScanMatcherListener listener =
				new ScanMatcherListener(ionActivity, listView, previousScanId, medScanResponse,
					taskSelectedListener, navCallback, orderIdsToOrders, includedActivityIds, dataRetrieverForReload,
					showMedNotFoundMsg);
			// Only the scan ID is passed on; the listener keeps the full response for processing
			// the result.
			ScanMatcher.generateActivityMatches(ionActivity, listener, medScanResponse.scanId);
		}
	}

	/**
	 * Process the results of an incremental med scan and attempt to match the scanned products with
	 * children of the given orders. If a perfect match is found for only one child product, call
	 * onActivitySelected on the taskSelectedListener. If there is no perfect match found, process all
	 * other scan responses and display the fragment so that the user could select the medication to
	 * document.
	 *
	 * @param ionActivity The context.
	 * @param listView The list of below the fragment. The items can be scrolled to and highlighted if
	 *        needed.
	 * @param previousScanId The ID that was stored before this scan was started. It should be restored
	 *        to the latest scan if there was an error with this scan.
	 * @param medScanResponse The response from the deviced scan service.
	 * @param scanMatchInfo Information about the scan and matched activities.
	 * @param taskSelectedListener Call onActivitySelected on this if we scanned a single order.
	 * @param navCallback Call onFragmentSelected on this after processing the incremental scan.
	 * @param orderIdsToOrders A complete set of the orders which are able to match for doses. Used to
	 *        pull some entities that the scan response does not provide.
	 * @param includedActivityIds The list of activities to restrict results to.
	 * @param dataRetrieverForReload A {@link IDataRetriever} for the list of orders, to be called
	 *        when reloading is necessary due to a perfect match change.
	 */
	@SuppressWarnings("CyclomaticComplexity")
	private static void processScanMatch(final IonActivity ionActivity, final RecyclerView listView,
		final String previousScanId, final ScanViewResponse medScanResponse, final MedicationMatchResponse scanMatchInfo,
		final MedsIncrementalScanningFragment.OnActivitySelectedListener taskSelectedListener,
		final ICuraFragment.OnFragmentSelected navCallback,
		final Map<String, ? extends MedicationActivityCommon> orderIdsToOrders, final Set<String> includedActivityIds,
		final IDataRetriever dataRetrieverForReload, final boolean showMedNotFoundMsg)
	{
		// Filter the scan response to only include the set of included IDs and remove anything else.
		filterScannedMedResponse(scanMatchInfo, includedActivityIds);

		// Whether the incremental UI can be invoked
		boolean addStartedFromCart = (navCallback != null);

		// This branch covers both no matches from the service and every match being removed by the
		// filter above.
		if ((scanMatchInfo == null) || (scanMatchInfo.matchedActivities == null)
				|| scanMatchInfo.matchedActivities.isEmpty())
		{
			// Default name and message, used when scanMatchInfo is null or its reason is not
			// listed below.
			String medName = medScanResponse.medicationResponse.latestMedicationScanInfo.detailDisplay;
			int messageId = R.string.incremental_scanning_med_not_found;

			if (scanMatchInfo != null)
			{
				if (scanMatchInfo.noMatchReason != null)
				{
					// DISPENSE_* reasons name the medication by display, while MEDICATION_*
					// reasons keep detailDisplay. Reasons not listed keep the generic not-found
					// message.
					switch (scanMatchInfo.noMatchReason)
					{
						case DISPENSE_INACTIVE_ORDER:
							medName = medScanResponse.medicationResponse.latestMedicationScanInfo.display;
							messageId = R.string.incremental_scanning_inactive_order_found;
							break;
						case MEDICATION_INACTIVE_ORDER:
							messageId = R.string.incremental_scanning_inactive_order_found;
							break;
						case DISPENSE_NO_TASK_IN_TIME_RANGE:
							medName = medScanResponse.medicationResponse.latestMedicationScanInfo.display;
							messageId = R.string.incremental_scanning_no_task_in_time_range;
							break;
						case MEDICATION_NO_TASK_IN_TIME_RANGE:
							messageId = R.string.incremental_scanning_no_task_in_time_range;
							break;
						default:
							// No action required
							break;
					}
				}
				else
				{
					// Without a reason, a dispense scan is named by display; any other scan type
					// keeps detailDisplay.
					if (medScanResponse.scanType == ScanType.DISPENSE)
					{
						// Show the dispense display name instead of detail display name.
						medName = medScanResponse.medicationResponse.latestMedicationScanInfo.display;
					}

					messageId = R.string.incremental_scanning_no_order_found;
				}
			}

			String messageFormat = ionActivity.getString(messageId, medName);

			ScanManager.playCautionarySound();

			// When showMedNotFoundMsg is set, the fixed title and message replace the
			// reason-specific text built above.
			DialogUtils.showAcknowledgeMessage(ionActivity, null,
				showMedNotFoundMsg ? R.string.incremental_scanning_no_meds_match_title :
				R.string.incremental_scanning_med_not_found_title,
				showMedNotFoundMsg ? ionActivity.getString(R.string.incremental_scanning_no_meds_match) :
				messageFormat, android.R.string.ok);
			// Restores the ID saved before this scan, so the failed scan does not stay stored as
			// the latest. It uses the same first argument as clearLatestMedScanId.
			BarcodeAcceptanceTypeContext.saveScanId(8, previousScanId);
			return;
		}

		// Verify that it's instantly resolvable
		boolean isLegacyPrepMatchPerfect = ((scanMatchInfo.matchedActivities.get(0).prepMatch != null)
			&& PrepMatchStatus.PERFECT_MATCH
			.equals(scanMatchInfo.matchedActivities.get(0).prepMatch.prepMatchStatus));
		// When a prepMatch is present, only its status decides, and the perfectMatch flag is
		// ignored. The perfectMatch flag is used only when prepMatch is null.
		boolean singleMatchIsPerfect =
			(((scanMatchInfo.matchedActivities.get(0).prepMatch == null)
				&& scanMatchInfo.matchedActivities.get(0).perfectMatch) || isLegacyPrepMatchPerfect);

		// Resolving instantly needs both exactly one remaining match and that match being perfect.
		// Two perfect matches still go to the selection fragment.
		if ((scanMatchInfo.matchedActivities.size() == 1) && singleMatchIsPerfect)
		{
			// onUpdatedMatches is called before any selection on both the perfect and non-perfect
			// paths.
			taskSelectedListener.onUpdatedMatches(medScanResponse, scanMatchInfo);

			// Make perfect match the current task
			perfectMatch(ionActivity, listView, scanMatchInfo, taskSelectedListener, orderIdsToOrders,
				addStartedFromCart, dataRetrieverForReload);

			// The latest scan ID is cleared only for cart scans; otherwise it stays stored.
			if (addStartedFromCart)
			{
				clearLatestMedScanId();
			}

			return;
		}

		// Same map under a second name, used for the per-status lookups below.
		Map<String, ? extends MedicationActivityCommon> activityIdsToActivities = orderIdsToOrders;

		//check if there will be an error call back
		boolean isError = true;

		taskSelectedListener.onUpdatedMatches(medScanResponse, scanMatchInfo);

		MedicationActivityCommon latestMedicationScanInfoResponse;
		LatestMedicationScanInfo latestMedicationScanInfo;
		Code form;
		// Only the first match's status is inspected, even when several matches remain after
		// filtering.
		switch (scanMatchInfo.matchedActivities.get(0).matchStatus)
		{
			case NO_PRIVILEGE :

				latestMedicationScanInfoResponse =
					activityIdsToActivities.get(scanMatchInfo.matchedActivities.get(0).activityId);

				displayNotChartableReason(
					(latestMedicationScanInfoResponse != null)
						? latestMedicationScanInfoResponse.notChartableReason : null,
					ionActivity, medScanResponse);
				break;

			case INCOMPATIBLE_DOSE_UNITS :

				// Expects at least one unit-of-measure error for this status. Only the first error
				// is shown.
				UnitOfMeasureError unitOfMeasureError = scanMatchInfo.matchedActivities.get(0).unitOfMeasureErrors.get(0);
				DialogUtils.showAcknowledgeMessage(ionActivity, null,
					R.string.incremental_scanning_incompatible_uom_title, ionActivity.getString(
						R.string.incremental_scanning_incompatible_uom,
						medScanResponse.medicationResponse.latestMedicationScanInfo.display,
						unitOfMeasureError.scannedUnitDisplay, unitOfMeasureError.activityUnitDisplay),
					android.R.string.ok);
				break;

			case INCOMPATIBLE_PRODUCT :

				DialogUtils.showAcknowledgeMessage(ionActivity, null, R.string.warning_title,
					ionActivity.getString(R.string.incremental_scanning_incompatible_product),
					android.R.string.ok);
				break;

			// A missing activity or scanned form becomes a null format argument instead of
			// stopping the dialog.
			case INCOMPATIBLE_FORM_FORM :
				latestMedicationScanInfoResponse =
					activityIdsToActivities.get(scanMatchInfo.matchedActivities.get(0).activityId);
				String activityToBeScannedForm =
					((latestMedicationScanInfoResponse == null) ? null : latestMedicationScanInfoResponse.form);
				latestMedicationScanInfo = medScanResponse.medicationResponse.latestMedicationScanInfo;
				form = latestMedicationScanInfo.form;
				String scannedForm = ((form == null) ? null : form.display);
				DialogUtils.showAcknowledgeMessage(ionActivity, null,
					R.string.incremental_scanning_incompatible_dosage_form_title, ionActivity.getString(
						R.string.incremental_scanning_incompatible_dosage_form,
						latestMedicationScanInfo.display, scannedForm, activityToBeScannedForm),
					android.R.string.ok);
				break;

			// OVERDOSE falls through to default, so it is not an error and still opens the
			// fragment. When started from the cart, the caution sound plays here, once.
			case OVERDOSE :

				if (addStartedFromCart)
				{
					ScanManager.playCautionarySound();
				}
				// no break;
			default :
				isError = false;
		}

		// On error, the previous scan ID is restored and no fragment is opened. On success, the
		// fragment opens only when a nav callback exists; without one, nothing further happens.
		if (isError)
		{
			ScanManager.playCautionarySound();

			// Restore our scan ID.
			BarcodeAcceptanceTypeContext.saveScanId(8, previousScanId);
		}
		else if (addStartedFromCart)
		{
			// The fragment receives the filtered match info, not the full response.
			navCallback.onFragmentSelected(MedsIncrementalScanningFragment.class,
				MedsIncrementalScanningFragment
					.buildArguments(medScanResponse, scanMatchInfo, orderIdsToOrders, taskSelectedListener));
		}
	}

	/**
	 * Scroll to the given item in the ListRecyclerView
	 *
	 * @param listView The ListRecyclerView. No action if this is null.
	 * @param listItem The item to scroll to. No action if this is null.
	 */
	private static void scrollToItem(final RecyclerView listView,
		final MedTaskListItem<? extends MedicationActivityCommon> listItem)
	{
		if ((listView == null) || (listItem == null))
		{
			return;
		}

		ListArrayRecyclerAdapter adapter = (ListArrayRecyclerAdapter) listView.getAdapter();

		if (adapter == null)
		{
			return;
		}

		// Find the index of the listItem and scroll to it
		int position = -1;

		//Iterate list items starting from the back
		for (int i = (adapter.getItemCount() - 1); i >= 0; i--)
		{
			IListItem item = adapter.get(i);

			// Matched by equals on the item, whereas perfectMatch found the item by activity ID.
			if (!listItem.equals(item))
			{
				continue;
			}

			position = i;
			break;
		}

		// An item that is not in the adapter causes no scroll.
		if (position >= 0)
		{
			listView.scrollToPosition(position);
		}
	}

	/**
	 * Apply a match for the given activityCommon to the given matchId.
	 *
	 * @param ionActivity The context.
	 * @param activityCommon The activity which was matched to a scanned medication.
	 * @param match The object representing a match between an activity and a scanned medication.
	 * @param scanMatchUpdateCompleteListener The listener to call when the update is completed.
	 * @param documentationInProcess Is documentation in progress for this activity.
	 * @param automaticMatch Whether this match was made automatically or by the user.
	 */
	public static void sendMatchApply(final IonActivity ionActivity,
		final MedicationActivityCommon activityCommon, final MatchedActivity match,
		final ActivityUpdater.UpdateBatchCompleteListener scanMatchUpdateCompleteListener,
		final boolean automaticMatch, final boolean documentationInProcess)
	{
		// Without a chartable scanMatchId, nothing is sent and the listener is never called.
		if ((activityCommon.scanMatchId != null) && activityCommon.scanMatchId.isChartable())
		{
			// This check comes before the prep-match check. Confirming the warning reruns this
			// method with documentationInProcess false, so a conflicting-dosage dialog can still
			// follow.
			if (documentationInProcess)
			{
				if (automaticMatch)
				{
					//In case of auto-activation, warn on play caution scan sound
					ScanManager.playCautionarySound();
				}

				showDocumentationInProcessWarning(ionActivity, match, scanMatchUpdateCompleteListener,
					activityCommon, automaticMatch);
			}
			else if ((match.prepMatch != null) && (match.prepMatch.prepMatchStatus != PrepMatchStatus.PERFECT_MATCH))
			{
				if (automaticMatch)
				{
					//In case of auto-activation, warn on play caution scan sound
					ScanManager.playCautionarySound();
				}

				// A prep match that is not perfect asks the user which match to apply. A null
				// prepMatch skips the question.
				showConflictingDosageWarning(ionActivity, match.id, match.prepMatch.id, scanMatchUpdateCompleteListener,
					activityCommon);
			}
			else
			{
				// Clean case: the scanned match is applied directly.
				sendMatchApply(ionActivity, activityCommon, match.id, scanMatchUpdateCompleteListener);
			}
		}
	}

	/**
	 * Confirm whether a conflicting match is desired.
	 *
	 * @param ionActivity The context.
	 * @param matchId The String representing the original (auto-chosen) match.
	 * @param prepMatchId The String representing the prep match.
	 * @param scanMatchUpdateCompleteListener The listener to handle endpoint response.
	 * @param activityCommon The activity which was matched to a scanned medication.
	 */
	private static void showConflictingDosageWarning(final IonActivity ionActivity, final String matchId,
		final String prepMatchId,
		final ActivityUpdater.UpdateBatchCompleteListener scanMatchUpdateCompleteListener,
		final MedicationActivityCommon activityCommon)
	{
		// The "No" button applies the original match and "Yes" applies the prep match. Cancel has
		// no listener, so it applies neither.
		ionActivity.getDialogs().createDialog(
			ionActivity.getString(R.string.incremental_scanning_post_prep_no_perfect_match_title),
			ionActivity.getString(R.string.incremental_scanning_post_prep_no_perfect_match),
			ionActivity.getString(R.string.no),
			(dialog, which) -> sendMatchApply(ionActivity, activityCommon, matchId,
				scanMatchUpdateCompleteListener),
			ionActivity.getString(android.R.string.cancel), null,
			ionActivity.getString(R.string.yes),
			(dialog, which) -> sendMatchApply(ionActivity, activityCommon, prepMatchId,
				scanMatchUpdateCompleteListener)
		).show();
	}

	/**
	 * Warn that documentation is in process and confirm whether the match should still be applied.
	 *
	 * @param ionActivity The context.
	 * @param match The activity which was matched to a scanned medication.
	 * @param scanMatchUpdateCompleteListener The listener to handle response.
	 * @param activityCommon The activity which was matched to a scanned medication.
	 * @param automaticMatch Whether this match was made automatically or by the user.
	 */
	private static void showDocumentationInProcessWarning(final IonActivity ionActivity,
		final MatchedActivity match,
		final ActivityUpdater.UpdateBatchCompleteListener scanMatchUpdateCompleteListener,
		final MedicationActivityCommon activityCommon, final boolean automaticMatch)
	{
		// OK reruns the public sendMatchApply with documentationInProcess false. Cancel does
		// nothing, and there is no third button.
		ionActivity.getDialogs().createDialog(
			ionActivity.getString(R.string.warning_title),
			ionActivity.getString(R.string.medication_scan_while_in_process),
			ionActivity.getString(R.string.ok),
			(dialog, which) -> sendMatchApply(ionActivity, activityCommon, match,
				scanMatchUpdateCompleteListener, automaticMatch, false),
			ionActivity.getString(android.R.string.cancel), null,
			null, null
		).show();
	}

	/**
	 * Remove activity Ids from a list of activities which are not in the given set to be Ids to allow
	 * filter. This is a mutating method and can be slow for large lists since it will be removing (and
	 * compressing) from an array.
	 *
	 * @param activitiesToFilter A list of {@link MatchedActivity}s to filter activities out
	 *        from.
	 * @param allowedIds The set of IDs to include in the filtered list.
	 */
	private static void filterScannedMedResponse(final List<MatchedActivity> activitiesToFilter,
		final Set<String> allowedIds)
	{
		// Walk backwards so that removing by index never shifts an entry that has not been checked
		// yet. remove(int) removes by position, not by value.
		for (int i = (activitiesToFilter.size() - 1); i >= 0; i--)
		{
			MatchedActivity activity = activitiesToFilter.get(i);

			if (!allowedIds.contains(activity.activityId))
			{
				activitiesToFilter.remove(i);
			}
		}
	}

	/**
	 * Apply a match for the given activityCommon to the given matchId.
	 *
	 * @param ionActivity The context.
	 * @param activityCommon The activity which was matched to a scanned medication.
	 * @param matchId The String representing the medication match we want to apply.
	 * @param scanMatchUpdateCompleteListener The listener to call when the update is completed.
	 */
	private static void sendMatchApply(final IonActivity ionActivity, final MedicationActivityCommon activityCommon,
		final String matchId,
		final ActivityUpdater.UpdateBatchCompleteListener scanMatchUpdateCompleteListener)
	{
		ArrayList<MedicationActivityFieldUpdateCriteria> updateList = new ArrayList<>();
		MedicationActivityFieldUpdateCriteria update = new MedicationActivityFieldUpdateCriteria();

		update.activityId = activityCommon.id;
		update.chartingDetailId = activityCommon.scanMatchId.chartingDetailId;
		// The charting detail is set to the chosen match ID, which is either the original match or
		// the prep match.
		update.value = matchId;

		updateList.add(update);

		if (updateList.isEmpty())
		{
			Logger.error(TAG, "FieldUpdate list is empty");
		}

		// Make incremental request to apply the match.
		ActivityUpdater.updateBatch(ionActivity, scanMatchUpdateCompleteListener, updateList, false);
	}

	/**
	 * PerfectMatchTaskActivationListener
	 *<br>
	 * A listener class for the results from ActivityUpdater.updateBatch
	 *
	 */
	public static class PerfectMatchTaskActivationListener implements ActivityUpdater.UpdateBatchCompleteListener
	{
		/**
		 * Weak so that a pending update does not keep the retriever alive. If it is collected, the
		 * result is dropped.
		 */
		private final WeakReference<IDataRetriever> mRefreshRetriever;
		private final MedsIncrementalScanningFragment.OnActivitySelectedListener mTaskSelectedListener;
		private final MatchedActivity mMatchedActivity;
		private final String mStaticActivityId;

		/**
		 * The constructor
		 *
		 * @param refreshRetriever The retriever to create a weak reference to. It can be null.
		 * @param taskSelectedListener The listener which handle the perfect match.
		 * @param matchedActivity The perfectly matched activity.
		 * @param staticActivityId The static ID of the selected activity.
		 */
		private PerfectMatchTaskActivationListener(
			final IDataRetriever refreshRetriever,
			final MedsIncrementalScanningFragment.OnActivitySelectedListener taskSelectedListener,
			final MatchedActivity matchedActivity,
			final String staticActivityId)
		{
			this.mRefreshRetriever = new WeakReference<>(refreshRetriever);
			this.mTaskSelectedListener = taskSelectedListener;
			this.mMatchedActivity = matchedActivity;
			this.mStaticActivityId = staticActivityId;
		}

		@Override
		public void onUpdateComplete(final boolean success, final MedicationActivityResponse response)
		{
			IDataRetriever refreshRetriever = mRefreshRetriever.get();

			// A null retriever given to the constructor also lands here. In that case the activity
			// is never selected, even after a successful update.
			if (refreshRetriever == null)
			{
				Logger.debug(TAG, "refreshRetriever is out of scope in onScanMatchUpdateComplete.");
				return;
			}

			// On failure nothing is selected. On success, the first summary with a matching static
			// ID is used; if none matches, no listener is called.
			if (success)
			{
				// Expects a non-null summary list on success.
				for (MedicationActivitySummary summary : response.medicationActivitySummaries)
				{
					if (mStaticActivityId.equals(summary.staticId))
					{
						mTaskSelectedListener.onActivitySelected(this.mStaticActivityId,
							this.mMatchedActivity.id, summary, this.mMatchedActivity.allIngredientsScanned,
							refreshRetriever);
						break;
					}
				}
			}
		}
	}

	/**
	 * ScanMatcherListener
	 *<br>
	 * A listener class for the results from ScanMatcher.
	 *
	 */
	public static class ScanMatcherListener implements ScanMatcher.ScanMatchCompleteListener
	{
		/**
		 * The activity, list and nav callback are held weakly. If any of them is collected before
		 * matching completes, the result is dropped.
		 */
		private final WeakReference<IonActivity> mIonActivity;
		private final boolean mListViewProvided;
		private final WeakReference<RecyclerView> mListView;
		private final String mPreviousScanId;
		private final ScanViewResponse mScanViewResponse;
		private final MedsIncrementalScanningFragment.OnActivitySelectedListener mTaskSelectedListener;
		private final WeakReference<ICuraFragment.OnFragmentSelected> mNavCallback;
		private final Map<String, ? extends MedicationActivityCommon> mIdsToAllActivities;
		private final Set<String> mIncludedActivityIds;
		private final WeakReference<IDataRetriever> mRefreshRetriever;
		private final boolean mShowMedNotFoundMsg;

		/**
		 * Constructor to create a scan matcher listener.
		 *
		 * @param ionActivity The context.
		 * @param listView The list of below the fragment. The items can be scrolled to and highlighted if
		 *        needed, or it can be null.
		 * @param previousScanId The ID that was stored before this scan was started. It should be restored
		 *        to the latest scan if there was an error with this scan.
		 * @param scanViewResponse The response from the device scan service.
		 * @param taskSelectedListener Call onActivitySelected on this if we scanned a single order.
		 * @param navCallback Call onFragmentSelected on this after processing the incremental scan.
		 * @param idsToAllActivities A complete set of the orders which are able to match for doses. Used to
		 *        pull some entities that the scan response does not provide.
		 * @param includedActivityIds The list of activities to restrict results to.
		 * @param refreshRetriever A {@link IDataRetriever} for the list of orders, to be called
		 *        when reloading is necessary due to a perfect match change.
		 */
		private ScanMatcherListener(final IonActivity ionActivity,
			final RecyclerView listView, final String previousScanId,
			final ScanViewResponse scanViewResponse,
			final MedsIncrementalScanningFragment.OnActivitySelectedListener taskSelectedListener,
			final ICuraFragment.OnFragmentSelected navCallback,
			final Map<String, ? extends MedicationActivityCommon> idsToAllActivities,
			final Set<String> includedActivityIds, final IDataRetriever refreshRetriever,
			final boolean showMedNotFoundMsg)
		{
			this.mIonActivity = new WeakReference<>(ionActivity);
			// Recorded before wrapping, because a WeakReference cannot later tell a null referent
			// from a collected one.
			this.mListViewProvided = (listView != null);
			this.mListView = new WeakReference<>(listView);
			this.mPreviousScanId = previousScanId;
			this.mScanViewResponse = scanViewResponse;
			this.mTaskSelectedListener = taskSelectedListener;
			// Kept null rather than wrapped, so the missing cart flow stays distinct from a
			// collected callback.
			this.mNavCallback = (navCallback == null) ? null : new WeakReference<>(navCallback);
			this.mIdsToAllActivities = idsToAllActivities;
			this.mIncludedActivityIds = includedActivityIds;
			this.mRefreshRetriever = new WeakReference<>(refreshRetriever);
			this.mShowMedNotFoundMsg = showMedNotFoundMsg;
		}

		@Override
		public void onScanMatchComplete(final boolean success,
			final MedicationMatchResponse scanMatchInfo)
		{
			if (success)
			{
				IonActivity ionActivity = this.mIonActivity.get();

				if (ionActivity == null)
				{
					Logger.debug(TAG, "Activity is out of scope in onScanMatchComplete.");
					return;
				}

				RecyclerView listView = this.mListView.get();

				// mListViewProvided separates "no list was given", where processing goes on with
				// null, from "the list was collected", where processing stops.
				if (this.mListViewProvided && (listView == null))
				{
					Logger.debug(TAG, "ListView is out of scope in onScanMatchComplete.");
					return;
				}

				ICuraFragment.OnFragmentSelected navCallback =
					(this.mNavCallback == null) ? null : this.mNavCallback.get();

				// A null mNavCallback means there was no cart navigation and processing continues.
				// A collected callback stops processing instead, so the cart flow is never treated
				// as the non-cart flow.
				if ((this.mNavCallback != null) && (navCallback == null))
				{
					Logger.debug(TAG, "Navigation callback is out of scope in onScanMatchComplete.");
					return;
				}

				// Unlike the activity, list and nav callback, a collected refresh retriever does
				// not stop processing. It is passed on as null.
				processScanMatch(ionActivity, listView, this.mPreviousScanId, this.mScanViewResponse, scanMatchInfo,
					this.mTaskSelectedListener, navCallback,
					this.mIdsToAllActivities, this.mIncludedActivityIds,
					this.mRefreshRetriever.get(), this.mShowMedNotFoundMsg);
			}
			else
			{
				// A failed match restores the previous scan ID, the same way the error paths in
				// processScanMatch do.
				BarcodeAcceptanceTypeContext.saveScanId(8, this.mPreviousScanId);
			}
		}
	}
}
