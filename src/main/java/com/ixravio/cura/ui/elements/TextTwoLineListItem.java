package com.ixravio.cura.ui.elements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravio.cura.utils.AppUtils;

/**
 * An item that adds a second line of text below the title's.
 */
public class TextTwoLineListItem<T> extends BaseListItem<T> {
    private static final String TAG = "TextTwoLineListItem";

    /** The second text line that will show below the title. */
    private String mLine2;

    /**
     * Create text item with two lines.
     *
     * @param line1 of text which is saved as the item's title
     * @param line2 of text that appears below the title
     */
    public TextTwoLineListItem(String line1, String line2) {
        // Delegates with no data for items that need no special handling.
        this(line1, line2, null);
    }

    /**
     * Create text item with two lines.
     *
     * @param line1 of text which is saved as the item's title
     * @param line2 of text that appears below the title
     * @param data  generic injected data to represent this item, when special handling is needed
     */
    public TextTwoLineListItem(String line1, String line2, T data) {
        super(line1, data);
        // Goes through the setter, so construction also calls invalidate().
        setLine2(line2);
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Both lines are parsed as HTML, so markup in either line is rendered, not shown
        // literally.
        viewHolder.mLine1.setText(AppUtils.formatTextFromHTML(getTitle()));
        viewHolder.mLine2.setText(AppUtils.formatTextFromHTML(getLine2()));
        super.bindViewHolder(holder);
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) throws IllegalArgumentException,
            NullPointerException {
        return new ViewHolder(inflater.inflate(R.layout.text_two_line_item, parent, false));
    }

    public String getLine2() {
        return mLine2;
    }

    public void setLine2(String line2) {
        mLine2 = line2;
        invalidate();
    }

    public static class ViewHolder extends IItem.ViewHolder {
        public final TextView mLine1;  // nameView
        public final TextView mLine2;

        /**
         * Constructor for ViewHolder
         *
         * @throws IllegalArgumentException
         * @throws NullPointerException
         */
        public ViewHolder(View layout) throws IllegalArgumentException, NullPointerException {
            super(layout);

            mLine1 = (TextView) layout.findViewById(R.id.texttwolineitem_lineone);
            mLine2 = (TextView) layout.findViewById(R.id.texttwolineitem_linetwo);

            // Either missing line view aborts construction with NullPointerException.
            if (mLine1 == null || mLine2 == null) {
                throw new NullPointerException(TAG + ": ViewHolder failed to find all views");
            }

        }
    }
}
