/*
 * Shows how one scanned medication matches the patient's medication activities and lets the user
 * pick exactly one of them. buildArguments sorts each match into one of five category lists
 * (exact, underdose, overdose, incompatible route/form, partial) and packs them into the fragment
 * arguments. onCreate restores those lists from the arguments or from saved state and indexes them
 * into mIdsToAllActivities. onCreateView then renders headed sections through
 * populateCurrentItems. The selection is tracked by static activity id. The positive action either
 * applies the match and waits for ScannedActivityUpdateListener, or reports straight to the
 * caller's OnActivitySelectedListener, and then backs out. Scans made while the screen is open are
 * picked up on resume and handed to MedScanProcessingUtils.processScan together with
 * IncrementalActivitySelectedListener.
 */
package com.ixravio.cura.medications.ui;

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
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.Product;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.match.ActivityMatchStatus;
import com.ixravio.cura.medications.datamodel.match.MatchedActivity;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.datamodel.response.MedicationMatchResponse;
import com.ixravio.cura.medications.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.medications.utils.MedScanProcessingUtils;
import com.ixravio.cura.medications.utils.sort.MedActivitySorter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own adapter click listener, as the selection listener for each medication row, and
 * as the action-mode callback for the positive ("select") and negative buttons.
 */
public class MedsIncrementalScanningFragment extends CuraAuthnFragment
    implements ListArrayRecyclerAdapter.OnItemClickListener,
    MedTaskListItem.MedAdminItemListener<MedicationActivityCommon>, ActionMode2Option.Callback {

  /**
   * Every activity from the five lists, filled in onCreate; getSelectedActivityId and
   * onPositiveClicked read it by the activity's id, and populateCurrentItems passes it to
   * buildLists to resolve later matches.
   */
  private final Map<String, MedicationActivityCommon> mIdsToAllActivities =
      new HashMap<>();
  /**
   * These keys are shared by buildArguments, onCreate and onSaveInstanceState, so a bundle written
   * by either producer is read back by the same code in onCreate.
   */
  private static final String EXACT_BUNDLE_KEY =
      "CURA_MEDS_INCREMENTAL_SCANNING_EXACT";
  private static final String UNDERDOSE_BUNDLE_KEY =
      "CURA_MEDS_INCREMENTAL_SCANNING_UNDERDOSE";
  private static final String OVERDOSE_BUNDLE_KEY =
      "CURA_MEDS_INCREMENTAL_SCANNING_OVERDOSE";
  private static final String ROUTEFORM_BUNDLE_KEY =
      "CURA_MEDS_INCREMENTAL_SCANNING_ROUTEFORM";
  private static final String PARTIAL_BUNDLE_KEY =
      "CURA_MEDS_INCREMENTAL_SCANNING_PARTIAL";
  private static final String ACTIVITY_SELECT_LISTENER_KEY =
      "CURA_MEDS_INCREMENTAL_SCANNING_ACTIVITY_SELECT_LISTENER";
  private static final String SCAN_BUNDLE_KEY = "CURA_MEDS_INCREMENTAL_SCANNING_LATEST_SCAN";
  private static final String MATCH_BUNDLE_KEY = "CURA_MEDS_INCREMENTAL_SCANNING_LATEST_MATCHES";
  private static final String SELECTED_KEY = "CURA_MEDS_INCREMENTAL_SCANNING_SELECTED_ITEM";
  /**
   * The five lists are final and reused; buildLists clears and refills them in place, so the same
   * instances are what onSaveInstanceState writes.
   */
  private final ArrayList<MedicationActivityCommon> mListExact =
      new ArrayList<>();
  private final ArrayList<MedicationActivityCommon> mListOverdose =
      new ArrayList<>();
  private final ArrayList<MedicationActivityCommon> mListUnderdose =
      new ArrayList<>();
  private final ArrayList<MedicationActivityCommon> mListRouteForm =
      new ArrayList<>();
  private final ArrayList<MedicationActivityCommon> mListPartial =
      new ArrayList<>();
  /**
   * Marked transient so Java serialization skips these view, host and action-mode references.
   */
  private transient ListArrayRecyclerAdapter mAdapter;
  private transient RecyclerView mListView;
  /**
   * Caller-supplied listener read from the arguments; its autoApply result decides whether the
   * positive button applies the match first, and it receives the final selection.
   */
  private transient OnActivitySelectedListener mActivitySelectedListener;
  /**
   * Latest scan and match responses; populateCurrentItems replaces them only when new data has
   * both matches and products.
   */
  private ScanViewResponse mLatestScanViewResponse;
  private MedicationMatchResponse mLatestMedicationMatchResponse;
  /**
   * Scan handed over by the host in onAuthnResume; onResponse consumes it once and then nulls it.
   */
  private ScanViewResponse mScannedMedication;
  /**
   * Static id of the single selected activity, or null when nothing is selected;
   * getSelectedActivityId maps it to the current activity id when needed.
   */
  private String mItemSelectedStaticActivityId;
  public transient ActionMode2Option mActionMode2Option;
  private transient ICuraFragment.OnFragmentSelected mCallback;
  private transient OnDrawerListener mDrawerCallback;
  private transient IScannedBarcode mScannedBarcode;
  private transient ScanManager.ScanResetListener mScanListener;
  /**
   * Passed to processScan so that scan results can update this fragment without holding a strong
   * reference to it.
   */
  private final IncrementalActivitySelectedListener mScannedActivitySelectedListener =
      new IncrementalActivitySelectedListener(this);

  public MedsIncrementalScanningFragment() {
    TAG = "MedsIncrementalScanningFragment";
    mCheckpointName = "CURA_MEDS_INCREMENTAL_READ";
    setDefaultCacheLookback(300);
  }

  /**
   * Rejects null inputs, splits the matches into the five sorted lists, and stores them with both
   * responses and the listener. For example, a match with perfectMatch false and status OVERDOSE
   * lands under OVERDOSE_BUNDLE_KEY.
   */
  public static Bundle buildArguments(final ScanViewResponse scanViewResponse,
      final MedicationMatchResponse medicationMatchResponse,
      final Map<String, ? extends MedicationActivityCommon> idsToAllActivities,
      final OnActivitySelectedListener activitySelectedListener) {

    // A null activitySelectedListener is accepted here, but onCreate throws later if the listener
    // is missing from the arguments.
    if (scanViewResponse == null || medicationMatchResponse == null || idsToAllActivities == null) {
      throw new IllegalArgumentException(
          "The scanned medication, activity matches, and collection of admins must be provided.");
    }

    final Bundle extras = new Bundle();

    final List<MedicationActivityCommon> listExact =
        new ArrayList<MedicationActivityCommon>();
    final List<MedicationActivityCommon> listUnderdose =
        new ArrayList<MedicationActivityCommon>();
    final List<MedicationActivityCommon> listOverdose =
        new ArrayList<MedicationActivityCommon>();
    final List<MedicationActivityCommon> listRouteForm =
        new ArrayList<MedicationActivityCommon>();
    final List<MedicationActivityCommon> listPartial =
        new ArrayList<MedicationActivityCommon>();

    buildLists(listExact, listUnderdose, listOverdose, listRouteForm, listPartial,
        medicationMatchResponse.matchedActivities, idsToAllActivities);

    // The casts hold because each list was created as an ArrayList.
    extras.putSerializable(EXACT_BUNDLE_KEY, (Serializable) listExact);
    extras.putSerializable(UNDERDOSE_BUNDLE_KEY, (Serializable) listUnderdose);
    extras.putSerializable(OVERDOSE_BUNDLE_KEY, (Serializable) listOverdose);
    extras.putSerializable(ROUTEFORM_BUNDLE_KEY, (Serializable) listRouteForm);
    extras.putSerializable(PARTIAL_BUNDLE_KEY, (Serializable) listPartial);
    extras.putSerializable(SCAN_BUNDLE_KEY, scanViewResponse);
    extras.putSerializable(MATCH_BUNDLE_KEY, medicationMatchResponse);
    // Only the arguments carry the listener; onSaveInstanceState never writes it, so onCreate
    // always reads it from the arguments.
    extras.putSerializable(ACTIVITY_SELECT_LISTENER_KEY, activitySelectedListener);

    return (AppUtils.createCleanBundle(extras));
  }

  /**
   * Resolves each match's activityId through the map and files the activity under one category.
   * perfectMatch wins over matchStatus; UNDERDOSE, OVERDOSE and INCOMPATIBLE_ROUTE_FORM each get
   * their own list, and any other status goes to partial. For example, {perfectMatch=true,
   * matchStatus=UNDERDOSE} goes to exact.
   */
  private static void buildLists(final List<MedicationActivityCommon> listExact,
      final List<MedicationActivityCommon> listUnderdose,
      final List<MedicationActivityCommon> listOverdose,
      final List<MedicationActivityCommon> listRouteForm,
      final List<MedicationActivityCommon> listPartial, final List<MatchedActivity> matches,
      final Map<String, ? extends MedicationActivityCommon> idsToAllActivities) {

    // Clearing first means that calling this again with the fragment's reused lists replaces their
    // contents instead of appending duplicates.
    listExact.clear();
    listUnderdose.clear();
    listOverdose.clear();
    listRouteForm.clear();
    listPartial.clear();

    // With null matches or a null map, all five lists end up empty and unsorted.
    if (matches == null || idsToAllActivities == null) {
      return;
    }

    MedicationActivityCommon activityCommon;
    for (MatchedActivity matchedActivity : matches) {
      activityCommon = idsToAllActivities.get(matchedActivity.activityId);
      if (matchedActivity.perfectMatch) {
        listExact.add(activityCommon);
      } else {
        if (matchedActivity.matchStatus == ActivityMatchStatus.UNDERDOSE) {
          listUnderdose.add(activityCommon);
        } else if (matchedActivity.matchStatus == ActivityMatchStatus.OVERDOSE) {
          listOverdose.add(activityCommon);
        } else if (matchedActivity.matchStatus == ActivityMatchStatus.INCOMPATIBLE_ROUTE_FORM) {
          listRouteForm.add(activityCommon);
        } else {
          listPartial.add(activityCommon);
        }
      }
    }

    // Sorting
    MedActivitySorter.statDiscontinuedMnemonicSort(listExact);
    // Each list is sorted on its own, so the sort decides the order only within a section, never
    // across sections.
    MedActivitySorter.statDiscontinuedMnemonicSort(listUnderdose);
    MedActivitySorter.statDiscontinuedMnemonicSort(listOverdose);
    MedActivitySorter.statDiscontinuedMnemonicSort(listRouteForm);
    MedActivitySorter.statDiscontinuedMnemonicSort(listPartial);
  }

  /**
   * Builds one scanning-state row per activity, with this fragment as the selection listener. A
   * row starts checked when its staticId equals the current selection, so the checkmark survives
   * list rebuilds and state restore.
   */
  private List<MedTaskListItem<MedicationActivityCommon>> buildMedListItems(
      final List<MedicationActivityCommon> activityCommons) {
    final List<MedTaskListItem<MedicationActivityCommon>> allItems =
        new ArrayList<MedTaskListItem<MedicationActivityCommon>>();

    for (MedicationActivityCommon activityCommon : activityCommons) {
      allItems.add(new MedTaskListItem<MedicationActivityCommon>(getActivity(), activityCommon,
          null, true).setStateTypeScanning().setSelectionListener(this,
          activityCommon.staticId.equals(mItemSelectedStaticActivityId)));
    }

    return (allItems);
  }

  private void clearSelection(final boolean updateActionMode) {
    clearSelection(updateActionMode, null);
  }

  /**
   * Drops the recorded selection. When updateActionMode is true, it also unchecks every
   * MedTaskListItem row in the adapter except itemToSkip, compared by reference. This lets
   * onItemCheckedChanged uncheck the others while the newly checked row keeps its state.
   */
  private void clearSelection(final boolean updateActionMode,
      final MedTaskListItem<MedicationActivityCommon> itemToSkip) {
    mItemSelectedStaticActivityId = null;

    if (updateActionMode) {
      for (IListItem item : mAdapter) {
        if (item == itemToSkip) {
          continue;
        }

        if (item instanceof MedTaskListItem) {
          ((MedTaskListItem) item).setChecked(false);
        }
      }
    }
  }

  /**
   * Linear search of the map values for the first activity whose staticId equals the selection,
   * returning that activity's id. Returns null when nothing is selected or no activity matches.
   */
  private String getSelectedActivityId() {
    String selectedId = null;

    if (mItemSelectedStaticActivityId != null) {
      for (MedicationActivityCommon activityCommon : mIdsToAllActivities.values()) {
        if (mItemSelectedStaticActivityId.equals(activityCommon.staticId)) {
          selectedId = activityCommon.id;
          break;
        }
      }
    }

    return (selectedId);
  }

  /**
   * Finds the match whose activityId is the selected activity and reports its static id, match id,
   * the given summary and allIngredientsScanned to the caller's listener. If no match fits, no
   * report is made, but the screen is still left.
   */
  private void notifySelectionListener(final MedicationActivitySummary appliedActivitySummary) {
    final String selectedId = getSelectedActivityId();

    for (MatchedActivity matchedActivity : mLatestMedicationMatchResponse.matchedActivities) {
      if (matchedActivity.activityId.equals(selectedId)) {
        mActivitySelectedListener.onActivitySelected(mItemSelectedStaticActivityId,
            matchedActivity.id, appliedActivitySummary, matchedActivity.allIngredientsScanned, null);
        break;
      }
    }

    // Clearing first means that, if this back press reaches the fragment's onBackPressed, it takes
    // the leave path instead of only clearing the selection.
    clearSelection(false);
    if (getActivity() != null) {
      getActivity().onBackPressed();
    }
  }

  /**
   * When both responses are non-null and carry matches and products, it adopts them and rebuilds
   * the five lists from mIdsToAllActivities; otherwise it renders the lists it already has. The
   * rows are ordered as instructions, products, then exact, underdose, partial, overdose and
   * route/form sections, each with its header only when the section is non-empty.
   */
  private void populateCurrentItems(final ScanViewResponse scanViewResponse,
      final MedicationMatchResponse medicationMatchResponse) {
    if (scanViewResponse != null && scanViewResponse.medicationResponse != null
        && medicationMatchResponse != null) {
      // Empty or missing matches, or products, return before any UI change, so the current rows
      // and the stored responses stay as they were.
      if (medicationMatchResponse.matchedActivities == null
          || medicationMatchResponse.matchedActivities.isEmpty()) {
        return;
      }

      if (scanViewResponse.medicationResponse.productList == null
          || scanViewResponse.medicationResponse.productList.isEmpty()) {
        return;
      }

      mLatestScanViewResponse = scanViewResponse;

      mLatestMedicationMatchResponse = medicationMatchResponse;

      buildLists(mListExact, mListUnderdose, mListOverdose, mListRouteForm, mListPartial,
          medicationMatchResponse.matchedActivities, mIdsToAllActivities);
    }

    List<IListItem> newItems = new ArrayList<IListItem>();

    newItems.add(new TextListItem(getString(R.string.incremental_scanning_instructions),
        R.layout.text_center_item).setItemClickable(false));

    // One non-clickable row per product in the latest scan, showing its display name and dose.
    for (Product product : mLatestScanViewResponse.medicationResponse.productList) {
      newItems.add(new ValueListItem(product.productDisplay, AppUtils.ResultType.NONE,
        product.productDoseDisplay).setItemClickable(false));
    }

    if (!mListExact.isEmpty()) {
      newItems.add(new TextListItem(getString(R.string.incremental_scanning_exact_header),
          R.layout.header_item).setItemClickable(false));
      newItems.addAll(buildMedListItems(mListExact));
    }

    if (!mListUnderdose.isEmpty()) {
      newItems.add(new TextListItem(getString(R.string.incremental_scanning_underdose_header),
          R.layout.header_item).setItemClickable(false));
      newItems.addAll(buildMedListItems(mListUnderdose));
    }

    // Partial is rendered before overdose and route/form, unlike the order of the bundle keys and
    // the buildLists parameters.
    if (!mListPartial.isEmpty()) {
      newItems.add(new TextListItem(getString(R.string.incremental_scanning_partial_header),
          R.layout.header_item).setItemClickable(false));
      newItems.addAll(buildMedListItems(mListPartial));
    }

    if (!mListOverdose.isEmpty()) {
      newItems
          .add(new TextListItem(getString(R.string.incremental_scanning_overdose_header),
              R.layout.header_item).setItemClickable(false));
      newItems.addAll(buildMedListItems(mListOverdose));
    }

    if (!mListRouteForm.isEmpty()) {
      newItems.add(new TextListItem(getString(R.string.incremental_scanning_route_form_header),
          R.layout.header_item).setItemClickable(false));
      newItems.addAll(buildMedListItems(mListRouteForm));
    }

    // Replaces the whole adapter content, so every call redraws the screen from scratch.
    mAdapter.replaceAll(newItems);
  }

  /**
   * Does not fetch anything itself; it calls onResponse with a null model right away so that any
   * pending scan is processed.
   */
  @Override
  public void getData(IDataRetriever.DataArgs getType) {
    Logger.info(TAG, "GetData");
    super.getData(getType);

    onResponse((Object) null);
  }

  /**
   * The host must implement OnFragmentSelected, or attaching throws. The other three host
   * interfaces are optional, and their fields stay null when the host lacks them.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    if (!(activity instanceof ICuraFragment.OnFragmentSelected)) {
      throw new ClassCastException(activity + " must implement OnFragmentSelected");
    } else {
      mCallback = (ICuraFragment.OnFragmentSelected) activity;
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
   * Takes the pending scan from the host and clears it there, so the same scan is not picked up
   * again on a later resume. getData then processes the scan through onResponse.
   */
  @Override
  public void onAuthnResume() {
    super.onAuthnResume();

    if (mScannedBarcode != null) {
      mScannedMedication = mScannedBarcode.getScannedBarcode();
      mScannedBarcode.clearScannedBarcode();
    }

    getData(IDataRetriever.DataArgs.NONE);

    // Clears the confirmation listener only when the processor returned is a
    // CuraPatientScannedProcessor; other processor types are left untouched.
    ScanProcessor processor = ScanManager.getScanProcessor(2);
    if (processor instanceof CuraPatientScannedProcessor) {
      ((CuraPatientScannedProcessor) processor).setConfirmationListener(null);
    }
    BarcodeAcceptanceTypeContext.enableScanningProcessors(8);
    //Update the action bar buttons
    getActivity().invalidateOptionsMenu();
  }

  /**
   * With a selection, the first back press only unchecks the rows and is consumed (returns true).
   * A back press with no selection clears the latest med scan id and lets the base class handle
   * it.
   */
  @Override
  public boolean onBackPressed() {
    if (mItemSelectedStaticActivityId != null) {
      //Clear current selection
      clearSelection(true);
      //Update the action bar buttons
      getActivity().invalidateOptionsMenu();
      return true;
    } else {
      MedScanProcessingUtils.clearLatestMedScanId();
      return super.onBackPressed();
    }
  }

  /**
   * Returns early while the activity finishes, still calling super. Otherwise it requires
   * arguments and restores from savedInstanceState when one exists, else from the arguments.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    Bundle data;

    if (getActivity().isFinishing()) {
      super.onCreate(savedInstanceState);
      return;
    }

    setHasBackPressAction(true);

    if (getArguments() == null) {
      throw new IllegalArgumentException(
          "Lists were not built before opening the Incremental Scanning screen.");
    }

    if (savedInstanceState == null) {
      data = getArguments();
    } else {
      data = savedInstanceState;
    }

    // Always read from the arguments, even on restore, because the saved state never holds the
    // listener.
    mActivitySelectedListener =
        (OnActivitySelectedListener) getArguments().getSerializable(ACTIVITY_SELECT_LISTENER_KEY);

    // Lists are emptied first so that they hold exactly the bundle's contents.
    mListExact.clear();
    mListUnderdose.clear();
    mListOverdose.clear();
    mListRouteForm.clear();
    mListPartial.clear();

    mListExact.addAll((ArrayList<MedicationActivityCommon>) data.getSerializable(EXACT_BUNDLE_KEY));
    mListUnderdose.addAll((ArrayList<MedicationActivityCommon>) data
        .getSerializable(UNDERDOSE_BUNDLE_KEY));
    mListOverdose.addAll((ArrayList<MedicationActivityCommon>) data
        .getSerializable(OVERDOSE_BUNDLE_KEY));
    mListRouteForm.addAll((ArrayList<MedicationActivityCommon>) data
        .getSerializable(ROUTEFORM_BUNDLE_KEY));
    mListPartial.addAll((ArrayList<MedicationActivityCommon>) data
        .getSerializable(PARTIAL_BUNDLE_KEY));

    // The map is built from all five lists so that selection lookups and later match rebuilds can
    // find any activity shown.
    MedScanProcessingUtils.addAllToMap(mIdsToAllActivities, mListExact);
    MedScanProcessingUtils.addAllToMap(mIdsToAllActivities, mListUnderdose);
    MedScanProcessingUtils.addAllToMap(mIdsToAllActivities, mListOverdose);
    MedScanProcessingUtils.addAllToMap(mIdsToAllActivities, mListRouteForm);
    MedScanProcessingUtils.addAllToMap(mIdsToAllActivities, mListPartial);

    mLatestScanViewResponse = (ScanViewResponse) data.getSerializable(SCAN_BUNDLE_KEY);

    mLatestMedicationMatchResponse =
        (MedicationMatchResponse) data.getSerializable(MATCH_BUNDLE_KEY);

    // Any missing listener, scan response or product list, or an empty product list, fails
    // creation instead of leaving a screen that populateCurrentItems cannot draw.
    if (mActivitySelectedListener == null || mLatestScanViewResponse == null
        || mLatestScanViewResponse.medicationResponse == null
        || mLatestScanViewResponse.medicationResponse.productList == null
        || mLatestScanViewResponse.medicationResponse.productList.isEmpty()) {
      throw new IllegalArgumentException("Invalid med scan context passed to Incremental Scanning screen.");
    }

    // Arguments built by buildArguments have no SELECTED_KEY, so a fresh screen starts with no
    // selection; only restored state brings one back.
    mItemSelectedStaticActivityId = data.getString(SELECTED_KEY);

    // Created here because onResponse and setupActionBar use mActionMode2Option without a null
    // check in onResponse.
    mActionMode2Option = new ActionMode2Option((AppCompatActivity) getActivity(), this,
        getString(R.string.incremental_scanning_fragment_title),
        getString(R.string.select));
    // The base class receives the bundle actually used, either the arguments or the saved state.
    super.onCreate(data);
  }

  /**
   * While the activity finishes, it returns the bare inflated view with no adapter. Otherwise the
   * adapter must exist before populateCurrentItems, which calls mAdapter.replaceAll.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
    mListView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);

    if (getActivity().isFinishing()) {
      return (mListView);
    }

    mAdapter = new ListArrayRecyclerAdapter(getActivity());
    mListView.setHasFixedSize(true);
    mListView.setAdapter(mAdapter);
    mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
    mAdapter.setOnItemClickListener(this);

    populateCurrentItems(mLatestScanViewResponse, mLatestMedicationMatchResponse);
    return (mListView);
  }

  /**
   * Clears the latest med scan id, as onBackPressed does, so leaving by any route resets it.
   */
  @Override
  public void onDestroy() {
    setHasBackPressAction(false);
    MedScanProcessingUtils.clearLatestMedScanId();
    super.onDestroy();
  }

  /**
   * Drops every host reference taken in onAttach.
   */
  @Override
  public void onDetach() {
    super.onDetach();

    mCallback = null;
    mDrawerCallback = null;
    mScannedBarcode = null;
    mScanListener = null;
  }

  /**
   * Checking a row unchecks all other rows, records this row's staticId and expands the action
   * bar. Unchecking the selected row clears the selection, while unchecking any other row leaves
   * the selection unchanged. The action bar buttons are refreshed either way.
   */
  @Override public void onItemCheckedChanged(final MedTaskListItem<MedicationActivityCommon> item,
      final boolean isChecked) {
    if (item != null && item.getData() != null) {
      if (isChecked) {
        clearSelection(true, item);
        mItemSelectedStaticActivityId = item.getData().staticId;
        setActionBarExpanded(true);
      } else if (item.getData().staticId.equals(mItemSelectedStaticActivityId)) {
        mItemSelectedStaticActivityId = null;
      }
    }

    getActivity().invalidateOptionsMenu();
  }

  /**
   * Only medication rows react; the header and product rows are built non-clickable. A tap opens
   * MedsOrderDetailsFragment with the activity id under "CuraBundleParameter", and nothing opens
   * if the host callback is gone.
   */
  @Override
  public void onItemClick(IItem.ViewHolder holder, IListItem item) {
    if (item instanceof MedTaskListItem) {
      MedTaskListItem.onListItemClick(holder.itemView, true);

      if (mCallback != null) {
        Bundle arguments = new Bundle();
        arguments.putString("CuraBundleParameter",
            ((MedicationActivityCommon) ((MedTaskListItem) item).getData()).id);
        mCallback.onFragmentSelected(MedsOrderDetailsFragment.class, arguments);
      }
    }
  }

  /**
   * Clears the selection id without touching the rows, then goes back; with no selection, the back
   * press takes the leave path.
   */
  @Override public void onNegativeClicked() {
    clearSelection(false);

    ComponentActivity activity = getActivity();
    if (activity != null) {
      activity.onBackPressed();
    }
  }

  /**
   * Lets the host reset its scanning state whenever this screen pauses.
   */
  @Override
  public void onPause() {
    super.onPause();

    if (mScanListener != null) {
      mScanListener.onScanReset();
    }
  }

  /**
   * With autoApply, it sends the apply request for the selected match, and
   * ScannedActivityUpdateListener finishes the flow once the update completes; if no match fits
   * the selection, nothing is sent. Without autoApply, it reports at once with no summary.
   */
  @Override public void onPositiveClicked() {
    if (mActivitySelectedListener.autoApply()) {
      final ActivityUpdater.UpdateBatchCompleteListener updateListener =
          new ScannedActivityUpdateListener(this, mItemSelectedStaticActivityId);

      final String selectedId = getSelectedActivityId();
      for (final MatchedActivity matchedActivity : mLatestMedicationMatchResponse.matchedActivities) {
        if (matchedActivity.activityId.equals(selectedId)) {
          MedScanProcessingUtils.sendMatchApply(getIonActivity(),
              mIdsToAllActivities.get(selectedId), matchedActivity, updateListener, false,
              mActivitySelectedListener.documentationInProcess());
          break;
        }
      }
    } else {
      notifySelectionListener(null);
    }
  }

  /**
   * Processes any pending scanned medication against the current activities.
   *
   * @param model the response model
   */
  @Override
  public void onResponse(Object model) {
    super.onResponse(model);
    Logger.info(TAG, "onResponse");

    ScanViewResponse scannedMedication = mScannedMedication;
    mScannedMedication = null; // Reset to null to avoid duplicate processing

    // Disabled while the scan is processed; setupActionBar enables it again only when a selection
    // exists and the view is visible.
    mActionMode2Option.enablePositiveOption(false);

    // The latest scan id, the pending scan (null when none arrived), the incremental listener and
    // the activity map are passed on; selection or match updates come back through
    // mScannedActivitySelectedListener.
    MedScanProcessingUtils.processScan(getIonActivity(),
        mListView, mLatestScanViewResponse.scanId, scannedMedication,
        mScannedActivitySelectedListener, null, mIdsToAllActivities,
        mIdsToAllActivities.keySet(), this, true);
    setFragmentVisibility(true);
    notifyResponseReceivedListeners(MedsIncrementalScanningFragment.class);
  }

  /**
   * Writes everything onCreate reads back, including the selection, but not the listener, which
   * stays in the arguments.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putSerializable(EXACT_BUNDLE_KEY, mListExact);
    outState.putSerializable(UNDERDOSE_BUNDLE_KEY, mListUnderdose);
    outState.putSerializable(OVERDOSE_BUNDLE_KEY, mListOverdose);
    outState.putSerializable(ROUTEFORM_BUNDLE_KEY, mListRouteForm);
    outState.putSerializable(PARTIAL_BUNDLE_KEY, mListPartial);
    outState.putSerializable(SCAN_BUNDLE_KEY, mLatestScanViewResponse);
    outState.putSerializable(MATCH_BUNDLE_KEY, mLatestMedicationMatchResponse);
    outState.putString(SELECTED_KEY, mItemSelectedStaticActivityId);
  }

  /**
   * Hides the action mode so it does not remain on screen after this fragment stops.
   */
  @Override
  public void onStop() {
    super.onStop();

    if (mActionMode2Option != null) {
      mActionMode2Option.hideActionMode(true, this);
    }
  }

  /**
   * Leaves the drawer indicator alone; setupActionBar sets it from the drawer's open state.
   */
  @Override
  public void setDrawerHomeIndicatorEnabled(boolean enabled) {

  }

  /**
   * The positive option is enabled only with a selection and a visible view. The action mode hides
   * while the drawer is open, the drawer indicator follows the drawer state, and the title is set
   * whenever an activity is attached.
   */
  @Override
  public void setupActionBar() {
    if (mActionMode2Option != null) {
      if (getView() != null && getView().getVisibility() != View.GONE) {
        mActionMode2Option.enablePositiveOption(mItemSelectedStaticActivityId != null);
      }

      if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
        mActionMode2Option.hideActionMode(true, this);
      } else {
        mActionMode2Option.showActionMode(this);
      }
    }

    if (mDrawerCallback != null) {
      mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
    }

    if (getActivity() != null) {
      ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();

      if (actionbar != null) {
        actionbar
            .setTitle(getString(R.string.incremental_scanning_fragment_title));
      }
    }
  }

  /**
   * Extends Serializable so that buildArguments can put it in the fragment arguments. autoApply
   * chooses whether the positive button applies the match before reporting, and
   * documentationInProcess is forwarded to sendMatchApply.
   */
  public interface OnActivitySelectedListener extends Serializable {

    void onActivitySelected(final String selectedStaticActivityId, final String matchId,
        final MedicationActivitySummary appliedActivitySummary, final boolean scanCompliant, final IDataRetriever refreshRetriever);

    void onUpdatedMatches(final ScanViewResponse scanViewResponse,
        final MedicationMatchResponse medicationMatchResponse);

    boolean autoApply();
    boolean documentationInProcess();
  }

  /**
   * Holds the fragment through a weak reference and ignores both callbacks when the fragment is
   * gone or processResponses returns false. A selection only records the static id and refreshes
   * the buttons, and new matches redraw the list through populateCurrentItems. autoApply and
   * documentationInProcess both return false.
   */
  public static class IncrementalActivitySelectedListener implements OnActivitySelectedListener {

    private static final String TAG = IncrementalActivitySelectedListener.class.getSimpleName();

    private final WeakReference<MedsIncrementalScanningFragment> mMedsIncrementalScanningFragment;

    private IncrementalActivitySelectedListener(
        MedsIncrementalScanningFragment medsIncrementalScanningFragment) {
      mMedsIncrementalScanningFragment = new WeakReference<>(medsIncrementalScanningFragment);
    }

    public boolean autoApply() {return false;}
    public boolean documentationInProcess() {return false;}

    @Override
    public void onActivitySelected(String selectedStaticActivityId, final String matchId, final MedicationActivitySummary appliedActivitySummary,
                                   final boolean scanCompliant, final IDataRetriever refreshRetriever) {
      MedsIncrementalScanningFragment fragment = mMedsIncrementalScanningFragment.get();

      if (fragment != null && fragment.processResponses()) {
        fragment.mItemSelectedStaticActivityId = selectedStaticActivityId;

        fragment.getActivity().invalidateOptionsMenu();
      } else {
        Logger.debug(TAG, "Activity selection not honored due to fragment out of scope.");
      }
    }

    @Override
    public void onUpdatedMatches(ScanViewResponse scanViewResponse,
        MedicationMatchResponse medicationMatchResponse) {
      MedsIncrementalScanningFragment fragment = mMedsIncrementalScanningFragment.get();
      if (fragment != null && fragment.processResponses()) {
        fragment.populateCurrentItems(scanViewResponse, medicationMatchResponse);
      } else {
        Logger.debug(TAG, "Match read not honored due to fragment out of scope.");
      }
    }
  }

  /**
   * On a successful update, it finds the summary for the captured static id and passes it to
   * notifySelectionListener, which reports and leaves. A failed update, or no summary with that
   * id, leaves the screen as it is.
   */
  public static class ScannedActivityUpdateListener
      implements ActivityUpdater.UpdateBatchCompleteListener {

    private static final String TAG = ScannedActivityUpdateListener.class.getSimpleName();
    private final WeakReference<MedsIncrementalScanningFragment> mMedsIncrementalScanningFragment;
    private final String mStaticActivityId;

    private ScannedActivityUpdateListener(
        final MedsIncrementalScanningFragment medsIncrementalScanningFragment,
        final String staticActivityId) {
      mMedsIncrementalScanningFragment = new WeakReference<>(medsIncrementalScanningFragment);
      mStaticActivityId = staticActivityId;
    }

    @Override
    public void onUpdateComplete(boolean updateSucceeded,
        MedicationActivityResponse medicationActivityResponse) {
      MedsIncrementalScanningFragment fragment = mMedsIncrementalScanningFragment.get();
      if (fragment != null && fragment.processResponses()) {
        if (updateSucceeded) {
          for (MedicationActivitySummary summary : medicationActivityResponse.medicationActivitySummaries) {
            if (mStaticActivityId.equals(summary.staticId)) {
              fragment.notifySelectionListener(summary);
              break;
            }
          }
        }
      } else {
        Logger.debug(TAG, "processResponses call returned false or fragment out of scope.");
      }
    }
  }
}
