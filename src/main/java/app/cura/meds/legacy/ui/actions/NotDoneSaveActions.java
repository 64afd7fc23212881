/*
 * Builds a not-done write request for the current patient and encounter from the chosen task ids,
 * reason code or free text, and comment, then sends it while a progress dialog shows. The request
 * is filled completely before anything is sent. A NotDoneFragment receiver then gets the
 * save-complete listener and the storage key of the medication session id. That same receiver owns
 * the progress dialog and receives the SuccessResponse.
 */
package app.cura.meds.legacy.ui.actions;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.WriteNotDoneMeds;
import com.ixravio.cura.medications.legacy.datamodel.response.SuccessResponse;
import com.ixravio.cura.medications.legacy.ui.CodeListFragment;
import com.ixravio.cura.medications.legacy.ui.NotDoneFragment;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.security.IonActivity;

import java.util.ArrayList;

/**
 * Signs the chosen tasks as "not done" with the picked reason: POST /medication/write/not-done.
 */
public enum NotDoneSaveActions implements CodeListFragment.OnSaveAction<ArrayList<Long>> {
    /**
     * The enum holds no per-use state, so this single instance serves as the save action for every
     * not-done save.
     */
    INSTANCE;

    private static final String TAG = NotDoneSaveActions.class.getSimpleName();

    @Override
    public void onSave(final IonActivity checkPointActivity, final ArrayList<Long> taskIds, final Code selectedCode,
                       final String freeTextContent, final String comments,
                       final CodeListFragment.OnSaveCompleteListener saveCompleteListener) {
        final WriteNotDoneMeds request = new WriteNotDoneMeds();
        // The patient and encounter come from the shared PatientContext, not from the calling
        // activity.
        request.personId = PatientContext.getPatientId();
        request.encntrId = PatientContext.getEncounterId();
        // Throws before anything is sent when neither a code nor free text was chosen.
        request.notDoneList = NotDoneFragment.buildNotDoneList(selectedCode, freeTextContent, taskIds, comments);

        // The session id key is read from a string resource of the calling activity, so the
        // receiver and the task list use the same stored session.
        final NotDoneFragment.WriteNotDoneMedsReceiver receiver = new NotDoneFragment.WriteNotDoneMedsReceiver(checkPointActivity,
                saveCompleteListener, checkPointActivity.getString(R.string.medication_session_id_storage_identifier));
        // TAG and the request name label this request, and the same receiver is passed both as
        // owner of the progress dialog and as the listener for the SuccessResponse.
        JsonRequestor.sendRequest(new CuraResponseListener<>(RequestorUtils.showProgressDialog(checkPointActivity, receiver), TAG,
                "CURA_MEDS_NOTDONE_WRITE", SuccessResponse.class, receiver, checkPointActivity, false), null, 0L, false, request);
    }
}
