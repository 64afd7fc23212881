/*
 * Lets the user pick medication tasks and mark them as not given, then saves that to the server.
 * The reason is chosen on a separate code list screen. NotGivenReasonSaveAction stores it as a
 * ReasonHolder in PatientContext under CURA_NOT_GIVEN_REASON_KEY, and isButtonEnabled,
 * populateList and onButtonPressed all read it from there. Pressing the button builds one
 * NotGivenState per selected task and sends them with JsonRequestor.
 * ScratchpadSaveNotGivenReceiver turns the response into a success flag for
 * OnSaveCompleteListener, which clears the stored reason and leaves the screen. The receiver holds
 * the listener weakly and the listener holds the fragment weakly, so the fragment's field is what
 * keeps the listener alive.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.os.Bundle;
import android.text.TextUtils;

import b.b.c.f.a.a.d1;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.ScratchpadSaveNotGiven;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdministration;
import com.ixravio.cura.medications.legacy.datamodel.common.NotGivenState;
import com.ixravio.cura.medications.legacy.datamodel.common.Reason;
import com.ixravio.cura.medications.legacy.datamodel.response.SuccessResponse;
import com.ixravio.cura.medications.legacy.ui.elements.MedTaskListItem;
import com.ixravio.cura.medications.legacy.utils.CodeCache;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

public class MedsTaskSelectNotGivenFragment extends MedsTaskSelectionBaseFragment {
    public static final String TAG = MedsTaskSelectNotGivenFragment.class.getSimpleName();
    // Key used to hold the "reason for not given" in the patient context
    private static final String CURA_NOT_GIVEN_REASON_KEY = "CURA_NOT_GIVEN_REASON_KEY";
    // Keeps the save listener reachable while the request is pending
    private OnSaveCompleteListener mOnSaveCompleteListener;

    @Override
    public String getButtonText() {
        // The count of selected tasks is formatted into the button label.
        return getString(R.string.meds_apply, getSelectedMedications().size());
    }

    @Override
    public int getScreenTitle() {
        return R.string.meds_not_given_no_count;
    }

    @Override
    public boolean isButtonEnabled() {
        // Besides the base condition, the button stays disabled until a reason has been stored.
        return super.isButtonEnabled() && PatientContext.isContextStorageObjectSet(CURA_NOT_GIVEN_REASON_KEY, ReasonHolder.class);
    }

    @Override
    public boolean onBackPressed() {
        // Dropping the stored reason on back means the next visit to this screen starts with no
        // reason chosen.
        PatientContext.removeContextStorageObject(CURA_NOT_GIVEN_REASON_KEY);
        return super.onBackPressed();
    }

    @Override
    public void onButtonPressed() {
        IonActivity ionActivity = getIonActivity();
        final String MEDICATION_SESSION_KEY = getString(R.string.medication_session_id_storage_identifier);

        // All three values must be in the patient context; if any is missing, the code only logs
        // an error and sends no request.
        if (PatientContext.isPatientSelected()
                && PatientContext.isContextStorageObjectSet(MEDICATION_SESSION_KEY, long.class)
                && PatientContext.isContextStorageObjectSet(CURA_NOT_GIVEN_REASON_KEY, ReasonHolder.class)) {
            final ReasonHolder notGivenReasonHolder = PatientContext.getContextStorageObject(CURA_NOT_GIVEN_REASON_KEY, ReasonHolder.class);

            ScratchpadSaveNotGiven scratchpadSaveNotGiven = new ScratchpadSaveNotGiven();
            scratchpadSaveNotGiven.sessionId = PatientContext.getContextStorageObject(MEDICATION_SESSION_KEY, long.class);
            // The stored code goes through translateLegacyCode here, and buildNotGivenStateList
            // then runs translateCode on it for each task.
            scratchpadSaveNotGiven.notGivenStateList = buildNotGivenStateList(getSelectedMedications().values(),
                    CodeCache.translateLegacyCode(notGivenReasonHolder.mNotGivenReason.reasonCode),
                    notGivenReasonHolder.mNotGivenReason.freeTextReason, notGivenReasonHolder.mComment);

            // The receiver holds the listener only weakly, so this fragment keeps it, and the
            // listener holds this fragment only weakly.
            mOnSaveCompleteListener = new OnSaveCompleteListener(this);
            ScratchpadSaveNotGivenReceiver saveReceiver = new ScratchpadSaveNotGivenReceiver(mOnSaveCompleteListener);

            // The progress dialog is tied to the save receiver, and the returned controller is
            // handed to the response listener below.
            DialogController retriever = RequestorUtils.showProgressDialog(ionActivity, saveReceiver);

            // The response body is parsed as a SuccessResponse and delivered to the same save
            // receiver.
            CuraResponseListener responseListener =
                    new CuraResponseListener(retriever, CodeListFragment.class.getSimpleName(), "CURA_MEDS_NOTGIVEN_WRITE", SuccessResponse.class, saveReceiver, ionActivity, false);

            JsonRequestor.sendRequest(responseListener, null, 0L, false, scratchpadSaveNotGiven);
        } else {
            Logger.error(CodeListFragment.class.getSimpleName(), "Patient or med session not in context when trying to sign not done meds.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is finishing, the medication list is left unfiltered.
        if (getLifecycleActivity().isFinishing()) {
            return;
        }

        // Filter out any meds that are already not given
        ImmutableList<MedAdminData> meds = getMedications();
        ArrayList<MedAdminData> nonNotGivenMeds = new ArrayList<>();

        for (MedAdminData med : meds) {
            if (med.medAdministrationCharting.medAdministrationType != MedAdministration.MedAdministrationType.NOT_GIVEN) {
                nonNotGivenMeds.add(med);
            }
        }

        // If every medication is already NOT_GIVEN, the original list is kept rather than set to
        // an empty one. For example, given A (given) and B (not given), only A remains; given only
        // B, the list stays as [B].
        if (!nonNotGivenMeds.isEmpty()) {
            setMedications(nonNotGivenMeds);
        }
    }

    @Override
    public void populateList() {
        // The list is rebuilt from scratch each time. The reason row comes first and shows the
        // reason code's display text, or the "other" text when a reason has no code, or nothing
        // until a reason is stored. Then comes a header row, then one checkable row per
        // medication.
        ArrayList<IListItem> itemList = new ArrayList<>();

        // Get the reason object for this Not Done
        ReasonHolder holder = PatientContext.getContextStorageObject(CURA_NOT_GIVEN_REASON_KEY, ReasonHolder.class);

        // Now create the not given reason item and add to list
        BaseListItem<String> item = new ValueListItem(getString(R.string.reason_label),
                ValueListItem.ValueRequiredness.REQUIRED, AppUtils.ResultType.NONE, (holder != null && holder.mNotGivenReason != null) ? holder.mNotGivenReason.reasonCode != null ? holder.mNotGivenReason.reasonCode.display
                : getString(R.string.other_text) : null);
        item.setListItemClickListener(new d1(this, holder));
        itemList.add(item);

        // A header row with no text separates the reason row from the medication rows.
        itemList.add(new TextListItem<>(null, R.layout.header_item).setItemClickable(false));

        for (MedAdminData medAdminData : getMedications()) {
            // Tasks flagged as IV get no row, so they cannot be selected on this screen.
            if (!medAdminData.taskIndicators.iv) {
                MedTaskListItem medTaskListItem = new MedTaskListItem(getLifecycleActivity(), medAdminData, null).setSelectionListener(this, false);
                // Check state is restored from the selection map, which is keyed by task id.
                medTaskListItem.setChecked(getSelectedMedications().containsKey(medAdminData.medReferenceInfo.taskId));
                itemList.add(medTaskListItem);
            }
        }

        mAdapter.replaceAll(itemList);
    }

    /**
     * Produces one NotGivenState per medication, all sharing the same reason. An empty collection
     * yields an empty list. A non-empty comment replaces each task's existing result comment. An
     * empty or null comment keeps each task's own: with comment "" and tasks whose comments are
     * "x" and "y", the results carry "x" and "y".
     */
    public static ArrayList<NotGivenState> buildNotGivenStateList(Collection<MedAdminData> medAdminDataCollection, Code reasonCode, String freeTextReason, String comment) {
        ArrayList<NotGivenState> notGivenStates = new ArrayList<>();
        boolean commentProvided = !TextUtils.isEmpty(comment);

        for (MedAdminData medAdminData : medAdminDataCollection) {
            NotGivenState notGivenState = new NotGivenState();

            // --- Set the Not Given Reference info ---
            notGivenState.taskId = medAdminData.medReferenceInfo.taskId;
            notGivenState.performedByPrsnl = medAdminData.medAdministrationCharting.performedByPrsnl;

            // Build the notGivenInfo component
            Reason notGivenInfo = new Reason();
            notGivenInfo.freeTextReason = freeTextReason;
            // Each state gets its own Reason object, with the code passed through translateCode.
            notGivenInfo.reasonCode = CodeCache.translateCode(reasonCode);

            notGivenState.notGivenInfo = notGivenInfo;

            // --- Set the Not Given Charting info ---
            notGivenState.resultComment = commentProvided ? comment : medAdminData.medAdministrationCharting.resultComment;

            // Add to list of not given states
            notGivenStates.add(notGivenState);
        }

        return notGivenStates;
    }

    /**
     * The value stored in the patient context between choosing a reason and saving: the chosen
     * reason plus an optional comment.
     */
    public static class ReasonHolder {
        public Reason mNotGivenReason;
        public String mComment;
    }

    /**
     * Called by the code list screen when the user saves a reason. It records the choice in the
     * patient context and navigates back through the activity.
     */
    public static class NotGivenReasonSaveAction implements CodeListFragment.OnSaveAction<Serializable> {

        @Override
        public void onSave(IonActivity ionActivity, Serializable extra, Code reasonCode, String freeTextReason,
                           String comment, CodeListFragment.OnSaveCompleteListener onSaveCompleteListener) {
            ReasonHolder reasonHolder = new ReasonHolder();
            Reason reason = new Reason();
            reason.freeTextReason = freeTextReason;
            reason.reasonCode = CodeCache.translateCode(reasonCode);
            reasonHolder.mNotGivenReason = reason;
            reasonHolder.mComment = comment;

            // This is the entry that the button check, the reason row and the save request read.
            PatientContext.putContextStorageObject(CURA_NOT_GIVEN_REASON_KEY, reasonHolder);

            ionActivity.onBackPressed();
        }
    }

    /**
     * Listener for the result of saving the not given information to the server.
     * Wraps the fragment to prevent memory leaks
     */
    public static class OnSaveCompleteListener implements CodeListFragment.OnSaveCompleteListener {
        /**
         * Held weakly, so a pending request does not keep a finished fragment in memory.
         */
        public final WeakReference<MedsTaskSelectNotGivenFragment> weakFragment;

        public OnSaveCompleteListener(MedsTaskSelectNotGivenFragment fragment) {
            weakFragment = new WeakReference<>(fragment);
        }

        /**
         * The same path runs for both outcomes. If the fragment and its activity still exist, the
         * stored reason is removed, the back-press action is turned off, and a back press is
         * triggered.
         */
        @Override
        public void onSaveComplete(boolean success) {
            MedsTaskSelectNotGivenFragment fragment = weakFragment.get();

            if (fragment != null && fragment.getLifecycleActivity() != null) {
                PatientContext.removeContextStorageObject(CURA_NOT_GIVEN_REASON_KEY);
                fragment.setHasBackPressAction(false);
                fragment.getLifecycleActivity().onBackPressed();
            } else {
                // The fragment was collected or has lost its activity, so nothing is done beyond
                // logging.
                Logger.debug(TAG, "Fragment is out of scope in onSaveComplete.");
            }
        }
    }

    /**
     * JSON data retriever for saving data to the server.
     * Wraps the saveCompleteListener to prevent memory leaks
     */
    public static class ScratchpadSaveNotGivenReceiver implements IDataRetriever {

        /**
         * Weak, so this receiver relies on the fragment's mOnSaveCompleteListener field to keep
         * the listener reachable until the response arrives.
         */
        public final WeakReference<CodeListFragment.OnSaveCompleteListener> mSaveCompleteListener;
        public static final String TAG = ScratchpadSaveNotGivenReceiver.class.getSimpleName();

        /**
         * Private, so only the outer fragment creates receivers.
         */
        private ScratchpadSaveNotGivenReceiver(CodeListFragment.OnSaveCompleteListener saveCompleteListener) {
            mSaveCompleteListener = new WeakReference<>(saveCompleteListener);
        }

        @Override
        public void getData(DataArgs dataArgs) {

        }

        @Override
        public void onErrorResponse(VolleyError error, Class responseClass) {
            // Reports failure to the listener if it is still reachable; otherwise the result is
            // dropped.
            Logger.debug(TAG, "Signing of \"not given\" failed");

            CodeListFragment.OnSaveCompleteListener listener = mSaveCompleteListener.get();

            if (listener != null) {
                listener.onSaveComplete(false);
            }
        }

        @Override
        public void onFailedResponse(Class responseClass, boolean responseWasAuthFailed) {
            // Failed responses share the error path, with a null error.
            onErrorResponse(null, responseClass);
        }

        @Override
        public void onNoContentResponse(CernResponse response, Class responseClass) {
            // A response with no content counts as a successful save.
            CodeListFragment.OnSaveCompleteListener listener = mSaveCompleteListener.get();

            if (listener != null) {
                listener.onSaveComplete(true);
            }
        }

        @Override
        public void onResponse(CernResponse response) {
            CodeListFragment.OnSaveCompleteListener listener = mSaveCompleteListener.get();

            if (listener != null) {
                // Success requires the data to be a SuccessResponse with status SUCCESS. Any other
                // data type, a null status or any other status is reported as a failure.
                if (response.data instanceof SuccessResponse
                        && (((SuccessResponse) response.data).status != null && ((SuccessResponse) response.data).status == SuccessResponse.Response.SUCCESS)) {
                    listener.onSaveComplete(true);
                } else {
                    Logger.error(TAG, "Success response was false in onResponse");
                    listener.onSaveComplete(false);
                }
            }
        }

        @Override
        public void setRequestMethod(int requestId, String requestTag) {

        }

        @Override
        public boolean cancelRequest(CernRequest cernRequest) {
            return false;
        }

        @Override
        public boolean backgroundAfterCancel(CernRequest cernRequest) {
            return false;
        }

        @Override
        public void setActionBarWaitCursor(boolean show) {
        }
    }
}
