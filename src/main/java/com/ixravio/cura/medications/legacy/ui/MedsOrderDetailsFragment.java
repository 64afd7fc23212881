/*
 * Shows one medication administration record as a read-only list. onCreate takes the MedAdminData
 * from the fragment arguments and rejects a missing bundle or record. onCreateView then calls
 * getAdminDetailsDisplay, which puts a title row first and appends the rows from buildDetailsList
 * in a fixed order: given, comments, ingredients, administration details, then start and stop
 * times. If building throws a date, null or index exception, the error is logged and a posted
 * runnable shows an alert and backs out of the screen. Clicks that open other screens go through
 * the activity callback stored in onAttach.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.Ingredient;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminTask.TaskClassType;
import com.ixravio.cura.medications.legacy.datamodel.common.PatientWeight.WeightType;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskIndicators;
import com.ixravio.cura.medications.legacy.utils.CodeCache;
import com.ixravio.cura.medications.legacy.utils.DetailUtils;
import com.ixravio.cura.ui.elements.CheckableTwoLineListItem;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.AppUtils.ResultType;
import com.ixravio.cura.utils.NumberUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.cura.utils.TimeCalculator.DateTimeException;
import com.ixravio.ion.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a {@link com.ixravio.cura.base.CuraAuthnFragment} which is used to show the
 * details of a single {@link MedAdminData} object.
 *
 */
public class MedsOrderDetailsFragment extends CuraAuthnFragment {
  /**
   * Set in onAttach and cleared in onDetach; the comments click listener does nothing while it is
   * null, and the given section receives it as passed.
   */
  public transient ICuraFragment.OnFragmentSelected mCallback;
  /**
   * Optional: stays null when the activity does not implement OnDrawerListener, so setupActionBar
   * checks it before use.
   */
  public transient OnDrawerListener mDrawerCallback;
  /**
   * Filled in onCreate from the arguments. getAdminDetailsDisplay and the section builders read it
   * without a null check, so onCreate must have run first.
   */
  public MedAdminData mMedAdminData;

  {
    TAG = MedsOrderDetailsFragment.class.getSimpleName();
  }

  /**
   * Build the administration details section.
   *
   * @param medAdminData The underlying data.
   * @return List of IListItem objects.
   */
  public final List<IListItem> buildAdministrationDetailsSection(MedAdminData medAdminData)
      throws NullPointerException {
    // Each section built in this class starts with a non-clickable header row, so only rows with a
    // click listener react to taps.
    List<IListItem> details = new ArrayList<>();
    details.add(new TextListItem(getString(R.string.details_administration_details_header),
        R.layout.header_item).setItemClickable(false));

    // The route row is always added, with a null value when there is no route code. A null
    // medReferenceInfo or orderDetails throws NullPointerException here, which
    // getAdminDetailsDisplay catches.
    details.add(new ValueListItem(getString(R.string.details_route), ResultType.NONE,
        medAdminData.medReferenceInfo.orderDetails.routeCode == null ? null
            : medAdminData.medReferenceInfo.orderDetails.routeCode.display)
        .setItemClickable(false));

    // The volume row appears only when a volume is known; it is rounded to the volume significant
    // figures from CodeCache and followed by the mL code's display text.
    if (medAdminData.medReferenceInfo.totalVolumeInMl != null) {
      details.add(new ValueListItem(getString(R.string.details_total_volume), ResultType.NONE,
          getString(R.string.details_total_volume_value, NumberUtils.round(
              medAdminData.medReferenceInfo.totalVolumeInMl, CodeCache.getVolumeSignificantFigures())
              , CodeCache.getMLCode().display)).setItemClickable(false));
    }

    if (medAdminData.medReferenceInfo.volumetricRate != null) {
      String rate;
      // Free-text rate takes priority: the numeric rate is formatted as mL per hour only when the
      // free text is null or empty.
      if (TextUtils.isEmpty(medAdminData.medReferenceInfo.volumetricRate.freeTextRate)) {
        rate = getString(R.string.details_ml_per_hour, NumberUtils
            .round(medAdminData.medReferenceInfo.volumetricRate.rate,
                CodeCache.getVolumeSignificantFigures()), CodeCache.getMLPerHrCode().display);
      } else {
        rate = medAdminData.medReferenceInfo.volumetricRate.freeTextRate;
      }
      details.add(new ValueListItem(
          getString(R.string.rate), ResultType.NONE, rate).setItemClickable(false));
    }

    // Both the weight and its unit code are needed, because the value string includes the unit
    // display.
    if (medAdminData.medReferenceInfo.patientWeight != null &&
        medAdminData.medReferenceInfo.patientWeight.weightUnitCode != null) {
      String weight = NumberUtils
          .stripTrailingZeros(medAdminData.medReferenceInfo.patientWeight.weight);
      String weightDose = getString(R.string.details_dose_weight_value, weight,
          medAdminData.medReferenceInfo.patientWeight.weightUnitCode.display);
      String weightLabel = getString(R.string.details_weight);
      // An ordered weight keeps the generic "weight" label; any other weight type uses its own
      // clinical display text as the label.
      if (medAdminData.medReferenceInfo.patientWeight.weightType != WeightType.ORDERED_WEIGHT) {
        weightLabel = medAdminData.medReferenceInfo.patientWeight.clinicalWeightDisplay;
      }
      details.add(new ValueListItem(weightLabel, ResultType.NONE, weightDose)
          .setItemClickable(false));
    }

    if (medAdminData.medReferenceInfo.orderDetails.orderFrequencyCode != null) {
      details.add(new ValueListItem(getString(R.string.details_frequency), ResultType.NONE,
          medAdminData.medReferenceInfo.orderDetails.orderFrequencyCode.display)
          .setItemClickable(false));
    }

    // The PRN reason row exists only for PRN tasks; when the legacy code translates to null, the
    // row is still shown with a null value.
    if (medAdminData.medReferenceInfo.taskClassType == TaskClassType.PRN) {
      Code prnDisplayCode = CodeCache
          .translateLegacyCode(medAdminData.medReferenceInfo.orderDetails.prnReason);
      details.add(new ValueListItem(getString(R.string.details_prn_reason), ResultType.NONE,
          prnDisplayCode == null ? null : prnDisplayCode.display).setItemClickable(false));
    }
    return details;
  }

  /**
   * Builds the comments section.
   *
   * @param medAdminData The underlying data for this section.
   * @return List of IListItem objects.
   */
  public final List<IListItem> buildCommentsSection(MedAdminData medAdminData)
      throws NullPointerException {
    List<IListItem> details = new ArrayList<>();
    // An empty header acts as a separator between this section and the previous one.
    details.add(new TextListItem<>("", R.layout.header_item).setItemClickable(false));

    TextListItem comments = new TextListItem<>(getString(R.string.details_comments),
        ResultType.NONE);

    TaskIndicators ti = medAdminData.taskIndicators;
    // Any one of the four indicators is enough to make the comments row clickable.
    boolean hasComments = ti.orderComment || ti.adminNote || ti.marNote || ti.specialInstructions;
    comments.setItemClickable(hasComments);

    // With comments, a tap opens them; without comments, the row's title is replaced with the "no
    // comments" text and it stays unclickable.
    if (hasComments) {
      comments.setListItemClickListener(new CommentsClickListener(this, medAdminData));
    } else {
      comments.setTitle(getString(R.string.details_no_comments));
    }
    details.add(comments);
    return details;
  }

  /**
   * Build display list out of the MedAdminItem object.
   *
   * @param medAdminData The underlying {@link MedAdminData} object with which to base the
   *        {@link com.ixravio.cura.ui.elements.IListItem} list.
   * @return List of IListItem objects. Returns null if medAdminData is null.
   */
  public final List<IListItem> buildDetailsList(MedAdminData medAdminData) throws DateTimeException,
      NullPointerException, IndexOutOfBoundsException {
    // A null record gives a null list, not an empty one; callers that add the result must handle
    // that.
    if (medAdminData == null) {
      return null;
    }

    // The order of these addAll calls is the order the sections appear on screen. An exception in
    // any builder ends the method, so no partial list is returned.
    List<IListItem> details = new ArrayList<>();

    // Given section
    details.addAll(DetailUtils.buildGivenSection(getLifecycleActivity(), medAdminData, mCallback));

    // Comments for order
    details.addAll(buildCommentsSection(medAdminData));

    // Order elements section
    details.addAll(buildIngredientSection(medAdminData));

    // Load the administration details section
    details.addAll(buildAdministrationDetailsSection(medAdminData));

    details.addAll(buildStartStopTimeSection(medAdminData));

    return details;
  }

  /**
   * Builds the ingredient section.
   *
   * @param medAdminData The underlying data.
   * @return List of IListItem objects.
   */
  public final List<IListItem> buildIngredientSection(MedAdminData medAdminData)
      throws NullPointerException {
    final List<IListItem> ingredientItems = new ArrayList<>();
    ingredientItems.add(new TextListItem(getString(R.string.details_ingredients_header),
        R.layout.header_item).setItemClickable(false));

    // One non-checkable, untruncated two-line row per ingredient, in list order; a null
    // ingredients list throws NullPointerException.
    for (Ingredient ingredient : medAdminData.medReferenceInfo.ingredients) {

      ingredientItems.add(
              new CheckableTwoLineListItem(getLifecycleActivity(), ingredient, ingredient.ingredientMnemonic,
                      ingredient.ingredientDetailDisplay).setCheckable(false)
                      .setTruncateLines(false).setItemClickable(false));
    }
    return ingredientItems;
  }

  /**
   * Builds the start and stop time section.
   *
   * @param medAdminData The underlying data.
   * @return List of IListItem objects.
   */
  public final List<IListItem> buildStartStopTimeSection(MedAdminData medAdminData)
      throws NullPointerException, DateTimeException {
    List<IListItem> startStopTimeSection = new ArrayList<>();
    startStopTimeSection.add(new TextListItem("", R.layout.header_item).setItemClickable(false));

    // parseDateTime may throw DateTimeException for a bad start or projected stop time; it
    // propagates to getAdminDetailsDisplay, so neither time row is shown.
    startStopTimeSection.add(new ValueListItem(getString(R.string.details_start_time),
        ResultType.NONE, TimeCalculator.getTodayYesterdayDateTimeString(getLifecycleActivity(),
            TimeCalculator.parseDateTime(medAdminData.medReferenceInfo.orderDetails.startDtTm))).setItemClickable(false));

    startStopTimeSection.add(new ValueListItem(getString(R.string.details_stop_time),
        ResultType.NONE, TimeCalculator.getTodayYesterdayDateTimeString(getLifecycleActivity(),
            TimeCalculator.parseDateTime(medAdminData.medReferenceInfo.orderDetails.projectedStopDtTm))).setItemClickable(false));
    return startStopTimeSection;
  }

  /**
   * Method to retrieve list of IListItems for the details page. This list is already separated
   * into sections and partitioned into separate instances of
   * {@link com.ixravio.cura.ui.elements.TextListItem}.
   *
   * @return List of IListItem's
   */
  public final List<IListItem> getAdminDetailsDisplay() {
    Logger.debug(TAG, "getAdminDetailsDisplay");
    List<String> secondaryTexts = new ArrayList<>();
    // Index 0 becomes the title row's main text, so only the later clinically significant
    // ingredients become secondary lines; with three ingredients, the title uses the first and two
    // secondary texts follow.
    for (int i = 1; i < mMedAdminData.medReferenceInfo.getClinicallySignificantIngredients().size(); i++) {
      secondaryTexts.add(mMedAdminData.medReferenceInfo.getClinicallySignificantIngredients().get(i).fullIngredientDisplay);
    }

    List<IListItem> adminItems = new ArrayList<>();
    adminItems.add(new DetailsTitleListItem(mMedAdminData.medReferenceInfo.getClinicallySignificantIngredients().get(0).fullIngredientDisplay,
        mMedAdminData.medReferenceInfo.clinicalDisplayLine, DetailUtils.getIcons(mMedAdminData.taskIndicators), secondaryTexts)
        .setItemClickable(false));

    // The title row is added before this try. If a section builder throws, the adapter gets a list
    // holding only the title while the error runnable runs.
    try {
      adminItems.addAll(buildDetailsList(mMedAdminData));
    } catch (DateTimeException | NullPointerException | IndexOutOfBoundsException e) {
      Logger.log(Log.ERROR, TAG, "Unable to continue due to fatal exception", e);

      // Posting to the main looper defers the alert and the back navigation until the current
      // main-thread work, such as onCreateView, has returned.
      ShowErrorRunnable errorTask = new ShowErrorRunnable(this);
      Handler innerHandler = new Handler(Looper.getMainLooper());
      innerHandler.post(errorTask);
    }

    return adminItems;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement OnFragmentSelected; any other activity fails right away
    // with ClassCastException.
    if (activity instanceof ICuraFragment.OnFragmentSelected) {
      mCallback = (ICuraFragment.OnFragmentSelected) activity;
    } else {
      throw new ClassCastException(activity + " must implement OnFragmentSelected");
    }

    if (activity instanceof OnDrawerListener) {
      mDrawerCallback = (OnDrawerListener) activity;
    }
  }

  @Override
  public void onAuthnResume() {
    super.onAuthnResume();
    // The data already arrived in the arguments, so resume only marks it retrieved and visible and
    // notifies listeners.
    setDataRetrieved(true);
    setFragmentVisibility(true);
    getLifecycleActivity().invalidateOptionsMenu();

    notifyResponseReceivedListeners(MedsOrderDetailsFragment.class);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // When the activity is finishing, the argument checks are skipped so that teardown does not
    // throw.
    if (getLifecycleActivity().isFinishing()) {
      super.onCreate(savedInstanceState);
      return;
    }

    if (getArguments() == null) {
      throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
    }

    // Arguments must carry a serialized MedAdminData under this key; a missing key or null value
    // throws IllegalArgumentException below.
    mMedAdminData = (MedAdminData) getArguments().getSerializable("CuraBundleParameter");
    if (mMedAdminData == null) {
      throw new IllegalArgumentException("MedAdminData must be provided");
    }

    // The base onCreate runs only after mMedAdminData is set.
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");
    RecyclerView recyclerView = (RecyclerView) inflater
        .inflate(R.layout.recycler_view_non_scroll_container, container, false);
    // A finishing activity gets the bare RecyclerView with no adapter, so no rows are built.
    if (getLifecycleActivity().isFinishing()) {
      return recyclerView;
    }

    // The whole list is built once, synchronously, when the view is created.
    RecyclerView.Adapter adapter = new ListArrayRecyclerAdapter(
        getLifecycleActivity(), getAdminDetailsDisplay());
    adapter.setHasStableIds(true);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
    recyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

    return recyclerView;
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Once cleared, click listeners that still hold this fragment find a null callback and return
    // without navigating.
    mDrawerCallback = null;
    mCallback = null;
  }

  @Override
  public void setupActionBar() {
    // The drawer indicator follows the drawer's current open state.
    if (mDrawerCallback != null) {
      mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
    }
    // The cast assumes the host is an AppCompatActivity; the title is set only when a support
    // action bar exists.
    if (getLifecycleActivity() != null &&
        ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar() != null) {
      ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar()
          .setTitle(R.string.taskdetails_fragment_title);
    }
  }

  /**
   * Opens the order's comments read only.
   */
  public static class CommentsClickListener implements IListItem.ListItemClickListener {
    /**
     * A weak reference, so a row's listener does not keep the fragment reachable.
     */
    public final transient java.lang.ref.WeakReference<MedsOrderDetailsFragment> mFragment;
    public final MedAdminData mMedAdminData;

    public CommentsClickListener(MedsOrderDetailsFragment fragment, MedAdminData medAdminData) {
      mFragment = new java.lang.ref.WeakReference<>(fragment);
      mMedAdminData = medAdminData;
    }

    @Override
    public void onListItemClicked(View v) {
      // Returns quietly if the fragment has been collected or detached.
      final MedsOrderDetailsFragment fragment = mFragment == null ? null : mFragment.get();
      if (fragment == null || fragment.mCallback == null) {
        return;
      }
      final com.ixravio.cura.medications.legacy.datamodel.common.TaskUpdate taskUpdate =
          new com.ixravio.cura.medications.legacy.datamodel.common.TaskUpdate();
      // The comments screen receives a TaskUpdate holding this task's id and the full record.
      taskUpdate.taskId = mMedAdminData.medReferenceInfo.taskId;
      taskUpdate.medAdminData = mMedAdminData;
      // No verification callback: the comments open read only.
      fragment.mCallback.onFragmentSelected(CommentsFragment.class, CommentsFragment.buildArguments(taskUpdate, null));
    }
  }

  /**
   * Runs when the order details could not be built: tells the user and backs out.
   */
  public static class ShowErrorRunnable implements Runnable {
    public final java.lang.ref.WeakReference<MedsOrderDetailsFragment> mFragment;

    public ShowErrorRunnable(MedsOrderDetailsFragment fragment) {
      mFragment = new java.lang.ref.WeakReference<>(fragment);
    }

    @Override
    public void run() {
      // Does nothing if the fragment is gone or no longer attached to an activity.
      final MedsOrderDetailsFragment fragment = mFragment.get();
      if (fragment == null || fragment.getLifecycleActivity() == null) {
        return;
      }
      // The alert appears only when the fragment has a dialogs helper, but the back press below
      // runs either way.
      if (fragment.getDialogs() != null) {
        fragment.getDialogs().showAlertDialog(fragment.getString(R.string.notification_unsupported_data_warning_title),
            fragment.getString(R.string.notification_unsupported_data_warning),
            fragment.getString(android.R.string.ok), null, null, null, null, null);
      }
      fragment.getLifecycleActivity().onBackPressed();
    }
  }
}
