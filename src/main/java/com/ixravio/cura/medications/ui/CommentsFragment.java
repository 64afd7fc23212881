/*
 * Shows a medication activity's order comment, MAR note, special instructions and administration
 * note as read-only rows, followed by a result comment row that becomes a text field only when the
 * arguments mark it editable. buildArguments packs the activity and the editable flag into a
 * bundle, and onCreate reads them back, sets up the two-option action mode and fills the adapter
 * through populateComments. Each edit of the text field invalidates the options menu, and
 * setupActionBar shows Cancel/Save only while the typed text differs from the stored result
 * comment. Save sends the text through ActivityUpdater, and UpdateCompleteListener closes the
 * screen once the update succeeds.
 */
package com.ixravio.cura.medications.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.base.CuraAuthnFragment;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.MedicationActivity;
import com.ixravio.cura.medications.utils.ActivityUpdater;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.EditTextListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Activity Comments Fragment
 * This fragment displays the read-only comments of an activity and the ability to record result comments that are editable based on the chartability of the result comment
 */
public class CommentsFragment extends CuraAuthnFragment
{

    /**
     * Cancel/Save bar created in onCreate, toggled in setupActionBar and hidden again in onStop.
     */
    private transient ActionMode2Option mActionMode2Option;
    /**
     * Read from the arguments, where buildArguments has already combined the caller's request with
     * the result comment's chartability, so true means both.
     */
    private boolean mEditable;
    private ListArrayRecyclerAdapter mAdapter;
    private transient MedicationActivity mMedicationActivity;
    private transient OnDrawerListener mDrawerCallback;
    /**
     * Assigned by populateComments only when mEditable is true and stays null otherwise;
     * setupActionBar then leaves showActionMode false, so the Save option that reads this field is
     * not shown.
     */
    private transient EditTextListItem mUserCommentListItem;

    public CommentsFragment()
    {
        // mCheckpointName is logged with "LOAD" each time onCreateView runs.
        TAG = "CommentsFragment";
        mCheckpointName = "CURA_MEDS_COMMENTS_READ";
    }

    /**
     * Build arguments used to display comments fragment.
     *
     * @param medicationActivity Activity to load comments from
     * @param editable           Are result comments in edit mode
     * @return The arguments to pass to the fragment
     * @throws IllegalArgumentException if medicationActivity is null
     */
    public static Bundle buildArguments(final MedicationActivity medicationActivity, final boolean editable) throws IllegalArgumentException
    {
        // Rejects a null activity before any bundle is built, so onCreate can always expect one
        // under this key.
        if (medicationActivity == null)
        {
            throw new IllegalArgumentException("admin data must be supplied");
        }

        final Bundle bundle = new Bundle();
        bundle.putSerializable("CuraBundleParameter", medicationActivity);
        // The stored flag is true only if the caller asked for editing, charting details exist and
        // their result comment is chartable; for example, editable=true with null chartingDetails
        // stores false. When chartingDetails is present, resultComment is dereferenced without a
        // null check.
        bundle.putBoolean("CURA_MEDICATIONS_COMMENTS_EDITABLE", (editable && (medicationActivity.chartingDetails != null && medicationActivity.chartingDetails.resultComment.isChartable())));
        return AppUtils.createCleanBundle(bundle);
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);

        // The drawer callback is optional; it stays null when the host activity does not implement
        // OnDrawerListener, and every use checks for that.
        if (activity instanceof OnDrawerListener)
        {
            mDrawerCallback = (OnDrawerListener) activity;
        }
    }

    @Override
    public void onAuthnResume()
    {
        super.onAuthnResume();

        // Every displayed value comes from the arguments, so the data is marked as retrieved here.
        setDataRetrieved(true);
        setFragmentVisibility(true);
        getActivity().invalidateOptionsMenu();

        notifyResponseReceivedListeners(CommentsFragment.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the activity is finishing, the fields are left unset; onCreateView makes the same
        // check so it never touches the null adapter.
        if (getActivity().isFinishing())
        {
            return;
        }

        // Arguments must exist and hold a MedicationActivity under the key that buildArguments
        // uses; anything else fails fast.
        if (getArguments() == null)
        {
            throw new IllegalArgumentException("Argument passed to the fragment cannot be null");
        }
        else if (!(getArguments().getSerializable("CuraBundleParameter") instanceof MedicationActivity))
        {
            throw new IllegalArgumentException("Argument passed to the fragment must be a MedicationActivity. (Use buildArguments to build the proper bundle)");
        }

        mMedicationActivity = (MedicationActivity) getArguments().getSerializable("CuraBundleParameter");
        // Defaults to read-only when the key is absent.
        mEditable = getArguments().getBoolean("CURA_MEDICATIONS_COMMENTS_EDITABLE", false);
        mActionMode2Option = new ActionMode2Option((AppCompatActivity) getActivity(), new ActionMode2Option.Callback()
        {
            @Override
            public void onNegativeClicked()
            {
                // Cancel hides the keyboard and navigates back, so unsaved text is dropped.
                final ComponentActivity activity = getActivity();

                if (activity != null)
                {
                    AppUtils.hideKeyboard(activity);
                    activity.onBackPressed();
                }
            }

            @Override
            public void onPositiveClicked()
            {
                /* Send result comment to server */
                final String comment = mUserCommentListItem.getTitle();
                // An empty field is sent as null rather than as an empty string; the listener
                // holds the fragment only weakly.
                ActivityUpdater.update(getIonActivity(), new UpdateCompleteListener(CommentsFragment.this), mMedicationActivity.id, mMedicationActivity.chartingDetails.resultComment.chartingDetailId, TextUtils.isEmpty(comment) ? null : comment, true);
            }

            @Override
            public void setDrawerHomeIndicatorEnabled(final boolean enabled)
            {
                // Nothing to do here.
            }
        }, getString(R.string.details_comments), getString(R.string.save));

        // The adapter is built once here, not in onCreateView, so the typed text survives view
        // re-creation; populateComments also assigns mUserCommentListItem as a side effect.
        mAdapter = new ListArrayRecyclerAdapter(getActivity(), populateComments(mMedicationActivity));
        mAdapter.setHasStableIds(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");

        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view_basic, container, false);

        // A finishing activity gets the bare inflated view without an adapter.
        if (getActivity().isFinishing()) return recyclerView;

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        return recyclerView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        mDrawerCallback = null;
        // Cleared on detach; the next onCreate builds a new adapter.
        mAdapter = null;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Hides the action bar options when the fragment stops so they are not left on screen.
        if (mActionMode2Option != null)
        {
            mActionMode2Option.hideActionMode(true, this);
        }
    }

    private void onItemChanged(final IItem item)
    {
        // The changed item is not inspected; invalidating the menu is enough to re-evaluate the
        // Cancel/Save visibility.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void setupActionBar()
    {
        boolean showActionMode = false;

        if (mDrawerCallback != null)
        {
            mDrawerCallback.setDrawerIndicatorEnabled(false);
        }

        // Only evaluated while the fragment's view exists and is not GONE.
        if (mActionMode2Option != null && getView() != null && getView().getVisibility() != View.GONE)
        {
            if (mUserCommentListItem != null)
            {
                final String resultComment = mMedicationActivity.chartingDetails.resultComment.value;
                // An empty stored comment shows Save as soon as anything is typed; otherwise Save
                // shows only when the text differs. For example, stored "abc" with field "abc"
                // gives false, field "abd" gives true, and stored "" with field "" gives false.
                showActionMode = TextUtils.isEmpty(resultComment) ? !TextUtils.isEmpty(mUserCommentListItem.getTitle()) : !AppUtils.equals(resultComment, mUserCommentListItem.getTitle());
            }

            // Save is shown only if editable, changed, and the drawer is closed or absent; every
            // other case hides the bar.
            if (mEditable && showActionMode && (mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()))
            {
                mActionMode2Option.showActionMode(this);
                mActionMode2Option.enablePositiveOption(true);
            }
            else
            {
                mActionMode2Option.hideActionMode(true, this);
            }
        }

        if (getActivity() != null)
        {
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null)
            {
                actionBar.setTitle(R.string.details_comments);
            }
        }
    }

    /**
     * Parse the comments from the given mMedicationActivity and generate the appropriate views
     *
     * @param medicationActivity The medication to load comments from
     */
    private ArrayList<IListItem> populateComments(final MedicationActivity medicationActivity)
    {
        // Requires both the commented flag and a non-null comments object; each section's check
        // starts with !commented, so a null comments object is never dereferenced.
        final boolean commented = medicationActivity.commented && medicationActivity.comments != null;
        final ArrayList<IListItem> adapterItems = new ArrayList<>();

        adapterItems.clear();

        /* Order comments */
        adapterItems.add(new TextListItem(getString(R.string.comments_order_comments_header), R.layout.header_item).setItemClickable(false));

        // Each of the four sections adds a header followed by either the comment text or a grey
        // placeholder when it is missing or empty.
        if (!commented || TextUtils.isEmpty(medicationActivity.comments.orderComment))
        {
            adapterItems.add(new TextListItem(getString(R.string.details_no_comments)).setTextColor(ContextCompat.getColor(getActivity(), R.color.ContentTertiary)).setItemClickable(false));
        }
        else
        {
            adapterItems.add(new TextListItem(medicationActivity.comments.orderComment).setIgnoreHTML(true).setItemClickable(false));
        }

        /* MAR notes */
        adapterItems.add(new TextListItem(getString(R.string.comments_mar_notes_header), R.layout.header_item).setItemClickable(false));

        if (!commented || TextUtils.isEmpty(medicationActivity.comments.marNote))
        {
            adapterItems.add(new TextListItem(getString(R.string.details_no_comments)).setTextColor(ContextCompat.getColor(getActivity(), R.color.ContentTertiary)).setItemClickable(false));
        }
        else
        {
            adapterItems.add(new TextListItem(medicationActivity.comments.marNote).setIgnoreHTML(true).setItemClickable(false));
        }

        /* Special instructions */
        adapterItems.add(new TextListItem(getString(R.string.comments_special_instructions_header), R.layout.header_item).setItemClickable(false));

        if (!commented || TextUtils.isEmpty(medicationActivity.comments.specialInstructions))
        {
            adapterItems.add(new TextListItem(getString(R.string.details_no_comments)).setTextColor(ContextCompat.getColor(getActivity(), R.color.ContentTertiary)).setItemClickable(false));
        }
        else
        {
            adapterItems.add(new TextListItem(medicationActivity.comments.specialInstructions).setIgnoreHTML(true).setItemClickable(false));
        }

        /* Administration notes */
        adapterItems.add(new TextListItem(getString(R.string.comments_admin_notes_header), R.layout.header_item).setItemClickable(false));

        if (!commented || TextUtils.isEmpty(medicationActivity.comments.adminNote))
        {
            adapterItems.add(new TextListItem(getString(R.string.details_no_comments)).setTextColor(ContextCompat.getColor(getActivity(), R.color.ContentTertiary)).setItemClickable(false));
        }
        else
        {
            adapterItems.add(new TextListItem(medicationActivity.comments.adminNote).setIgnoreHTML(true).setItemClickable(false));
        }

        /* Result comment */
        final boolean hasResultComment = medicationActivity.chartingDetails != null && !TextUtils.isEmpty(medicationActivity.chartingDetails.resultComment.value);
        adapterItems.add(new TextListItem(getString(R.string.comments_result_comment_header), R.layout.header_item).setItemClickable(false));

        if (mEditable)
        {
            // The editable field is prefilled with the stored comment or with "", and
            // onItemChanged is called on each change.
            mUserCommentListItem = new EditTextListItem(hasResultComment ? medicationActivity.chartingDetails.resultComment.value : "", getString(R.string.comments_result_comment_hint), InputType.TYPE_CLASS_TEXT, false, this::onItemChanged);

            adapterItems.add(mUserCommentListItem);
        }
        else if (hasResultComment)
        {
            /* If there is a result comment but its not editable */
            adapterItems.add(new TextListItem(medicationActivity.chartingDetails.resultComment.value).setIgnoreHTML(true).setItemClickable(false));
        }
        else
        {
            /* If there is no result comment be it chartable or not */
            adapterItems.add(new TextListItem(getString(R.string.details_no_comments)).setTextColor(getResources().getColor(R.color.ContentTertiary)).setItemClickable(false));
        }

        return adapterItems;
    }

    /**
     * Static with a weak reference, so a pending update does not keep the fragment reachable.
     */
    public static class UpdateCompleteListener implements ActivityUpdater.UpdateCompleteListener
    {
        private final WeakReference<CommentsFragment> mCommentsFragment;

        @Override
        public void onUpdateComplete(final boolean success, final MedicationActivity medicationActivity)
        {
            final CommentsFragment commentsFragment = mCommentsFragment.get();

            // Drops the result when the fragment has been collected or processResponses returns
            // false.
            if (commentsFragment == null || !commentsFragment.processResponses())
            {
                Logger.a("CommentsFragment", "CommentsFragment is out of scope in onUpdateComplete.");
                return;
            }

            // On failure nothing happens, and the screen keeps the typed text.
            if (success)
            {
                final ComponentActivity activity = commentsFragment.getActivity();

                if (activity != null)
                {
                    AppUtils.hideKeyboard(activity);
                    activity.onBackPressed();
                }
            }
        }

        private UpdateCompleteListener(final CommentsFragment commentsFragment)
        {
            mCommentsFragment = new WeakReference<>(commentsFragment);
        }
    }
}
