package com.ixravio.cura.ui.elements;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravio.cura.utils.AppUtils;

/**
 * List item whose layout root is a single TextView showing the title. Text size, color, indent and
 * HTML handling can be set per item.
 */
public class TextListItem<T> extends BaseListItem<T> {

    private Integer mTextColor;
    private float mTextSize;
    private int mIndentVal;
    private boolean mIgnoreHTML;
    private int mLayout = R.layout.text_item;

    @Override
    public void bindViewHolder(IItem.ViewHolder holder) {
        TextListItem.ViewHolder viewHolder = (TextListItem.ViewHolder) holder;
        // The layout root itself must be a TextView. Both this cast and ViewHolder depend on that.
        TextView textView = (TextView) holder.itemView;

        textView.setText(mIgnoreHTML ? getTitle() : AppUtils.formatTextFromHTML(getTitle()));

        // A resource id of 0 clears the end drawable, so recycled views drop a chevron left by a
        // previous item.
        int rightDrawableResId = isItemClickable() && mShowChevron ? R.drawable.icon_chevron : 0;
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, rightDrawableResId, 0);

        // A positive size is in sp, so setTextSize(16) gives 16sp. Zero or less restores the
        // inflated pixel size, so a recycled view does not keep another item's size.
        if (mTextSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.mOriginalTextSize);
        }
        if(mIndentVal > 0){
            // The indent is in pixels and replaces only the start padding. The other sides are
            // kept.
            textView.setPadding(mIndentVal, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        } else {
            textView.setPadding(viewHolder.mOriginalPaddingLeft, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        }

        // The first bind stores the holder's default color in this item, and later binds reuse it.
        if (mTextColor == null) {
            mTextColor = viewHolder.mDefaultTextColor;
        }
        textView.setTextColor(mTextColor);

        super.bindViewHolder(viewHolder);
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) throws IllegalArgumentException,
            NullPointerException
    {
        return (new TextListItem.ViewHolder(inflater.inflate(mLayout, parent, false)));
    }

    @Override
    public int getViewVariation() {
        // The layout id is the view variation, so items with different layouts do not share
        // holders.
        return mLayout;
    }

    /**
     * Set whether or not to parse HTML in text.
     *
     * @param ignoreHTML true to render no HTML, false otherwise
     */
    public TextListItem<T> setIgnoreHTML(boolean ignoreHTML) {
        mIgnoreHTML = ignoreHTML;
        invalidate();
        return this;
    }

    /**
     * Set text color for item. Make sure it's done on UI thread.
     *
     * @param textColor
     */
    public TextListItem<T> setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
        return this;
    }

    /**
     * Set text inent for item. Make sure it's done on UI thread.
     *
     * @param mIndentDimen
     */
    public TextListItem<T> setIndent(int mIndentDimen) {
        mIndentVal = mIndentDimen;
        invalidate();
        return this;
    }
    /**
     * Set text size for item. Make sure it's done on UI thread.
     *
     * @param textSize
     */
    public TextListItem<T> setTextSize(float textSize) {
        mTextSize = textSize;
        invalidate();
        return this;
    }

    public TextListItem(String text) {
        super(text);
    }

    public TextListItem(String text, T data) {
        super(text, data);
    }

    public TextListItem(int layout) {
        super();
        mLayout = layout;
    }

    public TextListItem(String text, int layout) {
        super(text);
        mLayout = layout;
    }

    public static class ViewHolder extends IItem.ViewHolder {

        /**
         * The default text color, which can be used if the item's is not specified.
         */
        public int mDefaultTextColor;

        /**
         * Get the original pixel size for the view so that it doesn't need to be set manually from scratch.
         */
        public float mOriginalTextSize;

        /**
         * The inflated left padding, restored when an item sets no indent.
         */
        public int mOriginalPaddingLeft;

        /**
         * Constructor
         *
         * @throws IllegalArgumentException
         * @throws NullPointerException
         */
        public ViewHolder(View view) throws IllegalArgumentException, NullPointerException {
            super(view);

            TextView mTextView = (TextView) view;
            // Captured at inflation, before any item changes the view, so binds can restore the
            // layout defaults.
            mDefaultTextColor = mTextView.getCurrentTextColor();
            mOriginalTextSize = mTextView.getTextSize();
            mOriginalPaddingLeft = mTextView.getPaddingLeft();
        }
    }
}
