/*
 * Renders a vertical card with an optional title, an optional title button, a list of item rows
 * and an optional view-all button. It inflates its layout into itself and reads the title and
 * divider drawable from XML attributes. Every setter stores its value and calls
 * populateCardContent, which rebuilds the rows from scratch and recomputes which parts are
 * visible. Each item builds and binds its own view holder through getItemView, and rows are
 * separated by plain views that use the divider drawable as their background. In the layout editor
 * preview, four sample items are shown instead.
 */
package com.ixravio.cura.ui.elements.cards;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.R;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.nursing.nursing.ui.PatientSummaryFragment;

import java.util.ArrayList;
import java.util.List;

import app.nursing.listeners.PatientSummaryCardClickListener;

/**
 * Reusable ListCard class for displaying different Items containing there own data.
 * <p>
 * The card is recreated anytime data is changed.
 */
public class ListCard extends LinearLayout {

    private static final String TAG = ListCard.class.getSimpleName();

    /**
     * Items to render; a null or empty list hides the items container instead of clearing the
     * title.
     */
    private List<IListItem> mList;

    /**
     * Background of the divider views placed between rows; when null, no divider views are added
     * at all.
     */
    private Drawable mDividerDrawable;

    /**
     * When non-null, clickable items get a click handler that casts this to
     * PatientSummaryCardClickListener to reach its summaryFragment.
     */
    public OnListCardItemClickListener mCallback;

    /**
     * The title button is shown only when both this and mTitleButtonDrawable are non-null.
     */
    private View.OnClickListener mTitleButtonListener;

    private String mTitle;

    /**
     * Created once in initCard and reused by every rebuild, so it must exist before any setter
     * runs populateCardContent.
     */
    private ViewHolder mViewHolder;

    private Drawable mTitleButtonDrawable;

    public interface OnListCardItemClickListener {
    }

    public ListCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCard(context, attrs);
    }

    /**
     * Returns null, after logging, when the item's createViewHolder throws
     * IllegalArgumentException or NullPointerException; the caller then skips that row.
     */
    private static View getItemView(IListItem item, LayoutInflater mLayoutInflater, ViewGroup listCardItem) {
        IItem.ViewHolder holder;
        try {
            holder = item.createViewHolder(mLayoutInflater, listCardItem);
        } catch (IllegalArgumentException | NullPointerException e) {
            Logger.log(Log.ERROR, TAG, "Failed to create view holder", e);
            return null;
        }

        // Tagging the root with its holder lets code holding only the view get back to the holder.
        holder.itemView.setTag(holder);
        item.bindViewHolder(holder);

        return holder.itemView;
    }

    private void initCard(Context context, AttributeSet attrs) {
        Logger.debug(TAG, "initCard");
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.FILL);

        // Without attrs (for example when built from code), title and divider stay null until the
        // setters are used.
        if (getResources() != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListCard);
            if (typedArray != null) {
                mTitle = typedArray.getString(R.styleable.ListCard_cardtitle);

                // Set the Items Divider Drawable to be used.
                mDividerDrawable = typedArray.getDrawable(R.styleable.ListCard_dividerDrawable);

                // TypedArray must be recycled after its values are read.
                typedArray.recycle();
            }
        }

        // attachToRoot is true, so the inflated layout becomes a child of this card; the
        // ViewHolder then throws if any of its six views is missing.
        mViewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.card_listcard, this, true));

        // Sample data appears only in the layout editor; at runtime mList stays null until
        // setItemsList is called.
        if (isInEditMode()) {
            List<IListItem> itemsList = new ArrayList<>();
            itemsList.add(new ValueListItem("Item 1 has no values showing", AppUtils.ResultType.RESULT, null, null, null, null));
            itemsList.add(new ValueListItem("Item 2", AppUtils.ResultType.RESULT, "Critical", "CRITICAL", null, null));
            itemsList.add(new ValueListItem("Item 3", AppUtils.ResultType.RESULT, "Abnormal", "ABNORMAL", null, null));
            itemsList.add(new ValueListItem("Item 4", AppUtils.ResultType.RESULT, "Low", "LOW", "High", "HIGH"));

            this.mList = itemsList;
        }

        // With no items yet, this first pass hides the items container and sets up title and
        // button visibility.
        populateCardContent();

    }

    /**
     * Populates the ListCard with the title and items list
     */
    private void populateCardContent() {
        Logger.debug(TAG, "getCardContent");
        boolean itemsDisplayed = false;
        if (mList != null && !mList.isEmpty() && this.getContext() != null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(this.getContext());

            // Old rows are removed first so that repeated rebuilds do not stack duplicate rows.
            mViewHolder.mLinearLayout.removeAllViews();
            mViewHolder.mLinearLayout.setVisibility(View.VISIBLE);
            boolean itemAdded = false;
            for (final IListItem item : mList) {
                // A divider goes before every item except the first, and only when a drawable
                // exists. For example, three items with a drawable give item 1 (sets itemAdded),
                // then divider, item 2, divider, item 3; without a drawable itemAdded stays false,
                // so no dividers appear.
                if (itemAdded) {
                    View newDivider = new View(this.getContext());
                    newDivider.setBackground(mDividerDrawable);
                    mViewHolder.mLinearLayout.addView(newDivider);
                } else {
                    itemAdded = mDividerDrawable != null;
                }

                View itemView = getItemView(item, mLayoutInflater, mViewHolder.mLinearLayout);

                if (itemView != null) {
                    // Items are clickable only when both a callback is set and the item itself
                    // reports being clickable.
                    if (mCallback != null && item.isItemClickable()) {
                        itemView.setOnClickListener(v -> PatientSummaryFragment.onCardItemClicked(((PatientSummaryCardClickListener) mCallback).summaryFragment, item));
                    }
                    mViewHolder.mLinearLayout.addView(itemView);
                } else {
                    Logger.error(TAG, "View was null when trying to add to the card");
                }

            }
            // Set even when every item view failed to build, so the title divider can still appear
            // above an empty container.
            itemsDisplayed = true;
        } else {
            mViewHolder.mLinearLayout.setVisibility(GONE);
        }
        boolean titleDisplayed = false;
        if (mTitle != null && !mTitle.isEmpty()) {
            mViewHolder.mTitleView.setText(mTitle);
            mViewHolder.mTitleView.setVisibility(View.VISIBLE);
            titleDisplayed = true;
        } else {
            mViewHolder.mTitleView.setVisibility(View.GONE);
        }

        // The lambda reads mTitleButtonListener only at click time, through onTitleButtonClicked,
        // so a later listener change takes effect without rebinding.
        this.mViewHolder.mTitleButton.setOnClickListener(v -> {
            onTitleButtonClicked(ListCard.this, v);
        });

        this.mViewHolder.mTitleButton.setImageDrawable(mTitleButtonDrawable);
        this.mViewHolder.mTitleButton.setVisibility(mTitleButtonDrawable != null && mTitleButtonListener != null ? View.VISIBLE : View.GONE);

        setViewAllVisibility();

        // The title divider appears only when both the title and the items are visible.
        mViewHolder.mTitleDividerView.setVisibility(titleDisplayed && itemsDisplayed ? View.VISIBLE : View.GONE);
    }

    /**
     * The view-all button and its divider follow whether the button has a click listener; here
     * only setViewAllClickHandler sets one.
     */
    private void setViewAllVisibility() {
        mViewHolder.mViewAllView.setVisibility(mViewHolder.mViewAllView.hasOnClickListeners() ? VISIBLE : GONE);
        mViewHolder.mViewAllDividerView.setVisibility(!mViewHolder.mViewAllView.hasOnClickListeners() ? GONE : VISIBLE);
    }

    /**
     * Updates the list items in ListCard and repopulates the card
     */
    public void setItemsList(List<IListItem> itemsList) {
        // The list is kept by reference, and every item's chevron is hidden before the rows are
        // rebuilt.
        this.mList = itemsList;

        if (itemsList != null) {

            for (IListItem i : this.mList) {
                i.hideChevron();
            }
        }
        populateCardContent();
    }

    /**
     * Set the listener for clicks on the list items
     */
    public void setOnListCardItemClickListener(OnListCardItemClickListener callback) {
        // Changing the callback rebuilds all rows so that click handlers are added to, or left
        // off, the new views.
        this.mCallback = callback;
        populateCardContent();
    }

    /**
     * @param title To update title of the Card
     */
    public void setTitle(String title) {
        this.mTitle = title;
        populateCardContent();
    }

    public void setTitleButtonImage(@DrawableRes int resourceId) {
        // A resource id of 0 clears the drawable, which hides the title button on the rebuild
        // below.
        this.mTitleButtonDrawable = resourceId == 0 ? null : ContextCompat.getDrawable(this.mViewHolder.itemView.getContext(), resourceId);
        populateCardContent();
    }

    public void setTitleButtonListener(View.OnClickListener buttonListener) {
        this.mTitleButtonListener = buttonListener;
        populateCardContent();
    }

    public void setViewAllClickHandler(View.OnClickListener buttonListener) {
        // The wrapper underlines the button's current text on every click, then forwards the click
        // to the given listener.
        mViewHolder.mViewAllView.setOnClickListener(v -> {
            SpannableString content = new SpannableString(mViewHolder.mViewAllView.getText());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            mViewHolder.mViewAllView.setText(content);
            buttonListener.onClick(v);
        });
        setViewAllVisibility();
    }

    /**
     * Does nothing when the card has no title button listener.
     */
    public static void onTitleButtonClicked(ListCard listCard, View view) {
        if (listCard.mTitleButtonListener != null) {
            listCard.mTitleButtonListener.onClick(view);
        }
    }

    /**
     * Holds the card layout's six views, all looked up once from the inflated root.
     */
    public static class ViewHolder extends IItem.ViewHolder {

        public final TextView mTitleView;

        public final ImageButton mTitleButton;

        public final LinearLayout mLinearLayout;

        public final View mTitleDividerView;

        public final Button mViewAllView;

        public final View mViewAllDividerView;

        public ViewHolder(View itemView) throws IllegalArgumentException, NullPointerException {
            super(itemView);

            mTitleView = itemView.findViewById(R.id.listcard_title);
            mTitleButton = itemView.findViewById(R.id.listcard_title_button);
            mLinearLayout = itemView.findViewById(R.id.listcard_items);
            mTitleDividerView = itemView.findViewById(R.id.listcard_title_divider);
            mViewAllView = itemView.findViewById(R.id.listcard_viewAllText);
            mViewAllDividerView = itemView.findViewById(R.id.listcard_viewAll_divider);

            // A missing view fails here at construction instead of later during a rebuild.
            if (mTitleView == null || mTitleButton == null || mLinearLayout == null || mTitleDividerView == null || mViewAllView == null || mViewAllDividerView == null) {
                throw new NullPointerException(TAG + " viewHolder failed to find all views");
            }
        }
    }
}
