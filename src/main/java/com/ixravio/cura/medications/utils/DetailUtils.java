/*
 * Helpers for medication activity details. They read scan-override warning state from an activity,
 * build the "last given" and "due" rows for a details list, map a not-chartable reason to a title
 * and message pair, pack status flags into an icon bit code, and submit scan-override reasons. A
 * reason is submitted in two stages. The apply methods send the codified reason through
 * performFieldsUpdate, which builds one field update per activity via getChartingDetailId and
 * hands the batch to ActivityUpdater. When free text is present,
 * FreetextUpdateBatchCompleteListener waits for that batch to succeed, matches the returned
 * summaries by staticId, and sends a second batch with the free text to the caller's listener.
 */
package com.ixravio.cura.medications.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingCode;
import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.datamodel.common.DeviceCorrelationStatus;
import com.ixravio.cura.medications.datamodel.common.InfusionDetails;
import com.ixravio.cura.medications.datamodel.common.Ingredient;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityChartingIndicators;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityFieldUpdateCriteria;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummaryIndicators;
import com.ixravio.cura.medications.datamodel.common.MedicationWarningDetail;
import com.ixravio.cura.medications.datamodel.common.NursingActivity;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.ui.LastGivenDetailsFragment;
import com.ixravio.cura.medications.utils.ActivityUpdater.UpdateBatchCompleteListener;
import com.ixravio.cura.scanning.datamodel.ScanViewResponse;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static helpers and a nested listener, so it is never instantiated for state; the only
 * static field is the log tag.
 */
public final class DetailUtils {

    /**
     * Used both as the Logger tag and as a prefix inside exception messages thrown here.
     */
    private static final String TAG = DetailUtils.class.getSimpleName();

    /**
     * Convenience method to retrieve any associated ChartingDetailIds to be used when updating an
     * activity.
     *
     * @param medicationActivityCommon the activity holding the medication warning detail
     * @param updateType Acceptable values: PATIENT_SCAN_OVERRIDE or MEDS_SCAN_OVERRIDE
     * @param freetext flag for if the chartingDetailId being retrieved is for the freetext field
     *            related to the codified field
     * @throws IllegalArgumentException if medicationActivityCommon is neither a MedicationActivity
     *             nor a MedicationActivitySummary, or if updateType is not supported
     */
    public static String getChartingDetailId(MedicationActivityCommon medicationActivityCommon, FieldUpdateType updateType,
            boolean freetext) {

        // Resolving the warning detail first means an unsupported activity subtype fails with
        // IllegalArgumentException before the switch runs. The reason fields read below have no
        // null checks, so the selected pair must be present on the detail.
        MedicationWarningDetail medicationWarningDetail = getMedicationWarningDetail(medicationActivityCommon);

        // Switching on a null updateType throws NullPointerException, because Java switches on
        // enums dereference the value.
        switch (updateType) {
            case PATIENT_SCAN_OVERRIDE:
                if (freetext) {
                    return medicationWarningDetail.patientNotScannedFreeTextReason.chartingDetailId;
                } else {
                    // Codified reasons keep their charting detail id one level down, on the
                    // ChartingCode's id, while free-text reasons carry it directly.
                    return medicationWarningDetail.patientNotScannedCodifiedReason.id.chartingDetailId;
                }
            case MEDS_SCAN_OVERRIDE:
                if (freetext) {
                    return medicationWarningDetail.medNotScannedFreeTextReason.chartingDetailId;
                } else {
                    return medicationWarningDetail.medNotScannedCodifiedReason.id.chartingDetailId;
                }
            default:
                throw new IllegalArgumentException(TAG + ":getChartingDetailId: Invalid step");
        }
    }

    /**
     * Full activities keep the warning detail under chartingDetails, and summaries hold it
     * directly. A null argument fails both instanceof checks and so also ends in
     * IllegalArgumentException.
     */
    public static MedicationWarningDetail getMedicationWarningDetail(MedicationActivityCommon medicationActivityCommon) {
        final MedicationWarningDetail medicationWarningDetail;

        if (medicationActivityCommon instanceof MedicationActivity) {
            final MedicationActivity medicationActivity = (MedicationActivity)medicationActivityCommon;
            medicationWarningDetail = medicationActivity.chartingDetails.medicationWarningDetail;
        } else if (medicationActivityCommon instanceof MedicationActivitySummary) {
            final MedicationActivitySummary medicationActivitySummary = (MedicationActivitySummary)medicationActivityCommon;
            medicationWarningDetail = medicationActivitySummary.medicationWarningDetail;
        } else {
            throw new IllegalArgumentException(TAG + "MedicationActivityCommon is not a valid instance that includes a warning detail.");
        }
        return medicationWarningDetail;
    }

    /** Convenience method to see if the fields on scan details should be overridden. */
    public static boolean isMedScanOverrideNeeded(MedicationWarningDetail medicationWarningDetail) {
        // Returns false for a null detail. Otherwise it returns true when at least one
        // med-not-scanned reason is present, chartable and not valid. For example, a null
        // free-text reason plus a chartable codified reason whose id.valid is false gives true.
        if (medicationWarningDetail != null) {
            final ChartingDetail<String, Long, Void> medNotScannedFreeTextReason = medicationWarningDetail.medNotScannedFreeTextReason;
            final ChartingCode medNotScannedCodifiedReason = medicationWarningDetail.medNotScannedCodifiedReason;
            // A reason counts as satisfied when it is null, not chartable or already valid, and
            // only when both are satisfied is no override needed.
            if (((medNotScannedFreeTextReason == null) || (!medNotScannedFreeTextReason.isChartable() || medNotScannedFreeTextReason.valid)) &&
                    ((medNotScannedCodifiedReason == null) || (!medNotScannedCodifiedReason.isChartable() || medNotScannedCodifiedReason.id.valid))) {
                return false;
            }
        }
        return (medicationWarningDetail != null);
    }

    /** Convenience method to see if a medication scan override has been applied. */
    public static boolean isMedScanOverridden(MedicationWarningDetail medicationWarningDetail) {
        // True only when the codified reason is present, chartable and valid, and the free-text
        // reason is null, not chartable or valid. A valid codified reason paired with a chartable
        // but invalid free text gives false.
        if (medicationWarningDetail != null) {
            final ChartingDetail<String, Long, Void> medNotScannedFreeTextReason = medicationWarningDetail.medNotScannedFreeTextReason;
            final ChartingCode medNotScannedCodifiedReason = medicationWarningDetail.medNotScannedCodifiedReason;
            if (medNotScannedCodifiedReason != null && medNotScannedCodifiedReason.isChartable() && medNotScannedCodifiedReason.id.valid) {
                if ((medNotScannedFreeTextReason == null) || (!medNotScannedFreeTextReason.isChartable() || medNotScannedFreeTextReason.valid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Convenience method to see if the fields on scan details should be overridden. */
    public static boolean isPatientScanOverrideNeeded(MedicationWarningDetail medicationWarningDetail) {
        // Same rule as isMedScanOverrideNeeded, applied to the patient-not-scanned pair: a
        // non-null detail with any chartable, invalid reason needs an override.
        if (medicationWarningDetail != null) {
            final ChartingDetail<String, Long, Void> patientNotScannedFreeTextReason = medicationWarningDetail.patientNotScannedFreeTextReason;
            final ChartingCode patientNotScannedCodifiedReason = medicationWarningDetail.patientNotScannedCodifiedReason;
            if (((patientNotScannedFreeTextReason == null) || (!patientNotScannedFreeTextReason.isChartable() || patientNotScannedFreeTextReason.valid)) &&
                    ((patientNotScannedCodifiedReason == null) || (!patientNotScannedCodifiedReason.isChartable() || patientNotScannedCodifiedReason.id.valid))) {
                return false;
            }
        }
        return (medicationWarningDetail != null);
    }

    /** Convenience method to see if a patient scan override has been applied. */
    public static boolean isPatientScanOverridden(MedicationWarningDetail medicationWarningDetail) {
        // Mirrors isMedScanOverridden for the patient pair. A valid chartable codified reason is
        // mandatory, and the free text may only block the result when it is chartable and invalid.
        if (medicationWarningDetail != null) {
            final ChartingDetail<String, Long, Void> patientNotScannedFreeTextReason = medicationWarningDetail.patientNotScannedFreeTextReason;
            final ChartingCode patientNotScannedCodifiedReason = medicationWarningDetail.patientNotScannedCodifiedReason;
            if (patientNotScannedCodifiedReason != null && patientNotScannedCodifiedReason.isChartable() && patientNotScannedCodifiedReason.id.valid) {
                if ((patientNotScannedFreeTextReason == null) || (!patientNotScannedFreeTextReason.isChartable() || patientNotScannedFreeTextReason.valid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Safely calls invalidateOptionsMenu on activity */
    public static void safeInvalidateOptionsMenu(Activity activity) {
        // A null activity is skipped silently, so callers may pass a result that can be null
        // without checking it first.
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Indicates which scan override a field update is for: MEDS scan or patient scan.
     */
    public enum FieldUpdateType {
        /**
         * Each constant selects a pair of reason fields in getChartingDetailId, so a new constant
         * needs a case there or every update with it throws.
         */
        PATIENT_SCAN_OVERRIDE,
        MEDS_SCAN_OVERRIDE
    }

    /**
     * Builds given section for med details
     *
     * @param callback when the Last Given field is clicked
     * @throws NullPointerException if item.lastGiven is null
     */
    public static List<IListItem> buildGivenSection(Context context, MedicationActivity item, ICuraFragment
            .OnFragmentSelected callback) throws NullPointerException {

        // Returns one row, or two for scheduled activities. The item and its lastGiven must be
        // non-null.
        IListItem<String> givenField;

        List<IListItem> adapterListItems = new ArrayList<>();

        // Without a given time the row shows the fallback detailTitle and is not clickable,
        // because there are no details to open.
        if(item.lastGiven.dateTime == null) {
            givenField = new ValueListItem(item.lastGiven.title, AppUtils.ResultType.NONE, item
                    .lastGiven.detailTitle).setItemClickable(false);
        }
        else {
            String lastGiven = TimeCalculator.getTodayYesterdayDateTimeString(context, item
                    .lastGiven.dateTime);

            givenField = new ValueListItem(item.lastGiven.title, AppUtils.ResultType.NONE,
                    lastGiven);
            // The click opens LastGivenDetailsFragment through the caller's callback; the list
            // itself performs no navigation.
            givenField.setListItemClickListener(view -> showLastGivenDetails(callback, item, view));
        }

        adapterListItems.add(givenField);

        // Only scheduled activities get a due row, and unscheduled ones return just the given row.
        if(item.scheduleType == NursingActivity.ScheduleType.SCHEDULED) {
            final Resources res = context.getResources();

            String dueHeader;
            // Overdue activities get the overdue label wrapped in HTML colour markup using the
            // ContentAttention colour; all other statuses use the plain "due" label.
            if(item.status == NursingActivity.Status.OVERDUE) {
                int overDueColor = res.getColor(com.ixravio.cura.medications.R.color
                        .ContentAttention);
                dueHeader = AppUtils.setHtmlTextColor(res.getString(com.ixravio.cura
                        .medications.R.string.details_overdue), overDueColor, context);
            } else {
                dueHeader = res.getString(com.ixravio.cura.medications.R.string.details_due);
            }

            // dueDateTime is formatted the same way as the given time, as a today/yesterday style
            // string.
            String dueTime = TimeCalculator.getTodayYesterdayDateTimeString(context, item.dueDateTime);

            IListItem<String> dueDateTimeHeader = new ValueListItem(dueHeader,
                    AppUtils.ResultType.NONE, dueTime).setItemClickable(false);

            adapterListItems.add(dueDateTimeHeader);
        }

        return adapterListItems;
    }

    /**
     * Hands the fragment class and the arguments built from lastGiven to the callback, which owns
     * the fragment transaction.
     */
    private static void showLastGivenDetails(ICuraFragment.OnFragmentSelected callback, MedicationActivity
            activity, View v) {
        callback.onFragmentSelected(LastGivenDetailsFragment.class, LastGivenDetailsFragment
                .buildArguments(activity.lastGiven));
    }

    /** Convenience method for updating patient scan overrides from a patient scan process. */
    public static void applyPatientScanOverrideReason(final IonActivity ionActivity,
            final UpdateBatchCompleteListener updateBatchCompleteListener,
            String patientNotScannedCodifiedReasonValue, String patientNotScannedFreeTextReasonValue,
            final List<? extends MedicationActivityCommon> medicationActivityCommons) {

        // If there is no freetext, perform a field update on the current list of activity
        // using the codified reason, else, perform an initial field update to get
        // the new ION activities then do a field update on the freetext details.
        final UpdateBatchCompleteListener batchListener = TextUtils.isEmpty(patientNotScannedFreeTextReasonValue) ?
                updateBatchCompleteListener :
                new FreetextUpdateBatchCompleteListener(ionActivity,
                        updateBatchCompleteListener,
                        getStaticActivityIds(medicationActivityCommons),
                        FieldUpdateType.PATIENT_SCAN_OVERRIDE,
                        patientNotScannedFreeTextReasonValue);

        // The codified reason is always sent first with freetext false. The listener chosen above
        // decides whether a second, free-text batch follows once this one succeeds.
        performFieldsUpdate(ionActivity, batchListener, medicationActivityCommons,
                FieldUpdateType.PATIENT_SCAN_OVERRIDE, patientNotScannedCodifiedReasonValue, false);
    }

    /** Convenience method for updating med scan overrides on the activities with the given ids. */
    public static void applyMedNotScannedReason(final IonActivity ionActivity,
            final UpdateBatchCompleteListener updateBatchCompleteListener,
            String medNotScannedCodifiedReasonValue, String medNotScannedFreeTextReasonValue,
            final List<? extends MedicationActivityCommon> medicationActivityCommons,
            HashSet<String> activityIds) {

        // Keeps only activities whose id is in activityIds. Each id adds at most the first
        // matching activity, and ids with no match are skipped. For example, ids {"a","c"} against
        // activities [a, b, c] yield a and c, in the iteration order of the HashSet.
        final List<MedicationActivityCommon> combinedMedicationActivityCommon = new ArrayList<>();

        for (String activityId : activityIds) {
            for (MedicationActivityCommon activityCommon : medicationActivityCommons) {
                if (activityCommon.id.equals(activityId)) {
                    combinedMedicationActivityCommon.add(activityCommon);
                    break;
                }
            }
        }

        // If there is no freetext, perform a field update on the current list of activity
        // using the codified reason, else, perform an initial field update to get
        // the new ION activities then do a field update on the freetext details.
        final UpdateBatchCompleteListener batchListener = TextUtils.isEmpty(medNotScannedFreeTextReasonValue) ?
                updateBatchCompleteListener :
                new FreetextUpdateBatchCompleteListener(ionActivity,
                        updateBatchCompleteListener,
                        getStaticActivityIds(combinedMedicationActivityCommon),
                        FieldUpdateType.MEDS_SCAN_OVERRIDE,
                        medNotScannedFreeTextReasonValue);

        // If no id matched, this sends an empty batch. performFieldsUpdate logs that case but
        // still calls the updater.
        performFieldsUpdate(ionActivity, batchListener, combinedMedicationActivityCommon,
                FieldUpdateType.MEDS_SCAN_OVERRIDE, medNotScannedCodifiedReasonValue, false);
    }

    /**
     * Static ids are collected because the free-text listener matches the refreshed summaries by
     * staticId rather than by id. Using a set means duplicate staticIds collapse to one entry.
     */
    private static Set<String> getStaticActivityIds(
            List<? extends MedicationActivityCommon> medicationActivityCommons) {
        final Set<String> activityIds = new HashSet<>();
        for (MedicationActivityCommon medicationActivityCommon : medicationActivityCommons) {
            activityIds.add(medicationActivityCommon.staticId);
        }
        return activityIds;
    }

    /** Convenience method for determining if the dose, doseUnit, volume, volumeUnit, and alternating ingredient fields are valid*/
    public static boolean hasIngredientInvalidFields(Ingredient ingredient) {

        // True when any of the five fields is present and invalid; null fields count as valid.
        // Each field goes through the isFieldValid overload that matches its declared type.
        return (!isFieldValid(ingredient.dose)) || (!isFieldValid(ingredient.doseUnit)) ||
            (!isFieldValid(ingredient.volume)) || (!isFieldValid(ingredient.volumeUnit)) ||
            (!isFieldValid(ingredient.alternatingIngredient)) ;

    }

    /** Convenience method for getting the valueListItem's requiredness */
    public static ValueListItem.ValueRequiredness getRequiredness(ChartingDetail chartingDetail){
        // Required takes precedence, so a detail that is both required and chartable reports
        // REQUIRED. A non-chartable detail that is not required reports NONE.
        if(chartingDetail.required){
            return ValueListItem.ValueRequiredness.REQUIRED;
        }else if(chartingDetail.isChartable()){
            return ValueListItem.ValueRequiredness.OPTIONAL;
        }else {
            return ValueListItem.ValueRequiredness.NONE;
        }
    }

    /** Convenience method for determining if the big decimals are equal */
    public static boolean isBigDecimalEqual(BigDecimal b1, BigDecimal b2) {
        // Two nulls are equal and a single null is not.
        if(b1 == null) {
            return b2 == null;
        }
        else {
            // compareTo ignores scale, so 1.0 and 1.00 are treated as equal here, unlike
            // BigDecimal.equals.
            return (b2 != null) && b1.compareTo(b2) == 0;
        }
    }

    /** Convenience method for getting not chartable reason
     *
     * @param reason represents the NotChartableReason
     * @return pair (title resource, message) or null if there is no reason
     */
    public static Pair<Integer, String> getNotChartableReason(NursingActivity.NotChartableReason reason, Context context,
            ScanViewResponse scanViewResponse) {
        Resources res = context.getResources();
        // These defaults are what any reason without its own case returns, through the default
        // branch. OBSOLETE keeps the default title but replaces the message.
        Integer title = R.string.warning_title;
        String message = res.getString(R.string.incremental_scanning_no_privilege);
        // Both a null reason and NONE produce null, meaning there is nothing to warn about.
        if(null == reason) {
            return null;
        }
        switch (reason) {
            case INVALID_SEQUENCE:
                // Without a scan response this is a plain out-of-sequence warning. With one, the
                // message names the latest medication scan's detailDisplay, so that chain must be
                // populated.
                if(null == scanViewResponse) {
                    title = R.string.activity_out_of_sequence_title;
                    message = res.getString(R.string.activity_out_of_sequence);
                }
                else {
                    title = R.string.incremental_scanning_med_not_found_title;
                    message = res.getString(R.string.incremental_scanning_med_not_found,
                                                                            scanViewResponse.medicationResponse.latestMedicationScanInfo.detailDisplay);
                }
                break;
            case PHARMACY_REJECTED:
                title = R.string.pharmacy_rejected_title;
                message = res.getString(R.string.pharmacy_rejected_message);
                break;
            case MULTIPLE_ADJUSTED_WEIGHTS:
                title = R.string.multiple_adjusted_weights_title;
                message = res.getString(R.string.multiple_adjusted_weights_warning);
                break;
            case MULTIPLE_ADJUSTED_HEIGHTS:
                title = R.string.multiple_adjusted_heights_title;
                message = res.getString(R.string.multiple_adjusted_heights_warning);
                break;
            case POSITION_NOT_ALLOWED_TO_CHART:
                title = R.string.no_charting_privileges_title;
                message = res.getString(R.string.no_charting_privileges);
                break;
            case FUTURE_CHARTING:
                title = R.string.future_charting_warning_title;
                message = res.getString(R.string.future_charting_warning);
                break;
            case ADD_DOC:
                title = R.string.add_doc_privilege_title;
                message = res.getString(R.string.add_doc_privilege);
                break;
            case NEEDS_NURSE_REVIEW:
                // NEEDS_NURSE_REVIEW reuses the add-documentation title, with its own message.
                title = R.string.add_doc_privilege_title;
                message = res.getString(R.string.no_nurse_review_privileges);
                break;
            case PERSON_MISMATCHED:
                title = R.string.incomplete_data_warning_title;
                message = res.getString(R.string.incomplete_data_warning);
                break;
            case MISSING_EVENT_CODE:
                title = R.string.missing_event_code_title;
                message = res.getString(R.string.missing_event_code);
                break;
            case NO_DOSE:
                title = R.string.missing_dose_title;
                message = res.getString(R.string.missing_dose);
                break;
            case NO_ROUTE:
                title = R.string.missing_route_title;
                message = res.getString(R.string.missing_route);
                break;
            case NO_CONTINUOUS_VOLUME:
                title = R.string.missing_total_volume_title;
                message = res.getString(R.string.missing_total_volume);
                break;
            case SCHEDULED_MISSING_TASK_TIME:
                title = R.string.undetermined_scheduled_task_time_title;
                message = res.getString(R.string.undetermined_scheduled_task_time);
                break;
            case OBSOLETE:
                message =  res.getString(R.string.incremental_scanning_medication_updated);
                break;
            case NONE:
                return null;
            default:
                break;
        }

        return new Pair<>(title, message);
    }

    /**
     * Update to be performed for each item that needed a freetext update. After the fields update for each
     * activity with the codifiedValue and if the action didn't error, then perform a second
     * fields update on the freetext value.
     */
    public static class FreetextUpdateBatchCompleteListener implements UpdateBatchCompleteListener {

        /**
         * Held weakly so that a pending batch does not keep the activity alive. If the activity is
         * collected before the first batch completes, the free-text stage is skipped.
         */
        private final WeakReference<IonActivity> mIonActivity;
        /**
         * The caller's original listener; it receives only the result of the second, free-text
         * batch.
         */
        private final UpdateBatchCompleteListener mUpdateBatchCompleteListener;
        /**
         * Static ids of the activities updated in the first stage, used to pick their refreshed
         * summaries out of the response.
         */
        private final Collection<String> mStaticActivityIds;
        private final FieldUpdateType mUpdateType;
        private final String mReasonFreetext;

        /**
         * Private, so it is created only by the apply methods in this class, which pass the
         * free-text value and update type they also used for the codified stage.
         */
        private FreetextUpdateBatchCompleteListener(IonActivity ionActivity,
                UpdateBatchCompleteListener updateBatchCompleteListener,
                Collection<String> staticActivityIds, FieldUpdateType updateType, String reasonFreetext) {
            mIonActivity = new WeakReference<>(ionActivity);
            mUpdateBatchCompleteListener = updateBatchCompleteListener;
            mStaticActivityIds = staticActivityIds;
            mUpdateType = updateType;
            mReasonFreetext = reasonFreetext;
        }

        @Override
        public void onUpdateComplete(boolean success, MedicationActivityResponse response) {
            // On failure the free-text batch is not sent, and this method makes no call to the
            // wrapped listener.
            if (!success) {
                return;
            }

            final IonActivity ionActivity = mIonActivity.get();

            if (ionActivity == null) {
                Logger.debug(TAG, "Fragment is no longer attached to an activity.");
                return;
            }

            // freetext true makes getChartingDetailId pick the free-text charting detail ids from
            // the refreshed summaries, which are MedicationActivitySummary instances, rather than
            // from the activities sent in the first stage.
            performFieldsUpdate(ionActivity, mUpdateBatchCompleteListener, getActivitySummaries(response.medicationActivitySummaries), mUpdateType, mReasonFreetext, true);
        }

        /**
         * Output order follows mStaticActivityIds. Only the first summary per staticId is taken,
         * and static ids missing from the response are dropped.
         */
        private ArrayList<MedicationActivityCommon> getActivitySummaries(List<MedicationActivitySummary> medicationActivitySummaries) {
            final ArrayList<MedicationActivityCommon> activitySummaries = new ArrayList<>();

            for (String staticActivityId : mStaticActivityIds) {
                for(MedicationActivitySummary activitySummary : medicationActivitySummaries) {
                    if (activitySummary.staticId.equals(staticActivityId)) {
                        activitySummaries.add(activitySummary);
                        break;
                    }
                }
            }
            return activitySummaries;
        }
    }

    /**
     *  Performs a field update for typical overrides. When freetext is true the freetext charting
     *  detail is updated instead of the codified one.
     */
    private static void performFieldsUpdate(final IonActivity ionActivity,
            final UpdateBatchCompleteListener updateCompleteListener,
            final List<? extends MedicationActivityCommon> medicationActivityCommons, FieldUpdateType updateType, String value,
            boolean freetext) {

        // Builds one criteria per activity, all carrying the same value.
        final List<MedicationActivityFieldUpdateCriteria> fieldUpdates = new ArrayList<>();

        for (MedicationActivityCommon commonSummary : medicationActivityCommons) {
            final MedicationActivityFieldUpdateCriteria fieldUpdate = new MedicationActivityFieldUpdateCriteria();
            fieldUpdate.activityId = commonSummary.id;
            fieldUpdate.value = value;
            // getChartingDetailId can throw IllegalArgumentException for an unsupported activity
            // type or update type. A throw here stops the loop before anything is sent.
            fieldUpdate.chartingDetailId = getChartingDetailId(commonSummary, updateType, freetext);
            fieldUpdates.add(fieldUpdate);
        }

        // An empty list is only logged and the batch is still passed to the updater.
        if (fieldUpdates.isEmpty()) {
            Logger.error(TAG, "Update type: " + updateType.name() + " - FieldUpdate list is empty");
        }

        ActivityUpdater.updateBatch(ionActivity, updateCompleteListener, fieldUpdates, false);
    }

    /** Convenience method to check if a chartingDetail is valid or null. */
    public static boolean isFieldValid(ChartingDetail chartingDetail) {
        // Null counts as valid, so an absent detail never flags a field as invalid.
        return (chartingDetail == null || chartingDetail.valid);
    }

    /** Convenience method to check if a chartingCode is valid or null. */
    public static boolean isFieldValid(ChartingCode chartingCode) {
        // Both a null code and a code without an id count as valid; only a present id whose valid
        // flag is false fails.
        return (chartingCode == null || (chartingCode.id == null || chartingCode
            .id.valid));
    }

    /**
     * True only when infuseOver is flagged invalid, has a value, and that value is strictly above
     * a non-null maximum. For example, 120 against 90 gives true, while 90 against 90 or any valid
     * detail gives false. infuseOver itself must be non-null.
     */
    public static boolean isMaxInfuseOverExceeded(ChartingDetail<BigDecimal, BigDecimal, Void> infuseOver, BigDecimal actualMaxValue) {
        if (!infuseOver.valid && infuseOver.value != null) {
            return (actualMaxValue != null && infuseOver.value.compareTo(actualMaxValue) > 0);
        }
        return false;
    }

    /**
     * Builds a bit code from distinct powers of two: stat 1, nurse review 2, pharmacy rejected 4,
     * pharmacy verification 8, programmable infuser 16, correlated 32, correlated but out of date
     * 64. A null activity gives 0.
     */
    public static int getIcons(MedicationActivityCommon medicationActivityCommon) {
        if (medicationActivityCommon == null) {
            return 0;
        }

        int iconCode = 0;
        if (medicationActivityCommon.stat) {
            iconCode += 1;
        }

        if (medicationActivityCommon.inNeedOfNurseReview) {
            iconCode += 2;
        }

        // summaryIndicators is read without a null check, so every non-null activity passed here
        // must carry it.
        final MedicationActivitySummaryIndicators medicationActivitySummaryIndicators = medicationActivityCommon.summaryIndicators;
        if (medicationActivitySummaryIndicators.pharmacyRejected) {
            iconCode += 4;
        }

        if (medicationActivitySummaryIndicators.inNeedOfPharmacyVerification) {
            iconCode += 8;
        }

        final InfusionDetails infusionDetails = medicationActivityCommon.infusionDetails;

        // The infusion bits are mutually exclusive. Correlated (32) wins, then out-of-date (64),
        // and the programmable bit (16) is set only when neither applies. A stat,
        // pharmacy-rejected, correlated activity yields 1 + 4 + 32 = 37.
        if (infusionDetails != null && infusionDetails.correlationStatus == DeviceCorrelationStatus.CORRELATED) {
            iconCode += 32;
        } else if (infusionDetails != null && infusionDetails.correlationStatus == DeviceCorrelationStatus.CORRELATED_OUT_OF_DATE) {
            iconCode += 64;
        } else if (medicationActivityCommon.medicationActivityChartingIndicators != null && medicationActivityCommon.medicationActivityChartingIndicators.infuserProgrammable) {
            iconCode += 16;
        }

        return iconCode;
    }

    /**
     * Determines if there are any required fields that need to be populated on an activity.
     *
     * @param medicationActivityCommon containing the charting indicators.
     * @param allSignFields true if a required witness also counts as a required field.
     * @return true if there are fields to be populated.
     */
    public static boolean hasRequiredFields(MedicationActivityCommon medicationActivityCommon,
            boolean allSignFields) {

        // Missing charting indicators mean there is nothing to fill in, so the result is false.
        // allSignFields additionally counts a required witness as a required field.
        final MedicationActivityChartingIndicators medicationActivityChartingIndicators =
                medicationActivityCommon.medicationActivityChartingIndicators;

        if (medicationActivityChartingIndicators == null) {
            return false;
        } else if(allSignFields) {
            return ((medicationActivityChartingIndicators.requiredFields) ||
                    (medicationActivityChartingIndicators.witnessRequired));
        } else {
            return medicationActivityChartingIndicators.requiredFields;
        }
    }
}
