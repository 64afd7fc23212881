package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.NotAdministeredMedicationActivity;
import com.ixravio.cura.medications.utils.ActivitySigner;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment that indicates the reason a medication activity was not done
 */
public class NotDoneFragment extends CodeListFragment<ArrayList<Long>> {

    /**
     * Implementation for saving the not done details.
     */
    private static final CodeListFragment.OnSaveAction<ArrayList<String>> mOnSaveAction = (fragment, arrayList, code,
                                                                                           freeText, comment,
                                                                                           successListener) -> {
        // Despite its name, the first argument is used as an IonActivity. It must also implement
        // OnFragmentSelected, or the save fails with IllegalStateException.
        IonActivity ionActivity = fragment;

        if (!(ionActivity instanceof ICuraFragment.OnFragmentSelected)) {
            throw new IllegalStateException("Attached activity must implement OnFragmentSelected.");
        }
        // buildNotDoneList throws before any signing starts if neither a code nor freetext was
        // chosen.
        ActivitySigner.signNotDoneSession(ionActivity, (ICuraFragment.OnFragmentSelected) ionActivity,
                new NotDoneSignCompleteListener(ionActivity, successListener), buildNotDoneList(code, freeText,
                        arrayList, comment));
    };

    /**
     * NotDoneSignCompleteListener class responding to when signing is complete.
     */
    public static class NotDoneSignCompleteListener implements ActivitySigner.SignCompleteListener {
        private static final String TAG = NotDoneSignCompleteListener.class.getSimpleName();
        /**
         * Weak, so a pending sign does not keep the activity alive.
         */
        private final WeakReference<Activity> mActivity;
        private final OnSaveCompleteListener mSaveCompleteListener;

        private NotDoneSignCompleteListener(final Activity activity, final OnSaveCompleteListener successListener) {
            mActivity = new WeakReference<>(activity);
            mSaveCompleteListener = successListener;
        }

        @Override
        public void onSignComplete(final boolean isSuccessful, final boolean unsignable,
                                   final ICuraFragment.OnFragmentSelected callback) {

            if (isSuccessful) {
                Activity activity = mActivity.get();
                // If the activity is gone after a successful sign, success is reported to the save
                // listener and navigation is skipped.
                if (activity == null) {
                    Logger.debug(TAG, "Activity is out of scope in getData.");
                    mSaveCompleteListener.onSaveComplete(true, null, null, null);
                    return;
                }
                AppUtils.hideKeyboard(activity);

                // After a successful sign, the next fragment is the signed fragment
                callback.onFragmentSelected(MedsSignCompleteFragment.class,
                        MedsSignCompleteFragment.buildArguments(true));
            } else {
                // A failed sign is reported as an unsuccessful save, and the user stays on the
                // screen.
                mSaveCompleteListener.onSaveComplete(false, null, null, null);
            }
        }
    }

    public NotDoneFragment() {
        TAG = NotDoneFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_NOTDONE_READ";
        setDefaultCacheLookback(300);
    }

    /**
     * Buils the arguments bundle needed for starting the not done fragment
     *
     * @param title            The title to show the user
     * @param notDoneReasons   The code list to show all possible reasons
     * @param freetextReasons  A list of possible freetext reasons to show the user
     * @param selectedCode     The code to be preselected by the user
     * @param freetext         The freetext reason to be preselected by the user
     * @param activityIdList   The corresponding list of activity ids to update
     * @throws IllegalArgumentException If the medication activity id list is null or empty
     */
    public static <A extends List<Code> & Serializable, B extends List<String> & Serializable>
    Bundle buildArguments(String title, A notDoneReasons, B freetextReasons, Code selectedCode, String freetext,
                          ArrayList<String> activityIdList) throws IllegalArgumentException {
        // Only the id list is checked here. A reason is required only at save time.
        if (activityIdList == null || activityIdList.isEmpty()) {
            throw new IllegalArgumentException("Task ids to \"not done\" must be provided.");
        }

        return CodeListFragment.buildArguments(true, false, title, notDoneReasons, freetextReasons, selectedCode,
                freetext, activityIdList, mOnSaveAction);
    }

    /**
     * Constructs a list of NotAdministeredMedicationActivity from specific parameters
     */
    private static List<NotAdministeredMedicationActivity> buildNotDoneList(Code selectedCode, String freetext,
                                                                            ArrayList<String> activityIdList,
                                                                            String comment) {
        // Builds one entry per id, and all entries share the same code, freetext and comment. For
        // example, 3 ids give 3 entries with one reason. Both a code and freetext may be set
        // together, and duplicate ids give duplicate entries.
        if (selectedCode != null || !TextUtils.isEmpty(freetext)) {
            ArrayList<NotAdministeredMedicationActivity> notDoneList = new ArrayList<>();
            for (String id : activityIdList) {
                NotAdministeredMedicationActivity activity = new NotAdministeredMedicationActivity();
                activity.activityId = id;
                activity.reason = selectedCode;
                activity.freeTextReason = freetext;
                activity.resultComment = comment;

                notDoneList.add(activity);
            }

            return notDoneList;
        } else {
            // A selected code or a freetext reason is required
            throw new IllegalStateException("Save was clicked without a selected code");
        }
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        if (mActionMode2Option != null) {
            // Runs after the base setup so the positive option reads Sign rather than the base
            // text.
            mActionMode2Option.setPositiveText(getString(R.string.sign));
        }
    }

}
