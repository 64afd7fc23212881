package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.MedAdminDetailList;
import com.ixravio.cura.medications.legacy.datamodel.common.AdministrationValidation;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdministration;
import com.ixravio.cura.medications.legacy.datamodel.response.MedAdminDetailResponse;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.legacy.utils.AdminSessionSigner;
import com.ixravio.cura.medications.legacy.utils.DetailUtils;
import com.ixravio.cura.medications.legacy.utils.MedScanProcessingUtils;
import com.ixravio.cura.medications.legacy.utils.MedicationSignWizardUtils;
import com.ixravio.cura.medications.legacy.utils.StaleTaskVerifier;
import com.ixravio.cura.medications.legacy.utils.TaskDeactivator;
import com.ixravio.cura.medications.legacy.utils.sort.MedTaskSorter;
import com.ixravio.cura.medications.ui.elements.MedsActionBar;
import com.ixravio.cura.medications.ui.elements.StepListItem;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.IRetrieverContext;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.CuraPatientScannedProcessor;
import com.ixravio.cura.scanning.IScannedBarcode;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.ScanProcessor;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * This fragment shows the current cart items and allows the user to scan the
 * patient and specific medications.
 * <p/>
 * This fragment holds a session for signing medication. The session id is kept
 * in the PatientContext and is abandoned after leaving the cart or after the user
 * performs a sign action.
 * <p/>
 * The session id is sent in the data request of this fragment.
 */
public class MedsCartFragment extends CuraRefreshAuthnFragment implements ListArrayRecyclerAdapter.OnItemClickListener,
        CuraPatientScannedProcessor.OnCurrentPatientScannedConfirmationListener, Serializable {
    /**
     * Tag used for logging
     */
    public static final String TAG = MedsCartFragment.class.getSimpleName();

    /**
     * Key used to store the eventSessionId stored in the PatientContext object
     */
    public static String smSessionIDKey;

    /**
     * Key used to store the ids of the tasks that were fully scanned by the user
     */
    private static final String CURA_MEDS_CART_ADMIN_ITEMS_FULLY_SCANNED_LIST_KEY = "CURA_MEDS_CART_ADMIN_ITEMS_FULLY_SCANNED_LIST_KEY";

    /**
     * In the signing process it is possible to move away from the fragments.
     * This tracks if the patient scanning step has been completed.
     */
    private static final String CURA_CART_CURRENT_PATIENT_SCANNED = "CURA_CART_CURRENT_PATIENT_SCANNED";

    /**
     * In the signing process it is possible to move away from the fragments.
     * This tracks the first visible item index.
     */
    private static final String CURA_CART_ADMIN_ITEMS_FIRST_VISIBLE_ITEM_INDEX = "CURA_CART_ADMIN_ITEMS_FIRST_VISIBLE_ITEM_INDEX";

    public static final MedsIncrementalScanningFragment.OnTaskSelectedListener mScannedTaskSelectedListener = new MedsIncrementalScanningFragment.OnTaskSelectedListener() {
        @Override
        public boolean autoActivate() {
            return true;
        }

        @Override
        public boolean onTaskSelected(long taskId, String supportDTAId, boolean isScanned, IDataRetriever dataRetriever) {
            if (isScanned) {
                HashSet<Long> filteredScans;
                // The set of fully scanned task ids lives in the PatientContext, not in the
                // fragment, so it survives leaving and re-entering the cart. It is created on the
                // first scan and written back after each add.
                if (PatientContext
                        .isContextStorageObjectSet(CURA_MEDS_CART_ADMIN_ITEMS_FULLY_SCANNED_LIST_KEY, HashSet.class)) {
                    filteredScans = PatientContext.getContextStorageObject(CURA_MEDS_CART_ADMIN_ITEMS_FULLY_SCANNED_LIST_KEY, HashSet.class);
                } else {
                    filteredScans = new HashSet<>();
                }
                filteredScans.add(taskId);
                PatientContext.putContextStorageObject(CURA_MEDS_CART_ADMIN_ITEMS_FULLY_SCANNED_LIST_KEY, filteredScans);
            }
            if (dataRetriever != null) {
                // A forced refresh reloads the cart so the newly scanned task shows its state. The
                // listener reports the task as handled whether or not it was scanned.
                dataRetriever.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
            }
            return true;
        }
    };

    /**
     * The callback that allows this fragment to control fragment navigation.
     */
    public transient ICuraFragment.OnFragmentSelected mCallback;

    /**
     * The callback that allows this fragment to update the enabled state of the hamburger button.
     **/
    public transient OnDrawerListener mDrawerCallback;

    /**
     * The ActionModeOption used by this fragment.
     */
    public transient ActionMode2Option mActionMode2Option;

    /**
     * This keeps track whether the patient has been scanned
     */
    public boolean mCurrentPatientScanned;

    /**
     * The calling context should provide this value
     */
    public int mTotalSteps;

    /**
     * Dictates whether we should reload the fragment on patient scan, based on whether any of the
     * tasks require it.
     */
    public boolean mReloadOnPatientScan;

    /**
     * This is set to true when all administration items are valid
     */
    public boolean mAllAdminsSignable;

    /**
     * This is set to true when all given meds are marked as fully scanned.
     * Note that the user can scan tasks multiple times so this cannot be tracked
     * by incrementing a counter.
     */
    public boolean mAllGivenMedsScanned;

    /**
     * Flag used to indicate if all tasks are NOT GIVEN
     */
    public boolean mAllTasksNotGiven;

    /**
     * The scanned medication waiting to be processed.
     */
    public ScanViewResponse mScannedMedication;

    /**
     * The activity providing the scanned barcode.
     */
    public transient IScannedBarcode mScannedBarcode;

    /**
     * Listener notified when scanning is reset.
     */
    public transient ScanManager.ScanResetListener mScanListener;

    /**
     * In the signing process it is possible to move away from the fragments.
     * This tracks the first visible item index.
     */
    public int mFirstVisibleItemIndex;

    /**
     * This adapts the items in the cart to the view
     */
    public ListArrayRecyclerAdapter mAdapter;

    /**
     * The medication administrations (mAllTaskData) are all of the items that the patient has in
     * a cart at the current time.
     */
    public final ArrayList<MedAdminData> mAllTaskData = new ArrayList<MedAdminData>();
    /**
     * The view displaying the step progress
     */
    public transient StepListItem mStepListItem;

    /**
     * The reference to the ViewHolder for convenience.
     */
    public transient ViewHolder mViewHolder;

    /**
     * The constructor.  Needed because this is a Fragment that the Android view dispatcher will
     * create and destroy as the user tries to navigate between screens using the device
     * navigation controls.
     */
    public MedsCartFragment() {
        mCheckpointName = "CURA_MEDS_MEDSCART_READ";

        setDefaultCacheLookback(300);
    }

    /**
     * Called when the fragment is attached to an Activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the navigation callback is mandatory. The drawer, barcode and scan reset interfaces
        // are optional, and their fields stay null when the activity lacks them.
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

    /**
     * Called when the fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //make sure we are going to start the fragment before building the fragment.  If the activity
        //is finishing then don't run onCreate.
        if (getLifecycleActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }
        //enable back button logic
        setHasBackPressAction(true);
        // The key is static and filled from a resource here. Until the first onCreate runs it is
        // null, and every instance shares the value.
        smSessionIDKey = getString(R.string.medication_session_id_storage_identifier);
        if (savedInstanceState == null) {
            // A fresh entry, with no saved state, drops scans recorded for an earlier cart. A
            // restore keeps them and brings back the scan flag and scroll position.
            PatientContext.removeContextStorageObject(CURA_MEDS_CART_ADMIN_ITEMS_FULLY_SCANNED_LIST_KEY);
        } else {
            mCurrentPatientScanned = savedInstanceState.getBoolean(CURA_CART_CURRENT_PATIENT_SCANNED, false);
            mFirstVisibleItemIndex = savedInstanceState.getInt(CURA_CART_ADMIN_ITEMS_FIRST_VISIBLE_ITEM_INDEX, 0);
        }

        //the total steps are provided by the calling context
        mTotalSteps = getArguments().getInt("CURA_MEDS_TOTAL_STEPS");

        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getLifecycleActivity(), new ActionMode2Option.Callback() {
            @Override
            public void onPositiveClicked() {
                IonActivity ionActivity = getIonActivity();
                // Signing starts only when tasks are loaded and an IonActivity exists.
                if (ionActivity != null && !mAllTaskData.isEmpty()) {
                    MedicationSignWizardUtils.initializeAlertWizard(mCurrentPatientScanned, mAllTaskData, mTotalSteps,
                            mCallback, ionActivity, new CartSignCompleteListener(MedsCartFragment.this));
                } else {
                    Logger.info(TAG, "Positive button clicked when no tasks or no activity exists.");
                }

            }

            @Override
            public void onNegativeClicked() {
                ComponentActivity legacyActivity = getLifecycleActivity();
                if (legacyActivity != null) {
                    legacyActivity.onBackPressed();
                }
            }

            @Override
            public void setDrawerHomeIndicatorEnabled(boolean enable) {
                // Not required.
            }
        }, getString(R.string.medications_title), getString(R.string.sign));

        // The base class is created after this fragment's fields are set.
        super.onCreate(savedInstanceState);
    }

    /**
     * Called when the view for the fragment is first created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");

        View view = inflater.inflate(R.layout.refresh_recycler_fragment, rootView, false);

        // When the activity is finishing, the view is returned without a ViewHolder, adapter or
        // listeners.
        if (getLifecycleActivity().isFinishing()) {
            return view;
        }

        mViewHolder = new ViewHolder(view);

        mViewHolder.mMedsActionBar.setClickListener(new MedsActionBar.MedsActionBarClickListener() {
            @Override
            public void onNegativeClicked() {
                mCallback.onFragmentSelected(MedsTaskSelectRemoveFragment.class,
                        MedsTaskSelectionBaseFragment.buildArguments(mAllTaskData), true, false);
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.meds_overflow_not_given) {
                    // With an empty task list the loop never runs, so allIvs stays true and the IV
                    // warning is shown instead of opening the not given screen.
                    boolean allIvs = true;
                    for (MedAdminData medAdminData : mAllTaskData) {
                        if (!medAdminData.taskIndicators.iv) {
                            allIvs = false;
                            break;
                        }
                    }
                    if (allIvs) {
                        IonActivity ionActivity = getIonActivity();
                        if (ionActivity != null) {
                            ionActivity.getDialogs()
                                    .showAlertDialog(ionActivity.getString(R.string.warning_title),
                                            ionActivity.getString(R.string.meds_not_given_ivs_not_allowed),
                                            ionActivity.getString(android.R.string.ok), null, null, null, null, null);
                        }
                    } else {
                        mCallback.onFragmentSelected(MedsTaskSelectNotGivenFragment.class,
                                MedsTaskSelectionBaseFragment.buildArguments(mAllTaskData), true, false);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPositiveClicked() {
                mCallback.onFragmentSelected(MedsTaskSelectWitnessFragment.class,
                        MedsTaskSelectionBaseFragment.buildArguments(mAllTaskData), true, false);
            }
        });

        setRefreshLayout(mViewHolder.mSwipeRefreshLayout);

        mAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity());
        mAdapter.setOnItemClickListener(this);

        mViewHolder.mCartList.setHasFixedSize(true);
        mViewHolder.mCartList.setAdapter(mAdapter);
        mViewHolder.mCartList.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        mViewHolder.mCartList.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

        return view;
    }

    /**
     * Called when the Fragment is visible to the user.
     * This method runs every time the user routes back to this fragment.
     */
    @Override
    public void onAuthnResume() {
        super.onAuthnResume();

        setToolbar(mViewHolder.mMedsActionBar);

        // A barcode is taken from the activity only if none is waiting. It is cleared there so it
        // is handled once, and a cache-only load runs so onResponse processes it against the
        // current list.
        if (mScannedMedication == null && mScannedBarcode != null) {
            mScannedMedication = mScannedBarcode.getScannedBarcode();
            mScannedBarcode.clearScannedBarcode();
            if (mScannedMedication != null) {
                getData(IDataRetriever.DataArgs.CACHE_ONLY);
            }
        }

        getLifecycleActivity().invalidateOptionsMenu();

        // The confirmation listener is set on resume and removed in onPause, so patient scan
        // confirmations reach this fragment only while it is resumed.
        ScanProcessor scanProcessor = ScanManager.getScanProcessor(2);
        if (scanProcessor instanceof CuraPatientScannedProcessor) {
            ((CuraPatientScannedProcessor) scanProcessor).setConfirmationListener(this);
        }

        BarcodeAcceptanceTypeContext.enableScanningProcessors(10);
    }

    /**
     * Called when the fragment is first time visible to the user.
     * Refresh so that if user goes A-B-A other fragment can appear
     */
    @Override
    public void onAuthnStart() {
        super.onAuthnStart();

        //check the scanned message again. As the user goes back there might be scanned cart
        //items waiting to be processed.
        if (mScannedBarcode != null) {
            // Here any barcode the activity holds replaces the pending one. The forced refresh
            // below lets onResponse apply it to the latest data.
            mScannedMedication = mScannedBarcode.getScannedBarcode();
            mScannedBarcode.clearScannedBarcode();
        }

        //force refresh to ensure we have latest data
        getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    /**
     * Called to tell this fragment that its host has paused.
     * Stops listening for patient scans and resets scanning.
     */
    @Override
    public void onPause() {
        super.onPause();
        ScanProcessor scanProcessor = ScanManager.getScanProcessor(2);
        if (scanProcessor instanceof CuraPatientScannedProcessor) {
            ((CuraPatientScannedProcessor) scanProcessor).setConfirmationListener(null);
        }
        // Scanning is reset when the fragment pauses.
        if (mScanListener != null) {
            mScanListener.onScanReset();
        }
    }

    /**
     * If charting is in progress, asks the user for confirmation before going back.
     */
    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press while the dialog is shown. The listener decides
        // whether to leave.
        if (PatientContext.isWorkInProgress("MedChartingInProgress")) {
            getDialogs()
                    .showAlertDialog(getString(R.string.work_in_progress_title), getString(R.string.work_in_progress),
                            getString(R.string.yes), new WorkInProgressDialogListener(this),
                            getString(R.string.no), null, null, null);
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Sets up the drawer indicator, the meds action bar, the sign action mode and the title.
     */
    @Override
    public void setupActionBar() {
        // Enable drawer indicator before showing nav bar
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (mViewHolder != null) {
            mViewHolder.mMedsActionBar.setNegativeViewText(getString(R.string.meds_remove_no_count));
            mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.meds_witness_no_count));
            mViewHolder.mMedsActionBar.enable(mDrawerCallback == null || !mDrawerCallback.isDrawerOpen());
        }

        if (mActionMode2Option != null) {
            // The sign option is updated only while the fragment view is shown.
            if (getView() != null && getView().getVisibility() != View.GONE) {
                mActionMode2Option.enablePositiveOption(mAllAdminsSignable);
            }
            // The action mode is hidden while the drawer is open and shown otherwise.
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            } else {
                mActionMode2Option.showActionMode(this);
            }
        }

        if (getLifecycleActivity() != null &&
                ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getLifecycleActivity()).
                    getSupportActionBar().setTitle(R.string.medications_title);
        }
    }

    /**
     * Called when the user selects a particular task on the cart screen.
     */
    @Override
    public void onItemClick(IItem.ViewHolder viewHolder, final IListItem item) {
        // Only task rows open details. The step item and section headers are not clickable and are
        // ignored.
        if (mCallback != null && item instanceof MedTaskListItem) {
            mCallback.onFragmentSelected(MedsChartingDetailsFragment.class,
                    MedsChartingDetailsFragment.buildArguments(((MedTaskListItem) item).getData(), false, null));
        }
    }

    /**
     * Called when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        //disable back button logic
        setHasBackPressAction(false);
        super.onDestroy();
    }

    /**
     * Called when the fragment is detached from an Activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks are dropped on detach so they do not outlive the activity.
        mDrawerCallback = null;
        mCallback = null;
    }

    /**
     * If there is no content, clear the cart and leave it
     */
    @Override
    public void onNoContentResponse(CernResponse response, Class dataClass) {
        super.onNoContentResponse(response, dataClass);

        mAdapter.clear();

        leaveCart(false);
    }

    /**
     * Called when data retrieval has completed.
     */
    @Override
    public void onResponse(Object data) {
        // When responses should no longer be processed, the base class is not notified either.
        if (!processResponses()) {
            Logger.info(TAG, "processResponses call returned false");
            return;
        }

        super.onResponse(data);

        Logger.debug(TAG, "onResponse");

        if (getLifecycleActivity() != null && data instanceof MedAdminDetailList) {
            // The pending scan is copied and the field cleared before the early return below, so
            // one scan is processed against at most one response.
            ScanViewResponse scannedMedication = mScannedMedication;
            mScannedMedication = null;
            MedAdminDetailResponse detailList = (MedAdminDetailList) data;

            // user administration indicators are stored in the context for later use
            PatientContext.putContextStorageObject("CURA_MEDS_CART_USER_ADMINISTRATION_INDICATORS",
                    detailList.userAdministrationIndicators);

            //init with new session data
            mAllTaskData.clear();
            if (detailList.medAdmins != null) {
                mAllTaskData.addAll(detailList.medAdmins);
            }
            // Work in progress follows whether the response had any tasks. It is set before the
            // empty check below, and leaveCart resets it on the empty path.
            PatientContext.setWorkInProgress("MedChartingInProgress",
                    !mAllTaskData.isEmpty());
            removeRequiredAndUnsupportedDTAs(mAllTaskData);

            ArrayList<MedAdminData> givenMedAdminData = new ArrayList<>();
            ArrayList<MedAdminData> notGivenMedAdminData = new ArrayList<>();

            //move stat/discontinued meds to the top
            MedTaskSorter.statDiscontinuedMnemonicSort(mAllTaskData);

            buildTaskBucketLists(mAllTaskData, givenMedAdminData, notGivenMedAdminData);

            // if there is no content, leave the cart. This is an error case
            if (givenMedAdminData.isEmpty() && notGivenMedAdminData.isEmpty()) {
                // A response whose tasks end up in neither bucket is treated like a no-content
                // response: the list is cleared and the cart is left.
                onNoContentResponse(null, MedAdminDetailList.class);
                return;
            }

            //maintain some meta state
            mAllTasksNotGiven = givenMedAdminData.isEmpty();
            mAllAdminsSignable = areAllAdminsSignable(mAllTaskData);
            mAllGivenMedsScanned = areAllGivenMedsScanned(givenMedAdminData);
            // A reload on patient scan is only worth it when some given med still blocks signing
            // and at least one of them is missing the patient scan.
            mReloadOnPatientScan = !mAllAdminsSignable && !mAllTasksNotGiven && isReloadRequiredOnPatientScan(givenMedAdminData);

            ArrayList<IListItem> listItems = new ArrayList<IListItem>();

            // add progress step
            buildStepListItem();
            listItems.add(mStepListItem);


            // Each section header is added only when its bucket has items, so an empty section
            // never shows.
            if (!givenMedAdminData.isEmpty()) {
                //move stat/discontinued meds to the top
                MedTaskSorter.statDiscontinuedMnemonicSort(givenMedAdminData);
                TextListItem administerSection = new TextListItem(getString(R.string.cart_administer_section), R.layout.header_item);
                administerSection.setItemClickable(false);
                listItems.add(administerSection);
                // add available administration items
                for (MedAdminData mMedTask : givenMedAdminData) {
                    MedTaskListItem medTaskListItem = new MedTaskListItem(getLifecycleActivity(), mMedTask,
                            mMedTask.taskProcessIndicators.fullyScanned);
                    medTaskListItem.setReserveSpaceForTapTarget(false);
                    listItems.add(medTaskListItem);
                }
            }

            if (!notGivenMedAdminData.isEmpty()) {
                //move stat/discontinued meds to the top
                MedTaskSorter.statDiscontinuedMnemonicSort(notGivenMedAdminData);
                TextListItem notGivenSection = new TextListItem(getString(R.string.cart_notgiven_section), R.layout.header_item);
                notGivenSection.setItemClickable(false);
                listItems.add(notGivenSection);
                // add no administration items
                for (MedAdminData mMedTask : notGivenMedAdminData) {
                    // Not given rows get null for the scanned state, so they show no scan marker.
                    MedTaskListItem medTaskListItem = new MedTaskListItem(getLifecycleActivity(), mMedTask, null);
                    medTaskListItem.setReserveSpaceForTapTarget(false);
                    listItems.add(medTaskListItem);
                }
            }

            // data is new, populate data
            mAdapter.replaceAll(listItems);

            // scroll to last scroll position
            if (mFirstVisibleItemIndex < mAdapter.getItemCount()) {
                mViewHolder.mCartList.scrollToPosition(mFirstVisibleItemIndex);
            }

            // After replacing all items, see if scan data exists.
            // This will ensure the list has all items.
            if (scannedMedication != null) {
                // Filter the scan based out of tasks that need scanning.
                Set<Long> scannedTasks = getToBeScannedIds();
                MedScanProcessingUtils.filterScannedMedResponse(scannedMedication, scannedTasks);
                MedScanProcessingUtils.processScan(getIonActivity(), mViewHolder.mCartList, scannedMedication,
                        mScannedTaskSelectedListener, mCallback, mAllTaskData, this, false);
            }

            //make sure the menu items in the action bar get set properly
            getLifecycleActivity().invalidateOptionsMenu();

            // Show the main view for this fragment.
            setFragmentVisibility(true);

            notifyResponseReceivedListeners(MedsCartFragment.class);
        } else {
            Logger.error(TAG, "Transaction returned response to fragment without an activity or of the wrong data type");
        }
    }

    /**
     * Called to ask the fragment to save its current dynamic state, so it can later be reconstructed
     * in a new instance if its process is restarted.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CURA_CART_CURRENT_PATIENT_SCANNED, mCurrentPatientScanned);
        outState.putInt(CURA_CART_ADMIN_ITEMS_FIRST_VISIBLE_ITEM_INDEX, mFirstVisibleItemIndex);
    }

    /**
     * Called when the Fragment is no longer started.
     */
    @Override
    public void onStop() {
        if (mViewHolder != null) {
            // The first visible row is saved on stop so the list can scroll back to it after the
            // user returns from another screen.
            mFirstVisibleItemIndex = ((LinearLayoutManager) mViewHolder.mCartList.getLayoutManager()).findFirstVisibleItemPosition();
        }
        super.onStop();
        if (mActionMode2Option != null) {
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    /**
     * Requests the medication administration details of the current session.
     * Leaves the cart when no session id is stored.
     */
    @Override
    public void getData(IDataRetriever.DataArgs args) {
        Logger.debug(TAG, "GetData: " + args);
        // The session id must be stored as a long. It is sent as its decimal string, and without
        // it the cart is left instead of requesting data.
        if (PatientContext.isContextStorageObjectSet(smSessionIDKey, long.class)) {
            super.getData(args);

            // Initiate a JSON request, and handle the response with an object of Activity Type CuraResponseListener.
            JsonRequestor.sendRequest(new CuraResponseListener(mRefreshData.getDialogController(),
                            TAG, mCheckpointName, MedAdminDetailList.class, mResponseProcessor, getLifecycleActivity(), true),
                    this, getCacheLookback(), mRefreshData.getCacheOnly(), null,
                    Long.toString(PatientContext.getContextStorageObject
                            (smSessionIDKey, long.class).longValue()));
        } else {
            // without a session id there is nothing to show, leave the cart
            Logger.info(TAG, "Leave cart due to missing session");
            leaveCart(false);
        }
    }

    /**
     * Called when the scanner has read the current patient's arm band.
     */
    @Override
    public void onCurrentPatientScannedConfirmation() {

        // Only the first patient scan updates the step item and may reload. Every scan, first or
        // repeat, still runs the stale task check below.
        if (!mCurrentPatientScanned) {
            Logger.info(TAG, "The current patient was scanned.");
            mCurrentPatientScanned = true;

            //rebuild step item
            buildStepListItem();

            //replace step item since it is the first item in the adapter
            mAdapter.remove(0);
            mAdapter.add(0, mStepListItem);

            if (mReloadOnPatientScan) {
                // to capture the patient id and eventSessionId all over again.
                getData(IDataRetriever.DataArgs.FORCE_REFRESH);
            }
        } else {
            Logger.info(TAG, "The current patient was scanned again.");
        }

        //Verify any tasks that may be stale/queue them for deactivation
        StaleTaskVerifier.verifyStaleTasks(getIonActivity(), mCallback, new StaleTaskDeactivateAction(),
                mAllTaskData, StaleTaskVerifier.StaleTaskLocation.PATIENT_SCAN);
    }

    /**
     * Finds meds with required DTAs that cannot be charted and, if there are any,
     * gives the user a warning dialog.
     *
     * @param allMedAdminData all of the medication admins from doMedAdminDetail
     */
    public final void removeRequiredAndUnsupportedDTAs(List<MedAdminData> allMedAdminData) {
        ArrayList<Long> unsupportedTasks = new ArrayList<>();

        // This only collects the task ids whose required DTA cannot be charted; the list itself is
        // not changed. The ids go to the dialog listener, and no dialog appears when none are
        // found.
        for (int i = allMedAdminData.size() - 1; i >= 0; i--) {
            MedAdminData medTask = allMedAdminData.get(i);
            if (medTask.medAdministrationCharting != null &&
                    medTask.medAdministrationCharting.medEventAdmin != null &&
                    medTask.medAdministrationCharting.medEventAdmin.requiredDTANotChartable) {
                unsupportedTasks.add(medTask.medReferenceInfo.taskId);
            }
        }

        if (unsupportedTasks.isEmpty()) {
            return;
        }

        UnsupportedDtaListener dtaListener = new UnsupportedDtaListener(this, unsupportedTasks);

        getDialogs()
                .showAlertDialog(getString(R.string.unsupported_dta_title), getString(R.string.unsupported_dta),
                        getString(android.R.string.ok), dtaListener, null, dtaListener, null, null);
    }

    /**
     * Gets the set of task ids that require scanning
     */
    public final Set<Long> getToBeScannedIds() {
        HashSet<Long> toBeScannedTaskIds = new HashSet<>();
        HashSet<Long> filteredScans = PatientContext
                .isContextStorageObjectSet(CURA_MEDS_CART_ADMIN_ITEMS_FULLY_SCANNED_LIST_KEY, HashSet.class) ?
                PatientContext.getContextStorageObject(CURA_MEDS_CART_ADMIN_ITEMS_FULLY_SCANNED_LIST_KEY, HashSet.class) :
                new HashSet<Long>();
        for (MedAdminData medAdminData : mAllTaskData) {
            // A task counts as scanned only when the server marks it fully scanned and its id is
            // also in the locally recorded set. Because that set is cleared on a fresh entry and
            // when leaving the cart, every task needs scanning again at the start of a new visit.
            if (!medAdminData.taskProcessIndicators.fullyScanned ||
                    !filteredScans.contains(medAdminData.medReferenceInfo.taskId))  {
                toBeScannedTaskIds.add(medAdminData.medReferenceInfo.taskId);
            }
        }
        return toBeScannedTaskIds;
    }

    /**
     * Builds the step progress indicator. This method is called in a few places since the
     * list item text changes depending on when the user left the meds cart fragment during the
     * process of the session.
     */
    public final void buildStepListItem() {
        boolean isComplete = false;
        int stepLabelText = R.string.cart_scan_patient;
        int icon = 0;

        // The && binds before the ||, so the step is complete when the patient and all given meds
        // are scanned, or when every task is not given. In the second case no patient scan is
        // needed.
        if (mCurrentPatientScanned && mAllGivenMedsScanned || mAllTasksNotGiven) {
            isComplete = true;
            if (mAllAdminsSignable) {
                stepLabelText = R.string.meds_ready_for_signature;
                icon = R.drawable.icon_med_signed;
            } else {
                stepLabelText = R.string.complete_required_fields;
                icon = R.drawable.icon_required;
            }
        } else if (mCurrentPatientScanned) {
            stepLabelText = R.string.cart_scan_meds;
        }
        mStepListItem = new StepListItem(getString(stepLabelText), getCurrentCartStep(
                mAllTaskData, mCurrentPatientScanned || mAllTasksNotGiven, mTotalSteps), mTotalSteps, isComplete);
        mStepListItem.setItemClickable(false);
        mStepListItem.setIcon(icon);

        // The compliance subheader shows only in the scanning meds stage. Example: 2 of 3 given
        // meds fully scanned gives the pair (2, 3). Not given meds are left out of both counts.
        if (mCurrentPatientScanned && !mAllGivenMedsScanned && !mAllTasksNotGiven) {
            Pair<Integer, Integer> scanCompliancePair = getScanComplianceCount(mAllTaskData);
            mStepListItem.setSubHeader(getString(R.string.step_item_scan_compliance, scanCompliancePair.first, scanCompliancePair.second));
        }
    }

    /**
     * Time to move to next fragment in process
     */
    public final void leaveCart(boolean moveToSigningComplete) {
        Logger.debug(TAG, "leaveCart:signComplete=" + moveToSigningComplete);
        mAllAdminsSignable = false;

        PatientContext.setWorkInProgress("MedChartingInProgress", false);

        //nothing of the session should exist in the context after leaving the cart
        PatientContext.removeContextStorageObject(smSessionIDKey);
        PatientContext.removeContextStorageObject(CURA_MEDS_CART_ADMIN_ITEMS_FULLY_SCANNED_LIST_KEY);
        PatientContext.removeContextStorageObject("CURA_MEDS_CART_USER_ADMINISTRATION_INDICATORS");

        MedicationSignWizardUtils.clearSignWizardData();
        MedicationSignWizardUtils.clearSigningOverrides();

        //clear the data since we're done with it
        mAllTaskData.clear();

        //make sure things are in shape before navigating
        if (processResponses() && getLifecycleActivity() != null) {
            if (moveToSigningComplete) {
                mCallback.onFragmentSelected(MedsSignCompleteFragment.class, null);
            } else {
                //go back to the previous fragment
                getLifecycleActivity().onBackPressed();
            }
        } else {
            Logger.info(TAG, "Activity is null or MedsCartFragment is out of scope");
        }
    }

    /**
     * Puts meds that are in the cart into buckets based on iff the task is given or not given
     */
    public static void buildTaskBucketLists(ArrayList<MedAdminData> allMedsAdminData, ArrayList<MedAdminData> givenMedAdminData,
                                     ArrayList<MedAdminData> notGivenMedAdminData) {
        for (MedAdminData medAdminData : allMedsAdminData) {
            // clear the review flag every time the cart is built
            medAdminData.taskIndicators.inNeedOfNurseReview = false;

            // Every task whose type is not NOT_GIVEN goes into the given bucket.
            // medAdministrationCharting must be non-null here.
            if (medAdminData.medAdministrationCharting.medAdministrationType == MedAdministration.MedAdministrationType.NOT_GIVEN) {
                notGivenMedAdminData.add(medAdminData);
            } else {
                givenMedAdminData.add(medAdminData);
            }
        }
    }

    /**
     * Gets the current step our meds cart user is on
     */
    public static int getCurrentCartStep(List<MedAdminData> meds, boolean scannedPatient, int totalSteps) {
        // Each med can add up to two steps, one when it is fully scanned or not given and one when
        // it has no required fields left and witnessing is addressed, and the patient scan adds
        // one more, so a finished cart lands exactly on totalSteps. Example: totalSteps 7 and 3
        // meds start at 7 - 6 - 1 = 0; a patient scan gives 1, two fully scanned meds give 3, and
        // one med with no required fields and witnessing addressed gives 4. If totalSteps is below
        // 2 * meds + 1, the result can be negative.
        int currentStep = totalSteps - (meds.size() * 2) - 1;
        if (scannedPatient) {
            currentStep++;
        }
        for (MedAdminData medAdminData : meds) {
            if (medAdminData.taskProcessIndicators.fullyScanned
                    || medAdminData.medAdministrationCharting.medAdministrationType == MedAdministration.MedAdministrationType.NOT_GIVEN) {
                currentStep++;
            }
            if (!DetailUtils.hasRequiredFields(medAdminData, false)
                    && medAdminData.taskProcessIndicators.witnessingAddressed) {
                currentStep++;
            }
        }
        return currentStep;
    }

    /**
     * If an administration value is considered a missing required field, then a patient scan may
     * remediate the validation.
     *
     * @param meds Meds that has been given and the administration data may be missing required fields
     * @return true if at least one of the meds are required field invalid and a pt scan
     * may remediate the validation.
     */
    public static boolean isReloadRequiredOnPatientScan(List<MedAdminData> meds) {
        for (MedAdminData m : meds) {
            AdministrationValidation adminData = DetailUtils.getAdministrationValidation(m);
            // Meds without validation data are skipped.
            if (adminData != null && adminData.missingPatientScan) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether no administration has required fields left to complete
     */
    public static boolean areAllAdminsSignable(List<MedAdminData> meds) {
        // An empty list counts as signable.
        for (MedAdminData m : meds) {
            if (DetailUtils.hasRequiredFields(m, true)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether all given meds in the list are also marked as scanned
     */
    public static boolean areAllGivenMedsScanned(List<MedAdminData> meds) {
        for (MedAdminData medAdminData : meds) {
            // Not given meds never block this check, and an empty list returns true. onResponse
            // passes only the given bucket.
            if (!medAdminData.taskProcessIndicators.fullyScanned &&
                    medAdminData.medAdministrationCharting.medAdministrationType != MedAdministration.MedAdministrationType.NOT_GIVEN) {
                return false;
            }
        }

        return true;
    }

    /**
     * Gets the count of given meds compliant with the six rights scanning i.e. it has a fully
     * scanned indicator
     */
    public static Pair<Integer, Integer> getScanComplianceCount(List<MedAdminData> meds) {
        int fullyScanned = 0;
        int total = 0;
        for (MedAdminData medAdminData : meds) {
            // Not given meds are skipped, so total counts only given meds. The first value is the
            // fully scanned count and the second is the total.
            if (medAdminData.medAdministrationCharting.medAdministrationType == MedAdministration.MedAdministrationType.NOT_GIVEN) {
                continue;
            }

            if (medAdminData.taskProcessIndicators.fullyScanned) {
                fullyScanned++;
            }
            total++;
        }
        return new Pair<>(fullyScanned, total);
    }

    /**
     * Inner ViewHolder to strong type these views and hold them for reuse
     */
    public static class ViewHolder {
        public final SwipeRefreshLayout mSwipeRefreshLayout;
        public final RecyclerView mCartList;
        public final MedsActionBar mMedsActionBar;

        public ViewHolder(View root) throws IllegalArgumentException, NullPointerException {
            if (root == null) {
                // Only the RecyclerView is checked after lookup. It is searched inside the refresh
                // layout, which must therefore exist.
                throw new IllegalArgumentException("root may not be null");
            }
            mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
            mCartList = (RecyclerView) mSwipeRefreshLayout.findViewById(R.id.refresh_recycler_view_list);
            // The action bar is built in code with its overflow menu, not taken from the layout.
            mMedsActionBar = new MedsActionBar(root.getContext(), R.menu.meds_actionbar_overflow);

            Objects.requireNonNull(mCartList, "ViewHolder failed to find all views");
        }
    }

    /**
     * Handles the user's choice on stale tasks.
     */
    public static class StaleTaskDeactivateAction implements MedsAlertStaleFragment.StaleTaskAction {
        /**
         * The constructor is private, so only this class creates the action.
         */
        private StaleTaskDeactivateAction() {
        }

        @Override
        public void staleTaskAccept(ICuraFragment.OnFragmentSelected callback, IonActivity activity, ArrayList<Long> staleTaskIds) {
            TaskDeactivator.deactivateTasks(activity, staleTaskIds, new StaleTaskDeactivateListener(callback));
        }

        @Override
        public void staleTaskCancel(ICuraFragment.OnFragmentSelected callback, IonActivity activity, ArrayList<Long> staleTaskIds) {
            //close the fragment without deactivating
            callback.onFragmentSelected(MedsCartFragment.class, null);
        }

        @Override
        public void noStaleTasksFound(ICuraFragment.OnFragmentSelected callback, IonActivity activity) {
            //do nothing
        }
    }

    /**
     * Leaves the cart once signing has completed successfully.
     */
    public static class CartSignCompleteListener implements AdminSessionSigner.SignCompleteListener {
        // WeakReference used to avoid memory leak
        public final WeakReference<MedsCartFragment> mMedsCartFragment;

        private CartSignCompleteListener(MedsCartFragment medsCartFragment) {
            mMedsCartFragment = new WeakReference<>(medsCartFragment);
        }

        @Override
        public boolean onSignComplete(boolean success, ICuraFragment.OnFragmentSelected callback) {
            MedsCartFragment medsCartFragment = mMedsCartFragment.get();
            // Returning false tells the signer that the fragment is gone.
            if (medsCartFragment == null) {
                Logger.info(TAG, "Fragment is out of scope in onSignComplete.");
                return false;
            }
            // A failed sign keeps the cart open and its session intact.
            if (success) {
                medsCartFragment.leaveCart(true);
            }
            return true;
        }
    }

    /**
     * Returns to the cart after stale tasks were deactivated.
     */
    public static class StaleTaskDeactivateListener implements TaskDeactivator.DeactivateComplete {
        // WeakReference used to avoid memory leak
        public final WeakReference<ICuraFragment.OnFragmentSelected> mOnFragmentSelected;

        private StaleTaskDeactivateListener(ICuraFragment.OnFragmentSelected context) {
            mOnFragmentSelected = new WeakReference<>(context);
        }

        @Override
        public void onDeactivateComplete(boolean success) {
            ICuraFragment.OnFragmentSelected onFragmentSelected = mOnFragmentSelected.get();
            if (onFragmentSelected == null) {
                Logger.info(TAG, "Context out of scope in onDeactivateComplete()");
                return;
            }
            if (success) {
                // Only a successful deactivation reopens the cart; a failure does nothing.
                onFragmentSelected.onFragmentSelected(MedsCartFragment.class, null);
            }
        }
    }

    /**
     * Standardize deactivating a task, then leaving the cart
     */
    public static class RemoveMedDeactivateListener implements TaskDeactivator.DeactivateComplete {
        // WeakReference used to avoid memory leak
        public final WeakReference<IRetrieverContext> mRetrieverContext;
        public final WeakReference<MedsCartFragment> mMedsCartFragment;
        public final boolean mDeactivateRequired;

        public RemoveMedDeactivateListener(IRetrieverContext retrieverContext,
                                            MedsCartFragment medsCartFragment,
                                            boolean deactivateRequired) {
            mRetrieverContext = new WeakReference<>(retrieverContext);
            mMedsCartFragment = new WeakReference<>(medsCartFragment);
            mDeactivateRequired = deactivateRequired;
        }

        /**
         * Called when deactivate is complete
         */
        @Override
        public void onDeactivateComplete(boolean success) {
            IRetrieverContext retrieverContext = mRetrieverContext.get();
            MedsCartFragment medsCartFragment = mMedsCartFragment.get();
            // All three checks must pass, otherwise the result is only logged.
            if (retrieverContext == null || !retrieverContext.processResponses() || medsCartFragment == null) {
                Logger.info(TAG, "Fragment is out of scope in onDeactivateComplete.");
                return;
            }

            // Success reloads the cart. A failure leaves the cart only when deactivation was
            // required; otherwise nothing changes.
            if (success) {
                //refresh the content
                medsCartFragment.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
            } else if (mDeactivateRequired) {
                //deactivation failed although it was required, just leave cart
                medsCartFragment.leaveCart(false);
            }
        }
    }

    /**
     * Yes on the "work in progress" question: drops the session and leaves the cart.
     */
    public static class WorkInProgressDialogListener implements android.content.DialogInterface.OnClickListener {
        public final WeakReference<MedsCartFragment> mMedsCartFragment;

        public WorkInProgressDialogListener(MedsCartFragment medsCartFragment) {
            mMedsCartFragment = new WeakReference<>(medsCartFragment);
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.dismiss();
            final MedsCartFragment medsCartFragment = mMedsCartFragment.get();
            if (medsCartFragment != null) {
                medsCartFragment.leaveCart(false);
            }
        }
    }

    /**
     * OK on the "unsupported DTA" notice: the tasks whose required DTA cannot be charted are taken
     * out of the administration.
     */
    public static class UnsupportedDtaListener implements android.content.DialogInterface.OnClickListener {
        public final WeakReference<MedsCartFragment> mMedsCartFragment;
        public final ArrayList<Long> mTaskIds;

        public UnsupportedDtaListener(MedsCartFragment medsCartFragment, ArrayList<Long> taskIds) {
            mMedsCartFragment = new WeakReference<>(medsCartFragment);
            mTaskIds = taskIds;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.dismiss();
            final MedsCartFragment medsCartFragment = mMedsCartFragment.get();
            if (medsCartFragment == null || medsCartFragment.getIonActivity() == null) {
                return;
            }
            TaskDeactivator.deactivateTasks(medsCartFragment.getIonActivity(), mTaskIds,
                    new RemoveMedDeactivateListener(medsCartFragment, medsCartFragment, true));
        }
    }
}
