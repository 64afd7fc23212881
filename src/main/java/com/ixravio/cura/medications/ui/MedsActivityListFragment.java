package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.device_association.datamodel.common.ActivityMatch;
import com.ixravio.cura.device_association.datamodel.common.ChannelCorrelationDetails;
import com.ixravio.cura.device_association.datamodel.common.DetailedOrderCorrelation;
import com.ixravio.cura.device_association.datamodel.common.InfusionDeviceCorrelationDetails;
import com.ixravio.cura.device_association.datamodel.common.ModuleCorrelation;
import com.ixravio.cura.device_association.datamodel.common.PatientDeviceAssociation;
import com.ixravio.cura.device_association.scanning.CuraDeviceAssociationScannedProcessor;
import com.ixravio.cura.device_association.utils.AssociationsRetriever;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.MedicationActivities;
import com.ixravio.cura.medications.datamodel.common.BucketedMedicationActivitySummaries;
import com.ixravio.cura.medications.datamodel.common.DeviceCorrelationStatus;
import com.ixravio.cura.medications.datamodel.common.InfusionDetails;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.datamodel.response.MedicationMatchResponse;
import com.ixravio.cura.medications.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.ui.elements.MedsActionBar;
import com.ixravio.cura.medications.utils.MedScanProcessingUtils;
import com.ixravio.cura.medications.utils.MedicationAlertWizardUtils;
import com.ixravio.cura.medications.utils.NotDoneUtils;
import com.ixravio.cura.medications.utils.sort.MedActivitySorter;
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
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * This fragment display an active list of medication orders that scheduled to be administered.  The user view orders
 * by selecting them and perform an action such as administering the order.
 */
public class MedsActivityListFragment extends CuraRefreshAuthnFragment implements ListArrayRecyclerAdapter.OnItemClickListener, MedTaskListItem.MedAdminItemListener<MedicationActivitySummary>, AdapterView.OnItemSelectedListener {
    /**
     * Default number of hour to look forward and displayed on the ui.  This is two hours.
     */
    private static final int DEFAULT_LOOK_FORWARD_HOURS = 2;
    /**
     * The alternate look forward hour that can be selected.
     */
    private static final int ALT_1_LOOK_FORWARD_HOURS = 4;
    /**
     * An alternate look forward hours that can be selected.
     */
    private static final int ALT_2_LOOK_FORWARD_HOURS = 12;
    /**
     * List of selected medication items that have activities to be scanned off, etched
     */
    private final HashSet<String> mStaticActivityIdsSelected = new HashSet<>();
    /**
     * List of activity static ids fully scanned.
     */
    private final HashSet<String> mFullyScannedStaticActivityIds = new HashSet<>();
    /**
     * Mapping of static activity ids to match ids
     */
    private final HashMap<String, String> mStaticActivityIdsToMatchIds = new HashMap<>();
    /**
     * Complete list of all medication activities
     */
    private final ArrayList<MedicationActivitySummary> mAllActivitySummaries = new ArrayList<>();
    /**
     * Current selected look forward hours in the ui, this may or may not have been loaded yet
     */
    private int mSelectedLookForwardHours = DEFAULT_LOOK_FORWARD_HOURS;
    /**
     * Hours that have currently been loaded
     */
    @SuppressWarnings({"CanBePrivate", "RedundantFieldInitialization"})
    private int mLoadedLookForwardHours = DEFAULT_LOOK_FORWARD_HOURS;
    /**
     * Index of the first visible list item, restored when the list is rebuilt
     */
    private int mFirstVisibleItemIndex;
    /*
     * Transient call back defined by the app through the OnFragmentSelected interface.
     * This callback lets us communicate with the app.
     */
    private transient ICuraFragment.OnFragmentSelected mCallback;
    /**
     * Drawer listener to communicate with the drawer
     */
    private transient OnDrawerListener mDrawerCallback;
    /**
     * View holder that encompasses the views for the fragment
     */
    private transient ViewHolder mViewHolder;
    /**
     * Scan manager reset call back
     */
    private transient ScanManager.ScanResetListener mScanListener;

    /**
     * Transient scanned barcode
     */
    private transient IScannedBarcode mScannedBarcode;
    /**
     * Adapter to manage underlying data and provide view elements.
     */
    private ListArrayRecyclerAdapter mAdapter;
    /**
     * Response of the medication activity summary data
     */
    private MedicationActivityResponse mActivityListResponse;
    /**
     * Scan view response
     */
    private ScanViewResponse mScanViewResponse;
    /**
     * Listener that records the activities selected from a scan.
     */
    private static final MedsIncrementalScanningFragment.OnActivitySelectedListener mScannedActivitySelectedListener = new MedsIncrementalScanningFragment.OnActivitySelectedListener() {

        // Scan selections are not applied automatically.
        @Override
        public boolean autoApply() {
            return false;
        }

        // The listener is static, so it holds no reference to a fragment. Scan selections are
        // handed over through the patient context list instead, and updateOnTaskSelectedData
        // drains that list on the next response.
        @Override
        @SuppressWarnings("unchecked")
        public void onActivitySelected(final String selectedStaticActivityId, final String matchId, final MedicationActivitySummary appliedActivitySummary, final boolean scanCompliant, final IDataRetriever refreshRetriever) {
            ArrayList<ActivitySelectedData> contextStorageObject;
            if (PatientContext.isContextStorageObjectSet("CURA_ACTIVITY_LIST_ADMIN_ITEMS_TASK_SELECTED_DATA", ArrayList.class)) {
                contextStorageObject = PatientContext.getContextStorageObject("CURA_ACTIVITY_LIST_ADMIN_ITEMS_TASK_SELECTED_DATA", ArrayList.class);
            } else {
                contextStorageObject = new ArrayList<>();
                PatientContext.putContextStorageObject("CURA_ACTIVITY_LIST_ADMIN_ITEMS_TASK_SELECTED_DATA", contextStorageObject);
            }
            ActivitySelectedData activitySelectedData = new ActivitySelectedData(selectedStaticActivityId, matchId, scanCompliant);
            // Locked on the list itself because updateOnTaskSelectedData iterates and clears it
            // under the same lock.
            synchronized (contextStorageObject) {
                contextStorageObject.add(activitySelectedData);
            }
            // A CACHE_ONLY read replays the held response through onResponse, which is where the
            // entry added above is applied to the selections.
            if (refreshRetriever != null) {
                refreshRetriever.getData(IDataRetriever.DataArgs.CACHE_ONLY);
            }
        }

        @Override
        public void onUpdatedMatches(final ScanViewResponse scanViewResponse, final MedicationMatchResponse medicationMatchResponse) {
        }

        @Override
        public boolean documentationInProcess() {
            return false;
        }

    };

    public MedsActivityListFragment() {
        TAG = "MedsActivityListFragment";
        mCheckpointName = "CURA_MEDS_ADMINSUMMARY_READ";
        // getCacheLookback() passes this lookback to each activity list request.
        setDefaultCacheLookback(1800);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
        View rootView = inflater.inflate(R.layout.meds_tasklist_fragment, container, false);

        // When the activity is finishing, no ViewHolder is built and mViewHolder stays null.
        if (getActivity().isFinishing()) {
            // Let Android handle the fragment lifecycle as the app is closing
            return rootView;
        }

        mViewHolder = new ViewHolder(rootView);
        setRefreshLayout(mViewHolder.mSwipeRefreshLayout);
        mViewHolder.mMedsActionBar.setClickListener(new MedsActionBar.MedsActionBarClickListener() {

            @Override
            public void onNegativeClicked() {
                // Touching the Not Done button will trigger the Not Done Wizard
                synchronized (mStaticActivityIdsSelected) {
                    IonActivity ionActivity = getIonActivity();
                    // Not Done needs an active charting session, at least one selection and an
                    // attached IonActivity. Otherwise the click does nothing.
                    if (PatientContext.isContextStorageObjectSet("MedChartingActiveSession", boolean.class) && !mStaticActivityIdsSelected.isEmpty() && (ionActivity != null)) {
                        NotDoneUtils.checkTasks(ionActivity, getSelectedActivityCommons(), mActivityListResponse.notDoneReasons, mActivityListResponse.notDoneFreetextReasons, mCallback, mAdapter);
                    }
                }
            }

            @Override
            public void onPositiveClicked() {
                // When device association is enabled, associations are fetched first.
                // activateActivities then runs from
                // DeviceAssociationActivityListener.onRetrievalComplete, because the listener is
                // built with activateActivities set to true.
                if (CuraDeviceAssociationScannedProcessor.isDeviceAssociationEnabled()) {
                    AssociationsRetriever.retrieveAssociations(getIonActivity(), new DeviceAssociationActivityListener(MedsActivityListFragment.this, true), true, false);
                } else {
                    activateActivities();
                }
            }

            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                // This is the item selected from the contextual action menu
                return false;
            }

        });

        ArrayAdapter<CharSequence> listAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.tasklist_filter_array, android.R.layout.simple_spinner_item);
        listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mViewHolder.mFilter.setAdapter(listAdapter);
        mViewHolder.mFilter.setOnItemSelectedListener(this);
        // The spinner mirrors the loaded hours: 2 maps to position 0, 4 to position 1, and any
        // other value to position 2. onItemSelected refetches only when the hours differ from the
        // loaded ones, so restoring the position here triggers no reload.
        switch (mLoadedLookForwardHours) {
            case DEFAULT_LOOK_FORWARD_HOURS:
                mViewHolder.mFilter.setSelection(0);
                break;
            case ALT_1_LOOK_FORWARD_HOURS:
                mViewHolder.mFilter.setSelection(1);
                break;
            default:
                mViewHolder.mFilter.setSelection(2);
                break;
        }

        mAdapter = new ListArrayRecyclerAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        mViewHolder.mMedsList.setHasFixedSize(true);
        mViewHolder.mMedsList.setAdapter(mAdapter);
        mViewHolder.mMedsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // super.onCreate is still called on this early return, as Android requires for fragments.
        if (getActivity().isFinishing()) {
            // Let Android handle the fragment lifecycle as the app is closing
            super.onCreate(savedInstanceState);
            return;
        }

        setHasBackPressAction(true);
        if (savedInstanceState != null) {
            // Cleared first so restored state replaces the sets rather than merging into them.
            mStaticActivityIdsSelected.clear();
            mStaticActivityIdsToMatchIds.clear();
            mFullyScannedStaticActivityIds.clear();

            Serializable selectedData = savedInstanceState.getSerializable("CURA_ACTIVITY_LIST_ADMIN_ITEMS_SELECTED_MAP");
            if (selectedData instanceof HashSet) {
                mStaticActivityIdsSelected.addAll((HashSet<String>) selectedData);
            }

            Serializable scannedData = savedInstanceState.getSerializable("CURA_ACTIVITY_LIST_ADMIN_ITEMS_SCANNED_MAP");
            // Fully scanned ids are restored only together with the scan match map they belong to.
            if (scannedData instanceof HashMap) {
                mStaticActivityIdsToMatchIds.putAll((HashMap<String, String>) scannedData);

                Serializable scanAppliedData = savedInstanceState.getSerializable("CURA_ACTIVITY_LIST_ADMIN_ITEMS_FULLY_SCANNED_LIST");
                if (scanAppliedData instanceof HashSet) {
                    mFullyScannedStaticActivityIds.addAll((HashSet<String>) scanAppliedData);
                }
            }

            Serializable activityListResponse = savedInstanceState.getSerializable("CURA_ACTIVITY_LIST_ADMIN_ITEMS_ACTIVITYLIST_RESPONSE_CACHE");
            if (activityListResponse instanceof MedicationActivityResponse) {
                mActivityListResponse = (MedicationActivityResponse) activityListResponse;
            }

            mFirstVisibleItemIndex = savedInstanceState.getInt("CURA_ACTIVITY_LIST_ADMIN_ITEMS_FIRST_VISIBLE_ITEM_INDEX", 0);

            // Selected and loaded hours are both restored from the saved value, so the spinner and
            // the held response agree and no refetch follows.
            mSelectedLookForwardHours = mLoadedLookForwardHours = savedInstanceState.getInt("CURA_ACTIVITY_LIST_ADMIN_ITEMS_LOOK_FORWARD_HOURS", DEFAULT_LOOK_FORWARD_HOURS);
        }

        // Charting counts as in progress while anything is selected or any scan match is held.
        PatientContext.setWorkInProgress("MedChartingInProgress", !mStaticActivityIdsSelected.isEmpty() || !mStaticActivityIdsToMatchIds.isEmpty());

        super.onCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     *
     * Clears the current selection and consumes the back press if anything is selected,
     * otherwise drops the pending scan selections and defers to the parent.
     */
    @Override
    public boolean onBackPressed() {
        // With a selection present, Back only clears it and is consumed. Charting stays in
        // progress if scan matches remain.
        if (!mStaticActivityIdsSelected.isEmpty()) {
            PatientContext.setWorkInProgress("MedChartingInProgress", !mStaticActivityIdsToMatchIds.isEmpty());
            clearSelection(true);
            return true;
        } else {
            // With nothing selected, unapplied scan selections are dropped before the normal back
            // handling.
            PatientContext.removeContextStorageObject("CURA_ACTIVITY_LIST_ADMIN_ITEMS_TASK_SELECTED_DATA");
        }

        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        setHasBackPressAction(false);
        super.onDestroy();
    }

    /**
     * Update the hamburger button and reset the meds charting
     */
    @Override
    public void setupActionBar() {
        if (mViewHolder != null) {
            mViewHolder.mMedsActionBar.setNegativeViewText(getString(R.string.meds_not_done, mStaticActivityIdsSelected.size()));
            mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.meds_administer, mStaticActivityIdsSelected.size()));
            // The action bar is enabled only for a non-empty list, a non-empty selection and a
            // drawer that is closed or absent.
            mViewHolder.mMedsActionBar.enable(!mAdapter.isEmpty() && !mStaticActivityIdsSelected.isEmpty() && (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()));
        }

        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(true);
        }

        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.medications_title));
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }

        // The scanner acceptance type depends on whether charting is in progress.
        boolean inProgress = !mStaticActivityIdsSelected.isEmpty() || !mStaticActivityIdsToMatchIds.isEmpty();
        PatientContext.setWorkInProgress("MedChartingInProgress", inProgress);
        int acceptanceType = inProgress ? 8 : 126;
        BarcodeAcceptanceTypeContext.enableScanningProcessors(acceptanceType);
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();

        // The scanned barcode is taken and cleared from the host so it is processed only once.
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

        // Picks up a barcode that arrived after onAuthnStart. The cache is replayed only when one
        // was actually found.
        if (mScanViewResponse == null && mScannedBarcode != null) {
            mScanViewResponse = mScannedBarcode.getScannedBarcode();
            mScannedBarcode.clearScannedBarcode();
            if (mScanViewResponse != null) {
                getData(IDataRetriever.DataArgs.CACHE_ONLY);
            }
        }

        ScanProcessor scanProcessor = ScanManager.getScanProcessor(2);
        if (scanProcessor instanceof CuraPatientScannedProcessor) {
            ((CuraPatientScannedProcessor) scanProcessor).setConfirmationListener(null);
        }

        BarcodeAcceptanceTypeContext.enableScanningProcessors(126);
    }

    @Override
    public void getData(final IDataRetriever.DataArgs dataArgs) {
        Logger.info(TAG, "GetData");

        IDataRetriever.DataArgs args = dataArgs;
        boolean workInProgress = PatientContext.isContextStorageObjectSet("MedChartingActiveSession", boolean.class);
        // A CACHE_ONLY request is served from the in-memory response only while a charting session
        // is active and a response is held. Otherwise it turns into a FORCE_REFRESH and drops the
        // held response, so a fragment resumed after a long pause always reloads.
        if ((args == IDataRetriever.DataArgs.CACHE_ONLY) && ((mActivityListResponse == null) || !workInProgress)) {
            // Force the activity to refresh the list from the data model or the app was
            // woken from sleep. The app may have been paused for a while and the users
            // application state may have changed because the user session may have
            // expired.
            args = IDataRetriever.DataArgs.FORCE_REFRESH;
            mActivityListResponse = null;
        } else if (args == IDataRetriever.DataArgs.CACHE_ONLY) {
            // Restore from instance cache
            onResponse(mActivityListResponse);
            return;
        }

        super.getData(args);
        boolean forceRefresh = (args == IDataRetriever.DataArgs.PULL_TO_REFRESH) || (args == IDataRetriever.DataArgs.FORCE_REFRESH);
        // A forced or pull-to-refresh read during an active session would throw away charting
        // work. When work is in progress the user is asked first, unless this is a pull-to-refresh
        // on an empty list. Otherwise the session is ended and the list is reloaded from scratch.
        if (forceRefresh && workInProgress) {
            if (PatientContext.isWorkInProgress("MedChartingInProgress")) {

                if ((args == IDataRetriever.DataArgs.PULL_TO_REFRESH) && mAdapter.isEmpty()) {
                    // Allow the refresh because there is nothing to lose by refreshing
                    performAdminListRead(false);
                } else {
                    // The user experiences work during a refresh that will be lost so we
                    // let them know what is happening and they can decide.
                    if (getDialogs() != null) {
                        // Yes reloads through onRefreshConfirmed. No goes to
                        // onLookForwardChangeCancelled, which puts the filter back to the hours
                        // that are actually loaded.
                        getDialogs().createDialog(getString(R.string.task_refresh_warning_title), getString(R.string.task_refresh_warning), getString(R.string.yes), this::onRefreshConfirmed, getString(R.string.no), this::onLookForwardChangeCancelled, null, null).show();
                    }
                }
            } else {
                // The selected hours are committed before the read because performAdminListRead
                // sends mLoadedLookForwardHours, not the selection.
                mLoadedLookForwardHours = mSelectedLookForwardHours;
                mFirstVisibleItemIndex = 0;
                PatientContext.removeContextStorageObject("MedChartingActiveSession");
                performAdminListRead(true);
            }
        } else {
            mLoadedLookForwardHours = mSelectedLookForwardHours;
            performAdminListRead(forceRefresh);
        }
    }

    /**
     * Called when a refresh is confirmed while meds charting was in progress
     *
     * @param dialog    The dialog
     * @param whichItem The action that was taken
     */
    private void onRefreshConfirmed(final DialogInterface dialog, final int whichItem) {
        mLoadedLookForwardHours = mSelectedLookForwardHours;
        mFirstVisibleItemIndex = 0;
        PatientContext.removeContextStorageObject("MedChartingActiveSession");
        performAdminListRead(true);
        dialog.dismiss();
    }

    /**
     * Performs reading patient data for the medication activity list
     *
     * @param forceRefresh If forced a refresh should be performed
     */
    private void performAdminListRead(final boolean forceRefresh) {
        // A forced read discards the selections, scan matches, fully scanned ids, scroll position
        // and held response, because none of them apply to the new list.
        if (forceRefresh) {
            // Force the fragment to check to see if all work for this space is complete as we are going
            // to refresh and loose it
            PatientContext.setWorkInProgress("MedChartingInProgress", false);
            clearSelection(false);
            mFullyScannedStaticActivityIds.clear();
            mStaticActivityIdsToMatchIds.clear();
            mFirstVisibleItemIndex = 0;
            mActivityListResponse = null;
        }

        // Without a selected patient no request is sent and the current list stays as it is.
        if (PatientContext.isPatientSelected()) {
            MedicationActivities activitiesModel = new MedicationActivities();
            activitiesModel.lookForwardHours = mLoadedLookForwardHours;
            // Tells the request whether a refresh was forced.
            activitiesModel.refresh = forceRefresh;
            CuraResponseListener listener = new CuraResponseListener(mRefreshData.getDialogController(), TAG, mCheckpointName, MedicationActivityResponse.class, mResponseProcessor, getActivity(), true);
            JsonRequestor.sendNewRequest(listener, this, getCacheLookback(), mRefreshData.getCacheOnly(), activitiesModel, null, new String[]{PatientContext.getContextId()});
        } else {
            Logger.error(TAG, "No patient is selected in the patient context.");
        }
    }

    /**
     * Captures the callbacks that the attached activity implements.
     *
     * @param activity The activity that has been attached
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented the call back interface. If not,
        // throw a class cast exception
        if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }
        mCallback = (ICuraFragment.OnFragmentSelected) activity;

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

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onNoContentResponse(final CernResponse response, final Class dataResponseClass) {
        synchronized (mStaticActivityIdsSelected) {
            super.onNoContentResponse(response, dataResponseClass);

            // The check runs after the parent has handled the response, so only
            // MedicationActivityResponse reads are expected here.
            if (dataResponseClass != MedicationActivityResponse.class) {
                throw new IllegalArgumentException("MedicationActivityResponse is required");
            }

            updateOnTaskSelectedData();

            // Keep track of scan results that need to be processed
            ScanViewResponse scanViewResponse = mScanViewResponse;
            mScanViewResponse = null;

            // An empty result ends the session and drops all selection and scan state before the
            // placeholder list is built.
            PatientContext.removeContextStorageObject("MedChartingActiveSession");
            mAllActivitySummaries.clear();
            PatientContext.setWorkInProgress("MedChartingInProgress", false);
            clearSelection(false);
            mFullyScannedStaticActivityIds.clear();
            mStaticActivityIdsToMatchIds.clear();
            mViewHolder.mMedsList.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

            buildCurrentItems(null);
            // With no content the scan is matched against an empty map and an empty set of ids
            // still to be scanned.
            if (scanViewResponse != null) {
                // Build the scan response
                HashMap map = new HashMap<>();
                MedScanProcessingUtils.addAllToMap(map, mAllActivitySummaries);
                MedScanProcessingUtils.processScan(getIonActivity(), mViewHolder.mMedsList, null, scanViewResponse, mScannedActivitySelectedListener, mCallback, map, new HashSet<>(), MedsActivityListFragment.this, false);
            }

            getActivity().invalidateOptionsMenu();
            setFragmentVisibility(true);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes", "ConstantConditions"})
    @Override
    public void onResponse(final Object model) {
        super.onResponse(model);
        Logger.info(TAG, "onResponse");
        synchronized (mStaticActivityIdsSelected) {
            // A detached fragment ignores the response, after the parent has already handled it.
            if (getActivity() == null) {
                return;
            }

            if (CuraDeviceAssociationScannedProcessor.isDeviceAssociationEnabled()) {
                AssociationsRetriever.retrieveAssociations(getIonActivity(), new DeviceAssociationActivityListener(this, false), true, true);
            }

            // Pending scan selections are merged into the selection sets before the list is
            // rebuilt. buildCurrentItems reads those sets, so the new items come up already
            // checked and marked as scanned.
            updateOnTaskSelectedData();

            // Keep track of scan results that need to be processed
            ScanViewResponse scanViewResponse = mScanViewResponse;
            mScanViewResponse = null;

            // Marks the charting session as active. getData needs this to replay the held
            // response, and Administer and Not Done are refused without it.
            PatientContext.putContextStorageObject("MedChartingActiveSession", Boolean.TRUE);
            mActivityListResponse = (MedicationActivityResponse) model;
            mAllActivitySummaries.clear();
            mAllActivitySummaries.addAll(mActivityListResponse.medicationActivitySummaries);

            // The decoration is removed before it is added so repeated responses don't stack it.
            // This relies on getDefaultRecyclerDecorator returning an equal instance on each call.
            mViewHolder.mMedsList.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
            mViewHolder.mMedsList.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

            buildCurrentItems(mAllActivitySummaries);

            // The scroll position is restored only when it still lies within the rebuilt list.
            if (mFirstVisibleItemIndex < mAdapter.size()) {
                mViewHolder.mMedsList.scrollToPosition(mFirstVisibleItemIndex);
            }

            if (scanViewResponse != null) {
                // Build the scan response
                HashMap map = new HashMap<>();
                MedScanProcessingUtils.addAllToMap(map, mAllActivitySummaries);
                // The ids to be scanned are activity ids (id), chosen by whether their static id
                // is absent from the fully scanned set.
                MedScanProcessingUtils.processScan(getIonActivity(), mViewHolder.mMedsList, null, scanViewResponse, mScannedActivitySelectedListener, mCallback, map, getToBeScannedIds(), MedsActivityListFragment.this, false);
            }

            getActivity().invalidateOptionsMenu();
            setFragmentVisibility(true);
            notifyResponseReceivedListeners(MedsActivityListFragment.class);
        }
    }

    /**
     * Activation the activities that are selected
     */
    private void activateActivities() {
        synchronized (mStaticActivityIdsSelected) {
            // Administering needs an active session and at least one selection. The alert wizard
            // gets the selected activities and the scan match map, and the checkboxes are then
            // cleared.
            if (PatientContext.isContextStorageObjectSet("MedChartingActiveSession", boolean.class) && !mStaticActivityIdsSelected.isEmpty()) {
                PatientContext.setWorkInProgress("MedChartingInProgress", true);
                MedicationAlertWizardUtils.initializeAlertWizard(getSelectedActivityCommons(), mStaticActivityIdsToMatchIds, mCallback, MedsActivityListFragment.this, getIonActivity());
                clearSelection(true);
            }
        }
    }

    /**
     * Reports the activity list read as failed.
     */
    private void retryAfterScheduleError() {
        // Handled as a failed activity list read with no network error attached.
        onErrorResponse(null, MedicationActivityResponse.class);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Ends the active charting session before handling the error.
     */
    @Override
    public void onErrorResponse(final VolleyError volleyError, final Class dataResponseClass) {
        // The charting session is ended before the parent handles the error.
        synchronized (mStaticActivityIdsSelected) {
            PatientContext.removeContextStorageObject("MedChartingActiveSession");
            PatientContext.setWorkInProgress("MedChartingInProgress", false);
            super.onErrorResponse(volleyError, dataResponseClass);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("CURA_ACTIVITY_LIST_ADMIN_ITEMS_SELECTED_MAP", mStaticActivityIdsSelected);
        outState.putSerializable("CURA_ACTIVITY_LIST_ADMIN_ITEMS_FULLY_SCANNED_LIST", mFullyScannedStaticActivityIds);
        outState.putSerializable("CURA_ACTIVITY_LIST_ADMIN_ITEMS_SCANNED_MAP", mStaticActivityIdsToMatchIds);
        outState.putSerializable("CURA_ACTIVITY_LIST_ADMIN_ITEMS_ACTIVITYLIST_RESPONSE_CACHE", mActivityListResponse);
        outState.putInt("CURA_ACTIVITY_LIST_ADMIN_ITEMS_FIRST_VISIBLE_ITEM_INDEX", mFirstVisibleItemIndex);
        // The loaded hours are saved rather than the selected ones, so the restored filter matches
        // the data actually held.
        outState.putInt("CURA_ACTIVITY_LIST_ADMIN_ITEMS_LOOK_FORWARD_HOURS", mLoadedLookForwardHours);
    }

    /**
     * Updates the data after a list item is selected or deselected
     *
     * @param item      The item that was selected
     * @param isChecked Whether or not the task is checked
     */
    @Override
    public void onItemCheckedChanged(final MedTaskListItem<MedicationActivitySummary> item, final boolean isChecked) {
        // A null item or item data changes no selection, but the options menu is still refreshed.
        if ((item != null) && (item.getData() != null)) {
            if (isChecked) {
                mStaticActivityIdsSelected.add(item.getData().staticId);
            } else {
                mStaticActivityIdsSelected.remove(item.getData().staticId);
            }

        }
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Listener for when a fragment is selected
     *
     * @param viewHolder The view holder for the item
     * @param item       The item that was selected
     */
    @Override
    public void onItemClick(final IItem.ViewHolder viewHolder, final IListItem item) {
        if (mCallback != null) {
            if (item instanceof MedTaskListItem) {
                Bundle args = new Bundle();
                // The details screen receives the activity id (id), not the static id.
                args.putSerializable("CuraBundleParameter", ((MedicationActivityCommon) ((MedTaskListItem) item).getData()).id);

                mCallback.onFragmentSelected(MedsOrderDetailsFragment.class, args);
            }
        }
    }

    /**
     * Remembers the first visible list position before the fragment stops.
     */
    @Override
    public void onStop() {
        if (mViewHolder != null) {
            // Assumes the LinearLayoutManager set in onCreateView.
            mFirstVisibleItemIndex = ((LinearLayoutManager) mViewHolder.mMedsList.getLayoutManager()).findFirstVisibleItemPosition();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing resets the host's scanning state.
        if (mScanListener != null) {
            mScanListener.onScanReset();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDrawerCallback = null;
        mCallback = null;
        // The adapter is released on detach.
        mAdapter = null;
    }

    /**
     * Clears existing list and builds a new list of medication activity items.
     *
     * @param activitySummaries List of activities
     */
    private void buildCurrentItems(final ArrayList<MedicationActivitySummary> activitySummaries) {
        // With a null list only the "no meds due" placeholder is shown. Sections appear in the
        // order unscheduled, scheduled, PRN, continuous, and an empty section adds nothing.
        ArrayList<IListItem> medicationActivityItems = new ArrayList<>();

        if (activitySummaries != null) {
            // Build the current items based on the arg list
            DateTime now = new DateTime();
            // Truncates to the start of the hour, for example 14:37:22.500 becomes 14:00:00.000.
            DateTime floorToTheCurrentHour = now.minusMinutes(now.minuteOfHour().get()).withSecondOfMinute(0).withMillisOfSecond(0);
            BucketedMedicationActivitySummaries summaries = new BucketedMedicationActivitySummaries(activitySummaries);
            MedActivitySorter.sort(summaries, floorToTheCurrentHour);

            if (!summaries.unscheduledActivities.isEmpty()) {
                medicationActivityItems.addAll(buildTaskListSection(summaries.unscheduledActivities, R.string.tasklist_unscheduled_section));
            }

            if (!summaries.scheduledActivities.isEmpty()) {
                medicationActivityItems.addAll(buildScheduledTaskList(summaries.scheduledActivities, floorToTheCurrentHour));
            }

            if (!summaries.prnActivities.isEmpty()) {
                medicationActivityItems.addAll(buildTaskListSection(summaries.prnActivities, R.string.tasklist_prn_section));
            }

            if (!summaries.continuousActivities.isEmpty()) {
                medicationActivityItems.addAll(buildTaskListSection(summaries.continuousActivities, R.string.tasklist_continuous_section));
            }
        }

        if (medicationActivityItems.isEmpty()) {
            medicationActivityItems.add(new TextListItem(getString(R.string.meds_activity_no_meds_due), R.layout.empty_summary_text_item).setItemClickable(false));
        }

        mAdapter.replaceAll(medicationActivityItems);
    }

    /**
     * Builds a scheduled task list
     *
     * @param activities   List of the activities
     * @param currentHours Current hour
     * @return List of scheduled items.
     */
    private List<IListItem> buildScheduledTaskList(final List<MedicationActivitySummary> activities, final DateTime currentHours) {
        // Items due before the hour floor plus DEFAULT_LOOK_FORWARD_HOURS go under one "current"
        // header, whatever look forward is selected. Later items get a new hour header whenever
        // the hour of day changes from the previous item. This relies on the sorted order.
        // Example: with a floor of 14:00, an item due 15:59 is current, and an item due 16:10
        // starts a "16" header.
        ArrayList<IListItem> activityItems = new ArrayList<>();
        int lastHourFloor = -1;
        for (MedicationActivitySummary medicationActivitySummary : activities) {
            if (medicationActivitySummary.dueDateTime != null) {
                boolean selected = mStaticActivityIdsSelected.contains(medicationActivitySummary.staticId);
                boolean fullyScanned = mFullyScannedStaticActivityIds.contains(medicationActivitySummary.staticId);
                if (medicationActivitySummary.dueDateTime.isBefore(currentHours.plusHours(DEFAULT_LOOK_FORWARD_HOURS))) {
                    if (lastHourFloor == -1) {
                        activityItems.add(new TextListItem(getString(R.string.tasklist_current_section), R.layout.header_item).setItemClickable(false));
                        lastHourFloor = currentHours.hourOfDay().get();
                    }

                    activityItems.add(new MedTaskListItem<>(getActivity(), medicationActivitySummary, fullyScanned, true).setSelectionListener(this, selected));
                } else {
                    if (medicationActivitySummary.dueDateTime.hourOfDay().get() != lastHourFloor) {
                        activityItems.add(new TextListItem(TimeCalculator.getDateTimeHourFloor(getActivity(), medicationActivitySummary.dueDateTime), R.layout.header_item).setItemClickable(false));
                    }

                    activityItems.add(new MedTaskListItem<>(getActivity(), medicationActivitySummary, fullyScanned, true).setSelectionListener(this, selected));
                    lastHourFloor = medicationActivitySummary.dueDateTime.hourOfDay().get();
                }
            } else {
                // One scheduled item without a due time drops the whole scheduled section. The
                // error is reported after the current build finishes, by posting to the main
                // looper.
                Logger.error(TAG, "Unable to parse med activitySummary date time for scheduled med");
                // Replace fragment with error messaging and empty view.
                Runnable navigationRunnable = this::retryAfterScheduleError;
                new Handler(Looper.getMainLooper()).post(navigationRunnable);
                return new ArrayList<>();
            }
        }

        return activityItems;
    }

    /**
     * Adds a title header
     *
     * @param summaries     The list of summaries
     * @param stringResIds  The string for the title
     * @return The list representing the title
     */
    private List<IListItem> buildTaskListSection(final List<MedicationActivitySummary> summaries, final int stringResIds) {
        ArrayList<IListItem> activityItems = new ArrayList<>();
        // An empty list produces no header.
        if (!summaries.isEmpty()) {
            activityItems.add(new TextListItem(getString(stringResIds), R.layout.header_item).setItemClickable(false));
            for (MedicationActivitySummary medicationActivitySummary : summaries) {
                boolean selected = mStaticActivityIdsSelected.contains(medicationActivitySummary.staticId);
                boolean fullyScanned = mFullyScannedStaticActivityIds.contains(medicationActivitySummary.staticId);
                activityItems.add(new MedTaskListItem<>(getActivity(), medicationActivitySummary, fullyScanned, true).setSelectionListener(this, selected));
            }
        }

        return activityItems;
    }

    /**
     * Clears all selections and data updated from the scan operation
     *
     * @param updateMedicationActions Update the medication actions?
     */
    private void clearSelection(final boolean updateMedicationActions) {
        // Only the selected set is cleared. Scan matches and fully scanned ids are kept. With
        // true, the checkboxes of the current items are also unchecked.
        mStaticActivityIdsSelected.clear();
        if (!updateMedicationActions) {
            return;
        }

        for (IListItem item : mAdapter) {
            if (item instanceof MedTaskListItem) {
                ((MedTaskListItem) item).setChecked(false);
            }
        }
    }

    /**
     * Returns a map of the selected activity commons
     *
     * @return The map of the selected activity
     */
    @SuppressWarnings("unchecked")
    private HashMap<String, MedicationActivityCommon> getSelectedActivityCommons() {
        // The result is keyed by activity id, with each selected static id looked up among the
        // adapter items. A selection that has no item in the adapter is left out.
        HashMap<String, MedicationActivityCommon> activitySummaryHashMap = new HashMap<>();

        // Compile the activities
        for (String staticActivityId : mStaticActivityIdsSelected) {
            for (IListItem item : mAdapter) {
                if (item instanceof MedTaskListItem && item.getData() != null) {
                    MedTaskListItem<MedicationActivityCommon> medTaskListItem = (MedTaskListItem) item;
                    if (staticActivityId.equals(((MedicationActivityCommon) medTaskListItem.getData()).staticId)) {
                        MedicationActivityCommon medicationActivityCommon = medTaskListItem.getData();
                        activitySummaryHashMap.put(medicationActivityCommon.id, medicationActivityCommon);
                        break;
                    }
                }
            }
        }

        return activitySummaryHashMap;
    }

    /**
     * Returns the list of medication activities that are expected to be scanned
     *
     * @return Ids of the activities that are not fully scanned yet
     */
    private Set<String> getToBeScannedIds() {
        // Ids of activities whose static id is not yet fully scanned.
        Set<String> toBeScannedIds = new HashSet<>();
        for (MedicationActivitySummary activitySummary : mAllActivitySummaries) {
            if (!mFullyScannedStaticActivityIds.contains(activitySummary.staticId)) {
                toBeScannedIds.add(activitySummary.id);
            }
        }

        return toBeScannedIds;
    }


    /**
     * {@inheritDoc}
     * <p/>
     * If we failed to retrieve data, the list is cleared and the fragment is shown.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void onFailedResponse(final Class dataResponseClass, final boolean cacheReturned) {
        // On failure the list is left empty, with no placeholder item.
        super.onFailedResponse(dataResponseClass, cacheReturned);

        if (dataResponseClass != MedicationActivityResponse.class) {
            throw new IllegalArgumentException("MedicationActivityResponse is required");
        }

        // Clear the items from the adapter
        mAdapter.clear();

        getActivity().invalidateOptionsMenu();
        setFragmentVisibility(true);
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Position 0 means 2 hours, position 1 means 4, and any other position means 12. A reload
        // happens only when this differs from what is loaded.
        int hours = ALT_2_LOOK_FORWARD_HOURS;
        if (position == 0) {
            hours = DEFAULT_LOOK_FORWARD_HOURS;
        } else if (position == 1) {
            hours = ALT_1_LOOK_FORWARD_HOURS;
        }

        mSelectedLookForwardHours = hours;
        if (mLoadedLookForwardHours != hours) {
            // getData treats this as a forced read, so work in progress is confirmed with the user
            // before it is lost.
            getData(IDataRetriever.DataArgs.FORCE_REFRESH);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

    @SuppressWarnings("unchecked")
    private void updateOnTaskSelectedData() {
        // Each entry marks charting as in progress, records its match id, selects the activity,
        // and counts it as fully scanned only when scan compliant. A repeated static id overwrites
        // the earlier match id, so the last entry wins.
        if (PatientContext.isContextStorageObjectSet("CURA_ACTIVITY_LIST_ADMIN_ITEMS_TASK_SELECTED_DATA", ArrayList.class)) {
            ArrayList<ActivitySelectedData> activitySelectedItems = PatientContext.getContextStorageObject("CURA_ACTIVITY_LIST_ADMIN_ITEMS_TASK_SELECTED_DATA", ArrayList.class);

            // Update the data to reflect actions taken on a task
            synchronized (activitySelectedItems) {
                for (ActivitySelectedData itemSelectedData : activitySelectedItems) {
                    String staticActivityId = itemSelectedData.getSelectedStaticActivityId();
                    boolean scanCompliant = itemSelectedData.isScanCompliant();
                    String matchId = itemSelectedData.getMatchId();
                    PatientContext.setWorkInProgress("MedChartingInProgress", true);
                    mStaticActivityIdsToMatchIds.put(staticActivityId, matchId);
                    mStaticActivityIdsSelected.add(staticActivityId);
                    if (scanCompliant) {
                        mFullyScannedStaticActivityIds.add(staticActivityId);
                    }

                    for (IListItem item : mAdapter) {
                        if (item instanceof MedTaskListItem && item.getData() != null) {
                            MedTaskListItem<MedicationActivityCommon> task = (MedTaskListItem) item;
                            if (staticActivityId.equals(task.getData().staticId)) {
                                task.setChecked(true);
                                break;
                            }
                        }
                    }
                }

                // The list is emptied once applied, so each scan selection is merged only once.
                activitySelectedItems.clear();
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Holder for the {@link MedsActivityListFragment} views to allow quick access and assure valid UI elements exist
     */
    public static class ViewHolder {
        /**
         * Root view for the fragment
         */
        public final View mRootView;
        /**
         * Swipe refresh layout view used for pull-to-refresh operation
         */
        public final SwipeRefreshLayout mSwipeRefreshLayout;
        /**
         * Recycler view to display the individual order tasks
         */
        public final RecyclerView mMedsList;
        /**
         * Action bar to the fragment informing the user what actions they can perform on the tasks
         */
        public final MedsActionBar mMedsActionBar;
        /**
         * Spinner to filter the tasks within the view
         */
        public final AppCompatSpinner mFilter;

        /**
         * Constructor. Ensures all views are found
         *
         * @param root The root view of the fragment
         * @throws IllegalArgumentException if root is null
         * @throws NullPointerException     if not all views are present from the fragment
         */
        public ViewHolder(final View root) throws IllegalArgumentException, NullPointerException {
            if (root == null) {
                throw new IllegalArgumentException("root may not be null");
            }

            mRootView = root;
            mSwipeRefreshLayout = root.findViewById(R.id.refresh_layout_medsadmin_summary);
            // The list is looked up inside the swipe refresh layout. The action bar is created in
            // code rather than found in the layout.
            mMedsList = mSwipeRefreshLayout.findViewById(R.id.meds_tasklist);
            mMedsActionBar = new MedsActionBar(root.getContext());
            mFilter = root.findViewById(R.id.meds_tasklist_filter);

            // Only the list and the filter are checked here. A missing refresh layout already
            // fails on the lookup above.
            if ((mMedsList == null) || (mFilter == null)) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }

    /**
     * Listener to handle asynchronous device association retrievals.
     */
    public static class DeviceAssociationActivityListener implements AssociationsRetriever.RetrievalCompleteListener {

        /**
         * Log tag for this class.
         */
        private static final String TAG = DeviceAssociationActivityListener.class.getSimpleName();

        /**
         * Weak reference to the owning fragment, so no leaks.
         */
        private final WeakReference<MedsActivityListFragment> mMedsActivityListFragment;

        /**
         * True if charting should also take place after processing the activities.
         */
        private final boolean mActivateActivities;

        /**
         * Create a listener for the given fragment and an indicator on if activities should be charted after retrieving the
         * device associations.
         *
         * @param fragment           the fragment that requested the associations.
         * @param activateActivities true if charting should also occur, false otherwise.
         */
        private DeviceAssociationActivityListener(final MedsActivityListFragment fragment, final boolean activateActivities) {
            mMedsActivityListFragment = new WeakReference<>(fragment);
            mActivateActivities = activateActivities;
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onRetrievalComplete(final boolean success, final List<PatientDeviceAssociation> associations) {
            // The fragment is held weakly. If it has been collected or no longer processes
            // responses, the result is dropped.
            MedsActivityListFragment fragment = mMedsActivityListFragment.get();
            if ((fragment == null) || !fragment.processResponses()) {
                Logger.debug(TAG, "Fragment is out of scope in onRetrievalComplete.");
                return;
            }

            if (fragment.getActivity() == null) {
                Logger.debug(TAG, "Fragment is no longer attached to an activity");
                return;
            }

            // On failure a plain status refresh retries the retrieval. A pending activation is not
            // retried, so that activation is not performed.
            if (!success) {
                // Retrieval failed, if not currently activating the medications retry the device association retrieval.
                if (!mActivateActivities) {
                    AssociationsRetriever.retrieveAssociations(fragment.getIonActivity(), this, true, true);
                }
                return;
            }

            if (mActivateActivities) {
                // Activate the activities that are pending charting.
                fragment.activateActivities();
            } else {
                // Device associations have been retrieved and this is not in the middle of processing activities. Update the
                // device correlation status of every listed activity.
                Map<String, Boolean> activityMatchMap = generateActivityMatchMap(associations);
                for (IListItem item : fragment.mAdapter) {
                    if (!(item instanceof MedTaskListItem) || (item.getData() == null)) {
                        continue;
                    }

                    MedicationActivityCommon summary = ((MedTaskListItem<MedicationActivityCommon>) item).getData();
                    // Only items whose correlation status actually changed are redrawn.
                    if (updateDeviceStatus(activityMatchMap.get(summary.id), summary)) {
                        item.invalidate();
                    }
                }
            }
        }

        /**
         * Given a list of PatientDeviceAssociations (usually retrieved from {@link AssociationsRetriever}) generate a
         * Map of activity ID to match status.
         *
         * @param associations the list to process
         * @return a map of all activity IDs to the device match, true if the activity was considered a perfect match and false otherwise.
         */
        private static Map<String, Boolean> generateActivityMatchMap(final List<PatientDeviceAssociation> associations) {
            // A null level anywhere in the association tree skips that branch. When an activity id
            // appears more than once, the last match wins.
            Map<String, Boolean> activityMatchMap = new HashMap<>();
            if (associations == null) {
                return activityMatchMap;
            }

            for (PatientDeviceAssociation association : associations) {
                InfusionDeviceCorrelationDetails infusionDeviceCorrelationDetails = association.infusionDeviceDetails;
                if (infusionDeviceCorrelationDetails == null) {
                    continue;
                }

                List<ModuleCorrelation> moduleCorrelations = infusionDeviceCorrelationDetails.moduleCorrelations;
                if (moduleCorrelations == null) {
                    continue;
                }

                for (ModuleCorrelation moduleCorrelation : moduleCorrelations) {
                    List<ChannelCorrelationDetails> channelCorrelations = moduleCorrelation.channelCorrelationDetails;
                    if (channelCorrelations == null) {
                        continue;
                    }

                    for (ChannelCorrelationDetails channelCorrelation : channelCorrelations) {
                        List<DetailedOrderCorrelation> detailedOrderCorrelations = channelCorrelation.detailedOrderCorrelations;
                        if (detailedOrderCorrelations == null) {
                            continue;
                        }

                        for (DetailedOrderCorrelation orderCorrelation : detailedOrderCorrelations) {
                            List<ActivityMatch> activityMatches = orderCorrelation.activityMatches;
                            if (activityMatches == null) {
                                continue;
                            }

                            for (ActivityMatch activityMatch : activityMatches) {
                                activityMatchMap.put(activityMatch.activityId, activityMatch.perfectMatch);
                            }
                        }
                    }
                }

            }

            return activityMatchMap;
        }

        /**
         * Updates the given MedicationActivityCommon with the current device match.
         *
         * @param match          the device match status to update. A null value will assume no device is associated.
         * @param activityCommon the MedicationActivityCommon to update.
         * @return true if the MedicationActivityCommon has changed, false otherwise.
         */
        private static boolean updateDeviceStatus(final Boolean match, final MedicationActivityCommon activityCommon) {
            // Creates the infusion details when missing so that a status can always be written. A
            // null match gives NONE, true gives CORRELATED, and false gives
            // CORRELATED_OUT_OF_DATE.
            if (activityCommon.infusionDetails == null) {
                activityCommon.infusionDetails = new InfusionDetails();
            }
            DeviceCorrelationStatus previousMatch = activityCommon.infusionDetails.correlationStatus;
            activityCommon.infusionDetails.correlationStatus = match == null ? DeviceCorrelationStatus.NONE : match ? DeviceCorrelationStatus.CORRELATED : DeviceCorrelationStatus.CORRELATED_OUT_OF_DATE;
            return previousMatch != activityCommon.infusionDetails.correlationStatus;
        }

    }

    /**
     * Activity selected object
     */
    public static class ActivitySelectedData {
        /**
         * Static activity id
         */
        public final String mSelectedStaticActivityId;
        /**
         * Match Id
         */
        public final String mMatchId;
        /**
         * Scan compliant when {@code true}
         */
        public final boolean mScanCompliant;

        /**
         * Constructor
         *
         * @param selectedStaticActivityId The static activity id
         * @param matchId                  Match id
         * @param scanCompliant            Scan compliant flag
         */
        private ActivitySelectedData(final String selectedStaticActivityId, final String matchId, final boolean scanCompliant) {
            mSelectedStaticActivityId = selectedStaticActivityId;
            mMatchId = matchId;
            mScanCompliant = scanCompliant;
        }

        /**
         * Get the match id
         *
         * @return the id
         */
        private String getMatchId() {
            return mMatchId;
        }

        /**
         * Get the selected static actvity id
         *
         * @return The id
         */
        private String getSelectedStaticActivityId() {
            return mSelectedStaticActivityId;
        }

        /**
         * Get the scan compliant
         *
         * @return The scan compliant flag
         */
        private boolean isScanCompliant() {
            return mScanCompliant;
        }
    }

    /**
     * Called when the refresh warning is declined; restores the filter to the loaded look forward hours.
     *
     * @param dialog The dialog
     * @param id     The action that was taken
     */
    private void onLookForwardChangeCancelled(DialogInterface dialog, int id) {
        // The selection is reset before the spinner is moved back, so the resulting onItemSelected
        // sees equal hours and does not refetch.
        mSelectedLookForwardHours = mLoadedLookForwardHours;
        int convertedLoadHours;
        if (mLoadedLookForwardHours == DEFAULT_LOOK_FORWARD_HOURS) {
            convertedLoadHours = 0;
        } else if (mLoadedLookForwardHours == ALT_1_LOOK_FORWARD_HOURS) {
            convertedLoadHours = 1;
        } else {
            convertedLoadHours = 2;
        }

        mViewHolder.mFilter.setSelection(convertedLoadHours);
        super.onResponse(null);
        dialog.dismiss();
        getDialogs().dismissDialogs();
    }

    /*
     * These static forward methods let the helper listener classes reach this fragment's private
     * handlers.
     */
    public static void onRefreshConfirmed(final MedsActivityListFragment fragment, final DialogInterface dialog, final int which) {
        fragment.onRefreshConfirmed(dialog, which);
    }

    public static void retryAfterScheduleError(final MedsActivityListFragment fragment) {
        fragment.retryAfterScheduleError();
    }

    public static void onLookForwardChangeCancelled(final MedsActivityListFragment fragment, final DialogInterface dialog, final int which) {
        fragment.onLookForwardChangeCancelled(dialog, which);
    }
}
