/*
 * Shows a medication task's reference comments and its result comment as a list of header and
 * value rows, and lets the user edit the result comment when a verification listener is supplied.
 * buildArguments packs the TaskUpdate and listener into a Bundle. onCreate unpacks them, decides
 * editability from the listener's presence, creates the save action mode and builds the adapter
 * rows through populateComments, and onCreateView attaches that adapter to a RecyclerView.
 * setupActionBar compares the edited text with the stored result comment and shows the save action
 * mode only when they differ. Saving writes the text into the shared TaskUpdate, wraps it in an
 * UpdateResponse and hands it to the listener, which decides whether the screen closes.
 */
package com.ixravio.cura.medications.legacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import support.app.medications.legacy.ui.listeners.CommentEditListener;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.TaskUpdate;
import com.ixravio.cura.medications.legacy.datamodel.response.UpdateResponse;
import com.ixravio.cura.medications.legacy.utils.AdminUpdateVerifier;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.EditTextListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;

import java.util.ArrayList;

/**
 * Controller for displaying comments.
 */
public class CommentsFragment extends CuraAuthnFragment
{
    /**
     * Read from the arguments in onCreate; on save its charting result comment is overwritten in
     * place, so the listener receives this same object carrying the new text.
     */
    public transient TaskUpdate mTaskUpdate;
    public transient OnDrawerListener mDrawerCallback;
    /**
     * Created in onCreate, shown or hidden by setupActionBar and hidden again in onStop.
     */
    public transient ActionMode2Option mActionMode2Option;
    /**
     * Set by populateComments only when the fragment is editable; staying null keeps
     * setupActionBar's hasChanged false, so the save action never appears.
     */
    public transient EditTextListItem mUserCommentListItem;
    /**
     * Null when the arguments carried no usable callback, which makes the screen read-only.
     */
    public AdminUpdateVerifier.VerificationCompleteListener mVerificationCompleteListener;
    public boolean mEditable;
    /**
     * Built in onCreate rather than onCreateView so the same rows, including the edit row, survive
     * view recreation; cleared on detach.
     */
    public ListArrayRecyclerAdapter mAdapter;

    @LayoutRes
    private static final int HEADER_LAYOUT = R.layout.header_item;

    public CommentsFragment()
    {
        super();
        // TAG and mCheckpointName are inherited fields; the checkpoint name is logged with "LOAD"
        // in onCreateView.
        TAG = CommentsFragment.class.getSimpleName();
        mCheckpointName = "CURA_MEDS_COMMENTS_READ";
    }

    /**
     * Create the arguments Bundle object needed
     * to launch the fragment
     * @param taskUpdate      Containing comments data
     * @param callback      The object that will handle application of the verified changes
     * @return a bundle containing the task update and the callback
     */
    public static Bundle buildArguments(final TaskUpdate taskUpdate,
                                        final AdminUpdateVerifier.VerificationCompleteListener callback)
                                                throws IllegalArgumentException
    {
        // onCreate and populateComments dereference medAdminData, so it must be present; a null
        // callback is accepted and simply yields a read-only screen.
        if (taskUpdate == null || taskUpdate.medAdminData == null)
        {
            throw new IllegalArgumentException("admin data must be supplied");
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("CuraBundleParameter", taskUpdate);
        bundle.putSerializable("CURA_MEDICATIONS_COMMENTS_VERIFY_CALLBACK", callback);
        return AppUtils.createCleanBundle(bundle);
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        // The drawer callback is optional; setupActionBar checks it for null before use.
        if (activity instanceof OnDrawerListener)
        {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    @CallSuper
    public void onAuthnResume()
    {
        super.onAuthnResume();

        // The data arrives in the arguments rather than from a request, so the fragment reports
        // itself as retrieved and visible as soon as it resumes.
        this.setDataRetrieved(true);
        this.setFragmentVisibility(true);

        // Rebuilds the options menu for the newly resumed screen.
        getLifecycleActivity().invalidateOptionsMenu();

        this.notifyResponseReceivedListeners(CommentsFragment.class);
    }

    @Override
    public void onCreate(final Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        // Returns with every field still null while the activity is finishing; onCreateView
        // repeats the check before it touches mAdapter.
        if (getLifecycleActivity().isFinishing())
        {
            return;
        }

        if (getArguments() == null)
        {
            throw new IllegalArgumentException("Argument passed to the fragment cannot be null");
        }

        // instanceof is false for a missing entry too, so a null task update also reaches the
        // exception.
        if (getArguments().getSerializable("CuraBundleParameter") instanceof TaskUpdate)
        {
            mTaskUpdate = (TaskUpdate) getArguments()
                    .getSerializable("CuraBundleParameter");
        }
        else
        {
            throw new IllegalArgumentException("Argument passed to the fragment must be a MedAdminData. (Use buildArguments to build the proper bundle)");
        }

        // No else branch: a missing or wrong-typed callback leaves the listener null instead of
        // failing.
        if (getArguments().getSerializable("CURA_MEDICATIONS_COMMENTS_VERIFY_CALLBACK") instanceof AdminUpdateVerifier.VerificationCompleteListener)
        {
            mVerificationCompleteListener = (AdminUpdateVerifier.VerificationCompleteListener)
                    getArguments().getSerializable("CURA_MEDICATIONS_COMMENTS_VERIFY_CALLBACK");
        }

        mEditable = (mVerificationCompleteListener != null);

        final ActionMode2Option.Callback actionModeListener = new ActionMode2Option.Callback()
        {
            @Override
            public void onPositiveClicked()
            {
                // Copies the edited text into the charting data before sending, so the listener
                // sees the user's comment.
                mTaskUpdate.medAdminData.medAdministrationCharting.resultComment =
                        mUserCommentListItem.getTitle();

                UpdateResponse updateResponse = new UpdateResponse();
                updateResponse.taskUpdateList = new ArrayList<>();
                updateResponse.taskUpdateList.add(mTaskUpdate);

                final ComponentActivity activity = getLifecycleActivity();
                // The listener's return value decides whether to close; on false the screen stays
                // open with the edit intact.
                if (mVerificationCompleteListener.onVerificationComplete(updateResponse) &&
                        activity != null)
                {
                    AppUtils.hideKeyboard(activity);
                    activity.onBackPressed();
                }
            }

            @Override
            public void onNegativeClicked()
            {
                // Cancel just goes back; the edited text is never copied into mTaskUpdate.
                final ComponentActivity activity = getLifecycleActivity();
                if (activity != null)
                {
                    AppUtils.hideKeyboard(activity);
                    activity.onBackPressed();
                }
            }

            @Override
            public void setDrawerHomeIndicatorEnabled(boolean enable)
            {
                // Intentionally empty
            }
        };

        String title = getString(R.string.details_comments);
        String option = getString(R.string.save);
        // Casts the host to AppCompatActivity, so this fragment needs an AppCompat host.
        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getLifecycleActivity(),
                        actionModeListener, title, option);

        // Must run after mEditable is set, because populateComments uses it to choose between an
        // edit row and a read-only row.
        ArrayList<IListItem> infoRows = populateComments(mTaskUpdate.medAdminData);
        mAdapter = new ListArrayRecyclerAdapter(getLifecycleActivity(), infoRows);
        mAdapter.setHasStableIds(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstance)
    {
        AppUtils.logCheckPoint(getLifecycleActivity(), mCheckpointName, "LOAD");
        // Inflated before the finishing check so a view can still be returned when the activity is
        // closing.
        RecyclerView currentView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);
        // Prevent updating activity if it's finishing
        if (getLifecycleActivity().isFinishing())
        {
            return currentView;
        }

        currentView.setHasFixedSize(true);
        currentView.setAdapter(mAdapter);
        currentView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        currentView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getLifecycleActivity()));

        return currentView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mDrawerCallback = null;
        // Releases the adapter on detach; a later onCreate builds a new one.
        mAdapter = null;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Hide any lingering action mode
        if (mActionMode2Option != null)
        {
            // Hides the action mode on stop so the save bar does not linger once this screen is no
            // longer showing.
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    /**
     * Builds five sections, each a non-clickable header followed by one value row. A reference
     * section shows its text only when the comments object exists and the matching task indicator
     * flag is set; otherwise it shows a grey "no comments" placeholder. For example, with comments
     * present but taskIndicators.marNote false, the MAR notes section shows the placeholder even
     * if marNote holds text.
     */
    public final ArrayList<IListItem> populateComments(MedAdminData med)
    {
        // Whether reference comments are available
        final boolean hasComments = (med.medReferenceInfo.comments != null);

        // build all the info rows for this section
        ArrayList<IListItem> infoRows = new ArrayList<>();
        infoRows.clear();

        infoRows.add(new TextListItem(getString(R.string.comments_order_comments_header), HEADER_LAYOUT)
                .setItemClickable(false));

        if(hasComments && med.taskIndicators.orderComment)
        {
            infoRows.add(new TextListItem(med.medReferenceInfo.comments.orderComment)
                    .setIgnoreHTML(true).setItemClickable(false));
        }
        else
        {
            infoRows.add(new TextListItem(getString(R.string.details_no_comments))
                    .setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.ContentTertiary))
                    .setItemClickable(false));
        }

        infoRows.add(new TextListItem(getString(R.string.comments_mar_notes_header), HEADER_LAYOUT)
                .setItemClickable(false));

        if(hasComments && med.taskIndicators.marNote)
        {
            infoRows.add(new TextListItem(med.medReferenceInfo.comments.marNote)
                    .setIgnoreHTML(true).setItemClickable(false));
        }
        else
        {
            infoRows.add(new TextListItem(getString(R.string.details_no_comments))
                    .setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.ContentTertiary))
                    .setItemClickable(false));
        }

        infoRows.add(new TextListItem(getString(R.string.comments_special_instructions_header), HEADER_LAYOUT)
                .setItemClickable(false));

        if(hasComments && med.taskIndicators.specialInstructions)
        {
            infoRows.add(new TextListItem(med.medReferenceInfo.comments.specialInstructions)
                    .setIgnoreHTML(true).setItemClickable(false));
        }
        else
        {
            infoRows.add(new TextListItem(getString(R.string.details_no_comments))
                    .setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.ContentTertiary))
                    .setItemClickable(false));
        }

        infoRows.add(new TextListItem(getString(R.string.comments_admin_notes_header), HEADER_LAYOUT)
                .setItemClickable(false));

        if(hasComments && med.taskIndicators.adminNote)
        {
            infoRows.add(new TextListItem(med.medReferenceInfo.comments.adminNote)
                    .setIgnoreHTML(true).setItemClickable(false));
        }
        else
        {
            infoRows.add(new TextListItem(getString(R.string.details_no_comments))
                    .setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.ContentTertiary))
                    .setItemClickable(false));
        }

        // A result comment counts only when charting data exists and its text is non-empty.
        final boolean hasResultComments = (med.medAdministrationCharting != null
                && !TextUtils.isEmpty(med.medAdministrationCharting.resultComment));

        infoRows.add(new TextListItem(getString(R.string.comments_result_comment_header), HEADER_LAYOUT)
                .setItemClickable(false));

        // When editable, the edit row is pre-filled with the existing result comment or "" and is
        // kept in mUserCommentListItem for saving and change detection.
        if (mEditable)
        {
            mUserCommentListItem = new EditTextListItem(hasResultComments ? med.medAdministrationCharting.resultComment : "",
                    getString(R.string.comments_result_comment_hint), 1, false,
                    new CommentEditListener(this));

            infoRows.add(mUserCommentListItem);
        }
        else if (hasResultComments)
        {
            infoRows.add(new TextListItem(med.medAdministrationCharting.resultComment)
                    .setIgnoreHTML(true).setItemClickable(false));
        }
        else
        {
            // Non-editable without evidence of documentation
            TextListItem emptyListItem = (TextListItem) new TextListItem(getString(R.string.details_no_comments))
                    .setTextColor(getResources().getColor(R.color.ContentTertiary))
                    .setItemClickable(false);
            infoRows.add(emptyListItem);
        }

        return infoRows;
    }

    @Override
    public void setupActionBar()
    {
        if (mDrawerCallback != null)
        {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }

        // The action mode is updated only while the fragment's view exists and is not GONE.
        if (mActionMode2Option != null && getView() != null && getView().getVisibility() != View.GONE)
        {
            boolean hasChanged = false;
            if (mUserCommentListItem != null)
            {
                // With no stored comment, any non-empty entry counts as a change; otherwise the
                // texts are compared, so retyping the stored "given late" exactly gives hasChanged
                // false and the save bar stays hidden.
                if (mTaskUpdate.medAdminData.medAdministrationCharting == null
                        || TextUtils.isEmpty(mTaskUpdate.medAdminData.medAdministrationCharting.resultComment))
                {
                    hasChanged = !TextUtils.isEmpty(mUserCommentListItem.getTitle());
                }
                else
                {
                    hasChanged = !AppUtils.equals(mTaskUpdate.medAdminData.medAdministrationCharting.resultComment,
                            mUserCommentListItem.getTitle());
                }
            }

            // Save is also hidden while the drawer is open, so the two do not overlap.
            if (mEditable && hasChanged && (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()))
            {
                // Show
                mActionMode2Option.showActionMode(this);
                mActionMode2Option.enablePositiveOption(true);
            }
            else
            {
                // Hide
                mActionMode2Option.hideActionMode(true, this);
            }
        }

        // The title is set whether or not the action mode was shown.
        if (getLifecycleActivity() != null)
        {
            final ActionBar supportActionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
            if (supportActionBar != null)
            {
                supportActionBar.setTitle(R.string.details_comments);
            }
        }
    }
}
