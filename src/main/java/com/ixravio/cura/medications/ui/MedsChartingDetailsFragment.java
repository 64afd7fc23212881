/*
 * Shows the charting details of one medication activity as a recycler list of sections, and edits
 * made on this screen go back through ActivityUpdater or to other fragments. Loads arrive through
 * getData and onResponse, which store mMedicationActivity, set up scanning and call
 * displayAdminDetails; that method rebuilds the list from the build*Section methods in a fixed
 * order and records which rows still need values for the floating required button. For
 * infuser-programmable activities, a scanned pump starts an infusion and a two-second LoadTimer
 * polls its status into updateFromInfusionStatus, which drives the sticky step header and the rate
 * match indicators. Static forward* methods and nested listener classes, most holding the fragment
 * weakly, let callbacks built elsewhere reach the private handlers.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.device_association.datamodel.common.Infuser;
import com.ixravio.cura.device_association.datamodel.common.Infusion;
import com.ixravio.cura.device_association.datamodel.common.enums.InfusionAssociationStatus;
import com.ixravio.cura.device_association.datamodel.common.enums.InfusionDeviceStatus;
import com.ixravio.cura.device_association.datamodel.common.enums.Match;
import com.ixravio.cura.device_association.datamodel.common.enums.WorkflowStep;
import com.ixravio.cura.device_association.scanning.CuraDeviceAssociationScannedProcessor;
import com.ixravio.cura.device_association.utils.InfusionsCreator;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.ActivatedMedicationActivity;
import com.ixravio.cura.medications.datamodel.common.AlternatingChartingState;
import com.ixravio.cura.medications.datamodel.common.ChartingCode;
import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.datamodel.common.ChartingElement;
import com.ixravio.cura.medications.datamodel.common.DeviceCorrelationStatus;
import com.ixravio.cura.medications.datamodel.common.Diluent;
import com.ixravio.cura.medications.datamodel.common.Immunization;
import com.ixravio.cura.medications.datamodel.common.Ingredient;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityChartingIndicators;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityFieldUpdateCriteria;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.MedicationChartingGiven;
import com.ixravio.cura.medications.datamodel.common.MedicationWarningDetail;
import com.ixravio.cura.medications.datamodel.common.PatientScan;
import com.ixravio.cura.medications.datamodel.common.SearchProvider;
import com.ixravio.cura.medications.datamodel.common.VaccineInformationStatement;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.datamodel.response.MedicationMatchResponse;
import com.ixravio.cura.medications.ui.elements.AcknowledgeDTAListItem;
import com.ixravio.cura.medications.ui.elements.DTADividerItemDecoration;
import com.ixravio.cura.medications.ui.elements.DTAListItem;
import com.ixravio.cura.medications.ui.elements.InfuserMatchValueListItem;
import com.ixravio.cura.medications.ui.elements.MeasurementListItem;
import com.ixravio.cura.medications.ui.elements.MedsActionBar;
import com.ixravio.cura.medications.ui.elements.StepListItem;
import com.ixravio.cura.medications.ui.elements.StepStickyItem;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.medications.utils.DetailUtils;
import com.ixravio.cura.medications.utils.MedScanProcessingUtils;
import com.ixravio.cura.medications.utils.ObsoleteActivitiesVerifier;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.scanning.CuraPatientScannedProcessor;
import com.ixravio.cura.scanning.IScannedBarcode;
import com.ixravio.cura.scanning.ScanManager;
import com.ixravio.cura.scanning.ScanProcessor;
import com.ixravio.cura.scanning.datamodel.DeviceResponse;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.CheckableTwoLineListItem;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.IRequiredFields;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.ModalListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.banner.Notification;
import com.ixravio.cura.ui.elements.banner.NotificationBannerFragment;
import com.ixravio.cura.ui.elements.utils.DialogUtils;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.CapabilitiesAndFeatures;
import com.ixravio.cura.utils.NumberUtils;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.cura.vitals.base.ResultListData;
import com.ixravio.cura.vitals.ui.ItemDetailsResultFragment;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import app.meds.dialog.AuthnDialogClickListener;
import app.meds.dialog.ChartingItemClickListener;
import app.meds.dialog.ListItemClickHandler;
import app.meds.dialog.ListSelectionListener;
import app.meds.dialog.ModalItemClickListener;
import app.meds.dialog.PatientScanListener;
import app.meds.dialog.PatientSelectionListener;
import app.meds.dialog.PprSelectionListener;
import app.meds.dialog.SerializableItemClickListener;
import reauth.ReauthDialogListener;

/**
 * Holds one activity at a time in mMedicationActivity. The section builders read it and its
 * chartingDetails without null checks, so they run only after a response has stored an activity;
 * displayAdminDetails handles the null case itself by clearing the list instead of building.
 */
public class MedsChartingDetailsFragment extends CuraRefreshAuthnFragment {
    /**
     * Key for the activity the screen opens on. It is also the key of the saved-state copy of
     * mInitialActivity and of the PatientContext entry that the override and scan listeners fill
     * and getData consumes.
     */
    public static final String ARGS_INITIAL_ACTIVITY = "CURA_MEDS_CHARTING_DETAILS_INITIAL_ACTIVITY";
    /**
     * onCreate stores the negation of this flag in mEditable, and every builder ANDs mEditable
     * into its clickable flags.
     */
    public static final String ARGS_READ_ONLY_FLAG = "CURA_MEDS_CHARTING_DETAILS_READ_ONLY_FLAG";
    /**
     * Optional summaries passed unchanged to the patient scan override screen; the three-argument
     * buildArguments leaves this entry null.
     */
    public static final String ARGS_SELECTED_MEDS = "CURA_CHARTING_DETAILS_SELECTED_MEDS";
    /**
     * When a controller is present, the fragment shows Back and Next in its own action bar and
     * lets the controller handle back presses first.
     */
    public static final String ARGS_SEQUENCE_CONTROLLER = "CURA_MEDS_CHARTING_DETAILS_SEQUENCE_CONTROL";
    /**
     * Saved-state key for mCheckObsolete, so a pending obsolete-activity check survives
     * recreation.
     */
    private static final String BUNDLE_CHECK_OBSOLETE = "CURA_CHARTING_DETAILS_CHECK_OBSOLETE";
    /**
     * Saved-state key for the scroll position that displayAdminDetails restores after rotation or
     * refresh.
     */
    private static final String BUNDLE_FIRST_VISIBLE_ITEM_INDEX = "CURA_CHARTING_DETAILS_FIRST_VISIBLE_ITEM_INDEX";
    /**
     * Maps an infusion workflow step to the step number and icon for the sticky step header; a
     * step missing from this map falls back to step 0 with the info icon in
     * buildStepListItem(Infusion).
     */
    private static final Map<WorkflowStep, InfusionHelpState> smInfuserHelpState = new HashMap<>();

    static {
        // Each entry pairs a number for StepStickyItem.setCurrentStep with a drawable. Several
        // steps share a number: the first seven entries all use 4, the confirmed awaiting, paused
        // and stopped steps use 5, CONFIRMED_INFUSING uses 6 and the associated steps use 7.
        smInfuserHelpState.put(WorkflowStep.ERROR, new InfusionHelpState(4, R.drawable.icon_non_critical_alert));
        smInfuserHelpState.put(WorkflowStep.INACTIVE, new InfusionHelpState(4, R.drawable.icon_non_critical_alert));
        smInfuserHelpState.put(WorkflowStep.AWAITING_INFUSER_STATUS, new InfusionHelpState(4, R.drawable.icon_notification_info));
        smInfuserHelpState.put(WorkflowStep.INFUSER_PROGRAM_MISMATCH, new InfusionHelpState(4, R.drawable.icon_non_critical_alert));
        smInfuserHelpState.put(WorkflowStep.REVIEW_AND_START, new InfusionHelpState(4, R.drawable.icon_patientchart));
        smInfuserHelpState.put(WorkflowStep.REVIEW_DOSE_TITRATABLE, new InfusionHelpState(4, R.drawable.icon_notification_warning));
        smInfuserHelpState.put(WorkflowStep.PROGRAMMING_INFUSER, new InfusionHelpState(4, R.drawable.icon_notification_info));
        smInfuserHelpState.put(WorkflowStep.CONFIRMED_AWAITING_STATUS, new InfusionHelpState(5, R.drawable.icon_notification_info));
        smInfuserHelpState.put(WorkflowStep.CONFIRMED_INFUSER_PAUSED, new InfusionHelpState(5, R.drawable.icon_notification_info));
        smInfuserHelpState.put(WorkflowStep.CONFIRMED_INFUSER_STOPPED, new InfusionHelpState(5, R.drawable.icon_notification_info));
        smInfuserHelpState.put(WorkflowStep.CONFIRMED_INFUSING, new InfusionHelpState(6, R.drawable.icon_med_signed));
        smInfuserHelpState.put(WorkflowStep.INFUSER_ASSOCIATED, new InfusionHelpState(7, R.drawable.icon_med_signed));
        smInfuserHelpState.put(WorkflowStep.CONFIRMED_INFUSING_NO_ASSOCIATION, new InfusionHelpState(7, R.drawable.icon_med_signed));
        smInfuserHelpState.put(WorkflowStep.CONFIRMED_INFUSING_ASSOCIATED, new InfusionHelpState(7, R.drawable.icon_med_signed));
    }

    /**
     * Runs the delayed floating-button check posted by onAuthnResume; its queue is emptied when
     * scrolling stops and again on detach, so a queued check does not run after the view is gone.
     */
    private final transient Handler mFIBMsgHandler = new Handler();
    /**
     * Dose-rate rows carried across rebuilds: buildRateDetailsSection reuses these objects, and
     * updateFromInfusionStatus marks them with infuser match results. After each rebuild it holds
     * exactly the rows of that build.
     */
    private final transient List<InfuserMatchValueListItem> mIngredientRateList = new ArrayList<>();
    private transient ICuraFragment.OnFragmentSelected mCallback;
    private transient OnDrawerListener mDrawerCallback;
    private ListArrayRecyclerAdapter mAdapter;
    private transient ViewHolder mViewHolder;
    /**
     * Starts true, onCreate sets it from the read-only argument, and onResponse forces it to false
     * for a non-chartable activity; nothing but onCreate sets it back to true.
     */
    private boolean mEditable = true;
    /**
     * Each banner added by showNotifications is kept in one of these eleven fields so the next
     * call can remove it before adding banners again.
     */
    private Notification mUnsupportedDataNotification;
    private Notification mAdditionalChartingNotification;
    private Notification mAlternatingIngredientNotification;
    private Notification mDetermineMedIntervalNotification;
    private Notification mFreetextDoseNotification;
    private Notification mUnderdoseNotification;
    private Notification mOrderVersionMismatchNotification;
    private Notification mRateFromInfuserNotification;
    private Notification mMissingWeightNotification;
    private Notification mOverdoseNotification;
    private Notification mNotChartableNotification;
    /**
     * Save/cancel bar built in onCreate; setupActionBar enables its positive option only when
     * something differs from the activity the screen opened on.
     */
    private transient ActionMode2Option mActionMode2Option;
    private transient ScanManager.ScanResetListener mScanListener;
    /**
     * Latest activity from a load or from an update response; null before the first response,
     * after a no-content response, or when the charting session object is missing.
     */
    private MedicationActivity mMedicationActivity;
    /**
     * Activity the screen is anchored to. onResponse replaces it when the loaded activity's save
     * value equals its own id, and comparing its id with mMedicationActivity's id tells whether
     * unsaved documentation is pending.
     */
    private MedicationActivityCommon mInitialActivity;
    /**
     * Copy from the arguments that is never replaced; setupActionBar uses its warning detail as
     * the baseline for scan override needs, and onCreate takes the starting infusion id from it.
     */
    private MedicationActivityCommon mNotUpdatedInitialActivity;
    private ArrayList<MedicationActivitySummary> mMedicationActivitySummaries;
    private StepSequenceController mStepSequenceController;
    /**
     * Adapter position restored after a rebuild; saved before updates that rebuild the list, in
     * onStop and in getNextRequiredFieldIndex.
     */
    private int mFirstVisibleItemIndex;
    /**
     * Infusion being monitored. Each response sets it from the activity's infusion details and
     * each accepted status poll sets it from the status.
     */
    private String mInfusionId;
    /**
     * Infusion id from the launch arguments; setupActionBar enables Save when mInfusionId no
     * longer equals it.
     */
    private String mInitialInfusionId;
    private transient DetailsTitleListItem mDetailsTitleListItem;
    /**
     * True from a pump scan until the next response. While it is true, polls for the previous
     * infusion id are ignored and a status for the new one forces a refresh.
     */
    private boolean mNewInfusion;
    /**
     * Scanned medication waiting for the next response; onResponse takes it, clears the field and
     * processes it after redrawing.
     */
    private ScanViewResponse mScannedMedication;
    private transient IScannedBarcode mScannedBarcode;
    /**
     * When set, the next response runs the obsolete-activity check once and clears the flag; set
     * by a pending scanned medication and by forceRefreshAfterScan.
     */
    private boolean mCheckObsolete;
    /**
     * Reset to true by every rebuild, and only setScanPumpHelpText clears it, so infusion status
     * polls change the step header only when the scan-pump help applies to the activity.
     */
    private boolean mIgnoreInfuserHelpText = true;
    /**
     * Set while the infusion's association status is anything but CORRELATED; when CORRELATED
     * arrives, the title icon flags are switched once and the flag is cleared.
     */
    private boolean mInfuserProgramming;
    /**
     * Whether the last accepted status showed an active infusion whose device reports INFUSING;
     * initializeScanning stops listening for pump scans while it is true.
     */
    private boolean mInfuserInfusing;
    /**
     * Device, channel and module taken from the last pump scan; programInfusion sends it with the
     * activity id.
     */
    private Infuser mScannedInfuser;
    /**
     * Last infuser rate that did not fully match. It lets updateFromInfusionStatus reload the
     * activity once per new unmatched value instead of on every poll.
     */
    private BigDecimal mUnmatchedRate;
    /**
     * Volumetric rate row reused across rebuilds like the dose-rate rows; onDetach drops it so a
     * reattached view builds a new one.
     */
    private transient InfuserMatchValueListItem mVolumetricRateItem;
    /**
     * Sticky header describing the current documentation step; created in onCreate and rewritten
     * by every buildStepListItem call.
     */
    private transient StepStickyItem mStepStickyItem;
    /**
     * View holder for the step view in the layout; buildInitialHelpTextStatus hands it to the
     * sticky item only when some step applies.
     */
    private transient StepListItem.ViewHolder mStepListItemViewHolder;
    /**
     * Adapter positions of rows whose required value is not yet satisfied. They are collected by a
     * forward scan, so they are ascending; every access synchronizes on the list itself.
     */
    private final List<Integer> mRequiredItemIndexes = new ArrayList<>();
    /**
     * One two-second timer reused for every poll: it is cancelled before each read and restarted
     * after each status that should keep being watched.
     */
    private final LoadTimer mRequestCountDownTimer = new LoadTimer(this);

    /**
     * Sets the tag the base class and this fragment use for logging.
     */
    public MedsChartingDetailsFragment() {
        TAG = "MedsChartingDetailsFragment";
    }

    /**
     * Overload for callers with no selected summaries; that entry is stored as null.
     */
    public static Bundle buildArguments(final MedicationActivityCommon activity, final boolean readOnlyFlag,
            final StepSequenceController sequenceController) {
        return buildArguments(activity, readOnlyFlag, sequenceController, null);
    }

    /**
     * Puts all four values into the bundle, null ones included, and returns what
     * AppUtils.createCleanBundle makes of it.
     */
    public static Bundle buildArguments(final MedicationActivityCommon activity, final boolean readOnlyFlag,
            final StepSequenceController sequenceController,
            final ArrayList<MedicationActivitySummary> medicationActivitySummaries) {
        Bundle args = new Bundle();
        args.putSerializable(ARGS_INITIAL_ACTIVITY, activity);
        args.putBoolean(ARGS_READ_ONLY_FLAG, readOnlyFlag);
        args.putSerializable(ARGS_SEQUENCE_CONTROLLER, sequenceController);
        args.putSerializable(ARGS_SELECTED_MEDS, medicationActivitySummaries);

        return AppUtils.createCleanBundle(args);
    }

    /**
     * Adds the Administer and Not Given rows at the end of the list, both checked according to the
     * current given value. Administer is clickable only while not yet given; Not Given stays
     * clickable whenever the given field is chartable, so a given dose can still be changed to not
     * given. Choosing Not Given sends false and then opens the reason list; choosing Administer
     * remembers the scroll position and sends true.
     */
    private void buildActionSection(final List<IListItem> adapterList) throws NullPointerException {
        if (mMedicationActivity.chartingDetails.medicationChartingGiven == null) {
            return;
        }

        // Header
        adapterList.add(new TextListItem("", R.layout.header_item).setItemClickable(false));

        boolean editable = mEditable && mMedicationActivity.chartingDetails.medicationChartingGiven.given.isChartable();
        boolean given = mMedicationActivity.chartingDetails.medicationChartingGiven.given.value;
        ChoiceIndicatorListItem<Boolean> notGivenSwipe = (ChoiceIndicatorListItem<Boolean>) new ChoiceIndicatorListItem<Boolean>(getString(R.string.details_not_given), null,
                false).setChecked(!given).setItemClickable(editable);
        ChoiceIndicatorListItem<Boolean> administerSwipe = (ChoiceIndicatorListItem<Boolean>) new ChoiceIndicatorListItem<Boolean>(getString(R.string.details_administer), null,
                false).setChecked(given).setItemClickable(editable && !given);

        if (editable) {
            // The reason list opens only after the server accepts the false value, and it is built
            // from the returned activity's reason fields.
            notGivenSwipe.setListItemClickListener((v) -> sendActivityUpdate(mMedicationActivity.id, mMedicationActivity.chartingDetails.medicationChartingGiven.given.chartingDetailId, Boolean.toString(false),
                    new NotGivenReasonLaunchUpdateListener(this)));
            administerSwipe.setListItemClickListener((v) -> {
                        // Saved before the update so the list rebuilt from the returned activity
                        // scrolls back to the same row.
                        mFirstVisibleItemIndex = ((LinearLayoutManager) mViewHolder.mChartingDetailsList.getLayoutManager())
                                .findFirstVisibleItemPosition();
                        sendActivityUpdate(mMedicationActivity.id, mMedicationActivity.chartingDetails.medicationChartingGiven.given.chartingDetailId, Boolean.toString(true),
                                new LocalCurrentFragmentUpdatedListener(this, false));
                    }
            );
        }

        adapterList.add(administerSwipe);
        adapterList.add(notGivenSwipe);

        // For a dose not given, a plain row shows the codified reason's display text; with no
        // codified reason the row carries null text.
        if (!given) {
            ChartingCode notGivenCodifiedReason = mMedicationActivity.chartingDetails.medicationChartingGiven.notGivenCodifiedReason;
            String reason = notGivenCodifiedReason != null ? notGivenCodifiedReason.display : null;
            adapterList.add(new TextListItem<String>(reason).setItemClickable(false));
        }
    }

    /**
     * Adds the administration header and then, in this order, total volume, weight, height, route,
     * site, bag number, frequency and PRN reason, each only when present. The section is skipped
     * when doAdministrationDetailsExist finds none of them. Rows whose detail cannot be charted
     * are shown but not clickable; weight and height instead always get a listener that opens
     * either the measurement editor or a read-only result view.
     */
    private void buildAdministrationDetailsSection(final List<IListItem> adapterList) throws NullPointerException {
        if (!doAdministrationDetailsExist()) {
            return;
        }

        // List header
        adapterList.add(new TextListItem<>(getString(R.string.details_administration_details_header), R.layout.header_item)
                .setItemClickable(false));

        // Reads total volume while holding the fragment's monitor, the same lock used by
        // onResponse's update block and the synchronized methods.
        synchronized (this) {
            // Total volume
            if (mMedicationActivity.chartingDetails.totalVolumeInMl != null) {
                String dialogTitle = getString(R.string.details_total_volume);
                ValueListItem.ValueRequiredness required = DetailUtils.getRequiredness(mMedicationActivity.chartingDetails.totalVolumeInMl);
                ChartingDetail<BigDecimal, BigDecimal, Void> total = mMedicationActivity.chartingDetails.totalVolumeInMl;
                String unit = mMedicationActivity.chartingDetails.totalVolumeUnitDisplay;
                // buildValueUnitDisplay returns null when the value or the unit is missing, so the
                // row then shows no value.
                String volumeDisplay = buildValueUnitDisplay(total, unit);
                ValueListItem totalVolume = new ValueListItem(dialogTitle, required, AppUtils.ResultType.NONE, volumeDisplay);
                boolean totalVolEditable = mEditable && mMedicationActivity.chartingDetails.totalVolumeInMl.isChartable();
                totalVolume.setItemClickable(totalVolEditable);
                if (totalVolEditable) {
                    // Opens the ingredient detail screen in its total-volume mode, carrying the
                    // detail, its unit and the activity id for the update.
                    totalVolume.setListItemClickListener((v) ->
                            mCallback.onFragmentSelected(IngredientDetailFragment.class,
                                    IngredientDetailFragment.buildArguments(true, IngredientDetailFragment.DetailObjectType.TOTAL_VOLUME,
                                            mMedicationActivity.chartingDetails.totalVolumeInMl,
                                            mMedicationActivity.chartingDetails.totalVolumeUnitDisplay, mMedicationActivity.id)));
                }
                adapterList.add(totalVolume);
            }
        }

        // Weight
        if (mMedicationActivity.chartingDetails.weight != null) {
            final boolean weightEditable = mEditable && mMedicationActivity.chartingDetails.weight.id.isChartable();
            final MeasurementListItem weight = new MeasurementListItem(getActivity(), mMedicationActivity.chartingDetails.weight,
                    null, DetailUtils.getRequiredness(mMedicationActivity.chartingDetails.weight.id), false);
            // weightEditable is fixed when the row is built; a later rebuild is needed before a
            // change in chartability affects the click.
            weight.setListItemClickListener((v) -> {
                if (mCallback != null) {
                    if (weightEditable) {
                        mCallback.onFragmentSelected(MeasurementListFragment.class,
                                MeasurementListFragment.buildArguments(R.string.details_weight, mMedicationActivity.chartingDetails.weight));
                    } else {
                        mCallback.onFragmentSelected(ItemDetailsResultFragment.class,
                                ItemDetailsResultFragment.buildArguments((ResultListData) weight.getData(), false, false, false));
                    }
                }
            });

            adapterList.add(weight);
        }

        // height
        if (mMedicationActivity.chartingDetails.height != null) {
            final boolean heightEditable = mEditable && mMedicationActivity.chartingDetails.height.id.isChartable();
            final MeasurementListItem height = new MeasurementListItem(getActivity(), mMedicationActivity.chartingDetails.height,
                    null, DetailUtils.getRequiredness(mMedicationActivity.chartingDetails.height.id), false);
            height.setListItemClickListener((v) -> {
                if (mCallback != null) {
                    if (heightEditable) {
                        mCallback.onFragmentSelected(MeasurementListFragment.class,
                                MeasurementListFragment.buildArguments(R.string.details_height, mMedicationActivity.chartingDetails.height));
                    } else {
                        mCallback.onFragmentSelected(ItemDetailsResultFragment.class,
                                ItemDetailsResultFragment.buildArguments((ResultListData) height.getData(), false, false, false));
                    }
                }
            });

            adapterList.add(height);
        }

        // Route
        if (mMedicationActivity.chartingDetails.route != null) {
            ValueListItem route = new ValueListItem(getString(R.string.details_route), DetailUtils.getRequiredness(mMedicationActivity.chartingDetails.route.id),
                    AppUtils.ResultType.NONE, TextUtils.TruncateAt.START, mMedicationActivity.chartingDetails.route.display);
            // The route row is clickable only when the screen is editable and the route id is
            // chartable, and only then gets a listener.
            boolean routeClickable = mEditable && mMedicationActivity.chartingDetails.route.id.isChartable();
            adapterList.add(route.setItemClickable(routeClickable));
            if (routeClickable) {
                route.setListItemClickListener(new ModalItemClickListener(this, 1));
            }
        }

        // Site
        if (mMedicationActivity.chartingDetails.site != null) {
            ValueListItem site = new ValueListItem(getString(R.string.details_site), DetailUtils.getRequiredness(mMedicationActivity.chartingDetails.site.id),
                    AppUtils.ResultType.NONE, mMedicationActivity.chartingDetails.site.display);
            boolean siteClickable = mEditable && mMedicationActivity.chartingDetails.site.id.isChartable();
            adapterList.add(site.setItemClickable(siteClickable));

            if (siteClickable) {
                // Site edits go through CodeListFragment with CodeActivityUpdateSaveAction, which
                // sends the change against the retained activity id.
                site.setListItemClickListener((v) -> {
                    if (mCallback != null) {
                        mCallback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(getString(R.string.code_title_site), mMedicationActivity.chartingDetails.site,
                                new CodeActivityUpdateSaveAction()));
                    }
                });
            }
        }

        // Bag Number
        if (mMedicationActivity.chartingDetails.bagNumber != null) {
            // The bag number row has no requiredness argument, so it shows no required marker.
            ValueListItem bagNumber = new ValueListItem(getString(R.string.details_bag_number), AppUtils.ResultType.NONE,
                    String.valueOf(mMedicationActivity.chartingDetails.bagNumber.value));
            DialogUtils.OnDialogSelectionListener selectionListener = new PatientSelectionListener(this);

            boolean bagNumberClickable = mEditable && mMedicationActivity.chartingDetails.bagNumber.isChartable();

            if (bagNumberClickable) {
                // The picker is bounded by the entry rules' minimum and maximum and starts at the
                // current value, all truncated to int.
                bagNumber.setListItemClickListener((v) -> DialogUtils.showNumberPickerDialog(getActivity(), getString(R.string.details_bag_number),
                        mMedicationActivity.chartingDetails.bagNumber.entryRules.minValue.intValue(),
                        mMedicationActivity.chartingDetails.bagNumber.entryRules.maxValue.intValue(),
                        mMedicationActivity.chartingDetails.bagNumber.value.intValue(), false, selectionListener).show());
            }

            adapterList.add(bagNumber.setItemClickable(bagNumberClickable));
        }

        // Frequency
        if (mMedicationActivity.chartingDetails.medicationChartingGiven != null
                && mMedicationActivity.chartingDetails.medicationChartingGiven.given != null
                && mMedicationActivity.chartingDetails.medicationChartingGiven.given.value
                && mMedicationActivity.orderFrequency != null) {
            adapterList.add(new ValueListItem(getString(R.string.details_frequency), AppUtils.ResultType.NONE, mMedicationActivity.orderFrequency).setItemClickable(false));
        }

        // PRN Reason.
        if (mMedicationActivity.chartingDetails.prnReason != null) {
            boolean prnReasonClickable = mEditable && mMedicationActivity.chartingDetails.prnReason.isChartable();
            ValueListItem prnReason = new ValueListItem(getString(R.string.details_prn_reason), DetailUtils.getRequiredness(mMedicationActivity.chartingDetails.prnReason.id),
                    AppUtils.ResultType.NONE, mMedicationActivity.chartingDetails.prnReason.display);
            adapterList.add(prnReason.setItemClickable(prnReasonClickable));

            if (prnReasonClickable) {
                // PRN reason clicks go through ListItemClickHandler built with this fragment and
                // 0.
                prnReason.setListItemClickListener(new ListItemClickHandler(this, 0));
            }
        }
    }

    /**
     * Adds a headerless comments row whose label says whether comments exist. It is clickable when
     * a comment exists or the screen is editable, so a read-only screen can still open existing
     * comments.
     */
    private void buildCommentsSection(final List<IListItem> adapterList) throws NullPointerException {
        adapterList.add(new TextListItem<>("", R.layout.header_item).setItemClickable(false));

        // Either the server's commented flag or a non-empty result comment counts as having a
        // comment.
        boolean hasComment = mMedicationActivity.commented || !TextUtils.isEmpty(mMedicationActivity.chartingDetails.resultComment.value);
        final ValueListItem commentsItem = new ValueListItem(getString(hasComment ? R.string.details_comments : R.string.details_no_comments),
                AppUtils.ResultType.NONE);
        boolean clickable = hasComment || mEditable;

        commentsItem.setItemClickable(clickable);

        if (clickable) {
            commentsItem.setListItemClickListener((v) -> mCallback.onFragmentSelected(CommentsFragment.class,
                    CommentsFragment.buildArguments(mMedicationActivity, mEditable)));
        }

        adapterList.add(commentsItem);
    }

    /**
     * Adds one row per charting element. Each element is classified by the first response kind
     * present, in the order freetext, numeric, alpha, view-only, acknowledge, and an element with
     * none of them throws InvalidParameterException. A row opens when it is editable or already
     * holds a value.
     */
    private void buildDTASection(final List<IListItem> adapterList) {
        if (mMedicationActivity.chartingDetails.chartingElements == null || mMedicationActivity.chartingDetails.chartingElements.isEmpty()) {
            return;
        }

        // Header
        adapterList.add(new TextListItem<>("", R.layout.header_item).setItemClickable(false));

        for (final ChartingElement element : mMedicationActivity.chartingDetails.chartingElements) {
            boolean acknowledge = element.acknowledgeResponse != null;
            final boolean alpha = element.alphaResponse != null;
            final boolean viewOnly = element.viewOnlyResultChartingElement != null;
            boolean hasValue;
            final boolean editable;
            boolean readOnly;

            if (element.freetextResponse != null) {
                hasValue = !TextUtils.isEmpty(element.freetextResponse.value);
                editable = mEditable && element.freetextResponse.isChartable();
                readOnly = false;
            } else if (element.numericResponse != null) {
                hasValue = element.numericResponse.value != null;
                editable = mEditable && element.numericResponse.isChartable();
                readOnly = false;
            } else if (alpha) {
                hasValue = !TextUtils.isEmpty(element.alphaResponse.value);
                editable = mEditable && element.alphaResponse.isChartable();
                readOnly = false;
            } else if (viewOnly) {
                hasValue = element.viewOnlyResultChartingElement.resultDateTime != null;
                editable = false;
                readOnly = false;
            } else if (acknowledge) {
                hasValue = false;
                editable = false;
                readOnly = true;
            } else {
                throw new InvalidParameterException("Invalid DTA Type");
            }

            final DTAListItem item = new DTAListItem(getActivity(), element, readOnly);
            item.setItemClickable(editable || hasValue);
            if (editable || hasValue) {
                // Editable alpha elements open the selection list, passing the negation of the
                // alpha response's required flag; view-only elements open the result view; every
                // other case opens the DTA detail screen with the element's editable flag.
                item.setListItemClickListener((v) -> {
                    Logger.info(TAG, String.format("DTA %s selected", item.getTitle()));
                    if (editable && alpha) {
                        mCallback.onFragmentSelected(AlphaDTASelectFragment.class,
                                AlphaDTASelectFragment.buildArguments(element, mMedicationActivity, !element.alphaResponse.required));
                    } else if (viewOnly) {
                        mCallback.onFragmentSelected(ItemDetailsResultFragment.class,
                                ItemDetailsResultFragment.buildArguments((ResultListData) item.getData()));
                    } else {
                        mCallback.onFragmentSelected(MedsDTADetailsFragment.class,
                                MedsDTADetailsFragment.buildArguments(element, mMedicationActivity, editable));
                    }
                });
            }
            adapterList.add(item);

            if (acknowledge) {
                // The acknowledge checkbox can only be checked or clicked when the element carries
                // an acknowledge indicator.
                boolean acknowledgeChecked = element.acknowledgeResponse.acknowledgeIndicator != null;

                final AcknowledgeDTAListItem acknowledgeIndicator = (AcknowledgeDTAListItem) new AcknowledgeDTAListItem(getActivity(), element)
                        .setItemClickable(acknowledgeChecked);
                acknowledgeIndicator.setListItemClickListener(new ChartingItemClickListener(this, acknowledgeIndicator, 0));

                // Checking is allowed only when the screen is editable, the indicator exists and
                // it is chartable.
                boolean acknowledgeEditable = mEditable && acknowledgeChecked && element.acknowledgeResponse.acknowledgeIndicator.isChartable();
                if (acknowledgeEditable) {
                    acknowledgeIndicator.setSelectionListener((selectedItem, selected) -> {
                        // The listener gets the new checked state; an unchanged state sends
                        // nothing, so re-applying the same value causes no update round trip.
                        if (selected == element.acknowledgeResponse.acknowledgeIndicator.value) {
                            return;
                        }
                        sendActivityUpdate(mMedicationActivity.id, element.acknowledgeResponse.acknowledgeIndicator.chartingDetailId,
                                Boolean.toString(selected), new LocalCurrentFragmentUpdatedListener(this, false));
                    }, element.acknowledgeResponse.acknowledgeIndicator.value);
                } else {
                    // A read-only checkbox simply mirrors the stored value, or stays unchecked
                    // when there is no indicator.
                    acknowledgeIndicator.setChecked(acknowledgeChecked && element.acknowledgeResponse.acknowledgeIndicator.value);
                }
                acknowledgeIndicator.setCheckEnabled(acknowledgeEditable);

                adapterList.add(acknowledgeIndicator);
            }
        }
    }

    /**
     * Builds every section in display order, with the given section from DetailUtils first and the
     * action rows last. Reordering these calls changes the adapter positions that
     * populateRequiredItemIndexes records afterwards. It ends by refreshing the banner
     * notifications for the same activity.
     */
    private void buildDetailsList(final List<IListItem> adapterList) throws NullPointerException, IndexOutOfBoundsException {
        adapterList.addAll(DetailUtils.buildGivenSection(getActivity(), mMedicationActivity, mCallback));
        buildCommentsSection(adapterList);
        buildDTASection(adapterList);
        buildIngredientSection(adapterList);
        buildDiluentSection(adapterList);
        buildImmunizationSection(adapterList);
        buildRateDetailsSection(adapterList);
        buildAdministrationDetailsSection(adapterList);
        buildPerformedBySection(adapterList);
        buildActionSection(adapterList);
        showNotifications(true);
    }

    private void buildDiluentSection(final List<IListItem> adapterList) {
        if (mMedicationActivity.chartingDetails.additionalDiluent == null) {
            return;
        }

        // The diluent is editable when either its id or its volume is chartable.
        boolean editable = mEditable && (mMedicationActivity.chartingDetails.additionalDiluent.id.isChartable()
                || mMedicationActivity.chartingDetails.additionalDiluent.volume.isChartable());
        boolean hasDiluent = mMedicationActivity.chartingDetails.additionalDiluent.id.value != null;

        // Example: a read-only screen without a diluent shows no diluent header at all, while an
        // editable one shows the add link.
        if (!editable && !hasDiluent) {
            return;     // hide diluent if not editable and no value present.
        }

        // Header
        adapterList.add(new TextListItem<>(getString(R.string.details_diluent_title), R.layout.header_item).setItemClickable(false));

        if (hasDiluent) {
            Diluent diluent = mMedicationActivity.chartingDetails.additionalDiluent;
            // The required marker shows when either the diluent id or its volume is invalid.
            CheckableTwoLineListItem<Ingredient> diluentItem = new CheckableTwoLineListItem<>(getActivity(), null,
                    diluent.ingredientMnemonic, diluent.ingredientDetailDisplay, !diluent.id.valid || !diluent.volume.valid);

            diluentItem.setItemClickable(editable);
            if (editable) {
                diluentItem.setListItemClickListener((v) ->
                        mCallback.onFragmentSelected(IngredientDetailFragment.class,
                                IngredientDetailFragment.buildArguments(true, mMedicationActivity.chartingDetails.additionalDiluent, mMedicationActivity.id)));
            }
            adapterList.add(diluentItem);
        } else {
            // This branch is reached only when editable is true, which is why the add link needs
            // no editable check of its own.
            TextListItem<String> addDiluentItem = new TextListItem<>(AppUtils.setHtmlTextColor(getString(R.string.details_add_diluent),
                    getResources().getColor(R.color.ContentActive), getActivity()));
            addDiluentItem.setListItemClickListener((v) -> mCallback.onFragmentSelected(DiluentListFragment.class,
                    DiluentListFragment.buildArguments(mMedicationActivity), true, false));
            adapterList.add(addDiluentItem.hideChevron());
        }
    }

    /**
     * Adds immunization rows: lot number, manufacturer and expiration date from the first
     * ingredient only, then funding source, vaccineForChildren and vaccine information statements
     * from the immunization record. doImmunizationDetailsExist applies the same presence tests to
     * decide whether the header appears at all.
     */
    private void buildImmunizationSection(final List<IListItem> adapterList) throws NullPointerException {
        if (!doImmunizationDetailsExist()) {
            return;
        }
        FragmentActivity activity = getActivity();

        // Header
        adapterList.add(new TextListItem<>(getString(R.string.immunization_details_header), R.layout.header_item).setItemClickable(false));

        final Ingredient ingredient = mMedicationActivity.chartingDetails.ingredients != null && !mMedicationActivity.chartingDetails.ingredients.isEmpty()
                ? mMedicationActivity.chartingDetails.ingredients.get(0) : null;
        Immunization immunization = mMedicationActivity.chartingDetails.immunization;

        // Ingredient
        if (ingredient != null) {
            // Lot Number
            if (ingredient.lotNumber != null) {
                boolean editable = mEditable && ingredient.lotNumber.isChartable();
                final ValueListItem lotNumberItem = new ValueListItem(getString(R.string.lot_number), DetailUtils.getRequiredness(ingredient.lotNumber),
                        AppUtils.ResultType.NONE, TextUtils.TruncateAt.START, ingredient.lotNumber.value);
                // The required marker follows the lot number's valid flag rather than its
                // requiredness.
                lotNumberItem.showRequiredIndicator(!ingredient.lotNumber.valid);
                final ChartingDetail<String, Long, Void> lotNumber = ingredient.lotNumber;
                // The row is clickable whenever the screen is editable; whether the entry screen
                // allows changes is decided by the separate editable flag passed to it.
                adapterList.add(lotNumberItem.setItemClickable(mEditable));
                lotNumberItem.setListItemClickListener((v) -> {
                    if (mCallback != null) {
                        mCallback.onFragmentSelected(FreetextEntryFragment.class,
                                FreetextEntryFragment.buildArguments(editable, getString(R.string.lot_number), lotNumber.value, lotNumber.entryRules.maxValue,
                                        mMedicationActivity.id, lotNumber.chartingDetailId));
                    }
                });
            }

            // Manufacturer
            if (ingredient.manufacturer != null) {
                boolean manufacturerClickable = mEditable && ingredient.manufacturer.id.isChartable();
                final ValueListItem manufacturerItem = new ValueListItem(getString(R.string.manufacturer), DetailUtils.getRequiredness(ingredient.manufacturer.id),
                        AppUtils.ResultType.NONE, ingredient.manufacturer.display);
                adapterList.add(manufacturerItem.setItemClickable(manufacturerClickable));
                if (manufacturerClickable) {
                    manufacturerItem.setListItemClickListener((v) -> {
                        if (mCallback != null) {
                            mCallback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(getString(R.string.manufacturer), ingredient.manufacturer,
                                    new CodeActivityUpdateSaveAction()));
                        }
                    });
                }
            }

            // Expiration Date
            if (ingredient.expirationDate != null) {
                // A cancelled pick gives a null date and is ignored. Only the date part is
                // compared with the stored value, so picking the same day again sends nothing;
                // otherwise the LocalDate's ISO form, such as 2024-05-01, is sent.
                DialogUtils.OnDialogSelectionListener selectionListener = (item) -> {
                    DateTime d = (DateTime) item.second;
                    if (d == null) {
                        return;
                    }
                    LocalDate selected = new LocalDate(d);
                    if (selected.equals(ingredient.expirationDate.value)) {
                        //Value unchanged
                        return;
                    }
                    sendActivityUpdate(mMedicationActivity.id, ingredient.expirationDate.chartingDetailId, selected.toString(), new LocalCurrentFragmentUpdatedListener(this, false));
                };

                ModalListItem<LocalDate> expirationDate = new ModalListItem<>(getString(R.string.expiration_date),
                        ingredient.expirationDate.value == null ? null : TimeCalculator.getDateString(activity, ingredient.expirationDate.value),
                        DetailUtils.getRequiredness(ingredient.expirationDate),
                        DialogUtils.getDateTimePickerDialog(activity,
                                () -> ingredient.expirationDate == null || ingredient.expirationDate.value == null ? new DateTime() : new DateTime(
                                        ingredient.expirationDate.value.getYear(), ingredient.expirationDate.value.getMonthOfYear(),
                                        ingredient.expirationDate.value.getDayOfMonth(), 0, 0),
                                DialogUtils.DateTimePickerType.DATE_PICKER, DialogUtils.DateLimit.MIN_TODAY),
                        selectionListener);

                boolean expirationDateClickable = mEditable && ingredient.expirationDate.isChartable();
                adapterList.add(expirationDate.setItemClickable(expirationDateClickable));
            }
        }

        // Without an immunization record only the ingredient-based rows are shown.
        if (immunization == null) {
            return;
        }

        // Funding Source
        if (immunization.fundingSource != null) {
            boolean fundingSourceClickable = mEditable && immunization.fundingSource.isChartable();
            final ValueListItem fundingSourceItem = new ValueListItem(getString(R.string.funding_source), DetailUtils.getRequiredness(immunization.fundingSource.id),
                    AppUtils.ResultType.NONE, immunization.fundingSource.display);
            adapterList.add(fundingSourceItem.setItemClickable(fundingSourceClickable));
            if (fundingSourceClickable) {
                fundingSourceItem.setListItemClickListener((v) -> {
                    if (mCallback != null) {
                        mCallback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(getString(R.string.funding_source), immunization.fundingSource,
                                new CodeActivityUpdateSaveAction()));
                    }
                });
            }
        }

        // Vaccine for Children
        if (immunization.vaccineForChildren != null) {
            boolean vaccinesForChildrenClickable = mEditable && immunization.vaccineForChildren.isChartable();
            final ValueListItem vaccineForChildren = new ValueListItem(getString(R.string.vaccine_for_children), DetailUtils.getRequiredness(immunization.vaccineForChildren.id),
                    AppUtils.ResultType.NONE, immunization.vaccineForChildren.display);
            adapterList.add(vaccineForChildren.setItemClickable(vaccinesForChildrenClickable));
            if (vaccinesForChildrenClickable) {
                vaccineForChildren.setListItemClickListener((v) -> {
                    if (mCallback != null) {
                        mCallback.onFragmentSelected(CodeListFragment.class,
                                CodeListFragment.buildArguments(getString(R.string.vaccine_for_children), immunization.vaccineForChildren, new CodeActivityUpdateSaveAction()));
                    }
                });
            }
        }

        //Vaccine Information Statements
        if (immunization.vaccineStatements != null) {
            adapterList.add(new TextListItem<>(getString(R.string.vis_header), R.layout.header_item)
                    .setItemClickable(false));

            // Same flow as the expiration date: a null or unchanged date is ignored, and a new one
            // is sent as its ISO date string to the statement given date detail.
            DialogUtils.OnDialogSelectionListener selectionListener = (item) -> {
                DateTime d = (DateTime) item.second;
                if (d == null) {
                    return;
                }
                LocalDate selected = new LocalDate(d);
                if (selected.equals(immunization.vaccineStatements.statementGivenDate.value)) {
                    //Value unchanged
                    return;
                }
                sendActivityUpdate(mMedicationActivity.id, immunization.vaccineStatements.statementGivenDate.chartingDetailId, selected.toString(), new LocalCurrentFragmentUpdatedListener(this, false));
            };
            ModalListItem<LocalDate> givenDate = new ModalListItem<>(getString(R.string.given_on),
                    immunization.vaccineStatements.statementGivenDate.value == null ? null :
                            TimeCalculator.getDateString(activity, immunization.vaccineStatements.statementGivenDate.value),
                    DetailUtils.getRequiredness(immunization.vaccineStatements.statementGivenDate),
                    DialogUtils.getDateTimePickerDialog(activity,
                            () -> immunization.vaccineStatements.statementGivenDate == null
                                    || immunization.vaccineStatements.statementGivenDate.value == null ? new DateTime() :
                                    new DateTime(immunization.vaccineStatements.statementGivenDate.value.getYear(),
                                            immunization.vaccineStatements.statementGivenDate.value.getMonthOfYear(),
                                            immunization.vaccineStatements.statementGivenDate.value.getDayOfMonth(), 0, 0),
                            DialogUtils.DateTimePickerType.DATE_PICKER, DialogUtils.DateLimit.MAX_TODAY),
                    selectionListener);

            boolean givenDateClickable = mEditable && immunization.vaccineStatements.statementGivenDate.isChartable();
            adapterList.add(givenDate.setItemClickable(givenDateClickable));

            // Tracks whether any given statement was listed; it decides the add link's value text
            // and whether a read-only screen shows the greyed placeholder.
            boolean vaccinesListed = false;
            // already given
            for (VaccineInformationStatement statement : immunization.vaccineStatements.givenVaccineInformationStatements) {
                // A statement row is clickable when either its given flag or its published date is
                // chartable.
                boolean statementClickable = mEditable && (statement.given.isChartable() || statement.publishedDate.isChartable());

                // The required marker shows when the published date is invalid, and the row text
                // is not truncated.
                final CheckableTwoLineListItem statementItem = new CheckableTwoLineListItem<>(activity, null, statement.display,
                        TimeCalculator.getDateString(activity, statement.publishedDate.value), !statement.publishedDate.valid);
                statementItem.setTruncateLines(false);
                adapterList.add(statementItem.setItemClickable(statementClickable));
                if (statementClickable) {
                    statementItem.setListItemClickListener((v) -> {
                        if (mCallback != null) {
                            mCallback.onFragmentSelected(VISDetailFragment.class,
                                    VISDetailFragment.buildArguments(true, mMedicationActivity.id, statement, immunization.vaccineStatements));
                        }
                    });
                }
                vaccinesListed = true;
            }

            // The add link appears only while statements remain available. When editable it is
            // marked required and carries a non-breaking space value once any statement is listed,
            // otherwise null; a read-only screen shows the greyed, unclickable text only when
            // nothing is listed.
            if (!immunization.vaccineStatements.availableVaccineInformationStatements.isEmpty()) {
                if (mEditable) {
                    final ValueListItem addMoreVaccines = new ValueListItem(AppUtils.setHtmlTextColor(getString(R.string.add_vis),
                            ContextCompat.getColor(activity, R.color.ContentActive), activity),
                            ValueListItem.ValueRequiredness.REQUIRED, AppUtils.ResultType.NONE, vaccinesListed ? "&nbsp" : null);
                    adapterList.add(addMoreVaccines.hideChevron());

                    addMoreVaccines.setListItemClickListener((final View v) -> {
                        if (mCallback != null) {
                            // A null statement tells the detail screen to add a new one rather
                            // than edit an existing statement.
                            mCallback.onFragmentSelected(VISDetailFragment.class,
                                    VISDetailFragment.buildArguments(true, mMedicationActivity.id, null, immunization.vaccineStatements), true, true);
                        }
                    });
                } else if (!vaccinesListed) {
                    String optionalText = AppUtils.setHtmlTextColor(getString(R.string.add_vis),
                            ContextCompat.getColor(activity, R.color.ContentTertiary), activity);
                    adapterList.add(new ValueListItem(optionalText, ValueListItem.ValueRequiredness.REQUIRED, AppUtils.ResultType.NONE)
                            .setItemClickable(false));
                }
            }
        }

    }

    /**
     * Adds one row per ingredient, with the required marker when DetailUtils reports invalid
     * fields. Alternating ingredients also get a checkbox reflecting INCLUDED, with toggles routed
     * through PprSelectionListener; the detail screen opens in dialog mode only for included
     * ingredients.
     */
    private void buildIngredientSection(final List<IListItem> adapterList) throws NullPointerException {
        if (mMedicationActivity.chartingDetails.ingredients == null || mMedicationActivity.chartingDetails.ingredients.isEmpty()) {
            return;
        }

        // Header
        adapterList.add(new TextListItem<>(getString(R.string.details_ingredients_header), R.layout.header_item).setItemClickable(false));

        for (final Ingredient ingredient : mMedicationActivity.chartingDetails.ingredients) {
            final CheckableTwoLineListItem<Ingredient> ingredientItem = new CheckableTwoLineListItem<>(getActivity(), ingredient,
                    ingredient.ingredientTitle, ingredient.ingredientDetailDisplay, DetailUtils.hasIngredientInvalidFields(ingredient));
            ingredientItem.setItemClickable(mEditable);
            ingredientItem.setTruncateLines(mEditable);
            // Ingredients without an alternating setting count as included.
            boolean included = true;
            if (ingredient.alternatingIngredient != null) {
                included = ingredient.alternatingIngredient.value == AlternatingChartingState.INCLUDED;
                ingredientItem.setCheckable(mEditable);
                ingredientItem.setSelectionListener(new PprSelectionListener(this),
                        ingredient.alternatingIngredient.value == AlternatingChartingState.INCLUDED);
            }
            if (mEditable) {
                // Inside this branch mEditable is already true, so dialogMode equals included.
                final boolean dialogMode = mEditable && included;
                ingredientItem.setListItemClickListener((v) ->
                        mCallback.onFragmentSelected(IngredientDetailFragment.class,
                                IngredientDetailFragment.buildArguments(dialogMode, ingredient, mMedicationActivity.id)));
            }
            adapterList.add(ingredientItem);
        }
    }

    /**
     * Picks the sticky step text before the list is built. Read-only screens show pump help only
     * for programmable activities with an infusion. Editable screens need a patient scan or
     * override first, then a medication scan when given and not fully scanned, then required
     * fields, then the pump scan; when no step applies, the sticky item gets a null view holder.
     */
    private void buildInitialHelpTextStatus() {
        // Each rebuild starts by ignoring infusion status for the header; only setScanPumpHelpText
        // turns it back on.
        mIgnoreInfuserHelpText = true;
        StepListItem.ViewHolder stepListItemViewHolder = mStepListItemViewHolder;
        if (!mEditable) {
            if (mMedicationActivity.medicationActivityChartingIndicators.infuserProgrammable && !TextUtils.isEmpty(mInfusionId)) {
                setScanPumpHelpText();
            } else {
                stepListItemViewHolder = null;
            }

        } else if (DetailUtils.isPatientScanOverridden(mMedicationActivity.chartingDetails.medicationWarningDetail)
                || mMedicationActivity.patientScanStatus == PatientScan.SCANNED) {
            MedicationActivityChartingIndicators indicators = mMedicationActivity.medicationActivityChartingIndicators;
            if (indicators.given && !indicators.fullyScanned && !DetailUtils.isMedScanOverridden(mMedicationActivity.chartingDetails.medicationWarningDetail)) {
                View.OnClickListener scanMedsOverrideClick = null;
                final ArrayList<MedicationActivityCommon> commons = new ArrayList<>();
                commons.add(mMedicationActivity);
                // The medication scan override link is offered only when DetailUtils says an
                // override is needed and the allow_scan_override feature is enabled.
                if (DetailUtils.isMedScanOverrideNeeded(mMedicationActivity.chartingDetails.medicationWarningDetail) &&
                        CapabilitiesAndFeatures.isFeatureEnabled("android/allow_scan_override")) {
                    scanMedsOverrideClick = (v) -> {
                        if (mCallback != null) {
                            mCallback.onFragmentSelected(MedScanOverrideDetailFragment.class,
                                    MedScanOverrideDetailFragment.buildArguments(commons, new MedScanOverrideCompleteListener()));
                        }
                    };
                }
                buildStepListItem(null, getString(R.string.cart_scan_meds), getString(R.string.scan_medication_notification), 1, 0, scanMedsOverrideClick);
            } else if (indicators.requiredFields) {
                buildStepListItem(null, getString(R.string.complete_required_fields), getString(R.string.complete_required_fields_notification),
                        2, R.drawable.icon_required, null);
            } else if (indicators.infuserProgrammable) {
                setScanPumpHelpText();
            } else {
                stepListItemViewHolder = null;
            }
        } else {
            View.OnClickListener patientScanOverrideClick = null;
            // The patient scan override link follows the same rule: needed per DetailUtils and the
            // feature enabled, otherwise the step shows no link.
            if (DetailUtils.isPatientScanOverrideNeeded(mMedicationActivity.chartingDetails.medicationWarningDetail) &&
                    CapabilitiesAndFeatures.isFeatureEnabled("android/allow_scan_override")) {

                patientScanOverrideClick = (v) -> onPatientScanOverrideClick(v);
            }
            buildStepListItem(null, getString(R.string.cart_scan_patient), getString(R.string.scan_patient_notification), 0, 0, patientScanOverrideClick);
        }
        // Either the step view holder or null is handed to the sticky item, depending on whether
        // any step applied above.
        mStepStickyItem.setStickyViewHolder(stepListItemViewHolder);
    }

    /**
     * Adds the performed-by row and the witness row. Performed-by opens the user search only when
     * editable and chartable; the witness row is never clickable and appears only with a non-empty
     * name.
     */
    private void buildPerformedBySection(final List<IListItem> adapterList) {
        if (!doPerformedByExist()) {
            return;
        }

        // Header
        adapterList.add(new TextListItem<>("", R.layout.header_item).setItemClickable(false));

        if (mMedicationActivity.chartingDetails.performedByPersonnel != null) {
            ValueListItem performedBy = new ValueListItem(getString(R.string.details_performed_by), AppUtils.ResultType.NONE,
                    mMedicationActivity.chartingDetails.performedByPersonnel.name);
            boolean performedByClickable = mEditable && mMedicationActivity.chartingDetails.performedByPersonnel.isChartable();
            adapterList.add(performedBy.setItemClickable(performedByClickable));

            if (performedByClickable) {
                performedBy.setListItemClickListener((v) ->
                        mCallback.onFragmentSelected(UserSearchFragment.class,
                                UserSearchFragment.buildArguments(new PerformedByUserSelectedAction(), null, mMedicationActivity)));
            }
        }

        if (mMedicationActivity.chartingDetails.witnessedByPersonnel != null
                && !TextUtils.isEmpty(mMedicationActivity.chartingDetails.witnessedByPersonnel.name)) {
            adapterList.add(new ValueListItem(getString(R.string.details_witness), AppUtils.ResultType.NONE, mMedicationActivity.chartingDetails.witnessedByPersonnel.name)
                    .setItemClickable(false));
        }
    }

    /**
     * Rebuilds dose-rate rows for ingredients with both a dose rate and a unit, taking existing
     * row objects from the front of mIngredientRateList before creating new ones. Example: two
     * stored rows and three rated ingredients reuse both and create a third; one rated ingredient
     * reuses one and drops the other. The volumetric rate and infuse-over rows follow, and the
     * whole section is skipped when none of the three kinds is present.
     */
    private void buildRateDetailsSection(final List<IListItem> adapterList) {
        // Build the ingredient rate list, reusing the existing items where possible.
        final List<InfuserMatchValueListItem> updatedIngredientRateList = new ArrayList<>();
        if (mMedicationActivity.chartingDetails.ingredients != null) {
            for (Ingredient ingredient : mMedicationActivity.chartingDetails.ingredients) {
                if (ingredient.doseRate != null && ingredient.doseRateUnit != null) {
                    boolean editable;
                    boolean requiredField;
                    String doseRateValueDisplay;
                    InfuserMatchValueListItem doseRate;
                    ValueListItem.ValueRequiredness requiredness = DetailUtils.getRequiredness(ingredient.doseRate);
                    String unit = ingredient.doseRateUnit.display;

                    // Dose-rate rows always pass false for the required-field flag, unlike the
                    // volumetric row, which uses volumetricRateFromInfuser.
                    requiredField = false;
                    doseRateValueDisplay = buildValueUnitDisplay(ingredient.doseRate, unit);
                    if (mIngredientRateList.isEmpty()) {
                        doseRate = new InfuserMatchValueListItem(getActivity(), ingredient.ingredientTitle,
                                requiredness, AppUtils.ResultType.NONE, requiredField, doseRateValueDisplay);
                    } else {
                        // Rows are consumed in order, so the first rated ingredient gets the first
                        // stored row.
                        doseRate = mIngredientRateList.remove(0);
                        doseRate.updateState(ingredient.ingredientTitle, requiredness, requiredField, doseRateValueDisplay);
                    }
                    editable = mEditable && (ingredient.doseRate.isChartable() || ingredient.doseRateUnit.isChartable());
                    doseRate.setItemClickable(editable);
                    if (editable) {
                        // Dose-rate clicks go through ChartingItemClickListener with the
                        // ingredient and 1.
                        doseRate.setListItemClickListener(new ChartingItemClickListener(this, ingredient, 1));
                    }
                    updatedIngredientRateList.add(doseRate);
                }
            }
        }
        // The stored list is replaced by exactly this build's rows, keeping it in step with the
        // adapter for infusion match updates.
        mIngredientRateList.clear();
        mIngredientRateList.addAll(updatedIngredientRateList);

        if (!mIngredientRateList.isEmpty()
                || mMedicationActivity.chartingDetails.rateInMlPerHour != null
                || (mMedicationActivity.chartingDetails.infuseOver != null
                && mMedicationActivity.chartingDetails.infuseOver.value != null && mMedicationActivity.chartingDetails.infuseOverUnit != null)) {
            // header
            adapterList.add(new TextListItem<>(getString(R.string.details_rate_details_header), R.layout.header_item)
                    .setItemClickable(false));

            adapterList.addAll(mIngredientRateList);
            synchronized (this) {
                // volumetric rate
                String dialogTitle;
                ValueListItem.ValueRequiredness volumetricRequiredness;
                String volumetricValueUnitDisplay;
                boolean requiredField;
                if (mMedicationActivity.chartingDetails.rateInMlPerHour != null) {
                    dialogTitle = getString(R.string.rate);
                    volumetricRequiredness = DetailUtils.getRequiredness(mMedicationActivity.chartingDetails.rateInMlPerHour);
                    volumetricValueUnitDisplay = buildValueUnitDisplay(mMedicationActivity.chartingDetails.rateInMlPerHour,
                            mMedicationActivity.chartingDetails.rateUnitDisplay);
                    // When the rate is taken from the infuser, the row is built with the
                    // required-field flag set.
                    requiredField = mMedicationActivity.medicationActivityChartingIndicators.volumetricRateFromInfuser;
                    // The row object is kept across rebuilds and only rebuilt after onDetach has
                    // dropped it.
                    if (mVolumetricRateItem == null) {
                        mVolumetricRateItem = new InfuserMatchValueListItem(getActivity(), dialogTitle,
                                volumetricRequiredness, AppUtils.ResultType.NONE, requiredField, volumetricValueUnitDisplay);
                    } else {
                        mVolumetricRateItem.updateState(dialogTitle, volumetricRequiredness, requiredField, volumetricValueUnitDisplay);
                    }

                    boolean editable = mEditable && mMedicationActivity.chartingDetails.rateInMlPerHour.isChartable();
                    mVolumetricRateItem.setItemClickable(editable);
                    if (editable) {
                        mVolumetricRateItem.setListItemClickListener((v) ->
                            mCallback.onFragmentSelected(IngredientDetailFragment.class,
                                    IngredientDetailFragment.buildArguments(true, IngredientDetailFragment.DetailObjectType.VOLUMETRIC_RATE,
                                    mMedicationActivity.chartingDetails.rateInMlPerHour, mMedicationActivity.chartingDetails.volumetricRateOption,
                                    mMedicationActivity.chartingDetails.rateUnitDisplay, mMedicationActivity.id)));
                    }
                    adapterList.add(mVolumetricRateItem);
                }

                // Infuse over
                if (mMedicationActivity.chartingDetails.infuseOver != null && mMedicationActivity.chartingDetails.infuseOver.value != null &&
                        mMedicationActivity.chartingDetails.infuseOverUnit != null) {
                    String infuseOverDialogTitle = getString(R.string.infuse_over);
                    ValueListItem.ValueRequiredness infuseOverRequiredness =
                            DetailUtils.getRequiredness(mMedicationActivity.chartingDetails.infuseOver.value);
                    // A null unit display becomes an empty string, which makes
                    // buildValueUnitDisplay return null.
                    String
                            infuseUnit =
                            mMedicationActivity.chartingDetails.infuseOverUnit.display == null ? ""
                                    : mMedicationActivity.chartingDetails.infuseOverUnit.display;
                    String
                            infuseValueUnitDisplay =
                            buildValueUnitDisplay(mMedicationActivity.chartingDetails.infuseOver.value, infuseUnit);
                    ValueListItem infuseRate =
                            new ValueListItem(infuseOverDialogTitle, infuseOverRequiredness, AppUtils.ResultType.NONE, infuseValueUnitDisplay);
                    boolean infuseOverEditable = mEditable && (mMedicationActivity.chartingDetails.infuseOver.value.isChartable() ||
                            mMedicationActivity.chartingDetails.infuseOverUnit.isChartable());
                    infuseRate.setItemClickable(infuseOverEditable);
                    // The required marker shows when DetailUtils finds the infuse-over value above
                    // its actual maximum.
                    infuseRate.showRequiredIndicator(DetailUtils.isMaxInfuseOverExceeded(
                            mMedicationActivity.chartingDetails.infuseOver.value, mMedicationActivity.chartingDetails.infuseOver.actualMaxValue));

                    if (infuseOverEditable) {
                        // Infuse-over clicks go through SerializableItemClickListener built with
                        // this fragment and 1.
                        infuseRate.setListItemClickListener(
                                new SerializableItemClickListener(this, 1));
                    }
                    adapterList.add(infuseRate);
                }
            }
        }
    }

    /**
     * Updates the sticky header from an infusion status unless help text is being ignored. Known
     * workflow steps use their mapped number and icon with the server's title; unknown steps use
     * step 0 and the info icon, with the awaiting-pump text when the server sent no title.
     */
    private void buildStepListItem(final Infusion infusion) {
        if (mIgnoreInfuserHelpText) {
            return;
        }

        InfusionHelpState state = smInfuserHelpState.get(infusion.workflowStep);
        if (state == null) {
            String workflowTitle = TextUtils.isEmpty(infusion.workflowTitle) ?
                    getString(R.string.awaiting_pump_status) : infusion.workflowTitle;
            buildStepListItem(infusion.workflowStep, workflowTitle, infusion.workflowDescription, 0,
                    R.drawable.icon_notification_info, null);
        } else {
            buildStepListItem(infusion.workflowStep, infusion.workflowTitle, infusion.workflowDescription,
                    state.mStep, state.mIcon, null);
        }
    }

    /**
     * Formats the value rounded by NumberUtils.round to the entry rule's decimal count, followed
     * by the unit, through the details_ml_per_hour format string. Returns null when either the
     * value or the unit is missing.
     */
    private String buildValueUnitDisplay(final ChartingDetail<BigDecimal, BigDecimal, Void> value, final String unit) {
        if (value.value != null && !TextUtils.isEmpty(unit)) {
            return getString(R.string.details_ml_per_hour, NumberUtils.round(value.value, value.entryRules.numDecimal.intValue()), unit);
        }
        return null;
    }

    /**
     * Undoes initializeScanning: removes this fragment's listeners from scan processors 4 and 2
     * when they are of the expected types, then asks the host to reset scanning if it implements
     * ScanResetListener. Called from onPause.
     */
    private void clearScanning() {
        ScanProcessor deviceAssociationScannedProcessor = ScanManager.getScanProcessor(4);
        if (deviceAssociationScannedProcessor instanceof CuraDeviceAssociationScannedProcessor) {
            ((CuraDeviceAssociationScannedProcessor) deviceAssociationScannedProcessor).setListener(null);
        }

        ScanProcessor patientScannedProcessor = ScanManager.getScanProcessor(2);
        if (patientScannedProcessor instanceof CuraPatientScannedProcessor) {
            ((CuraPatientScannedProcessor) patientScannedProcessor).setConfirmationListener(null);
        }

        if (mScanListener != null) {
            mScanListener.onScanReset();
        }
    }

    /**
     * Checks whether an earlier step blocks pump programming: a needed patient scan override
     * first, then a medication scan override, then missing required fields. When one applies it
     * builds an alert with the matching message through getDialogs, if available, and returns
     * true; otherwise it returns false.
     */
    private boolean completeRequiredFieldsBeforeScanning() {
        int messageId = 0;
        if (DetailUtils.isPatientScanOverrideNeeded(mMedicationActivity.chartingDetails.medicationWarningDetail)) {
            messageId = R.string.scan_patient_and_scan_pump;
        } else if (DetailUtils.isMedScanOverrideNeeded(mMedicationActivity.chartingDetails.medicationWarningDetail)) {
            messageId = R.string.scan_med_and_scan_pump;
        } else if (mMedicationActivity.medicationActivityChartingIndicators.requiredFields) {
            messageId = R.string.complete_required_fields_and_scan_pump;
        }
        if (messageId != 0) {
            if (getDialogs() != null) {
                getDialogs().createAlertDialog(getString(R.string.complete_required_fields_and_scan_pump_title),
                        getString(messageId), getString(android.R.string.ok), null, null, null, null, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Display the task details information.
     */
    private void displayAdminDetails() {
        Logger.info(TAG, "displayAdminDetails");

        // In the event of a race condition where displayAdminDetails is called after we have detached,
        // we should not proceed
        if (getView() == null) {
            return;
        }

        // No activity: the list is emptied and the menu refreshed without building any section.
        if (mMedicationActivity == null) {
            Logger.debug(TAG, "displayAdminDetails being called when task update object is null.");
            mAdapter.clear();
            DetailUtils.safeInvalidateOptionsMenu(getActivity());
            return;
        }

        // Positions from the previous list are dropped before building, so they are not mixed with
        // the new list's positions.
        synchronized (mRequiredItemIndexes) {
            mRequiredItemIndexes.clear();
        }

        List<IListItem> adapterList = new ArrayList<>();

        // Build the header
        ArrayList<String> additionalIngredients = new ArrayList<>();
        // The first ingredient summary becomes the title; those from index 1 on become the extra
        // lines.
        for (int i = 1; i < mMedicationActivity.ingredientSummaries.size(); i++) {
            additionalIngredients.add(mMedicationActivity.ingredientSummaries.get(i).fullIngredientDisplay);
        }
        mDetailsTitleListItem = new DetailsTitleListItem(mMedicationActivity.ingredientSummaries.get(0).fullIngredientDisplay,
                mMedicationActivity.details, DetailUtils.getIcons(mMedicationActivity), additionalIngredients, false);
        mDetailsTitleListItem.setItemClickable(false);

        // Sets the sticky header for the new activity; it does not touch adapterList.
        buildInitialHelpTextStatus();
        adapterList.add(mDetailsTitleListItem);

        // A null or out-of-range value in any section builder abandons the rebuild: the adapter
        // keeps its old rows and the error handler is posted to the main looper instead of being
        // called inline.
        try {
            buildDetailsList(adapterList);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            Logger.log(Log.ERROR, TAG, "Unable to load charting details due to fatal exception", e);
            Runnable task = () -> onErrorResponse(null, MedsChartingDetailsFragment.class);
            new Handler(Looper.getMainLooper()).post(task);
            return;
        }

        mAdapter.replaceAll(adapterList);

        // Positions are read from adapterList, which now matches the adapter row for row.
        populateRequiredItemIndexes(adapterList);

        // Restore first visible item after orientation change and refresh.
        if (mFirstVisibleItemIndex < mAdapter.getItemCount()) {
            mViewHolder.mChartingDetailsList.scrollToPosition(mFirstVisibleItemIndex);
        }

        DetailUtils.safeInvalidateOptionsMenu(getActivity());
    }

    /**
     * Same presence tests as buildAdministrationDetailsSection, frequency condition included; both
     * must change together or the header and its rows fall out of step.
     */
    private boolean doAdministrationDetailsExist() {
        return mMedicationActivity.chartingDetails.bagNumber != null
                || mMedicationActivity.chartingDetails.route != null
                || mMedicationActivity.chartingDetails.site != null
                || mMedicationActivity.chartingDetails.totalVolumeInMl != null
                || mMedicationActivity.chartingDetails.weight != null
                || mMedicationActivity.chartingDetails.height != null
                || mMedicationActivity.chartingDetails.prnReason != null
                || (mMedicationActivity.chartingDetails.medicationChartingGiven != null
                && mMedicationActivity.chartingDetails.medicationChartingGiven.given != null
                && mMedicationActivity.chartingDetails.medicationChartingGiven.given.value
                && mMedicationActivity.orderFrequency != null);

    }

    /**
     * True when the first ingredient has a lot number, manufacturer or expiration date, or the
     * immunization record has any of its three fields. Because && binds tighter than ||, the two
     * groups are tested independently.
     */
    private boolean doImmunizationDetailsExist() {
        Ingredient ingredient = null;
        if (mMedicationActivity.chartingDetails.ingredients != null && !mMedicationActivity.chartingDetails.ingredients.isEmpty()) {
            ingredient = mMedicationActivity.chartingDetails.ingredients.get(0);
        }
        Immunization immunization = mMedicationActivity.chartingDetails.immunization;
        return ingredient != null && (ingredient.lotNumber != null || ingredient.manufacturer != null || ingredient.expirationDate != null)
                || immunization != null && (immunization.fundingSource != null || immunization.vaccineForChildren != null || immunization.vaccineStatements != null);
    }

    private boolean doPerformedByExist() {
        return mMedicationActivity.chartingDetails.performedByPersonnel != null || mMedicationActivity.chartingDetails.witnessedByPersonnel != null;
    }

    /**
     * Clearing the retained id makes the next getData fall back to mInitialActivity.
     */
    private static void doneWithFragment() {
        ActivityUpdater.retainActivityId(null);
    }

    /**
     * Finds the first required row below the screen for the floating button, storing the first
     * visible position on the way. Returns -1 when the list is not laid out, a required row is
     * already visible, or none lies below. Example: visible rows 3 to 9 with required [1, 12, 15]
     * returns 12, since 1 is above and skipped; with [5, 12], 5 is visible, so the result is -1.
     */
    private int getNextRequiredFieldIndex() {

        int fromIndex = ((LinearLayoutManager) mViewHolder.mChartingDetailsList.getLayoutManager()).findFirstVisibleItemPosition();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mViewHolder.mChartingDetailsList.getLayoutManager();
        int lastVisibleItemIndex = -1;

        // Uses the last completely visible row, so a required row only partly visible at the
        // bottom counts as below the screen.
        View viewAtBottom = layoutManager.findViewByPosition(layoutManager.findLastCompletelyVisibleItemPosition());

        if (viewAtBottom != null) {
            lastVisibleItemIndex = layoutManager.getPosition(viewAtBottom);
        }

        if (fromIndex == -1 || lastVisibleItemIndex == -1) {
            return -1;
        } else {
            mFirstVisibleItemIndex = fromIndex;
        }

        int toIndex = -1;
        int lastIndex = mViewHolder.mChartingDetailsList.getLayoutManager().getItemCount() - 1;

        synchronized (mRequiredItemIndexes) {
            for (final Integer index : mRequiredItemIndexes) {
                if (index >= fromIndex && index <= lastVisibleItemIndex) {
                    // require field already visible
                    return -1;
                } else if (index > lastVisibleItemIndex) {
                    toIndex = index;
                    break;
                }
            }

            // An index beyond the adapter's last position is not returned.
            if (toIndex > lastIndex) {
                toIndex = -1;
            }
        }

        return toIndex;
    }

    /**
     * Enables the scanners the activity needs and attaches this fragment's listeners. Read-only
     * screens only start polling an existing infusion. For editable screens the mask starts at 0
     * when fully scanned without a pre-activation match, otherwise 8; 4 is added when device
     * association is enabled for a programmable activity that is not infusing, and 2 when the
     * patient processor exists. Example: programmable, not fully scanned, no infusion gives 8 | 4
     * | 2 = 14.
     */
    private void initializeScanning() {
        if (mMedicationActivity == null) {
            return;
        }

        if (!mEditable) {
            if (!TextUtils.isEmpty(mInfusionId)) {
                performPeriodicInfusionRead();
            }
            return;
        }

        MedicationActivityChartingIndicators indicators = mMedicationActivity.medicationActivityChartingIndicators;
        int scanningProcessors = !indicators.matchedPreActivation && indicators.fullyScanned ? 0 : 8;
        boolean listenToInfuser = false;

        ScanProcessor deviceAssociationScannedProcessor = ScanManager.getScanProcessor(4);
        if (deviceAssociationScannedProcessor instanceof CuraDeviceAssociationScannedProcessor &&
                CuraDeviceAssociationScannedProcessor.isDeviceAssociationEnabled()) {

            if (mMedicationActivity != null &&
                    mMedicationActivity.medicationActivityChartingIndicators.infuserProgrammable) {
                // An existing infusion is polled and pump scans are heard only while it is not
                // infusing; without an infusion a pump scan is always listened for.
                if (!TextUtils.isEmpty(mInfusionId)) {
                    performPeriodicInfusionRead();
                    listenToInfuser = !mInfuserInfusing;
                } else {
                    listenToInfuser = true;
                }

                if (listenToInfuser) {
                    ((CuraDeviceAssociationScannedProcessor) deviceAssociationScannedProcessor).setListener(new ListSelectionListener(this, 1));
                    scanningProcessors |= 4;
                }
            }
        }

        ScanProcessor patientScannedProcessor = ScanManager.getScanProcessor(2);
        if (patientScannedProcessor instanceof CuraPatientScannedProcessor) {
            ((CuraPatientScannedProcessor) patientScannedProcessor).setConfirmationListener(new PatientScanListener(this));
            scanningProcessors |= 2;
        }

        BarcodeAcceptanceTypeContext.enableScanningProcessors(scanningProcessors);
    }

    /**
     * Confirming the in-progress warning opens the override anyway.
     */
    private void onDocumentationWarningConfirmed(final DialogInterface dialog, final int which) {
        patientScanOverrideDetailFragmentCallback();
    }

    /**
     * When the loaded activity is still the initial one by id, nothing is pending and the override
     * opens directly; otherwise the user is warned first.
     */
    private void onPatientScanOverrideClick(final View v) {
        if (mInitialActivity.id.equals(mMedicationActivity.id)) {
            patientScanOverrideDetailFragmentCallback();
        } else {
            showDocumentationInProgressWarning(getIonActivity());
        }
    }

    /**
     * Hides the floating button, then scrolls to the next required row below the screen, if any,
     * and collapses the action bar.
     */
    private void onRequiredFieldsClick(final View v) {

        showFIB(false);

        int nextRequiredFieldIndex = getNextRequiredFieldIndex();

        if (nextRequiredFieldIndex >= 0) {
            mViewHolder.mChartingDetailsList.smoothScrollToPosition(nextRequiredFieldIndex);
            setActionBarExpanded(false);
        }
    }

    private void openAcknowledgeDtaDetails(final AcknowledgeDTAListItem acknowledgeItem, final View v) {
        Logger.info(TAG, String.format("Acknowledge DTA %s selected", acknowledgeItem.getTitle()));
        mCallback.onFragmentSelected(ItemDetailsResultFragment.class,
                ItemDetailsResultFragment.buildArguments((ResultListData) acknowledgeItem.getData()));
    }

    /**
     * Opens the ingredient detail screen in dose-rate mode for this ingredient.
     */
    private void openDoseRateDetails(final Ingredient ingredient, final View v) {
        mCallback.onFragmentSelected(IngredientDetailFragment.class,
                IngredientDetailFragment.buildDoseRateArguments(true, ingredient, mMedicationActivity.id));
    }

    /**
     * Opens the ingredient detail screen with the infuse-over value and its unit.
     */
    private void openInfuseOverDetails(final View v) {
        mCallback.onFragmentSelected(IngredientDetailFragment.class,
                IngredientDetailFragment.buildArguments(true, mMedicationActivity.chartingDetails.infuseOver,
                        mMedicationActivity.chartingDetails.infuseOverUnit, mMedicationActivity.id));
    }

    private void openPrnReasonCodeList(final View v) {
        if (mCallback != null) {
            mCallback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(getString(R.string.code_title_reason), mMedicationActivity.chartingDetails.prnReason,
                    new CodeActivityUpdateSaveAction()));
        }
    }

    private void openRouteCodeList(final View view) {
        if (mCallback != null) {
            mCallback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(getString(R.string.code_title_route), mMedicationActivity.chartingDetails.route,
                    new CodeActivityUpdateSaveAction()));
        }
    }

    /**
     * Records the positions of IRequiredFields rows not yet satisfied. Because i only increases,
     * the list is ascending, which the early break in getNextRequiredFieldIndex relies on.
     */
    private void populateRequiredItemIndexes(final List<IListItem> adapterList) {
        synchronized (mRequiredItemIndexes) {
            for (int i = 0; i < adapterList.size(); i++) {
                IListItem item = adapterList.get(i);
                if ((item instanceof IRequiredFields) && !((IRequiredFields) item).hasSatisfiedRequiredField()) {
                    mRequiredItemIndexes.add(i);
                }
            }
        }
    }

    /**
     * Stops polling and asks InfusionsCreator to create an infusion for this activity on the
     * scanned infuser; the result comes back through InfusionsListener to
     * updateFromInfusionStatus.
     */
    private void programInfusion() {
        mRequestCountDownTimer.cancel();
        InfusionsCreator.createInfusion(getIonActivity(),
                new InfusionsListener(this),
                mMedicationActivity.id, mScannedInfuser, true);
    }

    /**
     * Field edits on this screen go through here; the listener decides what follows once the
     * server returns the updated activity.
     */
    private void sendActivityUpdate(final String activityId, final String chartingDetailId, final String value,
                                    final ActivityUpdater.UpdateCompleteListener listener) {
        ActivityUpdater.update(getIonActivity(), listener, activityId, chartingDetailId, value, true);
    }

    /**
     * Lets infusion status update the header. Without an infusion it shows the scan-pump step 3;
     * with one it replaces a header still titled scan pump by the awaiting-status text and
     * otherwise leaves the current header, so a status already shown is kept.
     */
    private void setScanPumpHelpText() {
        mIgnoreInfuserHelpText = false;
        if (TextUtils.isEmpty(mInfusionId)) {
            buildStepListItem(null, getString(R.string.scan_pump), getString(R.string.scan_pump_description),
                    3, R.drawable.icon_scan_barcode, null);
        } else if (mStepStickyItem.getTitle().equals(getString(R.string.scan_pump))) {
            buildStepListItem(null, getString(R.string.awaiting_pump_status), getString(R.string.awaiting_pump_status_description),
                    0, R.drawable.icon_notification_info, null);
        }
    }

    /**
     * Entry for a scanned pump: when an earlier step is outstanding, only the alert is raised.
     * Otherwise it builds an Infuser from the scan's device, channel and module ids, marks a new
     * infusion so polls for the old id are ignored, and programs it.
     */
    private void handleScannedInfuser(final DeviceResponse item) {
        if (completeRequiredFieldsBeforeScanning()) {
            return;
        }

        mScannedInfuser = new Infuser();
        mScannedInfuser.deviceId = item.id;
        mScannedInfuser.channelId = item.channelId;
        mScannedInfuser.moduleId = item.moduleId;
        mNewInfusion = true;
        mInfuserInfusing = false;
        mRequestCountDownTimer.cancel();
        programInfusion();
    }

    /**
     * The OK button goes to AuthnDialogClickListener built with this fragment and 1; Cancel has no
     * listener.
     */
    private void showDocumentationInProgressWarning(final IonActivity ionActivity) {
        ionActivity.getDialogs().createAlertDialog(
                ionActivity.getString(R.string.warning_title),
                ionActivity.getString(R.string.patient_scan_override_while_in_progress),
                ionActivity.getString(R.string.ok), new AuthnDialogClickListener(this, 1), ionActivity.getString(android.R.string.cancel), null, null, null
        ).show();
    }

    /**
     * Removes all eleven stored banners first, so calling with false just clears them, as onStop
     * does. With true it adds one banner per indicator that is set: INFO for rate from infuser,
     * WARNING for unsupported data, additional charting, alternating ingredients, med interval,
     * freetext dose, underdose and order mismatch, CRITICAL for missing weight, overdose and a
     * not-chartable reason.
     */
    private void showNotifications(final boolean show) {
        if (mUnsupportedDataNotification != null) {
            NotificationBannerFragment.removeNotification(mUnsupportedDataNotification);
            mUnsupportedDataNotification = null;
        }
        if (mAdditionalChartingNotification != null) {
            NotificationBannerFragment.removeNotification(mAdditionalChartingNotification);
            mAdditionalChartingNotification = null;
        }
        if (mAlternatingIngredientNotification != null) {
            NotificationBannerFragment.removeNotification(mAlternatingIngredientNotification);
            mAlternatingIngredientNotification = null;
        }
        if (mDetermineMedIntervalNotification != null) {
            NotificationBannerFragment.removeNotification(mDetermineMedIntervalNotification);
            mDetermineMedIntervalNotification = null;
        }
        if (mFreetextDoseNotification != null) {
            NotificationBannerFragment.removeNotification(mFreetextDoseNotification);
            mFreetextDoseNotification = null;
        }
        if (mUnderdoseNotification != null) {
            NotificationBannerFragment.removeNotification(mUnderdoseNotification);
            mUnderdoseNotification = null;
        }
        if (mOrderVersionMismatchNotification != null) {
            NotificationBannerFragment.removeNotification(mOrderVersionMismatchNotification);
            mOrderVersionMismatchNotification = null;
        }
        if (mRateFromInfuserNotification != null) {
            NotificationBannerFragment.removeNotification(mRateFromInfuserNotification);
            mRateFromInfuserNotification = null;
        }
        if (mMissingWeightNotification != null) {
            NotificationBannerFragment.removeNotification(mMissingWeightNotification);
            mMissingWeightNotification = null;
        }
        if (mOverdoseNotification != null) {
            NotificationBannerFragment.removeNotification(mOverdoseNotification);
            mOverdoseNotification = null;
        }
        if (mNotChartableNotification != null) {
            NotificationBannerFragment.removeNotification(mNotChartableNotification);
            mNotChartableNotification = null;
        }

        if (!show) {
            return;
        }

        if (mMedicationActivity.medicationActivityChartingIndicators.volumetricRateFromInfuser) {
            mRateFromInfuserNotification = NotificationBannerFragment.addAlertNotification(getString(R.string.notification_rate_from_infuser_warning_title),
                    getString(R.string.notification_rate_from_infuser_warning), Notification.Priority.INFO);
        }

        if (mMedicationActivity.medicationActivityChartingIndicators.chartingElementIndicators != null) {
            if (mMedicationActivity.medicationActivityChartingIndicators.chartingElementIndicators.optionalInvalidChartingElement) {
                mUnsupportedDataNotification = NotificationBannerFragment
                        .addAlertNotification(getString(R.string.notification_unsupported_data_warning_title),
                                getString(R.string.notification_unsupported_data_warning), Notification.Priority.WARNING);
            }
            if (mMedicationActivity.medicationActivityChartingIndicators.chartingElementIndicators.optionalChartingElementsUndocumented) {
                mAdditionalChartingNotification = NotificationBannerFragment
                        .addAlertNotification(getString(R.string.notification_additional_charting_warning_title),
                                getString(R.string.notification_additional_charting_warning), Notification.Priority.WARNING);
            }
        }
        if (mMedicationActivity.medicationActivityChartingIndicators.alternatingIngredient) {
            mAlternatingIngredientNotification = NotificationBannerFragment.addAlertNotification(
                    getString(R.string.notification_alternating_ingredients_warning_title),
                    getString(R.string.notification_alternating_ingredients_warning), Notification.Priority.WARNING);
        }
        // This test is inverted: the banner shows when the med interval has not been performed.
        if (!mMedicationActivity.medicationActivityChartingIndicators.medIntervalPerformed) {
            mDetermineMedIntervalNotification = NotificationBannerFragment.addAlertNotification(
                    getString(R.string.notification_determine_med_interval_warning_title),
                    getString(R.string.notification_determine_med_interval_warning), Notification.Priority.WARNING);
        }
        if (mMedicationActivity.medicationActivityChartingIndicators.freetextDose) {
            mFreetextDoseNotification = NotificationBannerFragment.addAlertNotification(getString(R.string.notification_freetext_dose_warning_title),
                    getString(R.string.notification_freetext_dose_warning), Notification.Priority.WARNING);
        }
        if (mMedicationActivity.medicationActivityChartingIndicators.underdose) {
            mUnderdoseNotification = NotificationBannerFragment.addAlertNotification(getString(R.string.notification_underdose_warning_title),
                    getString(R.string.notification_underdose_warning), Notification.Priority.WARNING);
        }
        // The order mismatch banner depends on the infusion correlation being out of date, not on
        // a charting indicator.
        if (mMedicationActivity.infusionDetails != null &&
                DeviceCorrelationStatus.CORRELATED_OUT_OF_DATE.equals(mMedicationActivity.infusionDetails.correlationStatus)) {
            mOrderVersionMismatchNotification = NotificationBannerFragment.addAlertNotification(getString(R.string.notification_order_mismatch_warning_title),
                    getString(R.string.notification_order_mismatch_warning), Notification.Priority.WARNING);
        }
        if (mMedicationActivity.medicationActivityChartingIndicators.missingWeight) {
            mMissingWeightNotification = NotificationBannerFragment.addAlertNotification(getString(R.string.notification_missing_weight_warning_title),
                    getString(R.string.notification_missing_weight_warning), Notification.Priority.CRITICAL);
        }
        if (mMedicationActivity.medicationActivityChartingIndicators.overdose) {
            mOverdoseNotification = NotificationBannerFragment.addAlertNotification(getString(R.string.notification_overdose_warning_title),
                    getString(R.string.notification_overdose_warning), Notification.Priority.CRITICAL);
        }
        // A non-null pair means the activity is not chartable: first is the title resource, second
        // the message.
        Pair<Integer, String> reason = DetailUtils.getNotChartableReason(mMedicationActivity.notChartableReason, getActivity(), null);
        if (reason != null) {
            mNotChartableNotification = NotificationBannerFragment.addAlertNotification(getString(reason.first), reason.second, Notification.Priority.CRITICAL);
        }
    }

    /**
     * Handles one infusion status. Statuses for another infusion, for the old one while a new one
     * is being programmed, or for an infusion active on a different activity are dropped, the
     * first and last while polling continues. An accepted status sets the infusion id and infusing
     * state, updates the title flags, the step header and the rate match indicators, then chooses
     * between reloading the activity and polling again.
     */
    private synchronized void updateFromInfusionStatus(final Infusion infusion) {
        // We are not programming a new infusion and the infusion is not the one we are monitoring so ignore the status and keep polling
        if (!mNewInfusion && mInfusionId != null && !infusion.infusionId.equals(mInfusionId)) {
            mRequestCountDownTimer.start();
            return;
        }

        // We were programming a new infusion and this is a status poll for the old infusion so just ignore.
        if (mNewInfusion && infusion.infusionId.equals(mInfusionId)) {
            return;
        }

        // This infusion is active but not associated to the order
        if (infusion.active && infusion.activityId != null && !infusion.activityId.equals(mMedicationActivity.id)) {
            mRequestCountDownTimer.start();
            return;
        }

        mInfusionId = infusion.infusionId;

        // Kept to detect a change of infusing state, which alters whether pump scans are listened
        // to.
        boolean originalInfuserInfusing = mInfuserInfusing;
        mInfuserInfusing = infusion.active && infusion.infusionDeviceData != null
                && infusion.infusionDeviceData.infusionDeviceStatus == InfusionDeviceStatus.INFUSING;

        if (infusion.associationStatus == InfusionAssociationStatus.CORRELATED) {
            if (mInfuserProgramming && mDetailsTitleListItem != null) {
                mInfuserProgramming = false;
                // Swaps image flags 80 for 32 on the title, once per programming phase, because
                // mInfuserProgramming is cleared here.
                mDetailsTitleListItem.removeImageFlags(80);
                mDetailsTitleListItem.addImageFlags(32);
                mDetailsTitleListItem.invalidate();
            }
        } else {
            mInfuserProgramming = true;
        }

        buildStepListItem(infusion);

        boolean reviewTitratableStep = infusion.workflowStep == WorkflowStep.REVIEW_DOSE_TITRATABLE;

        // A rate reading counts only with an infusion id, infuser values and device data; outside
        // the titratable review step the device status must also be known.
        boolean hasInfuserRateReading = mInfusionId != null && infusion.infuserValues != null &&
                (infusion.infusionDeviceData != null
                        && (reviewTitratableStep || infusion.infusionDeviceData.infusionDeviceStatus != InfusionDeviceStatus.UNKNOWN));

        if (!mIngredientRateList.isEmpty()) {
            // In titratable review the rows show matched state without a full match; otherwise a
            // full match needs the infuser rate's match to be FULL.
            boolean hasRateMatch = reviewTitratableStep ||
                    (hasInfuserRateReading && infusion.infuserValues.rate != null);
            boolean rateFullMatch = hasRateMatch && !reviewTitratableStep && infusion.infuserValues.rate.match == Match.FULL;

            for (InfuserMatchValueListItem rateItem : mIngredientRateList) {
                rateItem.showMatchedIndicator(hasRateMatch, rateFullMatch, reviewTitratableStep);
            }
        }

        if (mVolumetricRateItem != null) {
            // Without a usable rate reading the volumetric row shows no match indicator at all.
            if (!reviewTitratableStep && (!hasInfuserRateReading || infusion.infuserValues.rate == null)) {
                mVolumetricRateItem.showMatchedIndicator(false);
            } else {
                mVolumetricRateItem.showMatchedIndicator(true, !reviewTitratableStep &&
                        infusion.infuserValues.rate.match == Match.FULL, reviewTitratableStep);
            }
        }

        // After a pump scan the activity is force-reloaded and the unmatched rate forgotten; the
        // timer is not restarted here, polling resumes when the response calls initializeScanning.
        if (mNewInfusion) {
            //We just scanned the infuser so this is being monitored. Pull new task
            getData(IDataRetriever.DataArgs.FORCE_REFRESH);
            mUnmatchedRate = null;
            return;
        }

        // Unmatched rate that has not changed since the last reading: keep polling
        if (hasInfuserRateReading && infusion.infuserValues.rate != null && infusion.infuserValues.rate.match != Match.FULL &&
                mUnmatchedRate != null && mUnmatchedRate.equals(infusion.infuserValues.rate.value)) {
            mRequestCountDownTimer.start();

            if (originalInfuserInfusing != mInfuserInfusing) {
                initializeScanning();
            }
            return;
        } else if (hasInfuserRateReading && infusion.infuserValues.rate != null && infusion.infuserValues.rate.match != Match.FULL) {
            // New unmatched rate: remember it and reload the activity
            mUnmatchedRate = infusion.infuserValues.rate.value;
            getData(IDataRetriever.DataArgs.NONE);
            return;
        }

        // Matched or no reading: polling continues while an infusion is known, and the remembered
        // unmatched rate is cleared so a later mismatch reloads again.
        if (mInfusionId != null) {
            // Start polling for updates
            mRequestCountDownTimer.start();

            if (originalInfuserInfusing != mInfuserInfusing) {
                initializeScanning();
            }
        }
        mUnmatchedRate = null;
    }

    /**
     * Loads the activity. Without the MedChartingActiveSession context object it clears the screen
     * instead of requesting. An activity stored under ARGS_INITIAL_ACTIVITY by the override or
     * scan listeners is taken once and becomes mInitialActivity. The request targets the retained
     * activity id, else the initial one; DataArgs.NONE uses zero cache lookback with the flag set,
     * other modes use getCacheLookback.
     */
    @Override
    public void getData(final IDataRetriever.DataArgs dataArgs) {
        Logger.info(TAG, "GetData: " + dataArgs);
        if (!PatientContext.isContextStorageObjectSet("MedChartingActiveSession", boolean.class)) {
            mMedicationActivity = null;
            displayAdminDetails();
            return;
        }
        super.getData(dataArgs);

        MedicationActivityCommon launchActivity = PatientContext.getContextStorageObject(ARGS_INITIAL_ACTIVITY, MedicationActivityCommon.class);
        if (launchActivity != null) {
            // Removed once read, so a later load does not adopt the same activity again.
            PatientContext.removeContextStorageObject(ARGS_INITIAL_ACTIVITY);
            mInitialActivity = launchActivity;
        }

        // We need to launch a refresh
        String activityId = ActivityUpdater.getRetainedActivityId();
        if (activityId == null) {
            activityId = mInitialActivity.id;
        }

        CuraResponseListener<MedicationActivity> listener =
                new CuraResponseListener<>(mRefreshData.getDialogController(), TAG, mCheckpointName, MedicationActivity.class,
                        mResponseProcessor, getActivity(), true);
        ActivatedMedicationActivity target = new ActivatedMedicationActivity();

        JsonRequestor.sendNewRequest(listener, this, dataArgs == IDataRetriever.DataArgs.NONE ? 0L : getCacheLookback(),
                mRefreshData.getCacheOnly(), target, null, dataArgs == IDataRetriever.DataArgs.NONE,
                PatientContext.getContextId(), activityId);
    }

    /**
     * The host must implement OnFragmentSelected or attaching throws; drawer, scanned barcode and
     * scan reset roles are optional and stay null otherwise.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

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
     * Attaches the sequence action bar, sets up the required-fields floating button and checks it
     * after one second, enables scanning, and picks up a barcode the host scanned while away; that
     * barcode triggers a cache-only load and is processed in onResponse.
     */
    @Override
    public void onAuthnResume() {
        super.onAuthnResume();

        if (mStepSequenceController != null) {
            setToolbar(mViewHolder.mMedsActionBar);
            mViewHolder.mMedsActionBar.enable(true);
        }

        if (mEditable) {
            setFIBDisplay(R.drawable.ic_arrow_downward, getString(R.string.required), new ReauthDialogListener(this, 1));
            mFIBMsgHandler.postDelayed(() -> showFIB(getNextRequiredFieldIndex() >= 0), 1000);
        }

        initializeScanning();

        if (mScannedMedication == null && mScannedBarcode != null) {
            mScannedMedication = mScannedBarcode.getScannedBarcode();
            mScannedBarcode.clearScannedBarcode();
            if (mScannedMedication != null) {
                // Get the activity
                getData(IDataRetriever.DataArgs.CACHE_ONLY);
            }
        }

        getActivity().invalidateOptionsMenu();
    }

    /**
     * Takes any pending barcode from the host before forcing a fresh load, so onResponse processes
     * it against the loaded activity.
     */
    @Override
    public void onAuthnStart() {
        super.onAuthnStart();

        if (mScannedBarcode != null) {
            mScannedMedication = mScannedBarcode.getScannedBarcode();
            mScannedBarcode.clearScannedBarcode();
        }

        getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    /**
     * Clears the retained id first; the sequence controller handles the step back when present and
     * accepting, otherwise the base class does.
     */
    @Override
    public boolean onBackPressed() {
        doneWithFragment();
        return (mStepSequenceController != null && mStepSequenceController.onStepBack(mCallback)) || super.onBackPressed();
    }

    /**
     * Reads the arguments and prepares the sticky header and the save/cancel action mode; a
     * finishing host skips all of it. mInitialActivity comes from the arguments on first creation
     * and from saved state on recreation, so an activity adopted in onResponse survives rotation;
     * without one, creation throws.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (getActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }

        setHasBackPressAction(true);

        // Get bundle
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Arguments passed to the fragment cannot be null");
        }

        // The header starts with the awaiting-pump-status text and info icon until
        // buildInitialHelpTextStatus replaces them.
        mStepStickyItem = new StepStickyItem(getString(R.string.awaiting_pump_status), 0, 7, false);
        mStepStickyItem.setDetailedDescription(getString(R.string.awaiting_pump_status_description), getActivity());
        mStepStickyItem.setIcon(R.drawable.icon_notification_info);

        mMedicationActivitySummaries = (ArrayList<MedicationActivitySummary>) args.getSerializable(ARGS_SELECTED_MEDS);
        mStepSequenceController = (StepSequenceController) args.getSerializable(ARGS_SEQUENCE_CONTROLLER);
        mEditable = !args.getBoolean(ARGS_READ_ONLY_FLAG);
        mNotUpdatedInitialActivity = (MedicationActivityCommon) args.getSerializable(ARGS_INITIAL_ACTIVITY);
        if (savedInstanceState == null) {
            // First time constructing this fragment so we set the class field
            mInitialActivity = mNotUpdatedInitialActivity;
        } else {
            // Fragment was recreated so pull from bundle
            mInitialActivity = (MedicationActivityCommon) savedInstanceState.getSerializable(ARGS_INITIAL_ACTIVITY);
            mFirstVisibleItemIndex = savedInstanceState.getInt(BUNDLE_FIRST_VISIBLE_ITEM_INDEX, 0);
            mCheckObsolete = savedInstanceState.getBoolean(BUNDLE_CHECK_OBSOLETE, false);
        }

        if (mInitialActivity == null) {
            throw new IllegalArgumentException("Activity must be provided");
        }

        if (mNotUpdatedInitialActivity.infusionDetails != null && !TextUtils.isEmpty(mNotUpdatedInitialActivity.infusionDetails.infusionId)) {
            mInitialInfusionId = mNotUpdatedInitialActivity.infusionDetails.infusionId;
        }

        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getActivity(), new ActionMode2Option.Callback() {
            @Override
            public void onNegativeClicked() {
                ComponentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }

            // Save: when still on the initial activity nothing is pending and it just goes back.
            // Otherwise it charts the save detail with the activity id as the value and leaves
            // after success; onResponse compares that save value with the id to adopt the
            // activity. When the witness was invalidated, only Yes in the confirmation sends the
            // save.
            @Override
            public void onPositiveClicked() {
                IonActivity activity = getIonActivity();
                if (activity == null || mMedicationActivity == null) {
                    return;
                }

                if (mInitialActivity.id.equals(mMedicationActivity.id)) {
                    // No attempt to update the activity
                    onNegativeClicked();
                } else {
                    final LocalCurrentFragmentUpdatedListener listener = new LocalCurrentFragmentUpdatedListener(MedsChartingDetailsFragment.this, true);
                    if (mMedicationActivity.medicationActivityChartingIndicators.witnessInvalidated) {
                        if (getDialogs() != null) {
                            getDialogs().createAlertDialog(getString(R.string.notification_witness_invalidated_title),
                                getString(R.string.notification_witness_invalidated), getString(R.string.yes), (di, which) -> {
                                    sendActivityUpdate(mMedicationActivity.id,
                                    mMedicationActivity.chartingDetails.save.chartingDetailId,
                                    mMedicationActivity.id, listener);
                                    di.dismiss();
                                }, getString(R.string.no), null, null, null);
                        }
                    } else {
                        sendActivityUpdate(mMedicationActivity.id,
                                mMedicationActivity.chartingDetails.save.chartingDetailId,
                                mMedicationActivity.id, listener);
                    }
                }
            }

            @Override
            public void setDrawerHomeIndicatorEnabled(final boolean enabled) {
                //No op
            }
        }, getString(R.string.taskdetails_fragment_title), getString(R.string.save));

        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the list layout, binds the views and step header holder, and wires Back and Next
     * only when a sequence controller exists. For editable screens, the floating button is
     * re-evaluated whenever scrolling stops, dropping any pending delayed check.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        View view = inflater.inflate(R.layout.refresh_recycler_sticky_header_fragment, container, false);

        // Bail if we have detached, else we will generate null pointer exception
        if (getActivity().isFinishing()) {
            return view;
        }
        mViewHolder = new ViewHolder(view);
        mStepListItemViewHolder = new StepListItem.ViewHolder(view.findViewById(R.id.charting_detail_step));
        setRefreshLayout(mViewHolder.mSwipeRefreshLayout);

        if (mStepSequenceController != null) {
            mViewHolder.mMedsActionBar.setNegativeViewText(getString(R.string.back));
            mViewHolder.mMedsActionBar.setPositiveViewText(getString(R.string.next));
            mViewHolder.mMedsActionBar.setClickListener(new MedsActionBar.MedsActionBarClickListener() {
                @Override
                public void onNegativeClicked() {
                    ComponentActivity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }

                @Override
                public void onPositiveClicked() {
                    // Next clears the retained id before handing over to the controller.
                    if (mStepSequenceController != null) {
                        doneWithFragment();
                        mStepSequenceController.onStepNext(mCallback);
                    }
                }

                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    return false;
                }
            });
        }

        mAdapter = new ListArrayRecyclerAdapter(getActivity());
        mViewHolder.mChartingDetailsList.setHasFixedSize(true);
        // Set the adapters up
        mViewHolder.mChartingDetailsList.setAdapter(mAdapter);
        mViewHolder.mChartingDetailsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Divider between DTA items
        mViewHolder.mChartingDetailsList.addItemDecoration(new DTADividerItemDecoration(getActivity()));

        if (mEditable) {
            mViewHolder.mChartingDetailsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    //Show FIB when done scrolling
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mFIBMsgHandler.removeCallbacksAndMessages(null);
                        final int index = getNextRequiredFieldIndex();
                        showFIB(index >= 0);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroy() {
        setHasBackPressAction(false);
        super.onDestroy();
    }

    /**
     * Drops queued floating-button checks and host references, and forgets infusion monitoring
     * state so a reattached fragment starts from the next response.
     */
    @Override
    public void onDetach() {
        mFIBMsgHandler.removeCallbacksAndMessages(null);

        super.onDetach();
        mCallback = null;
        mDrawerCallback = null;
        mScanListener = null;
        mInfusionId = null;
        mNewInfusion = false;
        mVolumetricRateItem = null;
    }

    /**
     * A no-content response clears the activity and shows the empty screen.
     */
    @Override
    public void onNoContentResponse(final CernResponse response, final Class fragmentClass) {
        // Clear the display
        super.onNoContentResponse(response, fragmentClass);
        mMedicationActivity = null;
        displayAdminDetails();
        getActivity().invalidateOptionsMenu();
        setFragmentVisibility(true);
    }

    /**
     * Stops polling and detaches scan listeners; onAuthnResume turns scanning on again.
     */
    @Override
    public void onPause() {
        mRequestCountDownTimer.cancel();
        clearScanning();
        super.onPause();
    }

    /**
     * Stores a loaded activity and rebuilds. A pending scan is taken first and turns on the
     * one-time obsolete check; a non-chartable activity forces read-only. It retains the activity
     * id for later loads, adopts the activity as initial when its save value names itself, resets
     * infusion state, re-enables scanning and redraws, and only then processes the pending scan
     * against the initial activity.
     */
    @Override
    public void onResponse(final Object modelObject) {
        if (!processResponses()) {
            Logger.debug(TAG, "processResponses call returned false");
            return;
        }

        super.onResponse(modelObject);

        Logger.info(TAG, "onResponse");
        if (getActivity() == null) {
            Logger.error(TAG, "Transaction returned response to fragment without an activity");
            return;
        }
        ScanViewResponse item = mScannedMedication;
        mScannedMedication = null;
        if (item != null) {
            mCheckObsolete = true;
        }

        synchronized (this) {
            mMedicationActivity = (MedicationActivity) modelObject;

            // Cleared before verifying, so the check runs once per trigger even if this response
            // is followed by others.
            if (mCheckObsolete) {
                //clear now regardless
                mCheckObsolete = false;
                //in case current activity has been deactivated
                ObsoleteActivitiesVerifier.verifyObsoleteActivities(getIonActivity(), mCallback, new ObsoleteActivityDeactivateAction(mInitialActivity),
                        Lists.newArrayList(mMedicationActivity), ObsoleteActivitiesVerifier.ObsoleteActivityLocation.PATIENT_SCAN);
            }

            if (!mMedicationActivity.chartable) {
                mEditable = false;
            }

            ActivityUpdater.retainActivityId(mMedicationActivity.id);
            if (mMedicationActivity.id.equals(mMedicationActivity.chartingDetails.save.value)) {
                mInitialActivity = mMedicationActivity;
            }
            mInfusionId = mMedicationActivity.infusionDetails == null ? null : mMedicationActivity.infusionDetails.infusionId;
            mNewInfusion = false;

            initializeScanning();
            displayAdminDetails();

            if (item != null) {
                Map<String, MedicationActivityCommon> medicationActivityMap = new HashMap<>();
                medicationActivityMap.put(mInitialActivity.id, mInitialActivity);
                // The scan flow is told documentation is in process when the loaded activity
                // differs from the initial one.
                MedsIncrementalScanningFragment.OnActivitySelectedListener listener =
                        new MedScanSelectedListener(!mInitialActivity.id.equals(mMedicationActivity.id));
                MedScanProcessingUtils.processScan(getIonActivity(), null, null, item, listener,
                        mCallback, medicationActivityMap, medicationActivityMap.keySet(), this, false);
            }
        }

        getActivity().invalidateOptionsMenu();
        setDataRetrieved(true);
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(MedsChartingDetailsFragment.class);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(BUNDLE_FIRST_VISIBLE_ITEM_INDEX, mFirstVisibleItemIndex);
        outState.putSerializable(ARGS_INITIAL_ACTIVITY, mInitialActivity);
        outState.putBoolean(BUNDLE_CHECK_OBSOLETE, mCheckObsolete);
    }

    /**
     * Hides the action mode, removes the banners and remembers the scroll position for the next
     * build.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (mActionMode2Option != null) {
            mActionMode2Option.hideActionMode(true, this);
        }
        showNotifications(false);

        if (mViewHolder != null) {
            mFirstVisibleItemIndex = ((LinearLayoutManager) mViewHolder.mChartingDetailsList.getLayoutManager())
                    .findFirstVisibleItemPosition();
        }
    }

    /**
     * Enables Save when the scan override needs differ from the launch activity, the infusion
     * differs from the launch infusion, or a chartable save is pending on an activity other than
     * the initial one. Example: launched with no infusion, a pump scan sets mInfusionId,
     * Objects.equals(id, null) is false, so Save is enabled. The action mode shows only for
     * editable screens with the drawer closed.
     */
    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if (mActionMode2Option != null) {
            if (getView() != null && getView().getVisibility() != View.GONE) {
                MedicationWarningDetail originalWarning = DetailUtils.getMedicationWarningDetail(mNotUpdatedInitialActivity);

                boolean scanOverrideDifferent = mMedicationActivity != null &&
                        (DetailUtils.isPatientScanOverrideNeeded(originalWarning) != DetailUtils.isPatientScanOverrideNeeded(
                                mMedicationActivity.chartingDetails.medicationWarningDetail) ||
                                DetailUtils.isMedScanOverrideNeeded(originalWarning) != DetailUtils.isMedScanOverrideNeeded(
                                        mMedicationActivity.chartingDetails.medicationWarningDetail));

                mActionMode2Option.enablePositiveOption((scanOverrideDifferent
                                || !Objects.equals(mInfusionId, mInitialInfusionId)
                                || (mMedicationActivity != null
                                && mMedicationActivity.chartingDetails.save.isChartable()
                                && !mInitialActivity.id.equals(mMedicationActivity.id))
                        )
                );
            }

            if (mEditable && (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen())) {
                mActionMode2Option.showActionMode(this);
            } else {
                mActionMode2Option.hideActionMode(true, this);
            }
        }

        if (getActivity() != null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.taskdetails_fragment_title);
            }
        }
    }

    /**
     * Writes every header field in one call, the override link included even when null; the
     * progress is indeterminate only during PROGRAMMING_INFUSER.
     */
    private void buildStepListItem(final WorkflowStep workflowStep, final String header, final String description,
            final int step, final int icon, final View.OnClickListener overrideLink) {
        mStepStickyItem.setIndeterminate(workflowStep == WorkflowStep.PROGRAMMING_INFUSER);
        mStepStickyItem.setTitle(header);
        mStepStickyItem.setCurrentStep(step);
        mStepStickyItem.setIcon(icon);
        mStepStickyItem.setDetailedDescription(description, getActivity());
        mStepStickyItem.setOverrideLinkClickListener(overrideLink);
    }

    /**
     * Static entry points that let listener classes holding a fragment reach its private handlers;
     * each one only delegates.
     */
    public static void forwardAuthnResumeClick(final MedsChartingDetailsFragment fragment, final View v) {
        fragment.onRequiredFieldsClick(v);
    }

    public static void forwardInitializeScanResponse(final MedsChartingDetailsFragment fragment, final DeviceResponse item) {
        fragment.handleScannedInfuser(item);
    }

    public static void forwardAlternatingIngredientToggle(final MedsChartingDetailsFragment fragment, final Ingredient chartingDetail) {
        fragment.toggleAlternatingIngredient(chartingDetail);
    }

    public static void forwardPatientScanOverrideClick(final MedsChartingDetailsFragment fragment, final View v) {
        fragment.onPatientScanOverrideClick(v);
    }

    public static void forwardPrnReasonClick(final MedsChartingDetailsFragment fragment, final View v) {
        fragment.openPrnReasonCodeList(v);
    }

    public static void forwardDocumentationWarningClick(final MedsChartingDetailsFragment fragment, final DialogInterface dialog, final int which) {
        fragment.onDocumentationWarningConfirmed(dialog, which);
    }

    public static void forwardAcknowledgeDtaClick(final MedsChartingDetailsFragment fragment, final AcknowledgeDTAListItem item, final View parentView) {
        fragment.openAcknowledgeDtaDetails(item, parentView);
    }

    public static void forwardRouteClick(final MedsChartingDetailsFragment fragment, final View v) {
        fragment.openRouteCodeList(v);
    }

    public static void forwardInfuseOverClick(final MedsChartingDetailsFragment fragment, final View v) {
        fragment.openInfuseOverDetails(v);
    }

    /**
     * UNSET and EXCLUDED both become INCLUDED, INCLUDED becomes EXCLUDED, and any other state
     * throws. The new state's enum name is sent, and the scroll position is saved so the rebuilt
     * list stays in place.
     */
    private void toggleAlternatingIngredient(final Ingredient ingredient) {
        AlternatingChartingState newValue;
        switch (ingredient.alternatingIngredient.value) {
            case EXCLUDED:
            case UNSET:
                newValue = AlternatingChartingState.INCLUDED;
                break;
            case INCLUDED:
                newValue = AlternatingChartingState.EXCLUDED;
                break;
            default:
                throw new InvalidParameterException("Invalid ingredient state: " + ingredient.alternatingIngredient.value);
        }
        mFirstVisibleItemIndex = ((LinearLayoutManager) mViewHolder.mChartingDetailsList.getLayoutManager()).findFirstVisibleItemPosition();
        sendActivityUpdate(mMedicationActivity.id, ingredient.alternatingIngredient.chartingDetailId, newValue.toString(),
                new LocalCurrentFragmentUpdatedListener(this, false));
    }

    /**
     * Moves between the steps of a charting sequence that includes this fragment.
     */
    public interface StepSequenceController extends Serializable {

        /**
         * Perform operations before taking the step back and then transitioning to the previous fragment.
         *
         * @param callback The callback to perform fragment transactions.
         * @return true if the step back was handled; otherwise false.
         */
        boolean onStepBack(final ICuraFragment.OnFragmentSelected callback);

        /**
         * Perform operations before taking the step next and transitioning to the next fragment.
         *
         * @param callback The callback to perform fragment transactions.
         * @return true if the step next was handled; otherwise false.
         */
        boolean onStepNext(final ICuraFragment.OnFragmentSelected callback);
    }

    /**
     * Opens the override keyed by the initial activity's static id; PatientOverrideUpdateListener
     * later reopens this screen on the summary with that same static id.
     */
    private void patientScanOverrideDetailFragmentCallback() {
        if (mCallback != null) {
            mCallback.onFragmentSelected(PatientScanOverrideDetailFragment.class,
                    PatientScanOverrideDetailFragment.buildArguments(mMedicationActivitySummaries,
                            new PatientOverrideUpdateListener(mInitialActivity.staticId), mInitialActivity.staticId), true, true);
        }
    }

    public static void forwardScanRefresh(final MedsChartingDetailsFragment fragment) {
        fragment.forceRefreshAfterScan();
    }

    /**
     * Sets the obsolete check so the next response verifies the activity, then forces a fresh
     * load.
     */
    private void forceRefreshAfterScan() {
        mCheckObsolete = true;
        getData(IDataRetriever.DataArgs.FORCE_REFRESH);
    }

    /**
     * One poll: cancels the timer, then requests infusions for the current id. With no host, no
     * activity or no infusion id it returns without rescheduling, so polling stops until something
     * restarts it.
     */
    private synchronized void performPeriodicInfusionRead() {
        mRequestCountDownTimer.cancel();
        IonActivity ionActivity = getIonActivity();

        if (ionActivity == null) {
            Logger.debug(LoadTimer.class.getSimpleName(), "Fragment is no longer attached to an activity.");
            return;
        }

        if (mMedicationActivity != null && !TextUtils.isEmpty(mInfusionId)) {
            InfusionsCreator.getInfusions(ionActivity, new InfusionsListener(this), true, mInfusionId, mMedicationActivity.id);
        }
    }

    public static void forwardDoseRateClick(
            final MedsChartingDetailsFragment fragment, final Ingredient ingredient, final View view) {
        fragment.openDoseRateDetails(ingredient, view);
    }

    public static void forwardBagNumberSelected(final MedsChartingDetailsFragment fragment, final SerializablePair number) {
        fragment.updateBagNumber(number);
    }

    /**
     * The picker's Integer is boxed to Long for the comparison, so an unchanged pick sends
     * nothing. Example: stored 2 and picked 2 match; picked 3 sends "3".
     */
    private void updateBagNumber(final SerializablePair number) {
        if (mMedicationActivity.chartingDetails.bagNumber.value.equals(((Integer) number.second).longValue())) {
            // Value unchanged
            return;
        }
        sendActivityUpdate(mMedicationActivity.id, mMedicationActivity.chartingDetails.bagNumber.chartingDetailId,
                ((Integer) number.second).toString(), new LocalCurrentFragmentUpdatedListener(this, false));
    }

    /**
     * Step number and icon resource for one workflow step, fixed at construction.
     */
    public static class InfusionHelpState {
        private final int mStep;
        private final int mIcon;

        private InfusionHelpState(final int step, final int icon) {
            mStep = step;
            mIcon = icon;
        }
    }

    /**
     * Finds the refresh layout and the list inside it; the action bar is created rather than
     * found. requireNonNull makes a missing list fail here instead of later.
     */
    public static class ViewHolder {
        public final RecyclerView mChartingDetailsList;
        public final MedsActionBar mMedsActionBar;
        public final SwipeRefreshLayout mSwipeRefreshLayout;

        public ViewHolder(final View view) throws IllegalArgumentException, NullPointerException {
            if (view == null) {
                throw new IllegalArgumentException("root may not be null");
            }
            mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            mChartingDetailsList = (RecyclerView) mSwipeRefreshLayout.findViewById(R.id.refresh_recycler_view_list);
            mMedsActionBar = new MedsActionBar(view.getContext());

            Objects.requireNonNull(mChartingDetailsList, "ViewHolder failed to find all views");
        }
    }

    /**
     * A single two-second delay with an empty onTick, after which the next infusion read runs. It
     * holds the fragment weakly so a pending timer does not keep a discarded fragment reachable.
     */
    public static class LoadTimer extends CountDownTimer {
        private final WeakReference<MedsChartingDetailsFragment> mWeakFragment;

        private LoadTimer(final MedsChartingDetailsFragment fragment) {
            super(2000, 2000);
            mWeakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onFinish() {
            MedsChartingDetailsFragment fragment = mWeakFragment.get();

            if (fragment == null) {
                Logger.debug(LoadTimer.class.getSimpleName(), "Fragment is out of scope in onFinish.");
                return;
            }

            fragment.performPeriodicInfusionRead();
        }

        @Override
        public void onTick(final long millisUntilFinished) {
        }
    }

    /**
     * Routes infusion results to the fragment while it still accepts responses. On success only
     * the first infusion in the list is used; on failure the timer is restarted so polling
     * retries.
     */
    public static class InfusionsListener implements InfusionsCreator.InfusionsListener {
        private static final String TAG = InfusionsListener.class.getSimpleName();
        private final WeakReference<MedsChartingDetailsFragment> mMedsChartingDetailsFragment;

        private InfusionsListener(final MedsChartingDetailsFragment fragment) {
            mMedsChartingDetailsFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onInfusions(final boolean success, final List<Infusion> infusionResponses) {
            MedsChartingDetailsFragment fragment = mMedsChartingDetailsFragment.get();
            if (fragment == null || !fragment.processResponses()) {
                Logger.debug(TAG, "Fragment is out of scope in onInfusions.");
                return;
            }

            if (success) {
                fragment.updateFromInfusionStatus(infusionResponses.get(0));
            } else {
                fragment.mRequestCountDownTimer.start();
            }
        }
    }

    /**
     * After a successful override, reopens this screen on the updated summary with the same static
     * id, storing it for getData to adopt and retaining its id. If no summary matches or no
     * updates came back, it clears the retained id and returns to the cart. A failed override does
     * nothing, and an empty static id throws at construction.
     */
    public static class PatientOverrideUpdateListener implements PatientScanOverrideFragment.PatientOverrideCompleteListener {
        private final String mStaticId;

        private PatientOverrideUpdateListener(final String staticId) {
            mStaticId = staticId;
            if (staticId.isEmpty()) {
                throw new IllegalArgumentException("static id should not be empty.");
            }
        }

        @Override
        public void onOverrideComplete(final boolean success, final MedicationActivityResponse updates, final ICuraFragment.OnFragmentSelected callback) {
            if (!success) {
                return;
            }
            if (updates != null) {
                for (MedicationActivitySummary summary : updates.medicationActivitySummaries) {
                    if (summary.staticId.equals(mStaticId)) {
                        ActivityUpdater.retainActivityId(summary.id);
                        PatientContext.putContextStorageObject(ARGS_INITIAL_ACTIVITY, summary);
                        callback.onFragmentSelected(MedsChartingDetailsFragment.class, MedsChartingDetailsFragment.buildArguments(summary, false, null));
                        return;
                    }
                }
            }
            ActivityUpdater.retainActivityId(null);
            callback.onFragmentSelected(MedsCartFragment.class, null);
        }
    }

    /**
     * Used for a scanned medication in onResponse. It auto-applies, and on selection stores the
     * chosen summary for getData to adopt, retains its id and forces a refresh of the given
     * retriever.
     */
    public static class MedScanSelectedListener implements MedsIncrementalScanningFragment.OnActivitySelectedListener {
        public final boolean mDocumentationInProcess;

        private MedScanSelectedListener(final boolean documentationInProcess) {
            mDocumentationInProcess = documentationInProcess;
        }

        @Override
        public boolean autoApply() {
            return true;
        }

        @Override
        public void onUpdatedMatches(final ScanViewResponse scannedItem, final MedicationMatchResponse response) {
            //Not needed by this scene
        }

        @Override
        public void onActivitySelected(final String groupId, final String activityId, final MedicationActivitySummary summary, final boolean excludeActivity,
                final IDataRetriever refreshListener) {
            ActivityUpdater.retainActivityId(summary.id);
            PatientContext.putContextStorageObject(ARGS_INITIAL_ACTIVITY, summary);
            if (refreshListener != null) {
                refreshListener.getData(IDataRetriever.DataArgs.FORCE_REFRESH);
            }
        }

        @Override
        public boolean documentationInProcess() {
            return mDocumentationInProcess;
        }
    }

    /**
     * Applies the activity returned by an update straight to the fragment, then either leaves
     * (save and leave) or rebuilds the list in place. It bypasses onResponse, so scanning and
     * infusion state are not reset; failures are only logged.
     */
    public static class LocalCurrentFragmentUpdatedListener implements ActivityUpdater.UpdateCompleteListener {
        private final String TAG = LocalCurrentFragmentUpdatedListener.class.getSimpleName();
        private final WeakReference<MedsChartingDetailsFragment> mMedsChartingDetailsFragment;
        private final boolean mSaveAndLeave;

        private LocalCurrentFragmentUpdatedListener(final MedsChartingDetailsFragment fragment, final boolean saveAndLeave) {
            mMedsChartingDetailsFragment = new WeakReference<>(fragment);
            mSaveAndLeave = saveAndLeave;
        }

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity medicationActivity) {
            if (!success) {
                Logger.debug(TAG, "Failed to save charting details");
                return;
            }

            MedsChartingDetailsFragment fragment = mMedsChartingDetailsFragment.get();
            if (fragment == null) {
                Logger.debug(TAG, "Fragment is out of scope in onSaveComplete.");
                return;
            }

            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                Logger.debug(TAG, "medsChartingDetailsFragment is no longer attached to an activity.");
                return;
            }

            fragment.mMedicationActivity = medicationActivity;

            if (mSaveAndLeave) {
                activity.onBackPressed();
            } else {
                fragment.displayAdminDetails();
                activity.invalidateOptionsMenu();
            }
        }
    }

    /**
     * After not-given is saved, opens the reason list for the fragment's activity id with the
     * returned activity's codified and freetext reasons; the choice is saved through
     * NotGivenCodeActivityUpdateSaveAction.
     */
    public static class NotGivenReasonLaunchUpdateListener implements ActivityUpdater.UpdateCompleteListener {
        private final String TAG = NotGivenReasonLaunchUpdateListener.class.getSimpleName();
        private final WeakReference<MedsChartingDetailsFragment> mMedsChartingDetailsFragment;

        private NotGivenReasonLaunchUpdateListener(final MedsChartingDetailsFragment fragment) {
            mMedsChartingDetailsFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity medicationActivity) {
            if (!success) {
                Logger.debug(TAG, "Failed to save charting details");
                return;
            }

            MedsChartingDetailsFragment fragment = mMedsChartingDetailsFragment.get();
            if (fragment == null) {
                Logger.debug(TAG, "Fragment is out of scope in onSaveComplete.");
                return;
            }

            if (fragment.getActivity() == null) {
                Logger.debug(TAG, "medsChartingDetailsFragment is no longer attached to an activity.");
                return;
            }

            String activityId = fragment.mMedicationActivity.id;
            MedicationChartingGiven given = medicationActivity.chartingDetails.medicationChartingGiven;
            fragment.mCallback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(fragment.getString(R.string.code_title_reason), activityId,
                    given.notGivenCodifiedReason, given.notGivenFreetextReason, new NotGivenCodeActivityUpdateSaveAction()));
        }
    }

    /**
     * Saves a code-list choice against the retained activity id, sending one field per save: a
     * changed code first, else a changed freetext, else the listener hears success with no
     * request. Example: same code, freetext changed from x to y, sends y to the freetext detail.
     */
    public static class CodeActivityUpdateSaveAction implements CodeListFragment.OnSaveAction<CodeListFragment.FieldIds> {
        private final String TAG = CodeActivityUpdateSaveAction.class.getSimpleName();

        private CodeActivityUpdateSaveAction() {
        }

        @Override
        public void onSave(final IonActivity activity, final CodeListFragment.FieldIds fieldIds, final Code code, final String freetext,
                final String comment, final CodeListFragment.OnSaveCompleteListener listener) {
            String activityId = ActivityUpdater.getRetainedActivityId();
            if (activityId == null) {
                Logger.error(TAG, "Attempting to save code selection without current activity in context.");
                return;
            }

            String cid = code == null ? null : code.id;
            ChartingDetail<String, Long, Void> freetextDetail = fieldIds.mFreetextChartingDetail;
            String chartingDetailId;
            String newValue;
            if (!Objects.equals(fieldIds.mChartingCode.id.value, cid)) {
                chartingDetailId = fieldIds.mChartingCode.id.chartingDetailId;
                newValue = cid;
            } else if (freetextDetail != null && !Objects.equals(freetextDetail.value, freetext)) {
                chartingDetailId = fieldIds.mFreetextChartingDetail.chartingDetailId;
                newValue = freetext;
            } else {
                //no change
                listener.onSaveComplete(true, null, null, null);
                return;
            }

            ActivityUpdater.update(activity, getUpdateCompleteListener(listener), activityId, chartingDetailId, newValue, true);
        }

        /**
         * Hook overridden by NotGivenCodeActivityUpdateSaveAction so the code list gets back the
         * updated reasons.
         */
        public ActivityUpdater.UpdateCompleteListener getUpdateCompleteListener(final CodeListFragment.OnSaveCompleteListener saveCompleteListener) {
            return new ExternalCodeUpdateCompleteListener(saveCompleteListener);
        }
    }

    /**
     * Same save rules as its parent; only the completion listener differs.
     */
    public static class NotGivenCodeActivityUpdateSaveAction extends CodeActivityUpdateSaveAction {
        private NotGivenCodeActivityUpdateSaveAction() {
            super();
        }

        @Override
        public ActivityUpdater.UpdateCompleteListener getUpdateCompleteListener(final CodeListFragment.OnSaveCompleteListener saveCompleteListener) {
            return new ExternalNotGivenCodeUpdateCompleteListener(saveCompleteListener);
        }
    }

    /**
     * Reports only success or failure back to the code list, without activity data.
     */
    public static class ExternalCodeUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener {
        private final CodeListFragment.OnSaveCompleteListener mSaveCompleteListener;

        private ExternalCodeUpdateCompleteListener(final CodeListFragment.OnSaveCompleteListener saveCompleteListener) {
            mSaveCompleteListener = saveCompleteListener;
        }

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity medicationActivity) {
            mSaveCompleteListener.onSaveComplete(success, null, null, null);
        }
    }

    /**
     * On success, hands the returned activity id and its not-given reasons back to the code list;
     * on failure, nulls.
     */
    public static class ExternalNotGivenCodeUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener {
        private final CodeListFragment.OnSaveCompleteListener mSaveCompleteListener;

        private ExternalNotGivenCodeUpdateCompleteListener(final CodeListFragment.OnSaveCompleteListener saveCompleteListener) {
            mSaveCompleteListener = saveCompleteListener;
        }

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity medicationActivity) {
            if (success) {
                MedicationChartingGiven given = medicationActivity.chartingDetails.medicationChartingGiven;
                mSaveCompleteListener.onSaveComplete(true, medicationActivity.id, given.notGivenCodifiedReason, given.notGivenFreetextReason);
            } else {
                mSaveCompleteListener.onSaveComplete(false, null, null, null);
            }
        }
    }

    //Updates the performed-by personnel with the selected user
    public static class PerformedByUserSelectedAction implements UserSearchFragment.OnUserSelectedAction<MedicationActivity> {

        private PerformedByUserSelectedAction() {
        }

        @Override
        public void onExcludedUserScanned(final SearchProvider provider, final IonActivity activity) {
        }

        /**
         * Charts the selected provider id into the performed-by detail of the activity passed by
         * the search screen.
         */
        @Override
        public void onUserSelected(final IonActivity activity, final SearchProvider user,
                final ICuraFragment.OnFragmentSelected callback, final MedicationActivity medicationActivity,
                final UserSearchFragment.OnUserSelectedCompleteListener listener) {
            ActivityUpdater.update(activity, new ExternalUserUpdateCompleteListener(listener),
                    medicationActivity.id, medicationActivity.chartingDetails.performedByPersonnel.id.chartingDetailId, user.providerId, true);
        }
    }

    /**
     * Reports only success or failure back to the user search.
     */
    public static class ExternalUserUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener {
        public final UserSearchFragment.OnUserSelectedCompleteListener mSelectionCompleteListener;

        private ExternalUserUpdateCompleteListener(final UserSearchFragment.OnUserSelectedCompleteListener listener) {
            mSelectionCompleteListener = listener;
        }

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity medicationActivity) {
            mSelectionCompleteListener.onUserSelectedComplete(success);
        }
    }

    /**
     * Retains the modified activity's id so the next getData loads that activity.
     */
    public static class MedScanOverrideCompleteListener implements MedsScanOverrideFragment.MedScanOverrideListener {

        private MedScanOverrideCompleteListener() {
        }

        @Override
        public void onMedScanOverrideComplete(final MedicationActivityCommon modifiedActivity) {
            ActivityUpdater.retainActivityId(modifiedActivity.id);
        }
    }

    /**
     * Cancel clears the retained id and returns to the cart; accept charts false into the initial
     * activity's activated detail and returns to the cart once that succeeds; finding no obsolete
     * activities does nothing.
     */
    public static class ObsoleteActivityDeactivateAction implements MedsAlertObsoleteActivitiesFragment.ObsoleteActivityAction {
        private final MedicationActivityCommon mActivityCommon;

        private ObsoleteActivityDeactivateAction(final MedicationActivityCommon activityCommon) {
            mActivityCommon = activityCommon;
        }

        @Override
        public void obsoleteActivityCancel(final ICuraFragment.OnFragmentSelected callback, final IonActivity ionActivity, final ArrayList<String> obsoletes) {
            ActivityUpdater.retainActivityId(null);
            //just return to Meds Cart again.
            callback.onFragmentSelected(MedsCartFragment.class, null);
        }

        @Override
        public void obsoleteActivityAccept(final ICuraFragment.OnFragmentSelected callback, final IonActivity ionActivity, final ArrayList<String> obsoletes) {
            MedicationActivityFieldUpdateCriteria activatedUpdate = new MedicationActivityFieldUpdateCriteria();
            activatedUpdate.activityId = mActivityCommon.id;
            activatedUpdate.value = Boolean.toString(false);
            activatedUpdate.chartingDetailId = mActivityCommon.activated.chartingDetailId;
            ActivityUpdater.update(ionActivity, new StaleTaskDeactivateCompleteListener(callback), activatedUpdate, true);
        }

        @Override
        public void noObsoleteActivitiesFound(final ICuraFragment.OnFragmentSelected callback, final IonActivity ionActivity) {
        }
    }

    /**
     * Holds the callback weakly; on failure it stays on the current screen.
     */
    public static class StaleTaskDeactivateCompleteListener implements ActivityUpdater.UpdateCompleteListener {
        private final WeakReference<ICuraFragment.OnFragmentSelected> mOnFragmentSelected;

        private StaleTaskDeactivateCompleteListener(final ICuraFragment.OnFragmentSelected selected) {
            mOnFragmentSelected = new WeakReference<>(selected);
        }

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity updated) {
            ICuraFragment.OnFragmentSelected callbackScope = mOnFragmentSelected.get();
            if (callbackScope == null) {
                Logger.debug(MedsChartingDetailsFragment.class.getSimpleName(), "Context out of scope in onUpdateComplete()");
                return;
            }
            if (success) {
                //return to the Meds Cart
                ActivityUpdater.retainActivityId(null);
                callbackScope.onFragmentSelected(MedsCartFragment.class, null);
            }
        }
    }
}
