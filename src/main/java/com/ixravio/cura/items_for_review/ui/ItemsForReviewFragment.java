/*
 * Shows the selected patient's results and orders that await review in a refreshable list, and
 * lets the user check items and post them as reviewed. getData sends a request for the current
 * encounter, and onResponse rebuilds the rows under section headers. It restores checkmarks from
 * two selection maps, one for results keyed by version and event id and one for orders keyed by
 * order id. Checking rows updates those maps and an action-mode bar, whose positive button posts
 * the selection. A callback with a null response type marks the end of that post, after which the
 * list is reloaded or pruned locally. Selections and scroll position are carried through saved
 * instance state.
 */
package com.ixravio.cura.items_for_review.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.ixravio.cura.base.CuraRefreshAuthnFragment;
import com.ixravio.cura.base.ICuraFragment.OnFragmentSelected;
import com.ixravio.cura.base.OnDrawerListener;
import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.items_for_review.R;
import com.ixravio.cura.items_for_review.datamodel.ItemsForReviewList;
import com.ixravio.cura.items_for_review.datamodel.ItemsForReviewList.OrderResult;
import com.ixravio.cura.items_for_review.datamodel.ItemsForReviewList.ReviewResult;
import com.ixravio.cura.items_for_review.datamodel.ItemsForReviewRequest;
import com.ixravio.cura.items_for_review.datamodel.StoreItemsReviewed;
import com.ixravio.cura.items_for_review.datamodel.StoreItemsReviewed.OrderReviewItem;
import com.ixravio.cura.items_for_review.datamodel.StoreItemsReviewed.ResultReviewItem;
import com.ixravio.cura.items_for_review.datamodel.common.EncounterData;
import com.ixravio.cura.items_for_review.ui.elements.OrderListItem;
import com.ixravio.cura.items_for_review.utils.ItemsForReviewUtils;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.IDataRetriever.DataArgs;
import com.ixravio.cura.requestor.MockDataManager;
import com.ixravio.cura.scanning.BarcodeAcceptanceTypeContext;
import com.ixravio.cura.ui.elements.ActionMode2Option;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IItem.ViewHolder;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.TextListItem;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.cura.vitals.base.ResultListData;
import com.ixravio.cura.vitals.datamodel.common.Result;
import com.ixravio.cura.vitals.ui.ItemDetailsResultFragment;
import com.ixravio.cura.vitals.ui.ResultListItem;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;

import app.review.ReviewItemClickListener;
import app.review.listeners.ItemReviewSelectionListener;
import shared.strings.concat.helper.MessageFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the checkbox listener for both result rows and order rows, so each check change lands
 * in the matching selection map.
 */
public class ItemsForReviewFragment extends CuraRefreshAuthnFragment
    implements ResultListItem.OnResultListItemListener<Long>, OrderListItem.OrderItemListener {

    /**
     * Set in onAttach from the host activity, which must implement it, and cleared in onDetach; it
     * opens the detail screens for clicked rows.
     */
    private transient OnFragmentSelected mCallback;

    /**
     * Optional; stays null when the host activity does not implement the drawer listener, so each
     * use checks for null first.
     */
    private transient OnDrawerListener mDrawerCallback;

    /**
     * Built in onCreate and stays null when the activity is already finishing; it shows the review
     * button with the selection count and routes presses to mActionModeCallback.
     */
    private ActionMode2Option mActionMode2Option;

    /**
     * Selected results keyed by "updtCnt_eventId". For example, version 3 of event 1001 gives
     * "3_1001", so a new version of the same event gets a different key.
     */
    private final HashMap<String, ResultReviewItem> mMapResultItemsSelected = new HashMap<>();

    /**
     * Selected orders keyed by their latest action's order id. The whole OrderResult is kept
     * because submission expands it into review items.
     */
    private final HashMap<Long, OrderResult> mMapOrderItemsSelected = new HashMap<>();

    private ListArrayRecyclerAdapter mAdapter;

    private RecyclerView mListView;

    /**
     * False until the first forced load in onAuthnStart; once true, later authentications read
     * from the cache only.
     */
    private boolean mShowCacheOnly;

    /**
     * Adapter position restored after a reload. It is captured in onStop, saved with instance
     * state, and reset to 0 on pull to refresh, back navigation and empty responses.
     */
    private int mFirstVisibleItemIndex;

    /**
     * Keeps the last posted payload so that, after a successful post, its ids can be removed from
     * the list without a refetch.
     */
    private StoreItemsReviewed mReviewedItems;

    private final ActionMode2Option.Callback mActionModeCallback = new ActionMode2Option.Callback() {
        // Gathers every checked result and order into one payload and posts it.
        @Override
        public void onPositiveClicked() {
            // Locks the fragment, the same monitor the synchronized response handlers use, so the
            // maps are not rebuilt while being copied.
            synchronized (ItemsForReviewFragment.this) {
                AppUtils.logCheckPoint(getActivity(), "CURA_ITEMSFORREVIEW_WRITE",
                    "LOAD");

                // Disabled before posting so a second tap cannot send the payload twice; the error
                // and no-content handlers turn it back on.
                mActionMode2Option.enablePositiveOption(false);

                // A fresh payload for each post; each list is created only when it gets an item,
                // so a type with no selection stays null.
                mReviewedItems = new StoreItemsReviewed();

                for(ResultReviewItem item : mMapResultItemsSelected.values()) {

                    // Safety check - should never happen - silently continue
                    if(item == null)
                        continue;

                    if(mReviewedItems.results == null)
                        mReviewedItems.results = new ArrayList<ResultReviewItem>();

                    mReviewedItems.results.add(item);
                }

                for(OrderResult orderResult : mMapOrderItemsSelected.values()) {

                    // Safety check - should never happen - silently continue
                    if(orderResult == null)
                        continue;

                    if(mReviewedItems.orders == null)
                        mReviewedItems.orders = new ArrayList<OrderReviewItem>();

                    // One selected order can expand into several review items, hence addAll.
                    mReviewedItems.orders.addAll(ItemsForReviewUtils.buildOrderReviewItemList(orderResult));
                }

                // Marks the coming load as a forced refresh before the post goes through the
                // shared dialog controller and response processor.
                setRefreshData(IDataRetriever.DataArgs.FORCE_REFRESH);
                ItemsForReviewUtils.submitReviewedItems(mRefreshData.getDialogController(), mResponseProcessor,
                    ItemsForReviewFragment.this, mReviewedItems);
                getActivity().invalidateOptionsMenu();
            }
        }

        @Override
        public void onNegativeClicked() {
            // Cancels the selection: hides the bar, unchecks every result and order row in the
            // adapter, then empties both maps so the count goes back to zero. onBackPressed also
            // calls this.
            synchronized (ItemsForReviewFragment.this) {
                mActionMode2Option.hideActionMode(true,ItemsForReviewFragment.this);

                for(IListItem item : mAdapter) {
                    if(item instanceof ResultListItem) {
                        ((ResultListItem<?>) item).setChecked(false);
                    }
                    else if(item instanceof OrderListItem) {
                        ((OrderListItem) item).setChecked(false);
                    }
                }

                mMapResultItemsSelected.clear();
                mMapOrderItemsSelected.clear();
            }

            getActivity().invalidateOptionsMenu();
        }

        @Override
        public void setDrawerHomeIndicatorEnabled(boolean enabled) {
        }
    };

    /**
     * Sets the log tag and the read checkpoint name; the cache lookback value is handed to the
     * base class as is.
     */
    public ItemsForReviewFragment() {
        TAG = "ItemsForReviewFragment";
        mCheckpointName = "CURA_ITEMSFORREVIEW_READ";
        setDefaultCacheLookback(300);
    }

    /*
     * Called by the adapter's item click listener.
     */
    public static void handleItemClick(final ItemsForReviewFragment itemsForReviewFragment,
                                       final ViewHolder viewHolder, final IListItem item) {
        // Hands the click to the instance method, so the listener only needs a fragment reference.
        itemsForReviewFragment.onItemClickAction(viewHolder, item);
    }

    /**
     * The row first handles its own click, passing true, then the fragment opens that row's detail
     * screen; headers and other item types are ignored.
     */
    private void onItemClickAction(final ViewHolder viewHolder, final IListItem item) {
        if(item instanceof ResultListItem) {
            ResultListItem<Long> resultListItem = (ResultListItem<Long>) item;
            resultListItem
                .onListItemClick((ResultListItem.ViewHolder) viewHolder, true);
            onItemClick(resultListItem);
        }
        else if(item instanceof OrderListItem) {
            OrderListItem
                .onListItemClick((OrderListItem.ViewHolder) viewHolder, true);
            onItemClick((OrderListItem) item);
        }
    }

    /*
     * Called by the adapter's item long-click listener.
     */
    public static void handleItemSelection(final ViewHolder viewHolder, final IListItem item) {
        onItemSelectionAction(viewHolder, item);
    }

    /**
     * Long-click path: it passes false to the row's click handler and opens nothing, so it needs
     * no fragment state and can be static.
     */
    private static void onItemSelectionAction(final ViewHolder viewHolder, final IListItem item) {
        if(item instanceof ResultListItem) {
            ResultListItem<Long> resultListItem = (ResultListItem<Long>) item;
            resultListItem
                .onListItemClick((ResultListItem.ViewHolder) viewHolder, false);
        }
        else if(item instanceof OrderListItem) {
            OrderListItem
                .onListItemClick((OrderListItem.ViewHolder) viewHolder, false);
        }
    }

    /**
     * Requires a selected patient and throws IllegalStateException otherwise. The request carries
     * a single encounter built from the current encounter and patient ids.
     */
    @Override
    public void getData(DataArgs args) {
        Logger.d(TAG, "GetData");
        super.getData(args);

        if(PatientContext.isPatientSelected()) {
            ItemsForReviewRequest request = new ItemsForReviewRequest();

            // Create the encounters array needed for the request
            request.encounters = new ArrayList<EncounterData>();

            // Add the encounter_data object needed for the request
            EncounterData encounterData = new EncounterData();
            encounterData.encounterId = PatientContext.getEncounterId();
            encounterData.personId = PatientContext.getPatientId();

            request.encounters.add(encounterData);

            boolean cacheResponse = true;

            // Pull to refresh always caches the response and scrolls back to the top on the next
            // load.
            if(args == DataArgs.PULL_TO_REFRESH) {
                mFirstVisibleItemIndex = 0;
                cacheResponse = true;
            }
            else {
                // args cannot be PULL_TO_REFRESH here, so this gives true on the first forced load
                // and false once cache-only mode is on, for example for the CACHE_ONLY load in
                // onAuthnStart.
                cacheResponse = !mShowCacheOnly || args == DataArgs.PULL_TO_REFRESH;
            }

            ItemsForReviewUtils.retrieveItemsForReviewList(mRefreshData.getDialogController(), mResponseProcessor,
                this, request, cacheResponse);
        }
        else {
            throw new IllegalStateException("Not allowed on items for review screen due to patient not in context.");
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The host must implement OnFragmentSelected or attaching fails with a ClassCastException
        // that names the activity; the drawer listener is optional.
        if(!(activity instanceof OnFragmentSelected)) {
            throw new ClassCastException(MessageFormatUtils.format(
                activity, " must implement OnFragmentSelected"));
        }
        mCallback = (OnFragmentSelected)activity;

        if(activity instanceof OnDrawerListener) {
            mDrawerCallback = (OnDrawerListener)activity;
        }
    }

    @Override
    public void onAuthnStart() {
        super.onAuthnStart();
        // The first authentication forces a server load and then switches to cache-only, so later
        // authentications reuse the cached list until onBackPressed clears the flag.
        if(mShowCacheOnly) {
            getData(DataArgs.CACHE_ONLY);
        }
        else {
            getData(DataArgs.FORCE_REFRESH);
            mShowCacheOnly = true;
        }
    }

    /**
     * Pressing back after selecting items to mark as reviewed will clear out the selected items.
     */
    @Override
    public boolean onBackPressed() {
        // With nothing selected, back navigates as usual and resets scroll and cache mode. With a
        // selection, back only clears it and returns true to consume the press.
        if(mMapResultItemsSelected.isEmpty() && mMapOrderItemsSelected.isEmpty()) {
            mFirstVisibleItemIndex = 0;
            mShowCacheOnly = false;
            return super.onBackPressed();
        }
        else {
            mActionModeCallback.onNegativeClicked();
            return true;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        setHasBackPressAction(true);
        // When the activity is finishing, only the base onCreate runs and mActionMode2Option stays
        // null, which is why onPause checks it.
        if(getActivity().isFinishing()) {
            super.onCreate(savedInstanceState);
            return;
        }

        // Restores both maps and the scroll index. The instanceof checks leave a map unchanged
        // when its entry is missing or of another type, and the keys must match
        // onSaveInstanceState.
        if(savedInstanceState != null) {
            Object tempObject = savedInstanceState.getSerializable("CURA_ITEMS_FOR_REVIEW_RESULT_ITEMS_SELECTED_MAP");
            if(tempObject instanceof HashMap<?, ?>) {
                mMapResultItemsSelected.clear();
                mMapResultItemsSelected.putAll((HashMap<String, ResultReviewItem>)tempObject);
            }

            tempObject = savedInstanceState.getSerializable("CURA_ITEMS_FOR_REVIEW_ORDER_ITEMS_SELECTED_MAP");
            if(tempObject instanceof HashMap<?, ?>) {
                mMapOrderItemsSelected.clear();
                mMapOrderItemsSelected.putAll((HashMap<Long, OrderResult>)tempObject);
            }

            mFirstVisibleItemIndex = savedInstanceState.getInt("CURA_ITEMS_FOR_REVIEW_FIRST_VISIBLE_ITEM_INDEX", 0);
        }

        String title = getString(R.string.items_for_review_fragment_title);
        // Starts with a count of 0; setActionMode2Option later writes the real count.
        String action = getString(R.string.review_with_count, 0);

        mActionMode2Option = new ActionMode2Option(((AppCompatActivity)getActivity()), mActionModeCallback, title,
            action);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The load checkpoint is logged even when the activity is finishing.
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "LOAD");
        View view = inflater.inflate(R.layout.items_for_review_fragment, container, false);
        // Returns the inflated view without wiring the list, so mListView and mAdapter stay null
        // in that case.
        if(getActivity().isFinishing()) {
            return view;
        }

        if(view != null) {
            // The swipe layout goes to the base class, which drives pull to refresh.
            setRefreshLayout((SwipeRefreshLayout)view.findViewById(R.id.refresh_layout_items_for_review));
            mListView = (RecyclerView)view.findViewById(R.id.listView);
            mAdapter = new ListArrayRecyclerAdapter(getActivity());
            mListView.setHasFixedSize(true);
            mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mListView.setAdapter(mAdapter);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setHasBackPressAction(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
        mDrawerCallback = null;
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error, Class responseType) {
        if(responseType != null) {
            super.onErrorResponse(error, responseType);
        }
        else {
            // Error response is from posting the items reviewed. Re-enable the review link.
            mActionMode2Option.enablePositiveOption(true);
        }
    }

    @Override
    public void onFailedResponse(Class failedResponseType, final boolean reAttemptingForLastItem) {
        // A null type is the failed review post and is handled like an error. For failed list
        // loads, the button is disabled unless the last item is being tried again.
        if(failedResponseType == null) {
            // No response type means posting the items reviewed failed; handle it as an error response.
            onErrorResponse(null, null);
        }
        else {
            if(!reAttemptingForLastItem) {
                mActionMode2Option.enablePositiveOption(false);
            }

            super.onFailedResponse(failedResponseType, reAttemptingForLastItem);
        }
    }

    @Override
    public void onItemCheckedChanged(final ResultListItem<Long> item, final boolean isChecked) {
        // After expanding the action bar, adds or removes the result under the same "version_id"
        // key that onResponse builds. A null item or null data changes no map, but the menu is
        // still invalidated.
        setActionBarExpanded(true);

        if(item != null && item.getData() != null) {
            if(isChecked) {
                ResultReviewItem resultReviewItem = new ResultReviewItem();
                resultReviewItem.eventId = item.getData().getResult().id;
                resultReviewItem.updtCnt = item.getData().getResult().version;

                mMapResultItemsSelected.put(resultReviewItem.updtCnt + "_" + resultReviewItem.eventId,
                    resultReviewItem);
            }
            else {
                mMapResultItemsSelected.remove(
                    item.getData().getResult().version + "_" + item.getData().getResult().id);
            }
        }

        getActivity().invalidateOptionsMenu();
    }

    public void onItemClick(final ResultListItem<?> item) {
        // Opens the result detail screen with arguments built from the row's data; does nothing
        // while detached, because mCallback is then null.
        if(item != null && mCallback != null) {
            Logger.debug(TAG, String.format("Result %s selected", item.getTitle()));
            mCallback.onFragmentSelected(ItemDetailsResultFragment.class,
                ItemDetailsResultFragment.buildArguments(item.getData()));
        }
    }

    @Override
    public synchronized void onNoContentResponse(final CernResponse response, final Class responseType) {
        super.onNoContentResponse(response, responseType);
        mFirstVisibleItemIndex = 0;

        // The scroll reset above still happens when detached; nothing touching views runs.
        if(getActivity() == null) {
            return;
        }

        // Removed first; it is added back below only when rows remain after local pruning.
        mListView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));

        // Post succeeded: the button is re-enabled and both selections are emptied.
        if(responseType == null) {
            Logger.debug(TAG, "Items successfully reviewed");
            mActionMode2Option.enablePositiveOption(true);
            mMapResultItemsSelected.clear();
            mMapOrderItemsSelected.clear();
            // With the read-mock-data flag set, the posted ids are removed from the adapter
            // directly, and a placeholder is shown if nothing remains; otherwise the list is
            // reloaded from the server.
            if(MockDataManager.getReadMockDataFlag()) {
                if(mReviewedItems != null) {
                    if(mReviewedItems.results != null) {
                        for(ResultReviewItem resultReviewItem : mReviewedItems.results) {
                            removeItemFromView(resultReviewItem.eventId);
                        }
                    }

                    if(mReviewedItems.orders != null) {
                        for(OrderReviewItem orderReviewItem : mReviewedItems.orders) {
                            removeItemFromView(orderReviewItem.orderId);
                        }
                    }
                }

                if(mAdapter.isEmpty()) {
                    mAdapter.add(new TextListItem(getString(R.string.itemsforreview_nodataavailable),
                        R.layout.empty_summary_text_item).setItemClickable(false));
                }
                else {
                    mListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
                }
            }
            else {
                // Just refresh the list from the server
                mShowCacheOnly = false;
                // Cache-only mode is cleared just for this call, so getData caches the fresh
                // response, and then set again.
                getData(DataArgs.FORCE_REFRESH);
                mShowCacheOnly = true;
            }

            AppUtils.logCheckPoint(getActivity(), "CURA_ITEMSFORREVIEW_WRITE",
                "RESPONSE_WITH_CONTENT");
        }
        else if(responseType == ItemsForReviewList.class) {
            // Replaces every row with one non-clickable placeholder.
            ArrayList<IListItem> emptyList = new ArrayList<>();
            emptyList.add(new TextListItem(getString(R.string.itemsforreview_nodataavailable),
                R.layout.empty_summary_text_item).setItemClickable(false));
            mAdapter.replaceAll(emptyList);
        }

        getActivity().invalidateOptionsMenu();
        setFragmentVisibility(true);
    }

    @Override
    public void onPause() {
        // Null when onCreate returned early for a finishing activity.
        if(mActionMode2Option != null) {
            mActionMode2Option.hideActionMode(false, this);
        }
        super.onPause();
    }

    @Override
    public synchronized void onResponse(final Object response) {
        super.onResponse(response);
        Logger.d(TAG, "onResponse");

        if(!(response instanceof ItemsForReviewList)) {
            throw new IllegalArgumentException("Model not of type ItemsForReviewList");
        }

        HashMap<String, ResultReviewItem> tempResultsReviewItemsSelected = new HashMap<>();
        HashMap<Long, OrderResult> tempOrdersReviewItemsSelected = new HashMap<>();

        ItemsForReviewList itemsForReviewListItem = (ItemsForReviewList)response;

        // Break up the data response into separate listItems
        ArrayList<IListItem> listData = new ArrayList<>();

        /*
         * First, add all the results.
         */
        if(itemsForReviewListItem.resultsForReview != null && !itemsForReviewListItem.resultsForReview.isEmpty()) {
            String resultsHeaderTitle = getString(R.string.itemsforreview_results_header);
            listData.add(new TextListItem(resultsHeaderTitle, R.layout.header_item).setItemClickable(false));

            for(ReviewResult reviewResult : itemsForReviewListItem.resultsForReview) {

                // Safety check - should never happen - silently continue
                if(reviewResult == null)
                    continue;

                boolean checked = false;
                // For example, updtCnt 2 and eventId 55 give "2_55"; a selected result whose
                // version changed on the server no longer matches and comes back unchecked.
                String key = reviewResult.updtCnt + "_" + reviewResult.eventId;
                if(mMapResultItemsSelected.containsKey(key)) {
                    checked = true;
                    ResultReviewItem resultReviewItem = new ResultReviewItem();
                    resultReviewItem.updtCnt = reviewResult.updtCnt;
                    resultReviewItem.eventId = reviewResult.eventId;
                    tempResultsReviewItemsSelected.put(resultReviewItem.updtCnt + "_" + resultReviewItem.eventId, resultReviewItem);
                }

                // Only results that could be converted are added to the list
                Result result = populateDefaultValues(reviewResult);
                if(result != null) {
                    ResultListItem<Long> resultItem = new ResultListItem<>(this.getActivity(), result, true,
                        reviewResult.eventId);
                    listData.add(resultItem.setSelectionListener(this, checked));
                }
            }
        }

        /*
         * Now, add all the order's for review.
         */
        if(itemsForReviewListItem.ordersForReview != null && !itemsForReviewListItem.ordersForReview.isEmpty()) {
            String ordersHeaderTitle = getString(R.string.itemsforreview_orders_header);
            listData.add(new TextListItem(ordersHeaderTitle, R.layout.header_item).setItemClickable(false));

            for(OrderResult orderResult : itemsForReviewListItem.ordersForReview) {

                // Safety check - should never happen - silently continue
                if(orderResult == null)
                    continue;

                boolean checked = false;
                // Keyed by latest action order id; the stored value becomes the OrderResult from
                // this response.
                if(mMapOrderItemsSelected.containsKey(orderResult.latestAction.orderId)) {
                    checked = true;
                    tempOrdersReviewItemsSelected.put(orderResult.latestAction.orderId, orderResult);
                }

                OrderListItem orderItem = new OrderListItem(orderResult);
                listData.add(orderItem.setSelectionListener(this, checked));
            }
        }

        mMapResultItemsSelected.clear();
        mMapOrderItemsSelected.clear();

        mMapResultItemsSelected.putAll(tempResultsReviewItemsSelected);
        mMapOrderItemsSelected.putAll(tempOrdersReviewItemsSelected);

        // Replace the data
        mAdapter.replaceAll(listData);

        // Empty only when both sections produced nothing. A list with headers alone, for example
        // when every result had eventId 0, takes the else branch.
        if(mAdapter.isEmpty()) {
            onNoContentResponse(null, ItemsForReviewList.class);
        }
        else {
            mListView.removeItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(this.getActivity()));
            mListView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(this.getActivity()));
            // Scrolls only when the saved index fits the new list; for example, index 12 with 8
            // rows leaves the list at the top.
            if(mFirstVisibleItemIndex < mAdapter.getItemCount()) {
                mListView.getLayoutManager().scrollToPosition(mFirstVisibleItemIndex);
            }
            // Selection listener is used for items for review
            mAdapter.setOnItemClickListener(new ItemReviewSelectionListener(this));
            mAdapter.setOnItemLongClickListener(ReviewItemClickListener.instance);

            // Update the action mode option text
            setActionMode2Option();
            if(getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
            setFragmentVisibility(true);
            notifyResponseReceivedListeners(ItemsForReviewFragment.class);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Both maps go into the bundle as Serializable HashMaps under the keys onCreate reads
        // back.
        outState.putSerializable("CURA_ITEMS_FOR_REVIEW_RESULT_ITEMS_SELECTED_MAP",
            mMapResultItemsSelected);
        outState.putSerializable("CURA_ITEMS_FOR_REVIEW_ORDER_ITEMS_SELECTED_MAP",
            mMapOrderItemsSelected);
        outState.putInt("CURA_ITEMS_FOR_REVIEW_FIRST_VISIBLE_ITEM_INDEX", mFirstVisibleItemIndex);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Records the first visible row for the next load; mListView is null when onCreateView
        // skipped wiring.
        if(mListView != null) {
            mFirstVisibleItemIndex = ((LinearLayoutManager)mListView.getLayoutManager())
                .findFirstVisibleItemPosition();
        }

        super.onStop();
    }

    @Override
    public void setActionBarWaitCursor(final boolean showWaitCursor) {
        // Ignore wait cursors for Items For Review
        return;
    }

    @Override
    public void setupActionBar() {
        setActionMode2Option();
        if(mDrawerCallback != null) {
            mDrawerCallback.setDrawerIndicatorEnabled(mDrawerCallback.isDrawerOpen());
        }

        if(getActivity() != null) {
            AppCompatActivity activity = (AppCompatActivity)getActivity();

            ActionBar actionBar = activity.getSupportActionBar();
            if(actionBar != null) {
                actionBar.setTitle(getString(R.string.items_for_review_fragment_title));
            }
        }
    }

    // Once an order is selected that we can get it's data and display the appropriate info
    public void onItemClick(final OrderListItem item) {
        // Hides the review bar before opening the order detail screen, since the user is leaving
        // this list; does nothing while detached.
        if(item != null && mCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CuraBundleParameter", item.getData());
            // Make sure to turn off the option since order was clicked we are leaving items for review
            mActionMode2Option.hideActionMode(true, this);
            Logger.debug(TAG, String.format("Order %s selected", item.getTitle()));
            mCallback.onFragmentSelected(ItemDetailsOrdersFragment.class,
                ItemDetailsOrdersFragment.buildArguments(item.getData()));
        }
    }

    @Override
    public void onItemCheckedChanged(final OrderListItem item, final boolean isChecked) {
        setActionBarExpanded(true);

        if(item != null && item.getData() != null) {
            if(isChecked) {
                mMapOrderItemsSelected.put(item.getData().latestAction.orderId, item.getData());
            }
            else {
                mMapOrderItemsSelected.remove(item.getData().latestAction.orderId);
            }
        }

        getActivity().invalidateOptionsMenu();
    }

    /**
     * Builds a Result item from the passed in ReviewResult. Returns null if the ReviewResult is
     * null or has no event id.
     *
     * @param reviewResult ReviewResult The result
     * @return Result
     */
    private Result populateDefaultValues(final ReviewResult reviewResult) {
        // An eventId of 0 counts as missing.
        if(reviewResult == null || reviewResult.eventId == 0) {
            return null;
        }

        Result result = new Result();
        result.id = reviewResult.eventId;
        result.version = reviewResult.updtCnt;
        result.display = reviewResult.display;
        result.normalcy = reviewResult.normalcy;
        result.result_status = reviewResult.resultStatus;
        result.result_modified_ind = reviewResult.modified;
        result.date_time = reviewResult.resultDtTm;
        // Age text is computed from the result time relative to now.
        result.age = TimeCalculator.getTimeAgo(getActivity(), reviewResult.resultDtTm);

        // With no values, both value and unit show the default placeholder string.
        if(reviewResult.values == null || reviewResult.values.isEmpty()) {
            // no result values exist - set value to default when searching for list of
            // results
            result.value = getString(R.string.value_default);
            result.unit = getString(R.string.value_default);
        }
        else {
            // first value returned is set to value
            result.value = AppUtils.defaultField(getActivity(), reviewResult.values.get(0).valueDisplay).toString();
            result.unit = reviewResult.values.get(0).unitDisplay;

            if(reviewResult.comments != null && !reviewResult.comments.isEmpty()) {
                result.hasComment = true;
                result.comments = reviewResult.comments;
            }

            if(reviewResult.normalReferenceRange != null) {
                result.normalReferenceRange = reviewResult.normalReferenceRange;
            }
        }

        return result;
    }

    /**
     * Setup the ActionMode2Option
     */
    private void setActionMode2Option() {
        // The text shows the combined count; for example, 2 results plus 1 order read as 3. The
        // button is enabled only while the fragment's view is present and not GONE. The bar is
        // hidden when nothing is selected or while the drawer is open.
        if(mActionMode2Option != null) {
            mActionMode2Option.setPositiveText(getString(R.string.review_with_count,
                mMapResultItemsSelected.size() + mMapOrderItemsSelected.size()));
            if(getView() != null && getView().getVisibility() != View.GONE) {
                mActionMode2Option.enablePositiveOption(true);
            }
            if(mMapResultItemsSelected.isEmpty() && mMapOrderItemsSelected.isEmpty()) {
                mActionMode2Option.hideActionMode(true, this);
            }
            else {
                if(mDrawerCallback == null || !mDrawerCallback.isDrawerOpen()) {
                    mActionMode2Option.showActionMode(this);
                }
                else {
                    mActionMode2Option.hideActionMode(true, this);
                }
            }
        }

        // Passes 126 when nothing is selected and 0 otherwise; these values are not interpreted
        // here.
        BarcodeAcceptanceTypeContext.enableScanningProcessors(
            mMapResultItemsSelected.isEmpty() && mMapOrderItemsSelected.isEmpty() ?
                126 :
                0
        );
    }

    /**
     * Scans from the end for the first row whose result id or latest-action order id equals
     * removeId; other rows count as -1. Returns whether a row was removed.
     */
    private synchronized boolean removeItemFromView(final long removeId) {
        for(int i = mAdapter.size() - 1; i >= 0; i--) {
            IItem data = mAdapter.get(i);
            if(data != null && data.getData() != null) {
                long dataEventId = -1;
                if(data.getData() instanceof ResultListData) {
                    dataEventId = ((ResultListData)data.getData()).getResult().id;
                }
                else if(data.getData() instanceof OrderResult) {
                    dataEventId = ((OrderResult)data.getData()).latestAction.orderId;
                }

                if(removeId == dataEventId) {
                    mAdapter.remove(i);
                    // Drops a header left with nothing under it. For example, in [results header,
                    // R1, orders header, O1], removing O1 at index 3 leaves size 3 equal to i with
                    // a header at 2, so that header goes too.
                    if(mAdapter.get(i - 1) instanceof TextListItem && (mAdapter.size() == i
                        || mAdapter.get(i) instanceof TextListItem)) {
                        mAdapter.remove(i - 1);
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
