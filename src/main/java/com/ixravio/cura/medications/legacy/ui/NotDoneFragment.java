package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.cura.meds.legacy.ui.actions.NotDoneSaveActions;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.NotDoneWriteback;
import com.ixravio.cura.medications.legacy.datamodel.response.SuccessResponse;
import com.ixravio.cura.medications.legacy.utils.CodeCache;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Fragment to select a reason why a particular task is not done
 */
public class NotDoneFragment extends CodeListFragment<ArrayList<Long>> {
    /**
     * One shared save action is passed into every bundle this fragment builds.
     */
    public static final OnSaveAction<ArrayList<Long>> mOnSaveAction = NotDoneSaveActions.INSTANCE;

    {
        TAG = NotDoneFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_NOTDONE_READ";
        setDefaultCacheLookback(300);
    }

    /**
     * Creates the expected bundle for notDoneFragment
     *
     * @param showCodes         Boolean value for enabling codes and text
     * @param hintValue         String hint title value
     * @param codeListType      the type of code list to grab from the cache
     * @param defaultCode       The default code to display at the top of the code list
     * @param defaultCodeHint   The default hint to display instead of the default code
     * @param taskIdsToNotDone  The task ids that should be "not done"
     * @return A bundle with the arguments for the code list
     * @throws IllegalArgumentException If the task ids to not done is null or empty
     */
    public static Bundle buildArguments(final boolean showCodes, final String hintValue, final CodeCache.CodeListType codeListType, final Code defaultCode, final String defaultCodeHint, final ArrayList<Long> taskIdsToNotDone) throws IllegalArgumentException {
        // This fragment gets the task Id's of the item to be signed as not done
        if (taskIdsToNotDone == null || taskIdsToNotDone.isEmpty()) {
            // Rejected here so the code list never opens with nothing to sign.
            throw new IllegalArgumentException("Task ids to \"not done\" must be provided");
        }

        return CodeListFragment.buildArguments(showCodes, true, false, hintValue, codeListType, defaultCode, defaultCodeHint, taskIdsToNotDone, mOnSaveAction);
    }

    /**
     * Builds the list of "not done" objects from the given fragment references.
     * @param selectedCode The code of the "not done" reason
     * @param freeTextReason Free text version of the "not done" reason
     * @param taskIds The task Ids to perform this action on
     * @param comment An additional comment to associate to this not done action
     * @return The built up "not done" write back objects
     */
    public static ArrayList<NotDoneWriteback> buildNotDoneList(final Code selectedCode, final String freeTextReason, final ArrayList<Long> taskIds, final String comment) {
        // Either a code or free text is enough. Without a code, reasonCd keeps its default.
        if (selectedCode == null && TextUtils.isEmpty(freeTextReason)) {
            // Save was clicked with neither a code nor a free text reason. Can't continue.
            throw new IllegalStateException("Save was clicked without a selected code");
        }

        final ArrayList<NotDoneWriteback> notDoneList = new ArrayList<NotDoneWriteback>();

        // Builds one writeback per task id, all sharing the same reason and comment. Duplicate ids
        // produce duplicate writebacks.
        for (final Long taskId : taskIds) {
            final NotDoneWriteback notDone = new NotDoneWriteback();

            if (selectedCode != null) {
                notDone.reasonCd = selectedCode.id;
            }

            notDone.taskId = taskId;
            notDone.freeTextReason = freeTextReason;
            notDone.comment = comment;

            notDoneList.add(notDone);
        }

        return notDoneList;
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        if (mActionMode2Option != null) {
            // Set after the base setup so "sign" replaces the base positive text.
            mActionMode2Option.setPositiveText(getString(R.string.sign));
        }
    }

    /**
     * Receives the response from the server when writing the not done meds
     */
    public static class WriteNotDoneMedsReceiver implements IDataRetriever {
        public static final String TAG = WriteNotDoneMedsReceiver.class.getSimpleName();

        /**
         * Held weakly so a pending response does not keep the activity alive. It may be null by
         * the time the response arrives.
         */
        public final WeakReference<Activity> mActivity;
        public final OnSaveCompleteListener mSaveCompleteListener;
        public final String mSessionIdKey;

        public WriteNotDoneMedsReceiver(final Activity activity, final OnSaveCompleteListener saveCompleteListener, final String sessionIdKey) {
            mActivity = new WeakReference<Activity>(activity);
            mSaveCompleteListener = saveCompleteListener;
            mSessionIdKey = sessionIdKey;
        }

        @Override
        public boolean backgroundAfterCancel(CernRequest CernRequest) {
            return false;
        }

        @Override
        public boolean cancelRequest(CernRequest CernRequest) {
            return false;
        }

        @Override
        public void getData(DataArgs dataArgs) {
            // No op
        }

        @Override
        public void onErrorResponse(VolleyError error, Class responseType) {
            Logger.error(TAG, "Signing of \"not done\" failed");
            mSaveCompleteListener.onSaveComplete(false);
        }

        @Override
        public void onFailedResponse(Class responseType, boolean isCacheResponse) {
            // Both failed responses, including cached ones, and empty responses report failure.
            onErrorResponse(null, responseType);
        }

        @Override
        public void onNoContentResponse(CernResponse response, Class responseType) {
            onErrorResponse(null, responseType);
        }

        @Override
        public void onResponse(final CernResponse response) {
            final Object item = response.data;

            // A null status or a non-SuccessResponse payload counts as failure.
            if (item instanceof SuccessResponse && ((SuccessResponse) item).status != null && ((SuccessResponse) item).status == SuccessResponse.Response.SUCCESS) {
                // The session id is removed only after a successful sign. A failed sign keeps it,
                // so a retry can reuse it.
                PatientContext.removeContextStorageObject(mSessionIdKey);

                final Activity activity = mActivity.get();

                // A host implementing OnFragmentSelected moves to the completion screen, and the
                // listener is not told of success. Any other host, or a collected one, gets
                // onSaveComplete(true) instead.
                if (activity instanceof ICuraFragment.OnFragmentSelected) {
                    AppUtils.hideKeyboard(activity);

                    ((ICuraFragment.OnFragmentSelected) activity).onFragmentSelected(MedsSignCompleteFragment.class, null);
                } else {
                    mSaveCompleteListener.onSaveComplete(true);
                }
            } else {
                // Failed
                Logger.warning(TAG, "Success response was false in onResponse");

                mSaveCompleteListener.onSaveComplete(false);
            }
        }

        @Override
        public void setActionBarWaitCursor(final boolean inProgress) {
            // No op
        }

        @Override
        public void setRequestMethod(final int requestMethod, final String url) {
            // No op
        }
    }
}
