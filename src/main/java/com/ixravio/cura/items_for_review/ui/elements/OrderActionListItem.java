/*
 * List row for one order action in the details list. The constructor takes the action type as the
 * title and keeps the OrderAction as the row data. bindViewHolder fills the text views from that
 * data and toggles the stat and nurse-review icons. The personnel names and the comment pass
 * through AppUtils.defaultField before they go into the formatted labels.
 */
package com.ixravio.cura.items_for_review.ui.elements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravio.cura.items_for_review.R;
import com.ixravio.cura.items_for_review.datamodel.common.OrderAction;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;

import java.util.Objects;

import org.joda.time.DateTime;

public class OrderActionListItem extends BaseListItem<OrderAction> {
    /**
     * data must not be null, because data.actionType is read to build the super argument; a null
     * actionType becomes an empty title.
     */
    public OrderActionListItem(final OrderAction data) {
        super((data.actionType == null ? "" : data.actionType), data);
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) throws IllegalArgumentException,
            NullPointerException {
        // Inflates without attaching to the parent, and rejects a null result with a
        // NullPointerException that has a message.
        View view = inflater.inflate(R.layout.order_action_list_item, parent, false);
        Objects.requireNonNull(view, "View was not inflated");

        return new OrderActionListItem.ViewHolder(view);
    }

    @Override
    public void bindViewHolder(final IItem.ViewHolder baseHolder) {
        // Without a Context or data, nothing is bound and super.bindViewHolder is not called, so
        // the views keep whatever they showed before.
        if (baseHolder.itemView.getContext() == null || getData() == null) {
            return;
        }

        OrderActionListItem.ViewHolder holder = (OrderActionListItem.ViewHolder) baseHolder;
        OrderAction data = getData();
        Context context = holder.itemView.getContext();

        holder.mOrderActionView.setText(getTitle());
        holder.mOrderDescription.setText(data.clinicalDisplayLine);

        DateTime time = data.orderActionDtTm;
        // A null action time yields an empty string without calling TimeCalculator; otherwise the
        // time is formatted with the view's Context.
        String timeAgoString = (time == null ? "" : TimeCalculator.getTodayYesterdayDateTimeString(context, time));
        holder.mOrderTimeAgo.setText(timeAgoString);

        // Each label is a one-argument string resource; its field first goes through
        // AppUtils.defaultField together with the Context.
        holder.mOrderedBy.setText(context.getString(R.string.itemdetails_details_ordered_by,
                                                    AppUtils.defaultField(context, data.orderedByPersonnel)));

        holder.mEnteredBy.setText(context.getString(R.string.itemdetails_details_entered_by,
                                                    AppUtils.defaultField(context, data.enteredByPersonnel)));

        holder.mComment.setText(context.getString(R.string.itemdetails_details_comment,
                                                    AppUtils.defaultField(context, data.actionComment)));

        // GONE rather than INVISIBLE, so a row without the flag reserves no space for the icon.
        holder.mStatOrderView.setVisibility(data.stat ? View.VISIBLE : View.GONE);
        holder.mNurseReviewView.setVisibility(data.needsNurseReview ? View.VISIBLE : View.GONE);

        // Runs only on the full binding path, after every view of this row is set.
        super.bindViewHolder(holder);
    }

    public static class ViewHolder extends IItem.ViewHolder {
        public final TextView mOrderActionView;
        public final ImageView mStatOrderView;
        public final ImageView mNurseReviewView;
        public final TextView mOrderDescription;
        public final TextView mOrderTimeAgo;
        public final TextView mOrderedBy;
        public final TextView mEnteredBy;
        public final TextView mComment;

        public ViewHolder(View view) throws IllegalArgumentException, NullPointerException {
            super(view);

            mOrderActionView = view.findViewById(R.id.order_actionView);
            mStatOrderView = view.findViewById(R.id.stat_order);
            mNurseReviewView = view.findViewById(R.id.nurse_review);
            mOrderDescription = view.findViewById(R.id.order_description);
            mOrderTimeAgo = view.findViewById(R.id.order_ageView);
            mOrderedBy = view.findViewById(R.id.order_orderedby);
            mEnteredBy = view.findViewById(R.id.order_enteredby);
            mComment = view.findViewById(R.id.order_comment);

            // All eight views must exist in the inflated layout, or the holder fails to build with
            // NullPointerException.
            if (mOrderActionView == null || mStatOrderView == null || mNurseReviewView == null
                || mOrderDescription == null || mOrderTimeAgo == null || mOrderedBy == null || mEnteredBy == null
                || mComment == null) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }
}
