/*
 * Alert screen for medication activities that are obsolete. It is not a wizard step: moving to a
 * next step throws, and its list rows cannot be checked. Arguments made by buildArguments supply a
 * serializable ObsoleteActivityAction and a message, which is shown as a header above the base
 * rows. The usual meds action bar is hidden and an accept/cancel action mode is shown instead.
 * Accept, cancel and the back key all pass the IDs of mAlertedAdmins to that callback, and the
 * callback decides where to go next. The base positive and negative operations are no-ops.
 */
package com.ixravio.cura.medications.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityCommon;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MedsAlertObsoleteActivitiesFragment extends MedsAlertBaseFragment<MedicationActivityCommon> {

    /**
     * Read from the arguments in onCreate; while it is null, accept and cancel do nothing.
     */
    private ObsoleteActivityAction mObsoleteActivityCallback;
    private String mObsoleteActivityMessage;
    /**
     * Created in onCreate only when the activity is not finishing, so every use below checks it
     * for null.
     */
    private transient ActionMode2Option mActionMode2Option;

    public MedsAlertObsoleteActivitiesFragment() {
        TAG = "MedsAlertObsoleteActivitiesFragment";
        mCheckpointName = "CURA_MEDS_ALERTSUPDATED_READ";
        // Rows are shown for information only and cannot be selected.
        mListCheckable = false;
    }

    /**
     * Extends Serializable so an implementation can be stored in the arguments Bundle with
     * putSerializable.
     */
    public interface ObsoleteActivityAction extends Serializable {
        /**
         * Handle the case where no obsolete activities were found.
         *
         * @param callback                  A callback to change the fragment.
         * @param ionActivity               An IonActivity for any ION requests.
         */
        void noObsoleteActivitiesFound(ICuraFragment.OnFragmentSelected callback, IonActivity ionActivity);

        /**
         * Handle the user canceling this alert when obsolete activities were found.
         *
         * @param callback                  A callback to change the fragment.
         * @param ionActivity               An IonActivity for any ION requests.
         * @param alteredOrDiscontinuedIDs  The ids of the alerted activities.
         */
        void obsoleteActivityCancel(ICuraFragment.OnFragmentSelected callback, IonActivity ionActivity, ArrayList<String> alteredOrDiscontinuedIDs);

        /**
         * Handle the user accepting this alert when obsolete activities were found.
         *
         * @param callback                  A callback to change the fragment.
         * @param ionActivity               An IonActivity for any ION requests.
         * @param alteredOrDiscontinuedIDs  The ids of the alerted activities.
         */
        void obsoleteActivityAccept(ICuraFragment.OnFragmentSelected callback, IonActivity ionActivity, ArrayList<String> alteredOrDiscontinuedIDs);
    }

    /**
     * Both values are required, and a null throws IllegalArgumentException; they are stored under
     * the same keys that onCreate reads back.
     */
    public static Bundle buildArguments(final ObsoleteActivityAction action, final String obsoleteActivityMessage) {
        if (action == null || obsoleteActivityMessage == null) {
            throw new IllegalArgumentException("ObsoleteActivityAction and Message can not be null");
        }
        Bundle arguments = new Bundle();
        arguments.putSerializable("CuraBundleParameter", action);
        arguments.putString("CURA_OBSOLETE_ACTIVITY_MESSAGE", obsoleteActivityMessage);
        return AppUtils.createCleanBundle(arguments);
    }

    private ArrayList<String> getActivityIds() {
        // Produces one id per alerted activity in list order, or an empty list, never null, when
        // nothing is alerted.
        ArrayList<String> activityIds = new ArrayList<>();
        if (mAlertedAdmins != null) {
            for (MedicationActivityCommon activity : mAlertedAdmins) {
                activityIds.add(activity.id);
            }
        }
        return activityIds;
    }

    private void obsoleteActivityAccept() {
        IonActivity ionActivity = getIonActivity();
        // Needs both the callback and a live IonActivity; otherwise the accept is silently
        // dropped.
        if (mObsoleteActivityCallback != null && ionActivity != null) {
            mObsoleteActivityCallback.obsoleteActivityAccept(mCallback, ionActivity, getActivityIds());
        }
    }

    private void obsoleteActivityCancel() {
        IonActivity ionActivity = getIonActivity();
        if (mObsoleteActivityCallback != null && ionActivity != null) {
            mObsoleteActivityCallback.obsoleteActivityCancel(mCallback, ionActivity, getActivityIds());
        }
    }

    @Override
    public void gotoNextAlertStep() {
        // This screen is always a dead end for the wizard, so any attempt to advance fails loudly.
        throw new IllegalStateException("Obsolete activity fragment should not go forward to any alert steps");
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled as a cancel.
        obsoleteActivityCancel();
        // Returning true reports the back press as handled after the callback has been told to
        // cancel.
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // When the activity is finishing, only the base onCreate runs; arguments are not read and
        // no action mode is built, so the null checks elsewhere skip it.
        if (getActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
        } else {
            if (getArguments() == null) {
                throw new IllegalArgumentException("Arguments passed to obsolete activity fragment can not be null");
            }
            // The title, callback and message are read before the base onCreate so they are
            // already set when it runs.
            mStepTitle = getString(R.string.meds_stale_task_title);
            mObsoleteActivityCallback = (ObsoleteActivityAction) getArguments().getSerializable("CuraBundleParameter");
            mObsoleteActivityMessage = getArguments().getString("CURA_OBSOLETE_ACTIVITY_MESSAGE");
            super.onCreate(savedInstanceState);
            // The action mode's positive button maps to accept and its negative button to cancel,
            // with stale_task_title as the title and accept as the positive label.
            mActionMode2Option = new ActionMode2Option((AppCompatActivity) getActivity(), new ActionMode2Option.Callback() {

                @Override
                public void onPositiveClicked() {
                    obsoleteActivityAccept();
                }

                @Override
                public void onNegativeClicked() {
                    obsoleteActivityCancel();
                }

                @Override
                public void setDrawerHomeIndicatorEnabled(final boolean enable) {
                    // nothing
                }

            }, getString(R.string.stale_task_title), getString(R.string.accept));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionMode2Option != null) {
            // Hides the action mode when the fragment stops so it does not stay over the next
            // screen.
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    @Override
    public void performNegativeOperation() {
        //Do Nothing
    }

    @Override
    public void performPositiveOperation() {
        //Do Nothing
    }

    @Override
    public void populate(final List<IListItem> newAdapterList) {
        super.populate(newAdapterList);
        // The message goes in at index 0, above every row the base class added, and is not
        // clickable.
        newAdapterList.add(0, new TextListItem(mObsoleteActivityMessage, R.layout.text_description_header_item)
                        .setItemClickable(false)
        );
    }

    @Override
    public void setupActionBar() {
        // The drawer indicator is shown only while the drawer is open.
        if (mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }
        if (getActivity() != null) {
            if (mViewHolder != null && mActionMode2Option != null) {
                // The standard meds action bar is disabled and hidden because the action mode
                // provides the buttons.
                mViewHolder.mMedsActionBar.enable(false);
                mViewHolder.mMedsActionBar.setVisibility(View.GONE);
                mActionMode2Option.showActionMode(this);
                mActionMode2Option.enablePositiveOption(true);
            }
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.stale_task_title);
            }
        }
        if (mActionMode2Option != null) {
            // An open drawer hides the action mode; a closed one shows it again.
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            } else {
                mActionMode2Option.showActionMode(this);
            }
        }
    }

}
