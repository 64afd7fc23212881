package com.ixravio.cura.medications.legacy.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixravio.cura.base.ICuraFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.security.IonActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that is displayed when the medication administration tasks being documented are stale.
 */
public class MedsAlertStaleFragment extends MedsAlertBaseFragment {

    /**
     * Interface representing task specific call backs
     */
    public interface StaleTaskAction extends Serializable {
        /**
         * @param callback call back for the current stale task fragment
         * @param ionActivity current activity
         * @param taskIds task ids whose actions were cancelled
         */
        void staleTaskCancel(ICuraFragment.OnFragmentSelected callback, IonActivity ionActivity, ArrayList<Long> taskIds);

        /**
         * @param callback call back for the current stale task fragment
         * @param ionActivity current activity
         * @param taskIds the selected stale task ids
         */
        void staleTaskAccept(ICuraFragment.OnFragmentSelected callback, IonActivity ionActivity, ArrayList<Long> taskIds);

        /**
         * Informs the callback that no stale task were found for the given administration
         * @param callback the current callback
         * @param ionActivity current ion activity
         */
        void noStaleTasksFound(ICuraFragment.OnFragmentSelected callback, IonActivity ionActivity);
    }

    public transient ActionMode2Option mActionMode2Option;
    public StaleTaskAction mStaleTaskCallback;

    public MedsAlertStaleFragment() {
        TAG = MedsAlertStaleFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_ALERTSUPDATED_READ";
        mListCheckable = false;
    }

    /**
     * Creates a bundle with all the information required to create a MedsAlertStaleFragment.
     *
     * @param callback The callback that handles the stale task actions
     * @param description The message to display to the user
     * @return A bundle containing the provided arguments with the appropriate key.
     */
    public static Bundle buildArguments(StaleTaskAction callback, String description) {
        // Both values are required. An empty description is still accepted.
        if (callback == null || description == null) {
            throw new IllegalArgumentException("StaleTaskAction and Message can not be null");
        }
        Bundle arguments = new Bundle();
        // The callback goes into the bundle as a Serializable, which is why StaleTaskAction
        // extends Serializable. Its implementations must be serializable too.
        arguments.putSerializable("CuraBundleParameter", callback);
        arguments.putString("CURA_STALE_TASK_MESSAGE", description);
        return AppUtils.createCleanBundle(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Skip the setup when the activity is already finishing
        if (getLifecycleActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }

        if (getArguments() == null) {
            throw new IllegalArgumentException("Arguments passed to stale task fragment can not be null");
        }
        // The callback and title come from the keys written by buildArguments, so the two must
        // stay in sync.
        mStaleTaskCallback = (StaleTaskAction) getArguments().getSerializable("CuraBundleParameter");
        // Set the title to the message passed in the arguments
        mStepTitle = getArguments().getString("CURA_STALE_TASK_MESSAGE");
        super.onCreate(savedInstanceState);
        mActionMode2Option =
            new ActionMode2Option((AppCompatActivity) getLifecycleActivity(), new ActionMode2Option.Callback() {

                @Override
                public void onPositiveClicked() {
                    staleTaskAccept();
                }

                @Override
                public void onNegativeClicked() {
                    staleTaskCancel();
                }

                // Drawer indicator requests from the action mode are ignored because
                // setupActionBar controls the indicator.
                @Override
                public void setDrawerHomeIndicatorEnabled(boolean enable) {
                }
            }, getString(R.string.stale_task_title), getString(R.string.accept));
    }

    /**
     * Inform the callback that the provider intended to dismiss and refresh stale tasks
     */
    public final void staleTaskCancel() {
        IonActivity activity = getIonActivity();
        // With no callback or no activity the user's choice is dropped without notice.
        if (mStaleTaskCallback != null && activity != null) {
            mStaleTaskCallback.staleTaskCancel(mCallback, activity, getTaskIds());
        }
    }

    /**
     * Inform the stale task callback that the provider intended to continue with the stale task documentation
     */
    public final void staleTaskAccept() {
        IonActivity activity = getIonActivity();
        if (mStaleTaskCallback != null && activity != null) {
            mStaleTaskCallback.staleTaskAccept(mCallback, activity, getTaskIds());
        }
    }

    /**
     * @return list of task ids associated with the current stale alerts
     */
    public final ArrayList<Long> getTaskIds() {
        // Never returns null. If there are no alerted admins, the list is empty and is still
        // passed to the callback.
        ArrayList<Long> taskIds = new ArrayList<>();
        if (mAlertedAdmins != null) {
            for (MedAdminData data : mAlertedAdmins) {
                if (data != null) {
                    taskIds.add(data.medReferenceInfo.taskId);
                }
            }
        }
        return taskIds;
    }

    @Override
    public boolean onBackPressed() {
        // Back acts as cancel. Returning true marks the press as handled, so the fragment is not
        // popped here.
        staleTaskCancel();
        return true;
    }

    @Override
    public void setupActionBar() {
        if (mDrawerCallback != null) {
            if (mDrawerCallback.isDrawerOpen()) {
                mDrawerCallback.setDrawerIndicatorEnabled(true);
            } else {
                mDrawerCallback.setDrawerIndicatorEnabled(false);
            }
        }

        if (getLifecycleActivity() != null) {
            // Replace the meds action bar with the accept/cancel action mode
            if (mViewHolder != null && mActionMode2Option != null) {
                mViewHolder.mMedsActionBar.enable(false);
                mViewHolder.mMedsActionBar.setVisibility(View.GONE);
                mActionMode2Option.showActionMode(this);
                mActionMode2Option.enablePositiveOption(true);
            }
            ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.stale_task_title);
            }
        }
        // The drawer state decides the final action mode state. An open drawer hides the mode even
        // if it was just shown above; otherwise it is shown, even without a view holder.
        if (mActionMode2Option != null) {
            if (mDrawerCallback != null && mDrawerCallback.isDrawerOpen()) {
                mActionMode2Option.hideActionMode(true, this);
            } else {
                mActionMode2Option.showActionMode(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the action mode so it does not stay on screen after the fragment stops.
        if (mActionMode2Option != null) {
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    @Override
    public void gotoNextAlertStep() {
        // This is the last alert step, so any attempt to move forward fails.
        throw new IllegalStateException("Stale task fragment should not go forward to any alert steps");
    }

    @Override
    public void populate(List<IListItem> items) {
        super.populate(items);

        // Replaces the first row that super.populate added with a non-clickable header showing the
        // message. This needs super.populate to add at least one item, or remove(0) throws
        // IndexOutOfBoundsException.
        items.remove(0);
        items.add(0, new TextListItem(mStepTitle, R.layout.text_description_header_item).setItemClickable(false).hideChevron());
    }

}
