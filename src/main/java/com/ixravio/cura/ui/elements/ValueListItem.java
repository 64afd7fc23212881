/*
 * Shows a list row with a title and up to two values, each styled by its paired normalcy string
 * through AppUtils.setResultFromNormalcy. The constructor reads the values from fixed positions in
 * its varargs. bindViewHolder then chooses whether to show the divider, whether to show a
 * required/optional placeholder, which icon to use and whether texts wrap. The required-field
 * checks combine the requiredness, the indicator flag and whether either value is non-empty.
 */
package com.ixravio.cura.ui.elements;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixravio.cura.utils.AppUtils;

import java.security.InvalidParameterException;

/**
 * Displays a title alongside up to two values, each formatted by its normalcy.
 */
public class ValueListItem extends com.ixravio.cura.ui.elements.BaseListItem<String> implements IRequiredFields
{
    /**
     * With NONE no placeholder is ever shown. OPTIONAL and REQUIRED put coloured placeholder text
     * in the first value view while both values are empty. Only REQUIRED makes the item count as
     * required on its own.
     */
    public enum ValueRequiredness {NONE, OPTIONAL, REQUIRED}

    /**
     * Holds the five views of value_item. The constructor throws NullPointerException if any id is
     * missing, so the layout must contain all of them.
     */
    public static class ViewHolder extends IItem.ViewHolder
    {
        public final TextView mNameView;
        public final TextView mValue1View;
        public final TextView mValue2View;
        public final TextView mDividerView;
        public final ImageView mChevron;

        public ViewHolder(View itemView) throws IllegalArgumentException, NullPointerException
        {
            super(itemView);

            mNameView = (TextView) itemView.findViewById(R.id.itemdetails_nameView);
            mValue1View = (TextView) itemView.findViewById(R.id.itemdetails_value1View);
            mValue2View = (TextView) itemView.findViewById(R.id.itemdetails_value2View);
            mDividerView = (TextView) itemView.findViewById(R.id.itemdetails_valueDividerView);
            mChevron = (ImageView) itemView.findViewById(R.id.chevron);

            if (mNameView == null || mValue1View == null || mValue2View == null || mDividerView == null || mChevron == null)
            {
                throw new NullPointerException(ValueListItem.TAG + " viewHolder failed to find all views");
            }
        }
    }

    public static String TAG = "ValueListItem";

    /**
     * Public and mutable. A change only shows on the next bind.
     */
    public ValueRequiredness mRequiredness;
    /**
     * Set through showRequiredIndicator. It swaps the chevron for the required icon, and with NONE
     * requiredness it also makes isRequiredField true.
     */
    private boolean mShowRequiredInd;
    private final AppUtils.ResultType mResultType;
    private String mValue1;
    private String mNormalcy1;
    private String mValue2;
    private String mNormalcy2;
    private String mDivider;
    private final TextUtils.TruncateAt mTruncateAt;

    public ValueListItem(String name, AppUtils.ResultType normalcyType, String... values)
    {
        this(name, ValueRequiredness.NONE, normalcyType, values);
    }

    public ValueListItem(String name, ValueRequiredness requiredness, AppUtils.ResultType normalcyType, String... values)
    {
        this(name, requiredness, normalcyType, TextUtils.TruncateAt.END, values);
    }

    /**
     * The values are positional: value1, normalcy1, value2, normalcy2, divider. Six or more throw.
     * For example, ("Weight", NONE, type, "70", "normal") fills only value1 and normalcy1, so the
     * divider stays hidden.
     */
    public ValueListItem(String name, ValueRequiredness requiredness, AppUtils.ResultType normalcyType, TextUtils.TruncateAt truncateAt, String... values)
    {
        super(name);
        this.mResultType = normalcyType;
        this.mRequiredness = requiredness;
        this.mTruncateAt = truncateAt;
        if (values.length > 5)
            throw new InvalidParameterException("Too many parameters.");

        // Only the first value becomes the base item's data. The second value and the normalcies
        // live only in the fields here.
        if (values.length > 0)
            setData(mValue1 = values[0]);

        if (values.length > 1)
            mNormalcy1 = values[1];

        if (values.length > 2)
            mValue2 = values[2];

        if (values.length > 3)
            mNormalcy2 = values[3];

        if (values.length > 4)
            mDivider = values[4];
    }

    @Override
    public void bindViewHolder(final IItem.ViewHolder abstractHolder)
    {
        final com.ixravio.cura.ui.elements.ValueListItem.ViewHolder viewHolder =
                (com.ixravio.cura.ui.elements.ValueListItem.ViewHolder) abstractHolder;

        // Show the divider only if the list item contains more than one value to display
        if (TextUtils.isEmpty(mValue1) || TextUtils.isEmpty(mValue2) || TextUtils.isEmpty(mDivider))
        {
            viewHolder.mDividerView.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.mDividerView.setText(mDivider);
            viewHolder.mDividerView.setVisibility(View.VISIBLE);
        }

        final Context context = abstractHolder.itemView.getContext();
        viewHolder.mNameView.setText(AppUtils.formatTextFromHTML(getTitle()));
        viewHolder.mValue1View.setEllipsize(mTruncateAt);
        viewHolder.mValue2View.setEllipsize(mTruncateAt);

        boolean drawRequiredInd = mShowRequiredInd;
        // The placeholder replaces the values only when neither is set, and it suppresses the
        // required icon because the text already signals the state.
        if (mRequiredness != ValueRequiredness.NONE && TextUtils.isEmpty(mValue1) && TextUtils.isEmpty(mValue2))
        {
            String title = mRequiredness == ValueRequiredness.REQUIRED ? AppUtils.setHtmlTextColor(
                    context.getString(R.string.required),
                    ContextCompat.getColor(context, R.color.ContentAttention),
                    context) :
                    AppUtils.setHtmlTextColor(
                            context.getString(R.string.optional), ContextCompat.getColor(context, R.color.ContentTertiary), context);

            viewHolder.mValue1View.setVisibility(View.VISIBLE);
            viewHolder.mValue2View.setVisibility(View.GONE);
            viewHolder.mValue1View.setText(AppUtils.formatTextFromHTML(title));
            drawRequiredInd = false;
        }
        else
        {
            // The second value view is formatted even when its value is empty.
            AppUtils.setResultFromNormalcy(mResultType, mValue1, mNormalcy1, viewHolder.mValue1View, TextUtils.isEmpty(mValue2));
            AppUtils.setResultFromNormalcy(mResultType, mValue2, mNormalcy2, viewHolder.mValue2View, false);
        }

        viewHolder.mChevron.setImageDrawable(ContextCompat.getDrawable(context, drawRequiredInd ? R.drawable.icon_required : R.drawable.icon_chevron));
        // The view is visible when the required icon is drawn, or when the chevron is enabled and
        // the item is clickable; otherwise it is hidden.
        viewHolder.mChevron.setVisibility((drawRequiredInd || mShowChevron && isItemClickable()) ? View.VISIBLE : View.GONE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mNameView.getLayoutParams();

        // Clickable rows force single lines and let the name wrap its content. Other rows allow
        // wrapping and give the name a weight of 40 with zero width, so it shares the row width by
        // weight.
        if (mIsItemClickable)
        {
            viewHolder.mNameView.setSingleLine();
            viewHolder.mValue1View.setSingleLine();
            viewHolder.mValue2View.setSingleLine();

            layoutParams.weight = 0;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            viewHolder.mNameView.setSingleLine(false);
            viewHolder.mValue1View.setSingleLine(false);
            viewHolder.mValue2View.setSingleLine(false);

            layoutParams.weight = (float) 40;
            layoutParams.width = 0;
        }

        // The params object is changed in place, and setting it again makes the new weight and
        // width take effect.
        viewHolder.mNameView.setLayoutParams(layoutParams);

        super.bindViewHolder(abstractHolder);
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) throws IllegalArgumentException, NullPointerException
    {
        return new com.ixravio.cura.ui.elements.ValueListItem.ViewHolder(inflater.inflate(R.layout.value_item, parent, false));
    }

    @Override
    public boolean hasSatisfiedRequiredField()
    {
        // A REQUIRED item with both values empty returns false; an OPTIONAL or NONE item without
        // the indicator returns true.
        return !isRequiredField() || isPopulated();
    }

    public boolean isPopulated()
    {
        return !TextUtils.isEmpty(this.mValue1) || !TextUtils.isEmpty(this.mValue2);
    }

    public boolean isRequiredField()
    {
        // An OPTIONAL item stays not required even when the indicator is shown.
        return this.mRequiredness == ValueRequiredness.REQUIRED || (this.mShowRequiredInd && this.mRequiredness == ValueRequiredness.NONE);
    }

    /**
     * Keeps the base data and mValue1 in step. Unlike showRequiredIndicator it does not call
     * invalidate, so the view updates only on a later bind.
     */
    public void setData(String value1)
    {
        super.setData(value1);
        this.mValue1 = value1;
    }

    /**
     * invalidate is needed so that the icon and the required state are redrawn.
     */
    public void showRequiredIndicator(boolean show)
    {
        this.mShowRequiredInd = show;
        invalidate();
    }
}
