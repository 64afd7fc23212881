/*
 * Shows one order's details as a vertical list: a title row with the latest action's mnemonic, a
 * row for the latest action, then one row for each history entry. buildArguments puts the
 * OrderResult in a Bundle, and onResponse turns an OrderResult into rows. onResponse fills the
 * adapter that onCreateView creates, so it needs onCreateView to have run with a non-null view and
 * an activity that is not finishing. Both response handlers make the fragment visible and log a
 * checkpoint under the name set in the constructor.
 */
package com.ixravio.cura.items_for_review.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.items_for_review.R;
import com.ixravio.cura.items_for_review.datamodel.ItemsForReviewList;
import com.ixravio.cura.items_for_review.datamodel.common.OrderAction;
import com.ixravio.cura.items_for_review.ui.elements.OrderActionListItem;
import com.ixravio.cura.ui.elements.DetailsTitleListItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;
import com.ixravio.cura.ui.elements.decoration.DecoratorFactory;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.vitals.ui.BaseItemDetailsFragment;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailsOrdersFragment extends BaseItemDetailsFragment {
    private ListArrayRecyclerAdapter mAdapter;

    /**
     * Sets the inherited log tag and checkpoint name; both response handlers pass mCheckpointName
     * to AppUtils.logCheckPoint.
     */
    public ItemDetailsOrdersFragment() {
        TAG = ItemDetailsOrdersFragment.class.getSimpleName();
        mCheckpointName = "CURA_ITEMSFORREVIEW_ORDERDETAIL";
    }

    /**
     * Stores the order under the key CuraBundleParameter in a new Bundle. A null order throws
     * IllegalArgumentException instead of producing a Bundle with no order in it.
     */
    public static Bundle buildArguments(final ItemsForReviewList.OrderResult data) throws IllegalArgumentException {
        if (data == null) {
            throw new IllegalArgumentException("OrderResult must be provided");
        }

        Bundle args = new Bundle();
        args.putSerializable("CuraBundleParameter", data);

        return args;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup,
                             final Bundle savedInstanceState) {
        View view = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        // While the activity is finishing, the base view is returned without list setup, so
        // mAdapter is never assigned.
        if (getActivity().isFinishing()) {
            return view;
        }

        // A null base view also skips list setup.
        if (view != null) {
            RecyclerView recyclerView = view.findViewById(R.id.itemDetails_listView);

            mAdapter = new ListArrayRecyclerAdapter(getActivity());

            // Tells RecyclerView that adapter changes do not change its own size, so it does not
            // relayout itself for them.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(DecoratorFactory.getDefaultRecyclerDecorator(getActivity()));
        }

        return view;
    }

    @Override
    public void onNoContentResponse(CernResponse response, Class ignored) {
        super.onNoContentResponse(response, ignored);

        setFragmentVisibility(true);
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "RESPONSE_WITH_NO_CONTENT");
    }

    @Override
    public void onResponse(final Object model) {
        super.onResponse(model);

        Logger.d(TAG, "onResponse");

        if (!(model instanceof ItemsForReviewList.OrderResult)) {
            Logger.a(TAG, "Model is not an OrderResult.");
            return;
        }

        ItemsForReviewList.OrderResult orderResult = (ItemsForReviewList.OrderResult) model;

        ArrayList<IListItem<?>> itemList = new ArrayList<>();

        // The name of the order is the first IListItem
        itemList.add(new DetailsTitleListItem(orderResult.latestAction != null ? orderResult.latestAction.orderMnemonic : null, null).setItemClickable(false));

        // buildDetailsList returns null when latestAction is null, so the list then holds only the
        // title row.
        List<IListItem<?>> listItems = buildDetailsList(orderResult);
        if (listItems != null) {
            itemList.addAll(listItems);
        }

        // Example: a latest action plus two history entries gives four rows in this order: the
        // title, the latest action, then the two history actions as listed.
        mAdapter.replaceAll(itemList);

        // Visibility and listener notification come after the adapter has its rows.
        setFragmentVisibility(true);
        notifyResponseReceivedListeners(ItemDetailsOrdersFragment.class);
        AppUtils.logCheckPoint(getActivity(), mCheckpointName, "RESPONSE_WITH_CONTENT");
    }

    /**
     * Builds non-clickable action rows, with the latest action first and then each orderHistory
     * entry in list order. It returns null for a null result or a null latestAction, and adds
     * nothing more for a null or empty history.
     */
    private static List<IListItem<?>> buildDetailsList(ItemsForReviewList.OrderResult result) {
        if (result == null || result.latestAction == null) {
            return null;
        }

        List<IListItem<?>> listItems = new ArrayList<>();

        listItems.add(new OrderActionListItem(result.latestAction).setItemClickable(false));

        if (result.orderHistory != null && !result.orderHistory.isEmpty()) {
            for (OrderAction oa : result.orderHistory) {
                listItems.add(new OrderActionListItem(oa).setItemClickable(false));
            }
        }

        return listItems;
    }
}
