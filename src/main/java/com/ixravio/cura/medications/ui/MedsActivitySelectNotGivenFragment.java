/*
 * Charts a set of given medication activities as not given, together with one shared reason. When
 * the list is populated, the first activity that can be charted as not given is set to not given
 * on its own, and the response then seeds a required reason row and a checkable list of given
 * activities. Tapping the reason row opens CodeListFragment with NotGivenReasonSaveAction, which
 * charts the chosen code or freetext and stores a ReasonHolder in PatientContext under
 * NOT_GIVEN_REASON_KEY. The apply button stays disabled until that holder exists. Applying runs a
 * chain of batch updates: given is set to false, then the codified reason is charted, then
 * freetext and comment when present, after which the holder is removed and the screen closes.
 */
package com.ixravio.cura.medications.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.ChartingCode;
import com.ixravio.cura.medications.datamodel.common.ChartingDetail;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityChartingIndicators;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityFieldUpdateCriteria;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.MedicationChartingGiven;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.medications.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * MedsActivitySelectNotGivenFragment is an implementation of MedsActivitySelectionBaseFragment which
 * displays the given {@link MedicationActivity}s that can be charted as not given.
 * For each of these activities, this fragment displays {@link IListItem}s and allows the user to
 * select the activities to mark as not given.
 * <p>
 * The result of this fragment is to batch update all activities selected to not given
 * as well as include the notGivenReason for those same activities
 */
public class MedsActivitySelectNotGivenFragment extends MedsActivitySelectionBaseFragment {
    /**
     * PatientContext key that carries the chosen reason between the reason save action, the
     * button-enable check and the batch chain. It is removed on back press, after the final batch,
     * and when a charted reason save fails.
     */
    private static final String NOT_GIVEN_REASON_KEY = "CURA_NOT_GIVEN_REASON_KEY";

    /**
     * An {@link ActivityUpdater.UpdateBatchCompleteListener} that charts the next part of the not given reason
     * for the selected activities after each batch update is complete.
     * Update types: 0 = given, 2 = codified reason, 1 = freetext reason, 3 = comment.
     */
    public static class ReasonUpdateBatchCompleteListener implements ActivityUpdater.UpdateBatchCompleteListener {
        /**
         * Held weakly so a pending batch callback does not keep a closed fragment alive; a cleared
         * reference ends the chain.
         */
        private final WeakReference<MedsActivitySelectNotGivenFragment> mMedsActivitySelectNotGivenFragment;
        /**
         * Which field the batch that just finished charted, which decides the next step of the
         * chain.
         */
        private final int mUpdateType;

        private ReasonUpdateBatchCompleteListener(final MedsActivitySelectNotGivenFragment medsActivitySelectNotGivenFragment, final int updateType) {
            mMedsActivitySelectNotGivenFragment = new WeakReference<>(medsActivitySelectNotGivenFragment);
            mUpdateType = updateType;
        }

        /**
         * Each successful step starts the next batch with a new listener of the next type. Type 0
         * leads to 2. Type 2 leads to 1 if the freetext has text, or else to 3 if the comment has
         * text. Type 1 leads to 3 if the comment has text. Any other case ends the chain. For
         * example, with freetext "x" and an empty comment the order is 0, 2, 1, then finish. When
         * a batch reports failure, nothing further happens here.
         */
        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivityResponse medicationActivityResponse) {
            final MedsActivitySelectNotGivenFragment fragment = mMedsActivitySelectNotGivenFragment.get();
            if (fragment == null || !fragment.processResponses()) {
                // don't do callback if screen is not processing further responses
                Logger.debug("MedsActivitySelectNotGivenFragment", "MedsActivitySelectNotGivenFragment is out of scope in onUpdateComplete.");
                return;
            }

            if (success) {
                // Every follow-up step needs the holder, because it supplies the values to chart;
                // without it the chain stops here.
                if (!PatientContext.isContextStorageObjectSet(NOT_GIVEN_REASON_KEY, ReasonHolder.class)) {
                    Logger.diagnostic("CodeListFragment", "No reason selected when trying to save batch not given reason.");
                    return;
                }
                final ReasonHolder reason = PatientContext.getContextStorageObject(NOT_GIVEN_REASON_KEY, ReasonHolder.class);
                final List<MedicationActivityFieldUpdateCriteria> fieldUpdate;

                if (mUpdateType == 0) {
                    // After the given=false step, the code id of the codified reason is sent to
                    // each selected activity's codified reason detail.
                    fieldUpdate = fragment.buildFieldUpdates(medicationActivityResponse, 2, reason.mReasonCode.id.value);
                    // An empty list is only logged, and the batch is still sent.
                    if (fieldUpdate.isEmpty()) {
                        Logger.diagnostic("Update Type : FIELD_UPDATE_GIVEN", "FieldUpdate list is empty");
                    }
                    ActivityUpdater.updateBatch(fragment.getIonActivity(), new ReasonUpdateBatchCompleteListener(fragment, 2), fieldUpdate, false);
                } else {
                    // Freetext is charted only directly after the codified reason, and only when
                    // it holds text.
                    if (mUpdateType == 2 && reason.mFreeTextReason != null && !TextUtils.isEmpty(reason.mFreeTextReason.value)) {
                        fieldUpdate = fragment.buildFieldUpdates(medicationActivityResponse, 1, reason.mFreeTextReason.value);
                        if (fieldUpdate.isEmpty()) {
                            Logger.diagnostic("Update Type : FIELD_UPDATE_REASON_CODE", "FieldUpdate list is empty");
                        }
                        ActivityUpdater.updateBatch(fragment.getIonActivity(), new ReasonUpdateBatchCompleteListener(fragment, 1), fieldUpdate, false);
                    } else if (!TextUtils.isEmpty(reason.mComment) && (mUpdateType == 2 || mUpdateType == 1)) {
                        fieldUpdate = fragment.buildFieldUpdates(medicationActivityResponse, 3, reason.mComment);
                        if (fieldUpdate.isEmpty()) {
                            Logger.diagnostic("Update Type : FIELD_UPDATE_REASON_FREETEXT", "FieldUpdate list is empty");
                        }
                        ActivityUpdater.updateBatch(fragment.getIonActivity(), new ReasonUpdateBatchCompleteListener(fragment, 3), fieldUpdate, false);
                    } else {

                        // Final step: clears the shared reason so a later visit starts without
                        // one, then turns off the fragment's back-press action before triggering
                        // back.
                        PatientContext.removeContextStorageObject(NOT_GIVEN_REASON_KEY);
                        fragment.setHasBackPressAction(false);
                        fragment.getActivity().onBackPressed();
                    }

                }
            }
        }
    }

    /**
     * Builds the field updates for the selected activities in the response.
     * Update call types: 1 = not given freetext reason, 2 = not given codified reason, 3 = result comment.
     * The given field update (0) is not supported.
     */
    private List<MedicationActivityFieldUpdateCriteria> buildFieldUpdates(final MedicationActivityResponse medicationActivityResponse, final int updateCallType, final String value) {
        // Type 0 is rejected because given updates are built by buildNotGivenFieldUpdates, which
        // reads the given detail rather than a reason detail.
        if (updateCallType == 0) {
            throw new IllegalArgumentException("Given field update is not supported by this method.");
        }
        final List<MedicationActivityFieldUpdateCriteria> fieldUpdates = new ArrayList<>();
        // Summaries come from the batch response, not the stored list, so the detail ids reflect
        // the state after the previous step. Only summaries whose staticId is selected are used.
        final HashMap<String, MedicationActivitySummary> selectedMedications = getSelectedMedications();
        for (MedicationActivitySummary summary : medicationActivityResponse.medicationActivitySummaries) {
            if (selectedMedications.containsKey(summary.staticId)) {
                MedicationActivityFieldUpdateCriteria fieldUpdate = new MedicationActivityFieldUpdateCriteria();
                fieldUpdate.activityId = summary.id;
                fieldUpdate.value = value;
                // Each type reads its own charting detail id. An activity whose detail is missing
                // or not chartable is skipped, so the result can be shorter than the selection, or
                // empty.
                if (updateCallType == 3) {
                    if (summary.resultComment == null || !summary.resultComment.isChartable()) {
                        continue;
                    }
                    fieldUpdate.chartingDetailId = summary.resultComment.chartingDetailId;
                } else if (updateCallType == 1) {
                    if (summary.medicationGiven.notGivenFreetextReason == null || !summary.medicationGiven.notGivenFreetextReason.isChartable()) {
                        continue;
                    }
                    fieldUpdate.chartingDetailId = summary.medicationGiven.notGivenFreetextReason.chartingDetailId;
                } else if (summary.medicationGiven.notGivenCodifiedReason != null && summary.medicationGiven.notGivenCodifiedReason.isChartable()) {
                    fieldUpdate.chartingDetailId = summary.medicationGiven.notGivenCodifiedReason.id.chartingDetailId;
                } else {
                    continue;
                }
                fieldUpdates.add(fieldUpdate);
            }
        }
        return fieldUpdates;
    }


    /**
     * Builds the first batch of the chain: one update per selected activity whose given detail is
     * chartable, each setting that detail to false.
     */
    private List<MedicationActivityFieldUpdateCriteria> buildNotGivenFieldUpdates() {
        final List<MedicationActivityFieldUpdateCriteria> fieldUpdates = new ArrayList<>();
        // Boolean.toString(false) yields "false", the value sent to each given detail.
        final String valueToSend = Boolean.toString(false);

        for (MedicationActivitySummary summary : getSelectedMedications().values()) {
            MedicationActivityFieldUpdateCriteria fieldUpdate = new MedicationActivityFieldUpdateCriteria();
            // Activities without a chartable given detail are left out; a criteria object is still
            // created for them but never added.
            if (summary.medicationGiven.given != null && summary.medicationGiven.given.isChartable()) {
                fieldUpdate.activityId = summary.id;
                fieldUpdate.value = valueToSend;
                fieldUpdate.chartingDetailId = summary.medicationGiven.given.chartingDetailId;
                fieldUpdates.add(fieldUpdate);
            }
        }
        return fieldUpdates;
    }

    @Override
    public String getButtonText() {
        // The apply label is formatted with the selection count; for example, three selected
        // activities put 3 into the string.
        return getString(R.string.meds_apply, getSelectedMedications().size());
    }

    @Override
    public int getScreenTitle() {
        return R.string.meds_not_given_no_count;
    }

    @Override
    public boolean isButtonEnabled() {
        // Applying also needs a stored reason, because every later step of the chain reads it.
        return super.isButtonEnabled() && PatientContext.isContextStorageObjectSet(NOT_GIVEN_REASON_KEY, ReasonHolder.class);
    }

    @Override
    public boolean onBackPressed() {
        // Discards any chosen reason so it does not carry over into the next visit.
        PatientContext.removeContextStorageObject(NOT_GIVEN_REASON_KEY);
        return super.onBackPressed();
    }

    @Override
    public void onButtonPressed() {
        List<MedicationActivityFieldUpdateCriteria> fieldUpdate = buildNotGivenFieldUpdates();
        if (fieldUpdate.isEmpty()) {
            Logger.diagnostic(TAG, "FieldUpdate list is empty");
        }
        // Starts the chain with type 0; the later steps are started from
        // ReasonUpdateBatchCompleteListener.
        ActivityUpdater.updateBatch(getIonActivity(), new ReasonUpdateBatchCompleteListener(this, 0), fieldUpdate, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity().isFinishing()) {
            return; // return if the activity is about to be destroyed
        }

        // Keeps only activities that are both given and chartable as not given. If none match,
        // setMedications is skipped and the unfiltered list stays.
        List<MedicationActivitySummary> medicationActivityList = getMedications();
        List<MedicationActivitySummary> filteredList = new ArrayList<>();
        for (MedicationActivitySummary summary : medicationActivityList) {
            MedicationActivityChartingIndicators indicators = summary.medicationActivityChartingIndicators;
            if (indicators.given && indicators.chartableAsNotGiven) {
                filteredList.add(summary);
            }
        }

        if (!filteredList.isEmpty()) {
            setMedications(filteredList);
        }
    }

    @Override
    public void populateList() {
        // No rows are built here. The first activity that can be charted as not given is charted
        // so, and the list is built when InternalUpdateCompleteListener receives the response. If
        // no activity qualifies, nothing is charted and the list is left unchanged.
        for (MedicationActivitySummary summary : getMedications()) {
            if (summary.medicationActivityChartingIndicators.chartableAsNotGiven) {
                markActivityNotGiven(summary);
                // Only one activity is updated here; the selected ones are charted by the batch on
                // apply.
                return;
            }
        }
    }

    /**
     * Marks the passed in MedicationActivitySummary as not given in the database
     *
     * @param medicationActivitySummary the MedicationActivitySummary to update
     */
    private void markActivityNotGiven(final MedicationActivitySummary medicationActivitySummary) {
        // Sends "false" to the activity's given detail. The response carries the reason details
        // that the reason row needs.
        ActivityUpdater.update(getIonActivity(), new InternalUpdateCompleteListener(this), medicationActivitySummary.id, medicationActivitySummary.medicationGiven.given.chartingDetailId, Boolean.toString(false), false);
    }

    /**
     * Processes the response from updating the given status to false in the database.  Uses the content to populate
     * the reason item and the list of given meds that can be charted as not given.
     *
     * @param medicationActivity the {@link MedicationActivity} given in the response
     */
    private void populateListAfterNotGivenUpdate(final MedicationActivity medicationActivity) {
        final ArrayList<IListItem> items = new ArrayList<>();
        final ReasonHolder notGivenReason = PatientContext.getContextStorageObject(NOT_GIVEN_REASON_KEY, ReasonHolder.class);
        final String reasonDisplay;

        // With no stored reason the row shows no value, and it is marked required.
        if (notGivenReason == null) {
            reasonDisplay = null;
        } else {
            reasonDisplay = notGivenReason.mReasonCode.display;
        }

        final BaseListItem reasonItem = new ValueListItem(getString(R.string.reason_label), ValueListItem.ValueRequiredness.REQUIRED, AppUtils.ResultType.NONE, reasonDisplay);

        final String medId;
        final ChartingCode reasonCode;
        final ChartingDetail<String, Long, Void> reasonFreetext;
        final String comment;

        // First visit: the reason details come from the response, and their values are cleared so
        // the code list opens with nothing preselected. The codified reason is non-null here
        // because InternalUpdateCompleteListener only calls this method in that case; freetext may
        // be absent.
        if (notGivenReason == null) {

            reasonCode = medicationActivity.chartingDetails.medicationChartingGiven.notGivenCodifiedReason;
            reasonFreetext = medicationActivity.chartingDetails.medicationChartingGiven.notGivenFreetextReason;

            if (reasonFreetext != null) {
                reasonFreetext.value = null;
            }

            reasonCode.id.value = null;

            medId = medicationActivity.id;
            comment = null;
        } else {
            // A stored reason is reused, so reopening the code list shows the earlier choice and
            // activity.
            medId = notGivenReason.mActivityId;
            reasonCode = notGivenReason.mReasonCode;
            reasonFreetext = notGivenReason.mFreeTextReason;
            comment = notGivenReason.mComment;
        }

        // The comment field is offered only when the response's result comment is chartable, and
        // saving goes through NotGivenReasonSaveAction.
        reasonItem.setListItemClickListener(v -> MedsActivitySelectNotGivenFragment.this.mCallback
                .onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(false,
                        medicationActivity.chartingDetails.resultComment != null && medicationActivity.chartingDetails.resultComment.isChartable(),
                        getString(R.string.details_not_given),
                        medId,
                        reasonCode,
                        reasonFreetext,
                        comment,
                        new MedsActivitySelectNotGivenFragment.NotGivenReasonSaveAction())));

        items.add(reasonItem);

        // Add the header text
        items.add(new TextListItem(null, R.layout.header_item).setItemClickable(false));

        // Checked state is restored by staticId, so the selection survives a rebuild of the list.
        final HashMap<String, MedicationActivitySummary> selectedMedications = getSelectedMedications();

        // add the items from the response
        for (MedicationActivitySummary summary : getMedications()) {
            MedicationActivityChartingIndicators indicators = summary.medicationActivityChartingIndicators;
            // Same filter as onCreate, applied again because the list may be unfiltered when
            // nothing matched there.
            if (!indicators.given || !indicators.chartableAsNotGiven) {
                continue;
            }

            final MedTaskListItem<?> medItem = new MedTaskListItem<MedicationActivitySummary>(getActivity(), summary, null, true).setSelectionListener(this, false);
            medItem.setChecked(selectedMedications.containsKey(summary.staticId));
            items.add(medItem);
        }
        // Replaces the whole adapter contents with the reason row, the header, then the activity
        // rows.
        mAdapter.replaceAll(items);
    }

    public static class InternalUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener {
        private static final String TAG = InternalUpdateCompleteListener.class.getSimpleName();

        private final WeakReference<MedsActivitySelectNotGivenFragment> mMedsActivitySelectNotGivenFragment;

        private InternalUpdateCompleteListener(final MedsActivitySelectNotGivenFragment medsActivitySelectNotGivenFragment) {
            mMedsActivitySelectNotGivenFragment = new WeakReference<>(medsActivitySelectNotGivenFragment);
        }

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity medicationActivity) {
            final MedsActivitySelectNotGivenFragment fragment = mMedsActivitySelectNotGivenFragment.get();
            if (fragment == null || !fragment.processResponses()) {
                // don't do callback if screen is not processing further responses
                Logger.debug(TAG, "Fragment is out of scope in onSaveComplete.");
                return;
            }

            // Building the list needs the codified reason detail; without it, or on failure, the
            // screen is left.
            if (success && medicationActivity.chartingDetails.medicationChartingGiven.notGivenCodifiedReason != null) {
                fragment.populateListAfterNotGivenUpdate(medicationActivity);
            } else {
                // Navigate back otherwise
                if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                }
            }
        }
    }

    /**
     * Holds the data necessary to set a not given reason in the context holder
     */
    public static class ReasonHolder {
        /**
         * Activity whose reason details were charted or chosen; it becomes the activity id when
         * the code list reopens.
         */
        public String mActivityId;
        /**
         * Codified reason: its id.value is the code sent in the type 2 batch, and its display is
         * shown in the reason row.
         */
        public ChartingCode mReasonCode;
        /**
         * Freetext reason detail; it may be null, and its value is charted only when non-empty.
         */
        public ChartingDetail<String, Long, Void> mFreeTextReason;
        /**
         * Comment from the save dialog, charted in the type 3 batch when non-empty.
         */
        public String mComment;

        public ReasonHolder(final String activityId, final ChartingCode reasonCode, final ChartingDetail<String, Long, Void> freeTextReason, final String comment) {
            mActivityId = activityId;
            mReasonCode = reasonCode;
            mFreeTextReason = freeTextReason;
            mComment = comment;
        }
    }

    public static class ExternalCodeUpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener {
        private final CodeListFragment.OnSaveCompleteListener mSaveCompleteListener;
        private final String mComment;

        private ExternalCodeUpdateCompleteListener(final CodeListFragment.OnSaveCompleteListener saveCompleteListener, final String comment) {
            mSaveCompleteListener = saveCompleteListener;
            mComment = comment;
        }

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity medicationActivity) {
            // On success the holder is built from the response's reason details, so it holds the
            // values as charted, plus the dialog comment; the listener receives the activity id
            // and those details. On failure the holder is dropped, which disables apply.
            if (success) {
                // save to holder
                final MedicationChartingGiven chartingGiven = medicationActivity.chartingDetails.medicationChartingGiven;
                PatientContext.putContextStorageObject(NOT_GIVEN_REASON_KEY, new ReasonHolder(medicationActivity.id, chartingGiven.notGivenCodifiedReason, chartingGiven.notGivenFreetextReason, mComment));
                mSaveCompleteListener.onSaveComplete(true, medicationActivity.id, chartingGiven.notGivenCodifiedReason, chartingGiven.notGivenFreetextReason);
            } else {
                PatientContext.removeContextStorageObject(NOT_GIVEN_REASON_KEY);
                mSaveCompleteListener.onSaveComplete(false, null, null, null);
            }
        }
    }

    public static class NotGivenReasonSaveAction implements CodeListFragment.OnSaveAction<CodeListFragment.FieldIds> {
        private NotGivenReasonSaveAction() {
        }

        @Override
        public void onSave(final IonActivity ionActivity, final CodeListFragment.FieldIds params, final Code selectedCode, final String freeText, final String comment,
                           final CodeListFragment.OnSaveCompleteListener saveCompleteListener) {
            final String updateValue;

            final String detailId;
            // A cleared selection maps to null; Objects.equals handles null on either side.
            final String selectedCodeValue = selectedCode == null ? null : selectedCode.id;
            // At most one detail is updated per save, and a changed code is checked before changed
            // freetext. For example, with stored code "A" and chosen "B", the code detail is sent
            // "B", and freetext edits are not sent in this call.
            if (!Objects.equals(params.mChartingCode.id.value, selectedCodeValue)) {
                detailId = params.mChartingCode.id.chartingDetailId;
                updateValue = selectedCodeValue;
            } else if (params.mFreetextChartingDetail == null
                    || Objects.equals(params.mFreetextChartingDetail.value, freeText)) {
                // Code unchanged and freetext absent or unchanged: nothing is charted, the reason
                // is stored with the new comment, and success is reported without ids or details.
                PatientContext.putContextStorageObject(NOT_GIVEN_REASON_KEY, new ReasonHolder(params.mActivityId, params.mChartingCode, params.mFreetextChartingDetail, comment));
                saveCompleteListener.onSaveComplete(true, null, null, null);
                return;
            } else {
                // Only the freetext changed, so its detail receives the new text.
                detailId = params.mFreetextChartingDetail.chartingDetailId;
                updateValue = freeText;
            }

            //Update the activity in the database.
            ActivityUpdater.update(ionActivity, new ExternalCodeUpdateCompleteListener(saveCompleteListener, comment), params.mActivityId, detailId, updateValue, false);
        }
    }
}
