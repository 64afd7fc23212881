package com.ixravio.cura.medications.legacy.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.datamodel.legacy.TaskMatchData;
import com.ixravio.cura.datamodel.legacy.common.LegacyCode;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.listeners.DialogDismissListener;
import com.ixravio.cura.medications.legacy.listeners.DiscontinuedContinueListener;
import com.ixravio.cura.medications.legacy.listeners.DosageWarningNoListener;
import com.ixravio.cura.medications.legacy.listeners.DosageWarningYesListener;
import com.ixravio.cura.medications.legacy.ui.MedsIncrementalScanningFragment;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility methods for processing Medication and Task Scans.
 */
public final class MedScanProcessingUtils {

    public static final String TAG = "MedScanProcessingUtils";

    /**
     * Removes from the ScanViewResponse all of the TaskMatchData entries that are not related to tasks that are
     * within the list of scannableMeds.
     *
     * @param scanViewResponse The scanViewResponse to process.
     * @param scannableMeds    The filter to use for task ids to keep.
     */
    public static void filterScannedMedResponse(ScanViewResponse scanViewResponse,
            Collection<MedAdminData> scannableMeds) {

        // A null response or medicationResponse is left untouched.
        if (scanViewResponse == null || scanViewResponse.medicationResponse == null) {
            return;
        }

        // After this call taskMatchData is never null while medicationResponse is non-null. An
        // empty scannableMeds discards every match by replacing the list.
        if (scannableMeds.isEmpty() || (scanViewResponse.medicationResponse.taskMatchData == null)) {
            scanViewResponse.medicationResponse.taskMatchData = new ArrayList<>();
        } else {
            // scannableMeds must be non-null; isEmpty() above is called on it without a check.
            Set<Long> taskIds = buildTaskIdSetFromAdmins(scannableMeds);
            filterScannedMedResponse(scanViewResponse.medicationResponse.taskMatchData,
                    taskIds);
        }
    }

    /**
     * Takes a collection of tasks and pulls out the taskIds. This is for use in the scanning flows, as we only need
     * their taskIds. The taskId in the MedReferenceInfo.
     *
     * @param tasks The collection of tasks to get the ids out of.
     * @return All unique task Ids from all of the tasks in the collection.
     * @throws NullPointerException if {@code tasks} is {@code null}
     */
    public static Set<Long> buildTaskIdSetFromAdmins(Collection<MedAdminData> tasks) {
        // The HashSet collapses duplicate task ids. Every data entry must have a non-null
        // medReferenceInfo.
        Set<Long> taskIds = new HashSet<>();
        for (MedAdminData data : tasks) {
            taskIds.add(data.medReferenceInfo.taskId);
        }

        return taskIds;
    }

    /**
     * Handles a single perfect match. Only taskMatchData.get(0) is read, so the list must hold at
     * least one entry. isScan selects activation or a warning dialog (true) versus plain selection
     * and checking of the row (false).
     */
    public static void perfectMatch(final IonActivity activity, RecyclerView alertListView,
            ScanViewResponse scanViewResponse, MedsIncrementalScanningFragment.OnTaskSelectedListener taskSelected,
            boolean isScan, IDataRetriever scanRefreshRetriever) {
        ListArrayRecyclerAdapter adapter = (ListArrayRecyclerAdapter) alertListView.getAdapter();
        // A null adapter gives a count of zero. The loop is then skipped and the "not in our list"
        // branch runs.
        int count = adapter == null ? 0 : adapter.getItemCount();
        MedAdminData selectedMAD = null;
        IListItem selectedItem = null;
        TaskMatchData tmd = scanViewResponse.medicationResponse.taskMatchData.get(0);

        // Search for the matching MedAdminData from the scan response. Please note this processes backwards.
        for (int i = count - 1; i >= 0; --i) {
            // Because the scan runs from the end, the last adapter item with the matching taskId
            // wins when several share it.
            selectedItem = adapter.get(i);
            if ((selectedItem instanceof MedTaskListItem)
                    && (tmd.taskId == ((MedTaskListItem) selectedItem).getData().medReferenceInfo.taskId)) {
                selectedMAD = ((MedTaskListItem) selectedItem).getData();
                break;
            }
        }

        // Clears the last item visited by the loop so it is not mistaken for a match.
        if (selectedMAD == null) {
            selectedItem = null;
            // The services returned a tasks that was off the list.
            Logger.warning(TAG, "Services sent back a med that is not in our list.");
        } else if (selectedMAD.taskIndicators.orderDiscontinued) {
            // A discontinued task is never scrolled to, selected or activated. With isScan and
            // dialogs available it only prompts continue/cancel. Without dialogs nothing is shown.
            if (isScan) {
                if (activity.getDialogs() != null) {
                    ScanManager.playCautionarySound();
                    activity.getDialogs().showAlertDialog(
                            activity.getString(R.string.incremental_scanning_discontinued_title),
                            activity.getString(R.string.incremental_scanning_discontinued),
                            activity.getString(R.string.meds_continue_no_count),
                            new DiscontinuedContinueListener(alertListView,(MedTaskListItem) selectedItem, tmd),
                            activity.getString(android.R.string.cancel), DialogDismissListener.INSTANCE, null,
                            null);
                }
            } else {
                Logger.debug(TAG, "Discontinued task encountered during scan on incremental screen.");
            }
        } else {
            // Scroll to it on the screen.
            scrollToItem(alertListView, (MedTaskListItem) selectedItem);
            // taskSelected must be non-null on this path, because autoActivate() is called without
            // a check. The non-scan path below tolerates null.
            if (isScan) {
                ((MedTaskListItem) selectedItem).setFullyScanned(tmd.allIngredientsScanned);
                // If we are automatically activating the tasks and moving on, we have a different listener.
                if (taskSelected.autoActivate()) {
                    PerfectMatchTaskActivationListener activationComplete = new PerfectMatchTaskActivationListener(
                            scanRefreshRetriever, taskSelected, tmd, scanViewResponse);
                    // Null prepMatchData is treated as perfect, so activation proceeds without the
                    // dosage warning.
                    if ((tmd.prepMatchData != null) && (!tmd.prepMatchData.perfectMatch)) {
                        // No perfect prep match, so the user must confirm before moving forward.
                        ScanManager.playCautionarySound();
                        showConflictingDosageWarning(activity, scanViewResponse, activationComplete,
                                selectedMAD.medReferenceInfo.taskId);
                    } else {
                        // Perfect Match, play through
                        ScannedTaskActivator.activateScannedTask(activity, selectedMAD.medReferenceInfo.taskId,
                                scanViewResponse.scanId, activationComplete, false);
                    }
                } else {
                    // Without auto-activation the listener receives the match directly. The row is
                    // not checked in this path.
                    taskSelected.onTaskSelected(tmd.taskId,
                            scanViewResponse.scanId,
                            tmd.allIngredientsScanned,
                            scanRefreshRetriever);
                }
            } else {
                // Only this non-scan path marks the row as checked.
                if (taskSelected != null) {
                    taskSelected.onTaskSelected(tmd.taskId,
                            scanViewResponse.scanId,
                            tmd.allIngredientsScanned,
                            scanRefreshRetriever);
                }
                ((MedTaskListItem) selectedItem).setChecked(true);
            }
        }
    }

    /**
     * Processes a scan without a fragment listener or scannable meds.
     *
     * @throws IllegalArgumentException if {@code alertListView} is {@code null}.
     */
    public static void processScan(IonActivity activity, RecyclerView alertListView,
            ScanViewResponse scanViewResponse, MedsIncrementalScanningFragment.OnTaskSelectedListener taskSelected,
            IDataRetriever scanRefreshRetriever, boolean isScan)
            throws IllegalArgumentException {
        // Passing a null onFragmentSelected makes showDetailScreen false. Perfect matches then
        // take perfectMatch's non-scan path, and mismatches never open the detail screen.
        processScan(activity, alertListView, scanViewResponse, taskSelected, null, null, scanRefreshRetriever, isScan);
    }

    /**
     * Processes the medication part of a scan response.
     *
     * @throws IllegalArgumentException if {@code alertListView} is {@code null}.
     */
    public static void processScan(IonActivity activity, RecyclerView alertListView,
            ScanViewResponse scanViewResponse, MedsIncrementalScanningFragment.OnTaskSelectedListener taskSelected,
            ICuraFragment.OnFragmentSelected onFragmentSelected, Collection<MedAdminData> scannableMeds,
            IDataRetriever scanRefreshRetriever, boolean isScan)
            throws IllegalArgumentException {
        // The list view is validated before the response, so a null list view throws even when
        // there is nothing to process.
        if (alertListView == null) {
            throw new IllegalArgumentException("listView must be provided.");
        }
        if (scanViewResponse == null || scanViewResponse.medicationResponse == null) {
            return;
        }

        boolean showDetailScreen = (onFragmentSelected != null);
        ArrayList<TaskMatchData> tmds = scanViewResponse.medicationResponse.taskMatchData;
        if ((tmds == null) || tmds.isEmpty()) {
            // Scan did not match anything.
            ScanManager.playCautionarySound();
            // isScan only picks the wording here. The non-scan message also reads
            // latestMedicationScanInfo.detailDisplay.
            int title = isScan
                    ? R.string.incremental_scanning_no_meds_match_title
                    : R.string.incremental_scanning_med_not_found_title;
            String message = isScan
                    ? activity.getString(R.string.incremental_scanning_no_meds_match)
                    : activity.getString(R.string.incremental_scanning_med_not_found,
                    scanViewResponse.medicationResponse.latestMedicationScanInfo.detailDisplay);

            DialogUtils.showAcknowledgeMessage(activity, null, title, message, android.R.string.ok);
        } else if ((tmds.size() == 1) && (((tmds.get(0).prepMatchData == null) && (tmds.get(0).perfectMatch))
                || ((tmds.get(0).prepMatchData != null) && (tmds.get(0).prepMatchData.perfectMatch)))) {
            // A perfect match means exactly one entry. If prep data exists, its perfectMatch
            // decides and the entry's own flag is ignored. showDetailScreen is passed as isScan.
            perfectMatch(activity, alertListView, scanViewResponse, taskSelected, showDetailScreen,
                    scanRefreshRetriever);
        } else {
            // There is at least one match error. Check the type of error.
            switch (scanViewResponse.medicationResponse.taskMatchData.get(0).mismatchType) {
                // The switch reads only the first entry's mismatchType, even when several entries
                // came back. An overdose is not an error: it keeps showDetailScreen, so the
                // detail screen still opens; the sound plays only in that case.
                case OVERDOSE:
                    if (showDetailScreen) {
                        ScanManager.playCautionarySound();
                    }
                    break;
                case INCOMPATIBLE_DOSE_UNITS:
                    ScanManager.playCautionarySound();
                    int title = R.string.incremental_scanning_incompatible_uom_title;
                    // Only the first unit-of-measure error is reported, so that list must be
                    // non-empty.
                    String message = activity.getString(R.string.incremental_scanning_incompatible_uom,
                            scanViewResponse.medicationResponse.latestMedicationScanInfo.display,
                            scanViewResponse.medicationResponse.taskMatchData.get(0).unitOfMeasureScanErrorList.get(0).scannedUnitCode.display,
                            scanViewResponse.medicationResponse.taskMatchData.get(0).unitOfMeasureScanErrorList.get(0).orderedUnitCode.display);
                    DialogUtils.showAcknowledgeMessage(activity, null, title, message, android.R.string.ok);
                    // Each error dialog below turns off the detail screen, so the user sees the
                    // message instead.
                    showDetailScreen = false;
                    break;
                case INCOMPATIBLE_FORM_FORM:
                    LegacyCode legacyFormCode = null;
                    // The ordered form is taken from the first scannable med whose taskId matches
                    // the first entry. It stays null without scannableMeds or a matching med.
                    if (scannableMeds != null) {
                        for (MedAdminData med : scannableMeds) {
                            if (med.medReferenceInfo.taskId
                                    == scanViewResponse.medicationResponse.taskMatchData.get(0).taskId) {
                                legacyFormCode = med.medReferenceInfo.orderDetails.formCode;
                                break;
                            }
                        }
                    }

                    String orderedForm;
                    if (legacyFormCode != null) {
                        orderedForm = legacyFormCode.display;
                    } else {
                        orderedForm = null;
                    }

                    Code scannedDosageForm = scanViewResponse.medicationResponse.latestMedicationScanInfo.form;
                    String scannedForm = null;
                    if (scannedDosageForm != null) {
                        scannedForm = scannedDosageForm.display;
                    }
                    ScanManager.playCautionarySound();
                    String dosageFormError = activity.getString(R.string.incremental_scanning_incompatible_dosage_form,
                            scanViewResponse.medicationResponse.latestMedicationScanInfo.display,
                            scannedForm, orderedForm);

                    DialogUtils.showAcknowledgeMessage(activity, null,
                            R.string.incremental_scanning_incompatible_dosage_form_title,
                            dosageFormError,
                            android.R.string.ok);
                    showDetailScreen = false;
                    break;
                case INCOMPATIBLE_PRODUCT:
                    ScanManager.playCautionarySound();
                    DialogUtils.showAcknowledgeMessage(activity,
                            null,
                            R.string.warning_title,
                            activity.getString(R.string.incremental_scanning_incompatible_product),
                            android.R.string.ok);

                    showDetailScreen = false;
                    break;
                case NO_PRIVILEGE:
                    ScanManager.playCautionarySound();
                    DialogUtils.showAcknowledgeMessage(activity, null,
                            R.string.warning_title,
                            activity.getString(R.string.incremental_scanning_no_privilege),
                            android.R.string.ok);
                    showDetailScreen = false;
                    break;
                // Unlisted mismatch types, and multi-entry responses, show no dialog and keep the
                // detail screen when a listener exists.
                default:
                    // Other mismatch types go on to the detail screen.
                    break;
            }

            if (showDetailScreen) {
                // Reached only when onFragmentSelected was supplied and no error dialog cleared
                // the flag. scannableMeds may still be null here.
                onFragmentSelected.onFragmentSelected(MedsIncrementalScanningFragment.class,
                        MedsIncrementalScanningFragment.buildArguments(scanViewResponse, scannableMeds, taskSelected));
            }
        }
    }

    /**
     * Removes from the ScanViewResponse all of the TaskMatchData entries that are not related to tasks that are
     * within the set of taskIds.
     *
     * @param scanViewResponse The scanViewResponse to process.
     * @param taskIds          The filter to use for task ids to keep.
     */
    public static void filterScannedMedResponse(ScanViewResponse scanViewResponse, Set<Long> taskIds) {
        // Same contract as the collection overload: null input is left untouched, and empty ids or
        // a null list give an empty list.
        if ((scanViewResponse == null) || (scanViewResponse.medicationResponse == null)) {
            return;
        }
        if (taskIds.isEmpty() || (scanViewResponse.medicationResponse.taskMatchData == null)) {
            scanViewResponse.medicationResponse.taskMatchData = new ArrayList<>();
        } else {
            filterScannedMedResponse(scanViewResponse.medicationResponse.taskMatchData, taskIds);
        }
    }

    /**
     * Filter from a list of TaskMatchData objects all of the entries that are not related to tasks that are
     * within the set of taskIds.
     *
     * @param taskMatchData The TaskMatchData set to process.
     * @param taskIds          The filter to use for task ids to keep.
     */
    public static void filterScannedMedResponse(List<TaskMatchData> taskMatchData, Set<Long> taskIds) {
        // Iterating from the end keeps unvisited indices stable after a removal. For example, with
        // three entries where 0 and 2 are unwanted, removing 2 and then 0 leaves the original 1.
        for (int i = taskMatchData.size() - 1; i >= 0; --i) {
            if (!taskIds.contains(taskMatchData.get(i).taskId)) {
                taskMatchData.remove(i);
            }
        }
    }

    /**
     * Scrolls the RecyclerView to the specified MedTaskListItem.
     */
    public static void scrollToItem(RecyclerView view, MedTaskListItem itemToScrollTo) {
        ListArrayRecyclerAdapter adapter = (ListArrayRecyclerAdapter) view.getAdapter();
        if (adapter == null) {
            return;
        }

        int length = adapter.getItemCount();
        // Scans from the end, so the last item equal to itemToScrollTo is the one scrolled to. No
        // match means no scroll.
        for (int i = length - 1; i >= 0; --i) {
            // Found it, scroll to it.
            if (itemToScrollTo.equals(adapter.get(i))) {
                view.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Show a dialog indicating the dosage rx was not perfectly matched with the item scanned.
     * Listeners for the dialog will handle appropriate control flow.
     *
     * @param activity     used to send dialogs, cannot be {@code null}.
     * @param scanResponse initiating scan response, cannot be {@code null}.
     * @param callback     callback for yes and no listeners, cannot be {@code null}.
     * @param taskId       the corresponding task id.
     */
    public static void showConflictingDosageWarning(IonActivity activity,
                                              ScanViewResponse scanResponse,
                                              ScannedTaskActivator.ActivationCompleteListener callback, long taskId) {
        // The No and Yes listeners share the same task id, response and callback. Cancel is given
        // no listener.
        activity.getDialogs().showAlertDialog(
                activity.getString(R.string.incremental_scanning_post_prep_no_perfect_match_title),
                activity.getString(R.string.incremental_scanning_post_prep_no_perfect_match),
                activity.getString(R.string.no), new DosageWarningNoListener(activity, taskId, scanResponse, callback),
                activity.getString(android.R.string.cancel), null, activity.getString(R.string.yes),
                new DosageWarningYesListener(activity, taskId, scanResponse, callback));
    }

    /**
     * Activation listener used for the automatically activating tasks when a perfect match is scanned.
     */
    public static class PerfectMatchTaskActivationListener implements ScannedTaskActivator.ActivationCompleteListener {

        public final WeakReference<IDataRetriever> mRefreshRetriever;
        public final MedsIncrementalScanningFragment.OnTaskSelectedListener mTaskSelectedListener;
        public final TaskMatchData mMatchData;
        public final ScanViewResponse mScanViewResponse;

        /**
         * Constructor that builds the complete listener.
         *
         * @param refreshRetriever     The retriever to pass back to the listener when the perfect match is complete.
         * @param tasksSelectedListener The listener that fires off the perfect match.
         * @param matchData            The match data for the perfect match.
         * @param scanViewResponse     The initial scanViewResponse.
         */
        public PerfectMatchTaskActivationListener(IDataRetriever refreshRetriever,
                MedsIncrementalScanningFragment.OnTaskSelectedListener tasksSelectedListener,
                TaskMatchData matchData, ScanViewResponse scanViewResponse) {
            // Held weakly so the pending activation does not keep the retriever alive. If it has
            // been collected, completion only logs.
            mRefreshRetriever = new WeakReference<>(refreshRetriever);
            mTaskSelectedListener = tasksSelectedListener;
            mMatchData = matchData;
            mScanViewResponse = scanViewResponse;
        }

        @Override
        public void onActivationComplete(long taskId, boolean successfullyActivated) {
            IDataRetriever refreshRetriever = mRefreshRetriever.get();
            if (refreshRetriever == null) {
                Logger.debug(TAG, "refreshRetriever is out of scope in onActivationComplete.");
            } else {
                // A failed activation notifies nobody. Only success forwards the original match
                // data and scan id to the task-selected listener.
                if (successfullyActivated) {
                    mTaskSelectedListener.onTaskSelected(mMatchData.taskId, mScanViewResponse.scanId,
                            mMatchData.allIngredientsScanned, refreshRetriever);
                }
            }
        }
    }

}
