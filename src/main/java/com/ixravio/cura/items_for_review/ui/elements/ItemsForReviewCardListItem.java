/*
 * List row for a summary card showing a title and counts of critical and non-critical items. The
 * counts are fixed when the item is built. bindViewHolder hides each count view whose count is
 * zero, and shows a no-new-items text only when both counts are zero. createViewHolder inflates
 * the card layout, and its ViewHolder finds the four views that bindViewHolder fills.
 */
package com.ixravio.cura.items_for_review.ui.elements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravio.cura.items_for_review.R;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;

import java.util.Locale;
import java.util.Objects;

public class ItemsForReviewCardListItem extends BaseListItem {
    private final long mCriticalCount;
    private final long mNonCriticalCount;
    /**
     * True only when both counts are exactly zero. A negative count matches neither zero case, so
     * it is shown as a number.
     */
    private final boolean mShowNoNewItems;

    public ItemsForReviewCardListItem(String type, long critical, long nonCritical) {
        super(type);
        mCriticalCount = critical;
        mNonCriticalCount = nonCritical;
        mShowNoNewItems = (critical == 0 && nonCritical == 0);
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) throws IllegalArgumentException,
            NullPointerException {
        // attachToRoot is false because the RecyclerView attaches the view itself; requireNonNull
        // turns a null inflate result into a NullPointerException with a message.
        View view = inflater.inflate(R.layout.card_itemsforreview, parent, false);
        Objects.requireNonNull(view, "View was not inflated");

        return new ItemsForReviewCardListItem.ViewHolder(view);
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder baseHolder) {
        // The cast expects a holder from createViewHolder; any other holder type throws
        // ClassCastException.
        ItemsForReviewCardListItem.ViewHolder holder = (ItemsForReviewCardListItem.ViewHolder) baseHolder;

        holder.mNameView.setText(mTitle);

        // Show the empty view
        holder.mNoNewItem.setVisibility(mShowNoNewItems ? View.VISIBLE : View.GONE);

        // Example: critical 3 and non-critical 0 shows the critical view with text 3 and hides the
        // other view. Counts of 0 and 0 hide both views and show the no-new-items text. The text
        // is set even on a hidden view.
        holder.mCriticalCountView.setVisibility(mCriticalCount == 0 ? View.GONE : View.VISIBLE);
        // Formats the number with the default locale, so the digits follow the device locale.
        holder.mCriticalCountView.setText(String.format(Locale.getDefault(), "%d", mCriticalCount));

        holder.mNonCriticalCountView.setVisibility(mNonCriticalCount == 0 ? View.GONE : View.VISIBLE);
        holder.mNonCriticalCountView.setText(String.format(Locale.getDefault(), "%d", mNonCriticalCount));

        super.bindViewHolder(holder);
    }

    public static class ViewHolder extends IItem.ViewHolder {
        public final TextView mNameView;
        public final TextView mNoNewItem;
        public final TextView mCriticalCountView;
        public final TextView mNonCriticalCountView;

        public ViewHolder(View view) throws IllegalArgumentException, NullPointerException {
            super(view);

            mNameView = view.findViewById(R.id.itemsforreview_card_nameView);
            mNoNewItem = view.findViewById(R.id.itemsforreview_card_no_new_items);
            mCriticalCountView = view.findViewById(R.id.itemsforreview_card_critical);
            mNonCriticalCountView = view.findViewById(R.id.itemsforreview_card_non_critical);

            // All four views are checked together, so a layout missing any id fails when the
            // holder is built instead of later during binding.
            if (mNameView == null || mNoNewItem == null || mCriticalCountView == null || mNonCriticalCountView == null) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }
}
