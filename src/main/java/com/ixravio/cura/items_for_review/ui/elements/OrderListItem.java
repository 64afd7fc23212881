/*
 * Shows one order awaiting review as a row with a check box, the order's mnemonic, display line,
 * action type, action time and indicator icons. The constructor keeps an OrderResult as the row's
 * data. bindViewHolder copies that data into a ViewHolder made by createViewHolder. Selection is
 * stored in the item, not in the recycled check box: each bind pushes mIsSelected into the box,
 * and changes to the box are written back and reported to the OrderItemListener. That listener is
 * attached through setSelectionListener, which returns the item so the calls can be chained.
 */
package com.ixravio.cura.items_for_review.ui.elements;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravio.cura.items_for_review.R;
import com.ixravio.cura.items_for_review.datamodel.ItemsForReviewList;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;

import java.util.Objects;

import org.joda.time.DateTime;

public class OrderListItem extends BaseListItem<ItemsForReviewList.OrderResult> {
    /**
     * Selection state for this row. bindViewHolder applies it to whichever check box the row is
     * bound to, and that box's listener writes changes back here.
     */
    private boolean mIsSelected;
    /**
     * Transient, so it is left out if the item is serialized. A restored item has a null callback,
     * and binding it then detaches the check box listener.
     */
    private transient OrderItemListener mCallback;

    public OrderListItem(ItemsForReviewList.OrderResult orderResult) {
        // The title is the latest action's order mnemonic, with null or empty mapped to "".
        // latestAction itself must be non-null, or the constructor throws.
        super(TextUtils.isEmpty(orderResult.latestAction.orderMnemonic) ? "" : orderResult.latestAction.orderMnemonic, orderResult);
    }

    /**
     * A null holder is ignored. With select true the box always ends up checked. With select false
     * it toggles, so a checked box becomes unchecked and an unchecked one becomes checked.
     */
    public static void onListItemClick(final ViewHolder viewHolder, boolean select) {
        if (viewHolder == null) {
            return;
        }

        viewHolder.mCheckView.setChecked(!viewHolder.mCheckView.isChecked() || select);
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder viewHolder) {
        // Binding is skipped entirely when there is no context or no data, so the views keep
        // whatever an earlier bind left in them.
        if (viewHolder.itemView.getContext() == null || getData() == null) {
            return;
        }

        final Context context = viewHolder.itemView.getContext();
        final ViewHolder h = (ViewHolder) viewHolder;
        final ItemsForReviewList.OrderResult data = getData();

        h.mOrderNameView.setText(getTitle());
        h.mOrderDescription.setText(data.latestAction.clinicalDisplayLine);
        h.mOrderAction.setText(data.latestAction.actionType);

        DateTime orderActionDtTm = data.latestAction.orderActionDtTm;
        // A missing action time shows as an empty string instead of reaching the formatter.
        String timeFrm = orderActionDtTm == null ? "" : TimeCalculator.getTodayYesterdayDateTimeString(context, orderActionDtTm);
        h.mOrderTimeAgo.setText(timeFrm);

        h.mStatOrderView.setVisibility(data.latestAction.stat ? View.VISIBLE : View.GONE);
        h.mNurseReviewView.setVisibility(data.latestAction.needsNurseReview ? View.VISIBLE : View.GONE);

        // The listener is replaced before setChecked below, so a recycled box never reports into
        // the item it was bound to before. With no callback the listener is removed, so setChecked
        // cannot write into any item.
        if (mCallback != null) {
            h.mCheckView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mIsSelected = isChecked;
                // mCallback is read again when the box changes, because setSelectionListener may
                // replace it after the row was bound.
                if (mCallback != null) {
                    mCallback.onItemCheckedChanged(OrderListItem.this, isChecked);
                }
            });
        } else {
            h.mCheckView.setOnCheckedChangeListener(null);
        }
        // The listener is attached first, so if the recycled box's state differs from mIsSelected,
        // this call reports that value through the callback.
        h.mCheckView.setChecked(mIsSelected);

        if (!TextUtils.isEmpty(data.latestAction.actionComment)) {
            h.mCommentIndView.setVisibility(View.VISIBLE);
        } else {
            h.mCommentIndView.setVisibility(View.GONE);
        }

        // The chevron follows isItemClickable, which comes from the base class.
        h.mChevron.setVisibility(isItemClickable() ? View.VISIBLE : View.GONE);

        // The base bind runs last, after every order-specific view is filled.
        super.bindViewHolder(h);
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) throws IllegalArgumentException, NullPointerException {
        View view = layoutInflater.inflate(R.layout.order_list_item, viewGroup, false);
        // The row is inflated without attaching to the parent. A null inflation result fails here
        // with a NullPointerException that carries this message.
        return new ViewHolder(Objects.requireNonNull(view, "View was not inflated"));
    }

    /**
     * Stores the state that the next bindViewHolder copies into the check box. It does not touch
     * any bound view directly.
     */
    public void setChecked(boolean isChecked) {
        mIsSelected = isChecked;
        invalidate();
    }

    /**
     * Sets the callback and the initial selection without rebinding. The change shows the next
     * time the row is bound.
     */
    public OrderListItem setSelectionListener(OrderItemListener callback, boolean isSelected) {
        this.mCallback = callback;
        mIsSelected = isSelected;
        return this;
    }

    public interface OrderItemListener {
        void onItemCheckedChanged(OrderListItem list, boolean isChecked);
    }

    public static class ViewHolder extends IItem.ViewHolder {
        public final LinearLayout mNotificationIconsView;
        public final ImageView mStatOrderView;
        public final ImageView mNurseReviewView;
        public final ImageView mCommentIndView;
        public final TextView mOrderNameView;
        public final TextView mOrderDescription;
        public final TextView mOrderAction;
        public final TextView mOrderTimeAgo;
        public final ImageView mChevron;
        public final CheckBox mCheckView;

        public ViewHolder(View itemView) throws IllegalArgumentException, NullPointerException {
            super(itemView);

            mCheckView = itemView.findViewById(R.id.item_check);
            mOrderNameView = itemView.findViewById(R.id.order_nameView);
            mNotificationIconsView = itemView.findViewById(R.id.notification_icons);
            mStatOrderView = itemView.findViewById(R.id.stat_order);
            mNurseReviewView = itemView.findViewById(R.id.nurse_review);
            mCommentIndView = itemView.findViewById(R.id.order_comment_ind);
            mOrderDescription = itemView.findViewById(R.id.order_description);
            mOrderAction = itemView.findViewById(R.id.order_action);
            mOrderTimeAgo = itemView.findViewById(R.id.order_time);
            mChevron = itemView.findViewById(R.id.chevron);

            // All ten views are required. Any id missing from the layout fails construction,
            // instead of failing later during binding.
            if (mCheckView == null || mOrderNameView == null || mNotificationIconsView == null
                    || mStatOrderView == null || mNurseReviewView == null || mCommentIndView == null
                    || mOrderDescription == null || mOrderAction == null || mOrderTimeAgo == null
                    || mChevron == null) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }

            // Enlarges the check box's touch target by the amount given, which is a fixed 50.
            AppUtils.expandTouchArea(mCheckView, 50);
        }
    }
}
