/*
 * Shows one patient's medication administration tasks as a sectioned list, lets the user check
 * tasks, and hands the checked set to a not-done check or to an administer wizard. A read starts
 * in getData, which either replays the cached response or calls performAdminListRead; that loads
 * reference codes through CodeCache, and MedReferenceDataLoader then sends the MedAdminList
 * request. The outcome comes back through onResponse, onNoContentResponse, onFailedResponse or
 * onErrorResponse, which rebuild mAllTaskData and the adapter items. State is shared through
 * PatientContext: the session id, a queue of scanned task selections under TASK_SELECTED_DATA, and
 * the "MedChartingInProgress" flag. Response handling and the action bar buttons lock on
 * mAdminItemsSelected, and the handlers need onCreateView to have built mAdapter and mViewHolder
 * first.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.medications.legacy.ui.tasklist.callbacks.TaskTimeErrorRunnable;
import app.medications.legacy.ui.tasklist.callbacks.RefreshCancelListener;
import app.medications.legacy.ui.tasklist.callbacks.RefreshConfirmListener;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.MedAdminList;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.response.MedAdminListResponse;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.legacy.utils.CodeCache;
import com.ixravio.cura.medications.legacy.utils.MedScanProcessingUtils;
import com.ixravio.cura.medications.legacy.utils.MedicationAlertWizardUtils;
import com.ixravio.cura.medications.legacy.utils.MedicationSignWizardUtils;
import com.ixravio.cura.medications.legacy.utils.NotDoneUtils;
import com.ixravio.cura.medications.legacy.utils.sort.MedTaskSorter;
import com.ixravio.cura.medications.ui.elements.MedsActionBar;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.CuraPatientScannedProcessor;
import com.ixravio.cura.scanning.IScannedBarcode;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.ScanProcessor;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Acts as the listener for three things: taps on list rows, checkbox changes on task rows, and
 * selections in the look-forward filter spinner.
 */
public class MedsTaskListFragment extends CuraRefreshAuthnFragment implements ListArrayRecyclerAdapter.OnItemClickListener, MedTaskListItem.MedAdminItemListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so a scan flow can record selections without holding a fragment instance. Each call
     * queues a TaskSelectedData in a list kept in PatientContext, creating and storing the list on
     * first use, and always returns true. The queue is applied later by updateOnTaskSelectedData.
     */
    public static final MedsIncrementalScanningFragment.OnTaskSelectedListener smScannedTaskSelectedListener = new MedsIncrementalScanningFragment.OnTaskSelectedListener() {
        @Override
        public boolean onTaskSelected(long taskId, String scanKey, boolean isScanCompliant, IDataRetriever responseProcessor) {
            ArrayList<TaskSelectedData> taskSelectedData;
            if (PatientContext.isContextStorageObjectSet(TASK_SELECTED_DATA, ArrayList.class)) {
                taskSelectedData = PatientContext.getContextStorageObject(TASK_SELECTED_DATA, ArrayList.class);
            } else {
                taskSelectedData = new ArrayList<>();
                PatientContext.putContextStorageObject(TASK_SELECTED_DATA, taskSelectedData);
            }
            final TaskSelectedData data = new TaskSelectedData(taskId, scanKey, isScanCompliant);
            // Locks on the list itself, the same monitor updateOnTaskSelectedData holds while it
            // iterates and clears, so an add cannot interleave with a drain.
            synchronized (taskSelectedData) {
                taskSelectedData.add(data);
            }

            return true;
        }

        @Override
        public boolean autoActivate() {
            return false;
        }
    };

    /**
     * Immutable record of one scanned selection. The constructor is private, so only this class
     * creates instances, through the static listener above.
     */
    public static class TaskSelectedData {
        public final long mSelectedTaskId;
        public final String mScanKey;
        public final boolean mScanCompliant;

        private TaskSelectedData(long selectedTaskId, String scanKey, boolean isScanCompliant) {
            mSelectedTaskId = selectedTaskId;
            mScanKey = scanKey;
            mScanCompliant = isScanCompliant;
        }

        public final String getScanKey() {
            return mScanKey;
        }

        public final long getSelectedTaskId() {
            return mSelectedTaskId;
        }

        public final boolean isScanCompliant() {
            return mScanCompliant;
        }
    }

    /**
     * PatientContext key for the queued scanned selections. onBackPressed removes it on default
     * back navigation, which drops any entries still queued.
     */
    private static final String TASK_SELECTED_DATA = "CURA_TASKLIST_ADMIN_ITEMS_TASK_SELECTED_DATA";

    /**
     * Flat list of the tasks in all four sections of the latest response, rebuilt by
     * buildAllTaskData. It feeds getToBeScannedIds and is passed to scan processing.
     */
    public final ArrayList<MedAdminData> mAllTaskData = new ArrayList<>();
    /**
     * Task ids the user has checked. The set also serves as the lock for response handling and the
     * action bar buttons, and it is saved in instance state.
     */
    public final HashSet<Long> mAdminItemsSelected = new HashSet<>();
    /**
     * Task ids whose scan was compliant. Rows for these ids are built with the scanned flag set.
     */
    public final HashSet<Long> mFullyScannedIds = new HashSet<>();
    /**
     * Maps a task id to its scan key and is handed to the alert wizard on administer. A non-empty
     * map alone keeps the charting-in-progress flag true, even when nothing is checked.
     */
    public final HashMap<Long, String> mTaskIdsToScanKeys = new HashMap<>();

    @SuppressWarnings("CanBeFinal")
    public transient ScanManager.ScanResetListener mScanListener;
    public transient IScannedBarcode mScannedBarcode;
    /**
     * Scan result taken from the host activity. onResponse or onNoContentResponse consume it once
     * and reset the field to null.
     */
    public ScanViewResponse mScanViewResponse;

    /**
     * Resource-defined key under which the list session id is kept in PatientContext; onCreate
     * sets it.
     */
    public String mSessionIDKey;
    /**
     * Fallback response that CACHE_ONLY replays. onResponse replaces it only when the session id
     * changes.
     */
    public MedAdminListResponse mTaskListResponse;
    public transient ViewHolder mViewHolder;
    public ListArrayRecyclerAdapter mAdapter;
    public transient OnDrawerListener mDrawerCallback;
    public transient ICuraFragment.OnFragmentSelected mCallback;
    /**
     * The spinner sets mSelectedLookForwardHours; mLoadedLookForwardHours is the value the next or
     * last request uses. They differ from a spinner change until getData commits the new value to
     * a read.
     */
    public int mSelectedLookForwardHours = 2;
    public int mLoadedLookForwardHours = 2;
    /**
     * First visible row, captured in onStop and restored after the next response; it is reset to 0
     * when the session changes.
     */
    public int mFirstVisibleItemIndex;

    public MedsTaskListFragment() {
        TAG = MedsTaskListFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_ADMINSUMMARY_READ";
        // Sets the base fragment's default cache lookback to 1800; JsonRequestor receives this
        // through getCacheLookback().
        setDefaultCacheLookback(1800);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ICuraFragment.OnFragmentSelected) {
            mCallback = (ICuraFragment.OnFragmentSelected) activity;
        } else {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }

        if (activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener) activity;
        }

        if (activity instanceof IScannedBarcode) {
            mScannedBarcode = (IScannedBarcode) activity;
        }

        if (activity instanceof ScanManager.ScanResetListener) {
            mScanListener = (ScanManager.ScanResetListener) activity;
        }
    }

    /**
     * Callback for CodeCache.fetchCodes. It holds the fragment through a WeakReference so the
     * fragment can be collected while codes load. Session key, hours and checkpoint are captured
     * when it is built, so later changes to the fragment's fields do not affect the request it
     * sends.
     */
    public static class MedReferenceDataLoader implements CodeCache.ReferenceDataFetcher {
        public final String TAG = MedReferenceDataLoader.class.getSimpleName();
        public final WeakReference<MedsTaskListFragment> mMedsTaskListFragment;
        public final IDataRetriever.DataArgs mDataArgs;
        public final String mSessionIDKey;
        public final int mLoadedLookForwardHours;
        public final String mCheckpointName;
        public final IDataRetriever mResponseProcessor;

        private MedReferenceDataLoader(@NonNull MedsTaskListFragment medsTaskListFragment, @NonNull IDataRetriever.DataArgs dataArgs, @NonNull String sessionIDKey, int loadedLookForwardHours, @NonNull String checkpointName, @NonNull IDataRetriever responseProcessor) {
            mMedsTaskListFragment = new WeakReference<>(medsTaskListFragment);
            mDataArgs = dataArgs;
            mSessionIDKey = sessionIDKey;
            mLoadedLookForwardHours = loadedLookForwardHours;
            mCheckpointName = checkpointName;
            mResponseProcessor = responseProcessor;
        }

        @Override
        public void onReferenceDataFetched(boolean isCodesLoaded) {
            final MedsTaskListFragment medsTaskListFragment = mMedsTaskListFragment.get();
            if (medsTaskListFragment == null) {
                Logger.warning(TAG, "TaskListFragment is out of scope.");
                return;
            }

            if (isCodesLoaded) {
                if (PatientContext.isPatientSelected()) {
                    medsTaskListFragment.superGetData(mDataArgs);
                    final MedAdminList listRequest = new MedAdminList();
                    // The session id is left out when none is stored, for example after getData
                    // removed it for a refresh outside charting.
                    if (PatientContext.isContextStorageObjectSet(mSessionIDKey, long.class)) {
                        listRequest.sessionId = PatientContext.getContextStorageObject(mSessionIDKey, long.class);
                    }
                    listRequest.encounterId = PatientContext.getEncounterId();
                    listRequest.personId = PatientContext.getPatientId();
                    listRequest.lookForwardHours = mLoadedLookForwardHours;
                    // Checked after building the request, because the response listener needs a
                    // live activity; a detached fragment ends the chain here with only a warning.
                    final FragmentActivity activity = medsTaskListFragment.getLifecycleActivity();
                    if (activity == null) {
                        Logger.warning(TAG, "medsTaskListFragment is no longer attached to an activity");
                        return;
                    }
                    final CuraResponseListener responseListener = new CuraResponseListener(medsTaskListFragment.mRefreshData.getDialogController(), TAG, mCheckpointName, MedAdminListResponse.class, mResponseProcessor, activity, true);
                    JsonRequestor.sendRequest(responseListener, medsTaskListFragment, medsTaskListFragment.getCacheLookback(), medsTaskListFragment.mRefreshData.getCacheOnly(), listRequest);
                }
            } else {
                medsTaskListFragment.onErrorResponse(null, null);
            }
        }
    }

    /**
     * Every list read goes through here, and the request is sent only after reference codes
     * arrive. The loader copies mLoadedLookForwardHours at this moment, so callers set it first,
     * as getData does.
     */
    public final void performAdminListRead(@NonNull IDataRetriever.DataArgs dataArgs) {
        CodeCache.fetchCodes(new MedReferenceDataLoader(this, dataArgs, mSessionIDKey, mLoadedLookForwardHours, mCheckpointName, mResponseProcessor));
    }

    /**
     * Applies the queued scanned selections: each entry records its scan key, is marked checked,
     * is marked fully scanned when compliant, raises the charting flag, and checks the first
     * adapter row with the same task id. The queue is cleared afterwards so each entry is applied
     * once. mAdapter must already exist.
     */
    public final void updateOnTaskSelectedData() {
        if (PatientContext.isContextStorageObjectSet(TASK_SELECTED_DATA, ArrayList.class)) {
            final ArrayList<TaskSelectedData> taskDataList = PatientContext.getContextStorageObject(TASK_SELECTED_DATA, ArrayList.class);
            synchronized (taskDataList) {
                for (TaskSelectedData taskData : taskDataList) {
                    final long taskId = taskData.getSelectedTaskId();
                    final boolean isScanCompliant = taskData.isScanCompliant();
                    final String scanKey = taskData.getScanKey();

                    PatientContext.setWorkInProgress("MedChartingInProgress", true);
                    mTaskIdsToScanKeys.put(taskId, scanKey);
                    mAdminItemsSelected.add(taskId);
                    if (isScanCompliant) {
                        mFullyScannedIds.add(taskId);
                    }

                    // Only visible rows are updated here. Rows built later take their checked
                    // state from mAdminItemsSelected.
                    for (IListItem item : mAdapter) {
                        if (item instanceof MedTaskListItem && item.getData() != null && taskId == ((MedAdminData) ((MedTaskListItem) item).getData()).medReferenceInfo.taskId) {
                            ((MedTaskListItem) item).setChecked(true);
                            break;
                        }
                    }
                }
                taskDataList.clear();
            }
        }
    }

    @Override
    public void getData(@NonNull IDataRetriever.DataArgs dataArgs) {
        Logger.debug(TAG, "GetData");

        // CACHE_ONLY is turned into FORCE_REFRESH when there is nothing to replay: no cached
        // response, no stored session id, or a stored id of 0. On a first load, for example, the
        // response is null, so a forced read runs, and with no session stored it takes the final
        // branch.
        if (dataArgs == IDataRetriever.DataArgs.CACHE_ONLY && (mTaskListResponse == null || !PatientContext.isContextStorageObjectSet(mSessionIDKey, long.class) || PatientContext.getContextStorageObject(mSessionIDKey, long.class) == 0L)) {
            dataArgs = IDataRetriever.DataArgs.FORCE_REFRESH;
            mTaskListResponse = null;
        }

        if (dataArgs == IDataRetriever.DataArgs.CACHE_ONLY) {
            onResponse(mTaskListResponse);
        } else if ((dataArgs == IDataRetriever.DataArgs.PULL_TO_REFRESH || dataArgs == IDataRetriever.DataArgs.FORCE_REFRESH) && PatientContext.isContextStorageObjectSet(mSessionIDKey, long.class)) {
            if (PatientContext.isWorkInProgress("MedChartingInProgress")) {
                // While charting is in progress, a pull on an empty list reads at once. Otherwise
                // the user is asked first, and the confirm and cancel listeners decide what
                // follows. mLoadedLookForwardHours is not changed on this path.
                if (dataArgs == IDataRetriever.DataArgs.PULL_TO_REFRESH && mAdapter.isEmpty()) {
                    performAdminListRead(dataArgs);
                } else if (getDialogs() != null) {
                    getDialogs().showAlertDialog(getString(R.string.task_refresh_warning_title), getString(R.string.task_refresh_warning), getString(R.string.yes), new RefreshConfirmListener(this, dataArgs), getString(R.string.no), new RefreshCancelListener(this), null, null);
                }
            } else {
                mLoadedLookForwardHours = mSelectedLookForwardHours;
                mFirstVisibleItemIndex = 0;
                // Removing the session id makes onResponse see a previous id of 0, so a response
                // with any nonzero session counts as a new session: selections are reset and the
                // fallback cache is replaced.
                PatientContext.removeContextStorageObject(mSessionIDKey);
                performAdminListRead(dataArgs);
            }
        } else {
            mLoadedLookForwardHours = mSelectedLookForwardHours;
            performAdminListRead(dataArgs);
        }
    }

    /**
     * Lets the reference data loader call the superclass getData.
     */
    public final void superGetData(@NonNull IDataRetriever.DataArgs dataArgs) {
        super.getData(dataArgs);
    }

    /**
     * When the activity is finishing, setup is skipped and only the base onCreate runs. Otherwise
     * selection state is restored from the bundle, and the charting flag is set from it before the
     * base onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getLifecycleActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }

        // Indicate this fragment should handle the default back press action
        setHasBackPressAction(true);

        mSessionIDKey = getString(R.string.medication_session_id_storage_identifier);
        if (savedInstanceState != null) {
            mAdminItemsSelected.clear();
            mTaskIdsToScanKeys.clear();
            mFullyScannedIds.clear();

            // The instanceof checks reject both null and wrong types, so a missing key leaves the
            // set empty.
            Serializable lastSelectedData = savedInstanceState.getSerializable("CURA_TASKLIST_ADMIN_ITEMS_SELECTED_MAP");
            if (lastSelectedData instanceof HashSet) {
                mAdminItemsSelected.addAll((HashSet) lastSelectedData);
            }

            lastSelectedData = savedInstanceState.getSerializable("CURA_TASKLIST_ADMIN_ITEMS_SCANNED_MAP");
            // The fully scanned ids are restored only when the scan-key map was restored, so
            // scanned state never comes back without its keys.
            if (lastSelectedData instanceof HashMap) {
                mTaskIdsToScanKeys.putAll((HashMap) lastSelectedData);

                lastSelectedData = savedInstanceState.getSerializable("CURA_TASKLIST_ADMIN_ITEMS_FULLY_SCANNED_LIST");
                if (lastSelectedData instanceof HashSet) {
                    mFullyScannedIds.addAll((HashSet) lastSelectedData);
                }
            }

            MedAdminListResponse taskListResponse = null;
            // The response travels through PatientContext rather than the bundle, because
            // onSaveInstanceState stores it there. It is removed after reading so it is restored
            // only once.
            if (PatientContext.isContextStorageObjectSet("CURA_TASKLIST_ADMIN_ITEMS_TASKLIST_RESPONSE_CACHE", MedAdminListResponse.class)) {
                taskListResponse = PatientContext.getContextStorageObject("CURA_TASKLIST_ADMIN_ITEMS_TASKLIST_RESPONSE_CACHE", MedAdminListResponse.class);
                PatientContext.removeContextStorageObject("CURA_TASKLIST_ADMIN_ITEMS_TASKLIST_RESPONSE_CACHE");
            }

            if (taskListResponse != null) {
                mTaskListResponse = taskListResponse;
            }

            mFirstVisibleItemIndex = savedInstanceState.getInt("CURA_TASKLIST_ADMIN_ITEMS_FIRST_VISIBLE_ITEM_INDEX", 0);

            // Both fields take the saved loaded value, so the spinner position set in onCreateView
            // matches the data that will be replayed.
            mSelectedLookForwardHours = mLoadedLookForwardHours = savedInstanceState.getInt("CURA_TASKLIST_ADMIN_ITEMS_LOOK_FORWARD_HOURS", 2);
        }

        // The flag is true when anything is checked or any scan key is recorded; restoring only
        // one scanned task, for example, keeps it true.
        PatientContext.setWorkInProgress("MedChartingInProgress", !(mAdminItemsSelected.isEmpty() && mTaskIdsToScanKeys.isEmpty()));

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");

        final View root = inflater.inflate(R.layout.meds_tasklist_fragment, container, false);
        // When finishing, the bare root is returned, and mViewHolder and mAdapter stay null.
        if (getLifecycleActivity().isFinishing()) {
            return root;
        }

        mViewHolder = new ViewHolder(root);
        setRefreshLayout(mViewHolder.mSwipeRefreshLayout);

        // Both buttons run under the selection lock and need a stored session and at least one
        // checked task. Not done also needs an IonActivity. Administer raises the charting flag,
        // starts the alert wizard with a map of the selection, then unchecks everything.
        mViewHolder.mMedsActionBar.setClickListener(new MedsActionBar.MedsActionBarClickListener() {
            @Override
            public void onNegativeClicked() {
                synchronized (mAdminItemsSelected) {
                    final IonActivity scope = getIonActivity();
                    if (PatientContext.isContextStorageObjectSet(mSessionIDKey, long.class) && !mAdminItemsSelected.isEmpty() && scope != null) {
                        NotDoneUtils.checkTasks(scope, getSelectedData(), mCallback, mAdapter);
                    }
                }
            }

            @Override
            public void onPositiveClicked() {
                synchronized (mAdminItemsSelected) {
                    if (PatientContext.isContextStorageObjectSet(mSessionIDKey, long.class) && !mAdminItemsSelected.isEmpty()) {
                        PatientContext.setWorkInProgress("MedChartingInProgress", true);
                        @SuppressWarnings("UnnecessaryLocalVariable") final IonActivity scope = getIonActivity();
                        MedicationAlertWizardUtils.initializeAlertWizard(getSelectedData(), mTaskIdsToScanKeys, mCallback, MedsTaskListFragment.this, scope);
                        // getSelectedData builds a new HashMap, so clearing the selection here
                        // does not empty the map already passed to the wizard.
                        clearSelection(true);
                    }
                }
            }

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return false;
            }
        });

        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getLifecycleActivity(),
                R.array.tasklist_filter_array, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mViewHolder.mFilter.setAdapter(adapter);
        mViewHolder.mFilter.setOnItemSelectedListener(this);
        // Maps loaded hours to a spinner position: 2 gives 0, 4 gives 1, anything else gives 2.
        // This is the inverse of onItemSelected for 2, 4 and 12. If the listener fires for this
        // selection it finds equal hours and does not refresh; for example, a loaded value of 12
        // selects position 2, which maps back to 12.
        mViewHolder.mFilter.setSelection(mLoadedLookForwardHours == 2 ? 0 :
            (mLoadedLookForwardHours == 4 ? 1 : 2));
        // The response handlers and getData's pull branch use mAdapter, so they depend on this
        // view having been created.
        mAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity());
        mAdapter.setOnItemClickListener(this);

        mViewHolder.mMedsList.setHasFixedSize(true);
        mViewHolder.mMedsList.setAdapter(mAdapter);
        final RecyclerView.LayoutManager layoutMgr = new LinearLayoutManager(getLifecycleActivity());
        mViewHolder.mMedsList.setLayoutManager(layoutMgr);

        return root;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(final Object response) {
        super.onResponse(response);
        Logger.debug(TAG, "onResponse");
        synchronized (mAdminItemsSelected) {
            // 0 stands in for "no session stored", so any nonzero new id counts as a change.
            long contextMedResponseSessionId = 0L;
            if (PatientContext.isContextStorageObjectSet(mSessionIDKey, long.class)) {
                contextMedResponseSessionId = PatientContext.getContextStorageObject(mSessionIDKey, long.class);
            }

            // A response that arrives after detach is ignored; only the base onResponse has seen
            // it.
            if (getLifecycleActivity() == null) {
                return;
            }

            if (!(response instanceof MedAdminListResponse)) {
                // Every request this fragment sends is typed MedAdminListResponse, so any other
                // payload is rejected with an exception.
                throw new IllegalArgumentException("MedAdminListResponse is required");
            }

            updateOnTaskSelectedData();

            final ScanViewResponse previousScanViewResponse = mScanViewResponse;
            mScanViewResponse = null;

            MedAdminListResponse contextMedResponse = (MedAdminListResponse) response;
            PatientContext.putContextStorageObject(mSessionIDKey, contextMedResponse.sessionId);
            //Overwrite the existing allTaskData with the new task list response.
            buildAllTaskData(contextMedResponse);

            //Clear the existing Admin Items Task selections if the session ID is different
            if (contextMedResponseSessionId != contextMedResponse.sessionId) {
                PatientContext.setWorkInProgress("MedChartingInProgress", false);
                clearSelection(false);
                mFullyScannedIds.clear();
                mTaskIdsToScanKeys.clear();
                mFirstVisibleItemIndex = 0;
                //Only update the fallback cache when the session ID has actually been updated.
                mTaskListResponse = contextMedResponse;
            }

            //populate the lists
            mViewHolder.mMedsList.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));
            mViewHolder.mMedsList.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

            buildCurrentItems(contextMedResponse);
            // Scrolls only to an index that still exists: a saved index of 15 with a new list of
            // 10 rows leaves the list at the top.
            if (mFirstVisibleItemIndex < mAdapter.size()) {
                mViewHolder.mMedsList.scrollToPosition(mFirstVisibleItemIndex);
            }

            //Verify that the scan action is still valid for this new list
            MedScanProcessingUtils.filterScannedMedResponse(previousScanViewResponse, getToBeScannedIds());

            MedScanProcessingUtils.processScan(getIonActivity(), mViewHolder.mMedsList, previousScanViewResponse, smScannedTaskSelectedListener, mCallback, mAllTaskData, null, false);

            updateOnTaskSelectedData();
            getLifecycleActivity().invalidateOptionsMenu();
            setFragmentVisibility(true);
            notifyResponseReceivedListeners(MedsTaskListFragment.class);
        }
    }

    @Override
    public void onFailedResponse(final Class responseClass, final boolean hasContent) {
        super.onFailedResponse(responseClass, hasContent);
        if (responseClass != MedAdminListResponse.class) {
            throw new IllegalArgumentException("MedAdminListResponse is required");
        }
        // A failure that arrives after detach is dropped once the superclass has seen it.
        if (getLifecycleActivity() == null || mAdapter == null) {
            return;
        }
        mAdapter.clear();
        getLifecycleActivity().invalidateOptionsMenu();
        setFragmentVisibility(true);
    }

    @Override
    public void onNoContentResponse(final CernResponse response, final Class responseClass) {
        synchronized (mAdminItemsSelected) {
            super.onNoContentResponse(response, responseClass);
            if (responseClass != MedAdminListResponse.class) {
                throw new IllegalArgumentException("MedAdminListResponse is required");
            }
            updateOnTaskSelectedData();
            final ScanViewResponse previousScan = mScanViewResponse;
            mScanViewResponse = null;
            PatientContext.removeContextStorageObject(mSessionIDKey);
            mAllTaskData.clear();
            PatientContext.setWorkInProgress("MedChartingInProgress", false);
            clearSelection(false);
            mFullyScannedIds.clear();
            mTaskIdsToScanKeys.clear();

            mViewHolder.mMedsList.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));
            buildCurrentItems(null);
            MedScanProcessingUtils.filterScannedMedResponse(previousScan, new HashSet<Long>());
            MedScanProcessingUtils.processScan(getIonActivity(), mViewHolder.mMedsList, previousScan, smScannedTaskSelectedListener, mCallback, mAllTaskData, null, false);
            getLifecycleActivity().invalidateOptionsMenu();
            setFragmentVisibility(true);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, Class responseClass) {
        synchronized (mAdminItemsSelected) {
            PatientContext.removeContextStorageObject(mSessionIDKey);
            super.onErrorResponse(error, responseClass);
        }
    }

    /**
     * Clears the list first, then appends unscheduled, scheduled, PRN and continuous tasks in that
     * order, skipping null sections.
     */
    public final void buildAllTaskData(MedAdminListResponse response) {
        mAllTaskData.clear();
        if (response.unscheduledTasks != null) {
            mAllTaskData.addAll(response.unscheduledTasks);
        }
        if (response.scheduledTasks != null) {
            mAllTaskData.addAll(response.scheduledTasks);
        }
        if (response.prnTasks != null) {
            mAllTaskData.addAll(response.prnTasks);
        }
        if (response.continuousTasks != null) {
            mAllTaskData.addAll(response.continuousTasks);
        }
    }

    /**
     * A null response yields only the placeholder row. Otherwise the current time is floored to
     * the hour (14:37:22.500 becomes 14:00:00.000), MedTaskSorter orders the response against that
     * hour, and the sections are added in the same order buildAllTaskData uses.
     * mAdapter.replaceAll swaps in the whole list at once.
     */
    public final void buildCurrentItems(MedAdminListResponse response) {
        final ArrayList<IListItem> items = new ArrayList<>();
        if (response != null) {
            final DateTime currentDate = new DateTime();
            final DateTime currentHour = currentDate.minusMinutes(currentDate.minuteOfHour().get())
                .withSecondOfMinute(0).withMillisOfSecond(0);

            MedTaskSorter.sort(response, currentHour);

            if (response.unscheduledTasks != null) {
                items.addAll(buildTaskListSection(response.unscheduledTasks, R.string.tasklist_unscheduled_section));
            }

            if (response.scheduledTasks != null) {
                items.addAll(buildScheduledTaskList(response.scheduledTasks, currentHour));
            }

            if (response.prnTasks != null) {
                items.addAll(buildTaskListSection(response.prnTasks, R.string.tasklist_prn_section));
            }

            if (response.continuousTasks != null) {
                items.addAll(buildTaskListSection(response.continuousTasks, R.string.tasklist_continuous_section));
            }
        }

        // Also reached when every section is empty or null, so the list always shows at least one
        // non-clickable row.
        if (items.isEmpty()) {
            items.add(new TextListItem(getString(R.string.meds_activity_no_meds_due), R.layout.empty_summary_text_item).setItemClickable(false));
        }

        mAdapter.replaceAll(items);
    }

    /**
     * An empty list adds no header. Otherwise a non-clickable header comes first, then one row per
     * task, checked and marked scanned from the current sets.
     */
    public final List<IListItem> buildTaskListSection(List<MedAdminData> tasks, int nameId) {
        final ArrayList<IListItem> items = new ArrayList<>();
        if (!tasks.isEmpty()) {
            //Add the header
            items.add(new TextListItem(getString(nameId), R.layout.header_item).setItemClickable(false));

            for (MedAdminData task : tasks) {
                final boolean checked = mAdminItemsSelected.contains(task.medReferenceInfo.taskId);
                final boolean scanned = mFullyScannedIds.contains(task.medReferenceInfo.taskId);
                items.add(new MedTaskListItem(getLifecycleActivity(), task, scanned).setSelectionListener(this, checked));
            }
        }

        return items;
    }

    /**
     * Tasks before hourStart plus two hours go under a single "current" header. Each later task
     * gets a new hour header whenever its hour of day differs from the previous task's, and -1
     * marks "no header yet". With hourStart 14:00 and tasks at 13:30, 15:10, 16:05, 16:40 and
     * 18:00, the first two sit under "current", a header is added before 16:05 and another before
     * 18:00.
     */
    public final List<IListItem> buildScheduledTaskList(List<MedAdminData> scheduledTasks, DateTime hourStart) {
        final ArrayList<IListItem> items = new ArrayList<>();
        int previousHour = -1;

        for (MedAdminData task : scheduledTasks) {
            // One task with no time drops the whole scheduled section: an empty list is returned,
            // and the error runnable is posted to the main looper, so it runs after the current
            // rebuild finishes.
            if (task.medReferenceInfo.taskDtTm == null) {
                Logger.error(TAG, "Unable to parse med task date time for scheduled med");
                // handle task not containing a valid DateTime
                final Runnable taskTimeErrorRunnable = new TaskTimeErrorRunnable(MedsTaskListFragment.this);
                new Handler(Looper.getMainLooper()).post(taskTimeErrorRunnable);
                return new ArrayList<>();
            }

            final boolean checked = mAdminItemsSelected.contains(task.medReferenceInfo.taskId);
            final boolean scanned = mFullyScannedIds.contains(task.medReferenceInfo.taskId);

            if (task.medReferenceInfo.taskDtTm.isBefore(hourStart
                .plusHours(2))) { //current item
                if (previousHour == -1) {
                    items.add(new TextListItem(getString(R.string.tasklist_current_section), R.layout.header_item).setItemClickable(false));
                    // Records the start hour so a later task in that same hour of day gets no
                    // extra header.
                    previousHour = hourStart.hourOfDay().get();
                }
                items.add(new MedTaskListItem(getLifecycleActivity(), task, scanned).setSelectionListener(this, checked));
            } else {
                if (task.medReferenceInfo.taskDtTm.hourOfDay().get() != previousHour) {
                    items.add(new TextListItem(TimeCalculator.getDateTimeHourFloor(getLifecycleActivity(), task.medReferenceInfo.taskDtTm), R.layout.header_item).setItemClickable(false));
                }
                items.add(new MedTaskListItem(getLifecycleActivity(), task, scanned).setSelectionListener(this, checked));
                previousHour = task.medReferenceInfo.taskDtTm.hourOfDay().get();
            }
        }

        return items;
    }

    /**
     * Always empties the selection. Only with updateUI true are the visible rows unchecked.
     * onResponse passes false because it rebuilds the rows afterwards.
     */
    public final void clearSelection(final boolean updateUI) {
        mAdminItemsSelected.clear();

        if (!updateUI) {
            return;
        }

        for (IListItem item : mAdapter) {
            if (item instanceof MedTaskListItem) {
                ((MedTaskListItem) item).setChecked(false);
            }
        }
    }

    /**
     * @return the selected taskIds to their {@link com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData} by iterating over the selects and finding the matching MedAdminData.
     */
    @NonNull
    public final HashMap<Long, MedAdminData> getSelectedData() {
        // Selected ids with no matching row in the current adapter are left out, so the map can be
        // smaller than mAdminItemsSelected.
        final HashMap<Long, MedAdminData> data = new HashMap<>();
        for (long taskId : mAdminItemsSelected) {
            for (IListItem item : mAdapter) {
                if (item instanceof MedTaskListItem) {
                    if (item.getData() != null && taskId == ((MedAdminData) ((MedTaskListItem) item).getData()).medReferenceInfo.taskId) {
                        data.put(taskId, (MedAdminData) ((MedTaskListItem) item).getData());
                        break;
                    }
                }
            }
        }

        return data;
    }

    /**
     * Returns every task id in mAllTaskData that is not in mFullyScannedIds, in a new set.
     */
    public final Set<Long> getToBeScannedIds() {
        final Set<Long> scannedTaskIds = new HashSet<>();
        for (MedAdminData medAdminData : mAllTaskData) {
            if (!mFullyScannedIds.contains(medAdminData.medReferenceInfo.taskId)) {
                scannedTaskIds.add(medAdminData.medReferenceInfo.taskId);
            }
        }
        return scannedTaskIds;
    }

    @Override
    public void onItemCheckedChanged(MedTaskListItem medTaskItem, boolean checked) {
        // Rows with no data or no reference info change no state, but the options menu is
        // invalidated in every case.
        if (medTaskItem != null && medTaskItem.getData() != null && medTaskItem.getData().medReferenceInfo != null) {
            if (checked) {
                mAdminItemsSelected.add(medTaskItem.getData().medReferenceInfo.taskId);
            } else {
                mAdminItemsSelected.remove(medTaskItem.getData().medReferenceInfo.taskId);
            }
        }

        getLifecycleActivity().invalidateOptionsMenu();
    }

    @Override
    public void onItemClick(final IItem.ViewHolder holder, final IListItem item) {
        if (mCallback != null) {
            if (item instanceof MedTaskListItem) {
                final Bundle parameters = new Bundle();
                parameters.putSerializable("CuraBundleParameter", ((MedTaskListItem) item).getData());
                mCallback.onFragmentSelected(MedsOrderDetailsFragment.class, parameters);
            }
        }
    }

    @Override
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        if (i == 0) {
            mSelectedLookForwardHours = 2;
        } else if (i == 1) {
            mSelectedLookForwardHours = 4;
        } else {
            mSelectedLookForwardHours = 12;
        }

        if (mLoadedLookForwardHours != mSelectedLookForwardHours) {
            getData(IDataRetriever.DataArgs.FORCE_REFRESH);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {
        //no action
    }

    @Override
    public boolean onBackPressed() {
        if (!mAdminItemsSelected.isEmpty()) {
            PatientContext.setWorkInProgress("MedChartingInProgress", !mTaskIdsToScanKeys.isEmpty());
            clearSelection(true);
            return true;
        }

        // When default behavior: remove stored Task Selected Data when navigating backwards.
        PatientContext.removeContextStorageObject(TASK_SELECTED_DATA);
        return super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("CURA_TASKLIST_ADMIN_ITEMS_SELECTED_MAP", mAdminItemsSelected);
        outState.putSerializable("CURA_TASKLIST_ADMIN_ITEMS_FULLY_SCANNED_LIST", mFullyScannedIds);
        outState.putSerializable("CURA_TASKLIST_ADMIN_ITEMS_SCANNED_MAP", mTaskIdsToScanKeys);

        if (mTaskListResponse != null) {
            PatientContext.putContextStorageObject("CURA_TASKLIST_ADMIN_ITEMS_TASKLIST_RESPONSE_CACHE", mTaskListResponse);
        }

        outState.putInt("CURA_TASKLIST_ADMIN_ITEMS_FIRST_VISIBLE_ITEM_INDEX", mFirstVisibleItemIndex);

        outState.putInt("CURA_TASKLIST_ADMIN_ITEMS_LOOK_FORWARD_HOURS", mLoadedLookForwardHours);
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        if (mScannedBarcode != null) {
            mScanViewResponse = mScannedBarcode.getScannedBarcode();
            mScannedBarcode.clearScannedBarcode();
        }
        getData(IDataRetriever.DataArgs.CACHE_ONLY);
    }

    @Override
    public void onAuthnResume() {
        super.onAuthnResume();

        setToolbar(mViewHolder.mMedsActionBar);
        if (mScanViewResponse == null && mScannedBarcode != null) {
            mScanViewResponse = mScannedBarcode.getScannedBarcode();
            mScannedBarcode.clearScannedBarcode();
            if (mScanViewResponse != null) {
                getData(IDataRetriever.DataArgs.CACHE_ONLY);
            }
        }

        final ScanProcessor scanProcessor = ScanManager.getScanProcessor(2);
        if (scanProcessor instanceof CuraPatientScannedProcessor) {
            ((CuraPatientScannedProcessor) scanProcessor).setConfirmationListener(null);
        }

        BarcodeAcceptanceTypeContext.enableScanningProcessors(126);

        MedicationSignWizardUtils.clearSigningOverrides();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScanListener != null) {
            mScanListener.onScanReset();
        }
    }

    @Override
    public void onDestroy() {
        setHasBackPressAction(false);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDrawerCallback = null;
        mCallback = null;
        mAdapter = null;
    }

    @Override
    public void onStop() {
        if (mViewHolder != null) {
            mFirstVisibleItemIndex = ((LinearLayoutManager) mViewHolder.mMedsList.getLayoutManager()).findFirstVisibleItemPosition();
        }
        super.onStop();
    }

    @Override
    public void setupActionBar() {
        if (mViewHolder != null) {
            mViewHolder.mMedsActionBar.setNegativeViewText(getString(R.string.meds_not_done, mAdminItemsSelected.size()));
            mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.meds_administer, mAdminItemsSelected.size()));
            mViewHolder.mMedsActionBar.enable(!mAdapter.isEmpty() && !mAdminItemsSelected.isEmpty() && (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()));
        }

        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(true);
        }

        if (getLifecycleActivity() != null) {
            final ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.medications_title));
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }

        final boolean isContextWorkInProgress = !(mAdminItemsSelected.isEmpty() && mTaskIdsToScanKeys.isEmpty());
        PatientContext.setWorkInProgress("MedChartingInProgress", isContextWorkInProgress);
        BarcodeAcceptanceTypeContext.enableScanningProcessors(isContextWorkInProgress ? 8 : 126);
    }

    /**
     * ViewHolder for TaskList Fragment.
     */
    public static class ViewHolder {
        public final View mRootView;

        public final SwipeRefreshLayout mSwipeRefreshLayout;
        public final RecyclerView mMedsList;
        public final MedsActionBar mMedsActionBar;
        public final AppCompatSpinner mFilter;

        public ViewHolder(View root) throws IllegalArgumentException, NullPointerException {
            if (root == null) {
                throw new IllegalArgumentException("root may not be null");
            }

            mRootView = root;

            mSwipeRefreshLayout = root.findViewById(R.id.refresh_layout_medsadmin_summary);
            mMedsList = mSwipeRefreshLayout.findViewById(R.id.meds_tasklist);
            mMedsActionBar = new MedsActionBar(root.getContext());
            mFilter = root.findViewById(R.id.meds_tasklist_filter);

            //Ensure ViewHolder is correctly created and views are not altered unexpectedly
            if (mMedsList == null || mFilter == null) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }
}
