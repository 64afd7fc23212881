package com.ixravio.cura.vitals.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.ui.elements.CommentListItem;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.vitals.R;
import com.ixravio.cura.vitals.base.ResultListData;
import com.ixravio.cura.vitals.datamodel.common.BaseResult;
import com.ixravio.cura.vitals.datamodel.common.Comment;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment for item results details. This fragment should be used for components providing single results in
 * vitals.
 *
 */
public class ItemDetailsResultFragment extends BaseItemDetailsFragment {
    /**
     * Argument keys for the three display flags; any flag missing from the arguments reads as true
     * in onCreate.
     */
    private static final String ARG_SHOWNORMALRANGE = "CURA_VITALS_ITEM_DETAILS_RESULT_SHOW_NORMAL_RANGE";
    private static final String ARG_SHOWSTATUS = "CURA_VITALS_ITEM_DETAILS_RESULT_SHOW_STATUS";
    private static final String ARG_SHOWCOMMENTS = "CURA_VITALS_ITEM_DETAILS_RESULT_SHOW_COMMENTS";

    private ListArrayRecyclerAdapter mAdapter;

    private boolean mShowNormalRange;
    private boolean mShowStatus;
    private boolean mShowComments;

    public ItemDetailsResultFragment() {
        this.TAG = "ItemDetailsResultFragment";
        this.mCheckpointName = "RESULTDETAIL";
    }

    /**
     * A common way to construct the correct bundle for the fragment. There are specific flags handled for this
     * type of item details.
     *
     * @param resultListItemData : data to show on the details fragment (including values, units, format)
     * @param showNormalRange : show normal range information or not.
     * @param showComments : show comments information or not.
     * @param showStatus : show the status information or not.
     * @return bundle to be used in this fragment
     * @throws IllegalArgumentException if resultListItemData is null.
     */
    public static Bundle buildArguments(ResultListData<?> resultListItemData, boolean showNormalRange, boolean showComments, boolean showStatus) throws IllegalArgumentException {
        if (resultListItemData == null) {
            throw new IllegalArgumentException("ResultListData must be provided");
        }

        final Bundle bundle = new Bundle();
        // Key must match the one BaseItemDetailsFragment reads in onCreate, or that fragment
        // throws for missing data.
        bundle.putSerializable("CuraBundleParameter", resultListItemData);
        bundle.putBoolean(ARG_SHOWNORMALRANGE, showNormalRange);
        bundle.putBoolean(ARG_SHOWCOMMENTS, showComments);
        bundle.putBoolean(ARG_SHOWSTATUS, showStatus);
        return AppUtils.createCleanBundle(bundle);
    }

    /**
     * Builds the comments section as a header, then one row per comment, or a placeholder row when
     * there are none.
     */
    private List<IListItem<?>> buildCommentsList(ResultListData<?> contentData) {
        final List<IListItem<?>> commentsList = new ArrayList<>();

        // Returns an empty list with no header when detached, because getString needs an attached
        // context.
        if (getActivity() == null || getActivity().getResources() == null) {
            return commentsList;
        }

        // Add sub-header for comments section
        commentsList.add(new TextListItem(getString(R.string.comments_title), R.layout.header_item).setItemClickable(false));

        if (contentData != null) {
            BaseResult baseResult = contentData.getResult();

            if (baseResult != null && baseResult.comments != null) {
                for (final Comment comments : baseResult.comments) {
                    commentsList.add(new CommentListItem(comments.commentText, comments.authorName, comments.commentTime).setItemClickable(false));
                }
            }
        }

        // if there weren't any comments available, show an indicator ui.
        if (commentsList.size() <= 1) {
            TextListItem textListItem = new TextListItem<String>(R.layout.ghost_item);
            textListItem.setTitle(getString(R.string.no_comments));
            commentsList.add(textListItem.setItemClickable(false));
        }

        return commentsList;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        // super.onCreate validates the data first; when the activity is finishing it returns
        // without throwing, and the flags below are still read.
        super.onCreate(savedInstance);

        final Bundle bundle = getArguments();
        // Defaults of true match the single-argument buildArguments, so missing flags show every
        // section.
        mShowNormalRange = bundle.getBoolean(ARG_SHOWNORMALRANGE, true);
        mShowStatus = bundle.getBoolean(ARG_SHOWSTATUS, true);
        mShowComments = bundle.getBoolean(ARG_SHOWCOMMENTS, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final Activity activity = getActivity();

        // If the activity is finishing we don't need to configure anything else.
        if (activity.isFinishing()) {
            return view;
        }

        final RecyclerView listView = (RecyclerView) view.findViewById(R.id.itemDetails_listView);
        mAdapter = new ListArrayRecyclerAdapter(activity);
        // Tells RecyclerView its own size does not depend on the adapter contents, so it can skip
        // relayout when items change.
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        listView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(activity));
        listView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class responseClass) {
        super.onNoContentResponse(response, responseClass);
        // Makes the fragment visible on an empty response, just as a full response does.
        setFragmentVisibility(true);
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "RESPONSE_WITH_NO_CONTENT");
    }

    /**
     * Updates the list with the details for the current received data.
     */
    @Override
    public void onResponse(Object object) {
        super.onResponse(object);
        Logger.debug(TAG, "onResponse");

        // Checked after super.onResponse, so the base class still sees every response; getString
        // below needs an attached activity.
        if (getActivity() == null) {
            Logger.debug(TAG, "Activity is null");
            return;
        }

        // Also rejects null, since instanceof is false for null; getData passes mSerializableData,
        // which stays null if onCreate returned early.
        if (!(object instanceof ResultListData)) {
            Logger.debug(TAG, "Model is not a ResultListItem.");
            return;
        }

        final ResultListData<?> contentData = (ResultListData<?>) object;
        // Rows in fixed order: title with detailed range, the value row (two values, each with its
        // own normalcy, joined by value_divider), date and time, then normal range, status and
        // comments when their flags are set.
        final List<IListItem<?>> contentList = new ArrayList<>();

        // Add title for page
        contentList.add(new DetailsTitleListItem(contentData.getTitle(), contentData.getDetailedRange())
                .setItemClickable(false));

        // Add value section
        contentList.add(new ValueListItem(getString(R.string.itemdetails_details_valuetitle), AppUtils.ResultType.RESULT,
                contentData.getValue1(), contentData.getNormalcy1(), contentData.getValue2(),
                contentData.getNormalcy2(), getString(R.string.value_divider)).setItemClickable(false));

        contentList.add(new ValueListItem(getString(R.string.itemdetails_details_datetimetitle), AppUtils.ResultType.NONE, contentData.getTimestamp()).setItemClickable(false));

        if (mShowNormalRange) {
            contentList.add(new ValueListItem(getString(R.string.itemdetails_details_normaltitle), AppUtils.ResultType.NONE, contentData.getRange()).setItemClickable(false));
        }

        if (mShowStatus) {
            contentList.add(new ValueListItem(getString(R.string.itemdetails_details_statustitle), AppUtils.ResultType.NONE, contentData.getStatus()).setItemClickable(false));
        }

        if (mShowComments) {
            contentList.addAll(buildCommentsList(contentData));
        }

        // Each response builds a fresh list and hands all of it to the adapter.
        mAdapter.replaceAll(contentList);

        // Visibility and listener calls come after the adapter holds the rows, so listeners see a
        // filled list.
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(ItemDetailsResultFragment.class);
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "RESPONSE_WITH_CONTENT");
    }

    /**
     * A common way to construct the correct bundle for the fragment. This signature defaults all the flags to true.
     *
     * @param resultListItemData : data to show on the details fragment (including values, units, format)
     * @return bundle to be used in this fragment
     * @throws IllegalArgumentException if resultListItemData is null.
     */
    public static Bundle buildArguments(ResultListData<?> resultListItemData) throws IllegalArgumentException {
        // Same as passing true for every flag, matching the defaults read in onCreate.
        return buildArguments(resultListItemData, true, true, true);
    }
}
