package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.legacy.TaskMatchData;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.Product;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.legacy.utils.MedScanProcessingUtils;
import com.ixravio.cura.medications.legacy.utils.ScannedTaskActivator;
import com.ixravio.cura.medications.legacy.utils.sort.MedTaskSorter;
import com.ixravio.cura.requestor.IDataRetriever;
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
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This Fragment is created when a user scans multiple ingredient barcodes in order to administer a medication. This fragment produces
 * a list of medication tasks that could be associated with the multiple ingredients scanned. If the user selects a medication order to
 * administer then a listener callback will be returned with details on the selected order as well as an indication if all ingredients
 * were scanned.
 * <p/>
 * The listener interface enables the launching fragment to receive call backs on order selection and to handle and store the details of
 * that selection as they desire.
 */
public class MedsIncrementalScanningFragment extends CuraAuthnFragment
    implements ListArrayRecyclerAdapter.OnItemClickListener,
               MedTaskListItem.MedAdminItemListener,
               ActionMode2Option.Callback
{
    /**
     * These keys are used both for the argument bundle and for the PatientContext entries that
     * hold changed state between re-creations.
     */
    private static final String CURA_MEDS_INCREMENTAL_SCANNING_EXACT =
        "CURA_MEDS_INCREMENTAL_SCANNING_EXACT";
    private static final String CURA_MEDS_INCREMENTAL_SCANNING_UNDERDOSE =
        "CURA_MEDS_INCREMENTAL_SCANNING_UNDERDOSE";
    private static final String CURA_MEDS_INCREMENTAL_SCANNING_OVERDOSE =
        "CURA_MEDS_INCREMENTAL_SCANNING_OVERDOSE";
    private static final String CURA_MEDS_INCREMENTAL_SCANNING_ROUTEFORM =
        "CURA_MEDS_INCREMENTAL_SCANNING_ROUTEFORM";
    private static final String CURA_MEDS_INCREMENTAL_SCANNING_PARTIAL =
        "CURA_MEDS_INCREMENTAL_SCANNING_PARTIAL";
    private static final String CURA_MEDS_INCREMENTAL_SCANNING_SELECTED_ITEM =
        "CURA_MEDS_INCREMENTAL_SCANNING_SELECTED_ITEM";
    private static final String CURA_MEDS_INCREMENTAL_SCANNING_TASK_SELECT_LISTENER =
        "CURA_MEDS_INCREMENTAL_SCANNING_TASK_SELECT_LISTENER";
    private static final String CURA_MEDS_INCREMENTAL_SCANNING_LATEST_SCAN =
        "CURA_MEDS_INCREMENTAL_SCANNING_LATEST_SCAN";

    public final ArrayList<MedAdminData> mListExact = new ArrayList<>();
    public final ArrayList<MedAdminData> mListUnderdose = new ArrayList<>();
    public final ArrayList<MedAdminData> mListOverdose = new ArrayList<>();
    public final ArrayList<MedAdminData> mListRouteForm = new ArrayList<>();
    public final ArrayList<MedAdminData> mListPartial = new ArrayList<>();
    /**
     * Holds the fragment weakly, so handing it to the scan processing does not keep this screen
     * alive.
     */
    public final IncrementalTaskSelectedListener mScannedTaskSelectedListener = new IncrementalTaskSelectedListener(this);

    public transient ListArrayRecyclerAdapter mAdapter;
    public transient ActionMode2Option mActionMode2Option;
    public transient RecyclerView mListView;
    public transient ICuraFragment.OnFragmentSelected mCallback;
    public transient IScannedBarcode mScannedBarcode;
    public transient ScanManager.ScanResetListener mScanListener;
    public transient OnDrawerListener mDrawerCallback;
    public transient OnTaskSelectedListener mTaskSelectedListener;
    /**
     * Pending scan taken over from the activity. It is consumed and reset to null by onResponse.
     */
    public ScanViewResponse mScannedMedication;
    /**
     * The scan that the current lists were built from. It is replaced only by a scan that has both
     * task matches and products.
     */
    public ScanViewResponse mLatestScanViewResponse;

    /**
     * PatientContext key under which the scan id of the latest scan is kept while this screen
     * exists.
     */
    public String mScanKeyTag;
    /**
     * 0 means no task is selected. A task whose id is 0 therefore can never be shown as selected
     * or confirmed.
     */
    public long mItemSelectedTaskId;

    @Override
    public void getData(IDataRetriever.DataArgs dataArgs)
    {
        Logger.debug(TAG, "GetData");
        super.getData(dataArgs);
        // Pass null data so there will be no need to make detail service calls, as this data is provided on the arguments.
        onResponse((Object) null);
    }

    public MedsIncrementalScanningFragment()
    {
        TAG = MedsIncrementalScanningFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_INCREMENTAL_READ";
        // mCheckpointName is logged in onCreateView when the view loads.
        setDefaultCacheLookback(300);
    }

    /**
     * The implementing objects provided must be {@link Serializable} as well so that they can be properly used when creating a
     * {@link Bundle}
     */
    public interface OnTaskSelectedListener extends Serializable
    {
        /**
         * This method is called when it is determined that an order has been selected by the Incremental Scan screen. Additional details
         * about the selection are provided so that they can be used in whatever manner the listener selects.
         *
         * @param medAdminDataTaskId
         *            The unique task Id of the order selected by the user.
         * @param scanKeyTag
         *            The scanKeyTag associated with the data received from the scan service, which can be used to make requests
         *            asking for specific details
         * @param selectedItemHasAllIngredients
         *            Indicates if the selected med had ALL of the ingredients confirmed for the order that was selected (true/false)
         * @param requestor
         *            The data retriever for the selection, may be null.
         *
         * @return A boolean indicating whether incremental scanning screen was successful (true) or failed due to validation conditions
         *         at the listener (false).
         */
        boolean onTaskSelected(long medAdminDataTaskId,
                               String scanKeyTag,
                               boolean selectedItemHasAllIngredients,
                               IDataRetriever requestor);

        /**
         * Returns whether the scanned task should be activated by this screen before the selection is reported.
         *
         * @return true if the scanned task should be activated first
         */
        boolean autoActivate();
    }

    /**
     * Builds arguments for the MedsIncrementalScanningFragment. The admins are sorted into lists with
     * {@link #buildLists(List, List, List, List, List, List, Collection)}.
     *
     * @param latestScanViewResponse
     *            A ScanViewResponse {@link ScanViewResponse} representing the data associated with the result of the
     *            med scan.
     * @param inProgressList
     *            A List <{@link MedAdminData}> representing the list of in progress meds that will be filter into the lists. See
     *            {@link #buildLists(List, List, List, List, List, List, Collection)} for
     *            further list details.
     * @param taskListener
     *            An OnTaskSelectedListener interface {@link OnTaskSelectedListener} representing the listener that will be
     *            invoked if a user selects an order. See {@link OnTaskSelectedListener}
     *            for further details.
     */
    public static Bundle buildArguments(ScanViewResponse latestScanViewResponse, Collection<MedAdminData> inProgressList, OnTaskSelectedListener taskListener)
    {
        // The listener is not checked here. onCreate throws if it is missing, and also if the scan
        // has no task matches or products.
        if (latestScanViewResponse == null || inProgressList == null)
        {
            throw new IllegalArgumentException("The scanned medication and collection of admins must be provided");
        }
        Bundle myArguments = new Bundle();
        ArrayList<MedAdminData> exactMatch = new ArrayList<>();
        ArrayList<MedAdminData> underDoseList = new ArrayList<>();
        ArrayList<MedAdminData> overDoseList = new ArrayList<>();
        ArrayList<MedAdminData> routeFormList = new ArrayList<>();
        ArrayList<MedAdminData> partialList = new ArrayList<>();
        buildLists(exactMatch,
                   underDoseList,
                   overDoseList,
                   routeFormList,
                   partialList,
                   latestScanViewResponse.medicationResponse.taskMatchData,
                   inProgressList);
        myArguments.putSerializable(CURA_MEDS_INCREMENTAL_SCANNING_EXACT, exactMatch);
        myArguments.putSerializable(CURA_MEDS_INCREMENTAL_SCANNING_UNDERDOSE, underDoseList);
        myArguments.putSerializable(CURA_MEDS_INCREMENTAL_SCANNING_OVERDOSE, overDoseList);
        myArguments.putSerializable(CURA_MEDS_INCREMENTAL_SCANNING_ROUTEFORM, routeFormList);
        myArguments.putSerializable(CURA_MEDS_INCREMENTAL_SCANNING_PARTIAL, partialList);
        myArguments.putSerializable(CURA_MEDS_INCREMENTAL_SCANNING_LATEST_SCAN, latestScanViewResponse);
        myArguments.putSerializable(CURA_MEDS_INCREMENTAL_SCANNING_TASK_SELECT_LISTENER, taskListener);
        // Each list is already segmented and sorted here. onCreate reads them back under the same
        // keys.
        return AppUtils.createCleanBundle(myArguments);
    }

    /**
     * This method takes the supplied List of {@link TaskMatchData} and segments the {@link MedAdminData} from inProgressItems into a
     * collection of ArrayLists for further processing.
     *
     * @param listExact
     *            A List of MedAdminData {@link MedAdminData} representing the MedAdminData items that correspond to TaskMatchData items
     *            that are a perfect match against scanned items.
     * @param listUnderDose
     *            A List of MedAdminData {@link MedAdminData} representing the MedAdminData items that correspond to TaskMatchData items
     *            that are and under dose match against scanned items.
     * @param listOverDose
     *            A List of MedAdminData {@link MedAdminData} representing the MedAdminData items that correspond to TaskMatchData items
     *            that are and over dose match against scanned items.
     * @param listRouteForm
     *            A List of MedAdminData {@link MedAdminData} representing the MedAdminData items that correspond to TaskMatchData items
     *            that are and incompatible route form match against scanned items.
     * @param listPartial
     *            A List of MedAdminData {@link MedAdminData} representing the MedAdminData items that correspond to TaskMatchData items
     *            that are a partial match against scanned items, but not into either exact, underdose or overdose categories.
     * @param taskMatchData
     *            A List of TaskMatchData{@link TaskMatchData} from the latest scanned barcode that will be compared to the
     *            inProgressItems (MedAdminData) taskId field in order to properly segment the tasks
     * @param inProgressItems
     *            A List of MedAdminData {@link MedAdminData} representing the MedAdminData items of the med orders that are to be
     *            segmented based on if each TaskMatchData item that matches to it (by taskId) is a perfect match, partial match, over/under
     *            dose, etc..
     */
    public static void buildLists(List<MedAdminData> listExact,
                                  List<MedAdminData> listUnderDose,
                                  List<MedAdminData> listOverDose,
                                  List<MedAdminData> listRouteForm,
                                  List<MedAdminData> listPartial,
                                  List<TaskMatchData> taskMatchData,
                                  Collection<MedAdminData> inProgressItems)
    {

        // The caller's lists are cleared even when taskMatchData or inProgressItems is null. In
        // that case all five lists stay empty and are not sorted.
        listExact.clear();
        listUnderDose.clear();
        listOverDose.clear();
        listRouteForm.clear();
        listPartial.clear();

        // Filter in progress list based on TaskMatchData taskids
        if (taskMatchData != null && inProgressItems != null)
        {
            for (TaskMatchData matchData : taskMatchData)
            {
                for (MedAdminData inProgArg : inProgressItems)
                {
                    // Only the first in-progress item with this task id is taken, because of the
                    // break below. Items whose task id appears in no TaskMatchData are dropped
                    // from every list. If two TaskMatchData entries share a task id, the same item
                    // is added twice.
                    if (matchData.taskId == inProgArg.medReferenceInfo.taskId)
                    {
                        // perfectMatch is tested before mismatchType, so a perfect match goes to
                        // the exact list whatever its mismatch type is. Any mismatch type not
                        // named below goes to the partial list.
                        if (matchData.perfectMatch)
                        {
                            // Exact Match
                            listExact.add(inProgArg);
                        }
                        else if (matchData.mismatchType == TaskMatchData.MismatchOrderType.UNDERDOSE)
                        {
                            // Under Dose
                            listUnderDose.add(inProgArg);
                        }
                        else if (matchData.mismatchType == TaskMatchData.MismatchOrderType.OVERDOSE)
                        {
                            // Over Dose
                            listOverDose.add(inProgArg);
                        }
                        else if (matchData.mismatchType == TaskMatchData.MismatchOrderType.INCOMPATIBLE_ROUTE_FORM)
                        {
                            // Incompatible route/form
                            listRouteForm.add(inProgArg);
                        }
                        else
                        {
                            // Any other type of mismatch is a partial match.
                            listPartial.add(inProgArg);
                        }
                        break;
                    }
                }
            }

            // Sort each list by stats/discontinued, then by mnemonic.
            MedTaskSorter.statDiscontinuedMnemonicSort(listExact);
            MedTaskSorter.statDiscontinuedMnemonicSort(listUnderDose);
            MedTaskSorter.statDiscontinuedMnemonicSort(listOverDose);
            MedTaskSorter.statDiscontinuedMnemonicSort(listRouteForm);
            MedTaskSorter.statDiscontinuedMnemonicSort(listPartial);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // This Fragment's activity MUST implement the OnFragmentSelectedListener so that it can listen for fragment selection requests.
        if (!(activity instanceof ICuraFragment.OnFragmentSelected))
        {
            throw new ClassCastException(activity + " must implement OnFragmentSelected");
        }
        // A missing OnFragmentSelected fails at attach. The drawer, barcode and scan reset hooks
        // below are optional.
        mCallback = (ICuraFragment.OnFragmentSelected) activity;

        // The parent activity does not have to implement a drawer listener. Don't tell it off if it doesn't.
        if (activity instanceof OnDrawerListener)
        {
            mDrawerCallback = (OnDrawerListener) activity;
        }

        if (activity instanceof IScannedBarcode)
        {
            mScannedBarcode = (IScannedBarcode) activity;
        }

        if (activity instanceof ScanManager.ScanResetListener)
        {
            mScanListener = (ScanManager.ScanResetListener) activity;
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // These must be nulled out as to not leak activities here.
        mCallback = null;
        mDrawerCallback = null;
        mScannedBarcode = null;
        mScanListener = null;
    }

    /**
     * Picks up a pending scanned barcode from the activity, reloads the screen and re-enables the scan processors.
     */
    @Override
    public void onAuthnResume()
    {
        super.onAuthnResume();
        if (mScannedBarcode != null)
        {
            // Take over any scan that came in while this screen was not shown.
            mScannedMedication = mScannedBarcode.getScannedBarcode();
            mScannedBarcode.clearScannedBarcode();
        }
        // This runs after the pending scan is taken over, so that scan is applied by the refresh.
        getData(IDataRetriever.DataArgs.NONE);

        // The patient processor must have its confirmation listener cleared, and the scanning processors are enabled again.
        ScanProcessor myCuraProcessor = ScanManager.getScanProcessor(2);
        if (myCuraProcessor instanceof CuraPatientScannedProcessor)
        {
            ((CuraPatientScannedProcessor) myCuraProcessor).setConfirmationListener(null);
        }
        BarcodeAcceptanceTypeContext.enableScanningProcessors(8);
        getLifecycleActivity().invalidateOptionsMenu();
    }

    @Override
    public void onItemClick(IItem.ViewHolder holder, IListItem item)
    {
        if (item instanceof MedTaskListItem)
        {
            // The row is marked clicked before the order details are opened.
            MedTaskListItem.onListItemClick(holder.itemView, true);

            // Open the order details
            if (mCallback != null)
            {
                Bundle myArgs = new Bundle();
                // The row's MedAdminData is passed to the order details screen under this key.
                myArgs.putSerializable("CuraBundleParameter",
                                       ((MedTaskListItem) item).getData());
                mCallback.onFragmentSelected(MedsOrderDetailsFragment.class, myArgs);
            }
        }
    }

    /**
     * @see MedTaskListItem.MedAdminItemListener#onItemCheckedChanged(MedTaskListItem, boolean)
     */
    @Override
    public void onItemCheckedChanged(MedTaskListItem item, boolean isChecked)
    {
        long mySelectedId = 0;
        if (item != null && item.getData() != null && ((MedAdminData) item.getData()).medReferenceInfo != null)
        {
            if (isChecked)
            {
                // Single selection: every other row is unchecked before this task id is stored.
                clearSelection(true, item);
                mySelectedId = ((MedAdminData) item.getData()).medReferenceInfo.taskId;
                mItemSelectedTaskId = mySelectedId;
                // set indicator for positive/negative button
                setActionBarExpanded(true);
            }
            else
            {
                // Unchecking a row resets the selection only when that row holds the selected
                // task. Otherwise a stale uncheck would wipe a newer selection.
                if (mItemSelectedTaskId == ((MedAdminData) item.getData()).medReferenceInfo.taskId)
                {
                    mItemSelectedTaskId = 0;
                }
            }
        }
        getLifecycleActivity().invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Store the lists and other important data at the patient context as the bundle arguments will still have the same data as when it
        // first launched and doesn't take into account changes that occurred throughout the lifetime.
        PatientContext.putContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_EXACT, mListExact);
        PatientContext.putContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_UNDERDOSE, mListUnderdose);
        PatientContext.putContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_OVERDOSE, mListOverdose);
        PatientContext.putContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_ROUTEFORM, mListRouteForm);
        PatientContext.putContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_PARTIAL, mListPartial);
        // A null latest scan is not stored. onCreate then falls back to the bundle value.
        if (mLatestScanViewResponse != null)
        {
            PatientContext.putContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_LATEST_SCAN, mLatestScanViewResponse);
        }
        outState.putLong(CURA_MEDS_INCREMENTAL_SCANNING_SELECTED_ITEM, mItemSelectedTaskId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Detect conditions where the activity is already destroyed or finishing.
        if (getLifecycleActivity().isFinishing())
        {
            super.onCreate(savedInstanceState);
            return;
        }

        setHasBackPressAction(true);

        if (getArguments() == null)
        {
            throw new IllegalArgumentException("Lists were not built before opening the Incremental Scanning screen.");
        }
        // The selected task id is only written to the saved state, so a fresh launch reads it from
        // the arguments as 0, meaning no selection.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        // The listener is always read from the arguments, because onSaveInstanceState never writes
        // it to the saved state.
        mTaskSelectedListener = (OnTaskSelectedListener) getArguments().getSerializable(CURA_MEDS_INCREMENTAL_SCANNING_TASK_SELECT_LISTENER);

        // Start with fresh lists (but keep the same reference)
        mListExact.clear();
        mListUnderdose.clear();
        mListOverdose.clear();
        mListRouteForm.clear();
        mListPartial.clear();

        // Look for all of the lists, but check the PC for it first as that list will be the change list.
        if (PatientContext.isContextStorageObjectSet(CURA_MEDS_INCREMENTAL_SCANNING_EXACT, ArrayList.class))
        {
            mListExact.addAll(PatientContext.getContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_EXACT, ArrayList.class));
            PatientContext.removeContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_EXACT);
        }
        else
        {
            mListExact.addAll((ArrayList<MedAdminData>) bundle.getSerializable(CURA_MEDS_INCREMENTAL_SCANNING_EXACT));
        }

        if (PatientContext.isContextStorageObjectSet(CURA_MEDS_INCREMENTAL_SCANNING_UNDERDOSE, ArrayList.class))
        {
            mListUnderdose.addAll(PatientContext.getContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_UNDERDOSE, ArrayList.class));
            PatientContext.removeContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_UNDERDOSE);
        }
        else
        {
            mListUnderdose.addAll((ArrayList<MedAdminData>) bundle.getSerializable(CURA_MEDS_INCREMENTAL_SCANNING_UNDERDOSE));
        }

        if (PatientContext.isContextStorageObjectSet(CURA_MEDS_INCREMENTAL_SCANNING_OVERDOSE, ArrayList.class))
        {
            mListOverdose.addAll(PatientContext.getContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_OVERDOSE, ArrayList.class));
            PatientContext.removeContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_OVERDOSE);
        }
        else
        {
            mListOverdose.addAll((ArrayList<MedAdminData>) bundle.getSerializable(CURA_MEDS_INCREMENTAL_SCANNING_OVERDOSE));
        }

        if (PatientContext.isContextStorageObjectSet(CURA_MEDS_INCREMENTAL_SCANNING_ROUTEFORM, ArrayList.class))
        {
            mListRouteForm.addAll(PatientContext.getContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_ROUTEFORM, ArrayList.class));
            PatientContext.removeContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_ROUTEFORM);
        }
        else
        {
            mListRouteForm.addAll((ArrayList<MedAdminData>) bundle.getSerializable(CURA_MEDS_INCREMENTAL_SCANNING_ROUTEFORM));
        }

        if (PatientContext.isContextStorageObjectSet(CURA_MEDS_INCREMENTAL_SCANNING_PARTIAL, ArrayList.class))
        {
            mListPartial.addAll(PatientContext.getContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_PARTIAL, ArrayList.class));
            PatientContext.removeContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_PARTIAL);
        }
        else
        {
            mListPartial.addAll((ArrayList<MedAdminData>) bundle.getSerializable(CURA_MEDS_INCREMENTAL_SCANNING_PARTIAL));
        }

        if (PatientContext.isContextStorageObjectSet(CURA_MEDS_INCREMENTAL_SCANNING_LATEST_SCAN, ScanViewResponse.class))
        {
            mLatestScanViewResponse = PatientContext.getContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_LATEST_SCAN, ScanViewResponse.class);
            PatientContext.removeContextStorageObject(CURA_MEDS_INCREMENTAL_SCANNING_LATEST_SCAN);
        }
        else
        {
            mLatestScanViewResponse = (ScanViewResponse) bundle.getSerializable(CURA_MEDS_INCREMENTAL_SCANNING_LATEST_SCAN);
        }

        // Perform a sanity check on the latest scan view response to verify that it is indeed proper, and that we have a valid listener
        if (mTaskSelectedListener == null ||
            mLatestScanViewResponse == null ||
            mLatestScanViewResponse.medicationResponse == null ||
            mLatestScanViewResponse.medicationResponse.taskMatchData == null ||
            mLatestScanViewResponse.medicationResponse.taskMatchData.isEmpty() ||
            mLatestScanViewResponse.medicationResponse.productList == null ||
            mLatestScanViewResponse.medicationResponse.productList.isEmpty())
        {
            throw new IllegalArgumentException("Invalid med scan context passed to Incremental Scanning screen.");
        }

        // restore the selection state that was saved
        mItemSelectedTaskId = bundle.getLong(CURA_MEDS_INCREMENTAL_SCANNING_SELECTED_ITEM);

        // Set up the positive/negative (OK/Cancel) options
        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getLifecycleActivity(),
                                                   this,
                                                   getString(R.string.incremental_scanning_fragment_title),
                                                   getString(R.string.select));

        // Set up the scan key tag.
        mScanKeyTag = getString(R.string.medication_scan_key_storage_identifier);
        // Set the key to the patient context so that it can be retrieved at any point while this fragment is present.
        PatientContext.putContextStorageObject(mScanKeyTag, mLatestScanViewResponse.scanId);
        // super.onCreate gets the restored state if there is one, and otherwise the arguments.
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Indicate that this view has loaded
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");

        mListView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic,
                                                    container,
                                                    false);
        // Detect conditions where the activity is already destroyed or finishing.
        if (getLifecycleActivity().isFinishing())
        {
            // A finishing activity gets the bare view, with no adapter or click listener set.
            return mListView;
        }

        mAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity());
        mListView.setHasFixedSize(true);
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        // Add decorations to the list
        mListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

        mAdapter.setOnItemClickListener(this);

        return mListView;
    }

    @Override
    public void onDestroy()
    {
        setHasBackPressAction(false);
        // This drops the scan key stored in onCreate, so it does not outlive this screen.
        PatientContext.removeContextStorageObject(mScanKeyTag);
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // We lost foreground (became unloaded), so reset the scan display value if listener not null
        if (mScanListener != null)
        {
            // The activity resets its scan display once this screen loses the foreground.
            mScanListener.onScanReset();
        }
    }

    /**
     * Indicates this screen should NOT show the drawer option.
     */
    @Override
    public void setDrawerHomeIndicatorEnabled(boolean setActivated) {}

    @Override
    public void setupActionBar()
    {
        if (mActionMode2Option != null)
        {
            // Only update the OK option while the view is shown.
            if (getView() != null && getView().getVisibility() != View.GONE)
            {
                // OK can only be pressed while a task is selected. onResponse turns it off again
                // on every refresh.
                mActionMode2Option.enablePositiveOption(mItemSelectedTaskId != 0);
            }

            // make sure action item is not shown if drawer is pulled out
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen())
            {
                // The OK/Cancel bar is hidden while the drawer is open and shown again once the
                // drawer is closed.
                mActionMode2Option.hideActionMode(true, this);
            }
            else
            {
                mActionMode2Option.showActionMode(this);
            }
        }

        // Allow the parent activity to be responsible for setting the drawer icon's state.
        if (mDrawerCallback != null)
        {
            // The drawer icon follows the drawer state reported by the activity.
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (getLifecycleActivity() != null)
        {
            ActionBar mActionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (mActionBar != null)
            {
                mActionBar.setTitle(getString(R.string.incremental_scanning_fragment_title));
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The OK/Cancel bar is hidden whenever the screen stops.
        if (mActionMode2Option != null)
        {
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    @Override
    public void onNegativeClicked()
    {
        // Only the stored id is reset here, because the screen is being left anyway.
        clearSelection(false);
        ComponentActivity myActivity = getLifecycleActivity();
        if (myActivity != null)
        {
            myActivity.onBackPressed();
        }
    }

    @Override
    public void onPositiveClicked()
    {
        if (mTaskSelectedListener.autoActivate())
        {
            // Without a scan key no task activation can be sent
            if (!PatientContext.isContextStorageObjectSet(mScanKeyTag, String.class))
            {
                // Nothing else happens here. The selection and the screen stay as they are.
                Logger.error(TAG, "Save was clicked without having a valid scan key");
            }
            else
            {
                boolean matchedPrepFound = false;
                // If the selected task has prep match data that is not a perfect match, send the user through the confirmation flow.
                for (TaskMatchData currentTask : mLatestScanViewResponse.medicationResponse.taskMatchData)
                {
                    // Only the match data of the selected task is checked. A null prepMatchData
                    // leaves matchedPrepFound false, and activation still goes ahead.
                    if (currentTask.taskId == mItemSelectedTaskId)
                    {
                        if (currentTask.prepMatchData != null)
                        {
                            if (currentTask.prepMatchData.perfectMatch)
                            {
                                final boolean PERFECT_PREP_MATCH = true;
                                matchedPrepFound = PERFECT_PREP_MATCH;
                            }
                            else
                            {
                                // With an imperfect prep match the user must confirm first. The
                                // activation listener passed here is responsible for the rest of
                                // the flow.
                                MedScanProcessingUtils.showConflictingDosageWarning(getIonActivity(),
                                                                                    mLatestScanViewResponse,
                                                                                    new ScannedTaskActivationListener(this),
                                                                                    mItemSelectedTaskId);
                                // A warning was raised, listener will handle the rest. Get out of here.
                                return;
                            }
                        }
                        break;
                    }
                }

                // Because there wasn't a warning, tell the activator to go for the medication activation signal.
                ScannedTaskActivator.activateScannedTask(getIonActivity(),
                                                         mItemSelectedTaskId,
                                                         PatientContext.getContextStorageObject(mScanKeyTag, String.class),
                                                         new ScannedTaskActivationListener(this),
                                                         matchedPrepFound);
            }
        }
        else
        {
            notifySelectionListener();
        }
    }

    /**
     * Reports the selected task to the task selected listener and leaves the screen if the listener accepts it.
     */
    public final void notifySelectionListener()
    {
        // Find the match data of the selected task.
        for (TaskMatchData currentTask : mLatestScanViewResponse.medicationResponse.taskMatchData)
        {

            // If no TaskMatchData has the selected id (for example, when it is 0), nothing is
            // reported and the screen stays open.
            if (currentTask.taskId == mItemSelectedTaskId)
            {
                // The screen only closes when the listener accepts the selection. A false return
                // keeps the user here with the selection intact.
                if (mTaskSelectedListener.onTaskSelected(mItemSelectedTaskId,
                                                         PatientContext.getContextStorageObject(mScanKeyTag, String.class),
                                                         currentTask.allIngredientsScanned,
                                                         null))
                {
                    // The selection listener has accepted the current scan.
                    clearSelection(false);
                    ComponentActivity myActivity = getLifecycleActivity();
                    if (myActivity != null)
                    {
                        myActivity.onBackPressed();
                    }
                }
                break;
            }
        }
    }

    /**
     * Consumes any pending scanned medication and rebuilds the displayed lists.
     */
    @Override
    public void onResponse(Object responseArgs)
    {
        super.onResponse(responseArgs);
        Logger.debug(TAG, "onResponse");

        // Take the pending scanned medication, if any, and clear it.
        ScanViewResponse currentScannedMedication = mScannedMedication;
        mScannedMedication = null;
        // Disable positive button until a selection is made.
        mActionMode2Option.enablePositiveOption(false);

        // Collect all of the tasks currently shown.
        ArrayList<MedAdminData> inProgressItems = new ArrayList<>();
        // All five lists are merged because buildLists re-segments the whole set of shown tasks
        // against the new scan's match data.
        inProgressItems.addAll(mListExact);
        inProgressItems.addAll(mListUnderdose);
        inProgressItems.addAll(mListOverdose);
        inProgressItems.addAll(mListRouteForm);
        inProgressItems.addAll(mListPartial);
        MedScanProcessingUtils.filterScannedMedResponse(currentScannedMedication, inProgressItems);

        populateCurrentItems(currentScannedMedication, inProgressItems);

        // The scan is handed on with mScannedTaskSelectedListener. That listener never
        // auto-activates, and on selection it only stores the task id.
        MedScanProcessingUtils.processScan(getIonActivity(), mListView, currentScannedMedication, mScannedTaskSelectedListener, this, true);

        // The fragment is ready for display.
        setFragmentVisibility(true);

        notifyResponseReceivedListeners(MedsIncrementalScanningFragment.class);
    }

    /**
     * Method to de-select the checkbox of the stored item from the previous scan and reset
     * {@link #mItemSelectedTaskId}.
     *
     * @param clearView
     *            Indication whether the view should also be cleared as well when clearing the selection.
     */
    public final void clearSelection(boolean clearView)
    {
        clearSelection(clearView, null);
    }

    /**
     * Method to de-select the checkbox of the stored item from the previous scan, except for the passed exception and also reset
     * {@link #mItemSelectedTaskId}.
     *
     * @param clearView
     *            Indication whether the view should also be cleared as well when clearing the selection.
     * @param exception
     *            The med task list item that will not be de-selected.
     */
    public final void clearSelection(boolean clearView, MedTaskListItem exception)
    {
        // The stored selection is reset even when clearView is false. In that case the rows keep
        // their checked look until the list is rebuilt.
        mItemSelectedTaskId = 0;
        if (clearView)
        {
            for (IListItem item : mAdapter)
            {
                // The exception is matched by reference, so only that same list item instance
                // stays checked.
                if (item != exception && item instanceof MedTaskListItem)
                {
                    ((MedTaskListItem) item).setChecked(false);
                }
            }
        }
    }

    /**
     * Takes in the scanned Med and the list of in progress tasks to determine which items to highlight.
     *
     * @param newMedScan
     *            Scan to create information to highlight with
     * @param latestListData
     *            {@link MedAdminData} list of all med tasks. If a scan is completed, this list will be used to
     *            determine which group they belong and should be updated.
     */
    public final void populateCurrentItems(ScanViewResponse newMedScan,
                                           List<MedAdminData> latestListData)
    {
        // A scan with a medication response replaces the latest scan, but only if it has task matches and products.
        if (newMedScan != null && newMedScan.medicationResponse != null)
        {
            // A scan with a medication response but no task matches or products returns before the
            // display is rebuilt. The lists and the latest scan are then left as they were.
            if (newMedScan.medicationResponse.taskMatchData == null ||
                newMedScan.medicationResponse.taskMatchData.isEmpty() ||
                newMedScan.medicationResponse.productList == null ||
                newMedScan.medicationResponse.productList.isEmpty())
            {
                return;
            }
            // This only runs for a usable new scan. Without one, the current lists are redrawn
            // unchanged.
            mLatestScanViewResponse = newMedScan;
            // Update the key to the patient context with the new ID (or old).
            PatientContext.putContextStorageObject(mScanKeyTag, mLatestScanViewResponse.scanId);
            buildLists(mListExact,
                       mListUnderdose,
                       mListOverdose,
                       mListRouteForm,
                       mListPartial,
                       mLatestScanViewResponse.medicationResponse.taskMatchData,
                       latestListData);
        }

        // All items are generated fresh every time the display is refreshed, including the product info and the sectional headers.
        List<IListItem> newDisplayItems = new ArrayList<>();

        // First, the instructions go at the very top so the user knows what to do with this screen.
        newDisplayItems.add(new TextListItem(getString(R.string.incremental_scanning_instructions),
                                             R.layout.text_center_item).setItemClickable(false));

        // Add all of the descriptions of the scanned products.
        for (Product product : mLatestScanViewResponse.medicationResponse.productList)
        {
            newDisplayItems.add(new ValueListItem(product.productDisplay,
                                                  AppUtils.ResultType.NONE,
                                                  product.productDoseDisplay).setItemClickable(false));
        }

        // Now add all of the sections. Each check is to make sure that something actually goes into the section before adding it to
        // the list.
        if (!mListExact.isEmpty())
        {
            newDisplayItems.add(new TextListItem(getString(R.string.incremental_scanning_exact_header),
                                                 R.layout.header_item).setItemClickable(false));
            newDisplayItems.addAll(buildMedListItems(mListExact));
        }

        if (!mListUnderdose.isEmpty())
        {
            newDisplayItems.add(new TextListItem(getString(R.string.incremental_scanning_underdose_header),
                                                 R.layout.header_item).setItemClickable(false));
            newDisplayItems.addAll(buildMedListItems(mListUnderdose));
        }

        if (!mListPartial.isEmpty())
        {
            newDisplayItems.add(new TextListItem(getString(R.string.incremental_scanning_partial_header),
                                                 R.layout.header_item).setItemClickable(false));
            newDisplayItems.addAll(buildMedListItems(mListPartial));
        }

        if (!mListOverdose.isEmpty())
        {
            newDisplayItems.add(new TextListItem(getString(R.string.incremental_scanning_overdose_header),
                                                 R.layout.header_item).setItemClickable(false));
            newDisplayItems.addAll(buildMedListItems(mListOverdose));
        }

        if (!mListRouteForm.isEmpty())
        {
            newDisplayItems.add(new TextListItem(getString(R.string.incremental_scanning_route_form_header),
                                                 R.layout.header_item).setItemClickable(false));
            newDisplayItems.addAll(buildMedListItems(mListRouteForm));
        }
        // The whole adapter content is replaced, so any row object kept from before is no longer
        // shown.
        mAdapter.replaceAll(newDisplayItems);
    }

    /**
     * This method creates a {@link MedTaskListItem} for each of the given items.
     *
     * @param itemsToDisplay
     *            The med tasks to display.
     *
     * @return The list items, with the selected task checked.
     */
    public final List<MedTaskListItem> buildMedListItems(List<MedAdminData> itemsToDisplay)
    {
        List<MedTaskListItem> newDisplayItems = new ArrayList<>();
        for (MedAdminData item : itemsToDisplay)
        {
            MedTaskListItem medListItem = new MedTaskListItem(getLifecycleActivity(),
                                                              item,
                                                              null).setStateTypeScanning();
            // The selected row stays selected.
            newDisplayItems.add(medListItem.setSelectionListener(this, (mItemSelectedTaskId != 0 &&
                                                                        mItemSelectedTaskId == item.medReferenceInfo.taskId)));
        }
        return newDisplayItems;
    }

    /**
     * Call back that implements the TaskSelectedListener interface in a weak manner to allow the MedsIncrementalFragment to be
     * garbage collected properly.
     */
    public static class IncrementalTaskSelectedListener implements OnTaskSelectedListener
    {
        public final WeakReference<MedsIncrementalScanningFragment> mMedsIncrementalScanningFragment;
        /**
         * logboek TAG
         */
        public static final String TAG = IncrementalTaskSelectedListener.class.getSimpleName();

        /**
         * Private constructor: only the fragment creates this listener, for its own scan
         * processing.
         */
        private IncrementalTaskSelectedListener(MedsIncrementalScanningFragment inputFragment)
        {
            mMedsIncrementalScanningFragment = new WeakReference<>(inputFragment);
        }

        /** {@inheritDoc} */
        @Override
        public boolean autoActivate()
        {
            // This screen only records the selection. Activation is left to the OK action.
            return false;
        }

        /**
         * @see OnTaskSelectedListener#onTaskSelected(long, String, boolean, IDataRetriever)
         */
        @Override
        public boolean onTaskSelected(long medAdminDataTaskId, String scanKeyTag, boolean selectedItemHasAllIngredients, IDataRetriever requestor)
        {
            MedsIncrementalScanningFragment inFrag = mMedsIncrementalScanningFragment.get();
            // The selection is accepted only while the fragment still exists and is processing
            // responses. Otherwise false is returned and nothing changes.
            if (inFrag != null && inFrag.processResponses())
            {
                inFrag.mItemSelectedTaskId = medAdminDataTaskId;
                return true;
            }
            else
            {
                Logger.error(TAG, "Task selection not honored due to fragment out of scope.");
                return false;
            }
        }
    }

    /**
     * Call back that implements the ActivationCompleteListener interface in a weak manner to allow the MedsIncrementalFragment to be
     * garbage collected properly.
     */
    public static class ScannedTaskActivationListener implements ScannedTaskActivator.ActivationCompleteListener
    {
        public final WeakReference<MedsIncrementalScanningFragment> mMedsIncrementalScanningFragment;
        /**
         * logboek TAG
         */
        public static final String TAG = ScannedTaskActivationListener.class.getSimpleName();

        /**
         * Private constructor: instances are only created by the fragment when OK is pressed.
         */
        private ScannedTaskActivationListener(MedsIncrementalScanningFragment inputFragment)
        {
            mMedsIncrementalScanningFragment = new WeakReference<>(inputFragment);
        }

        /**
         * @see ScannedTaskActivator.ActivationCompleteListener#onActivationComplete(long, boolean)
         */
        @Override
        public void onActivationComplete(long medAdminDataTaskId, boolean isActivated)
        {
            MedsIncrementalScanningFragment inFrag = mMedsIncrementalScanningFragment.get();
            // Late callbacks after the fragment is gone, or while it is not processing responses,
            // are logged and dropped.
            if (inFrag == null || !inFrag.processResponses())
            {
                Logger.debug(TAG, "processResponses call returned false or fragment out of scope.");
                return;
            }
            // A failed activation leaves the screen open and reports no selection.
            if (isActivated)
            {
                inFrag.notifySelectionListener();
            }
        }
    }
}
