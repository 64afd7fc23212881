/*
 * Shows one result as a list row, with up to two values, a range, an age, comment and modified
 * markers and an optional checkbox. The constructor wraps the Result in a ResultListData, which
 * bindViewHolder then reads to fill a ViewHolder. The checkbox state lives in mSelected, so a
 * recycled row shows the state of the item bound to it. Check changes go to the
 * OnResultListItemListener only when checking is enabled and a listener was set before binding.
 */
package com.ixravio.cura.vitals.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.vitals.R;
import com.ixravio.cura.vitals.base.ResultListData;
import com.ixravio.cura.vitals.datamodel.common.Result;

import java.util.Objects;

public class ResultListItem<T> extends BaseListItem<ResultListData<T>> {
    /**
     * Separator text shown between the two values; it is null when the data has no second value,
     * which hides the divider view at bind time.
     */
    private final String mDivider;
    private final boolean mCheckable;
    private boolean mCheckEnabled = true;
    private boolean mSelected;
    /**
     * Transient, so Java serialization skips the listener and it has to be set again on a
     * deserialized item.
     */
    private transient OnResultListItemListener<T> mCallback;

    public ResultListItem(final Context context, final Result result, final boolean checkable) {
        this(context, result, checkable, null);
    }

    public ResultListItem(final Context context, final Result result, final boolean checkable, final T id) {
        // The data object is built from the same context, result and id before the fields below
        // are set, because the divider choice reads getValue2() from it.
        super(null, new ResultListData<T>(context, result, id));
        mCheckable = checkable;
        if (getData().getValue2() != null) {
            mDivider = context.getString(R.string.value_divider);
        } else {
            mDivider = null;
        }
        setItemClickable(true);
    }

    @NonNull
    @Override
    public String getTitle() {
        return getData().getTitle();
    }

    /**
     * Only checkable items react, and only when a holder is given. A plain row click toggles the
     * box; a checkbox click always leaves it checked. For example, a checked box with
     * checkBoxClick false becomes unchecked, but with checkBoxClick true it stays checked. When
     * bindViewHolder attached a listener, this change flows through it into mSelected and the
     * callback.
     */
    public void onListItemClick(final ViewHolder viewHolder, final boolean checkBoxClick) {
        if (viewHolder != null && mCheckable) {
            viewHolder.mCheckView.setChecked(!viewHolder.mCheckView.isChecked() || checkBoxClick);
        }
    }

    /**
     * Returns this so the call can be chained after construction. Unlike the setters below it does
     * not invalidate, so it should run before the item is bound.
     */
    public ResultListItem<T> setSelectionListener(@Nullable final OnResultListItemListener<T> callback,
            boolean selected) {
        mCallback = callback;
        mSelected = selected;
        return this;
    }

    /**
     * The flag is read only in bindViewHolder, so the invalidate is what makes it reach a row that
     * is already on screen.
     */
    public void setCheckEnabled(boolean enabled) {
        mCheckEnabled = enabled;
        invalidate();
    }

    public void setChecked(boolean checked) {
        mSelected = checked;
        invalidate();
    }

    @Override
    public IItem.ViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent)
            throws IllegalArgumentException, NullPointerException {
        final View view = layoutInflater.inflate(R.layout.result_item, parent, false);
        Objects.requireNonNull(view, "View was not inflated");
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(@NonNull final IItem.ViewHolder holder) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        Context context = holder.itemView.getContext();

        viewHolder.mNameView.setText(getTitle());
        viewHolder.mRangeView.setText(getData().getDetailedRange());

        // Max Width = 200dp
        viewHolder.mRangeView.setEllipsize(TextUtils.TruncateAt.END);
        // Converts the dp width to pixels for this screen; at a density of 2.0 the cap is 400 px.
        viewHolder.mRangeView.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                context.getResources().getDisplayMetrics()));

        Result result = getData().getResult();
        if (result != null) {
            // Comment visibility is set first because the modified icon's top margin below is
            // computed from it.
            if (result.hasComment) {
                viewHolder.mCommentView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mCommentView.setVisibility(View.GONE);
            }
            viewHolder.mTimeAgoView.setText(result.age);
            if (result.result_modified_ind) {
                viewHolder.mModifiedView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mModifiedView
                        .getLayoutParams();
                // With no comment icon the modified icon sits flush at the top (margin 0);
                // otherwise it is pushed down by field_spacing_margin so the two icons do not
                // touch.
                int margin = viewHolder.mCommentView.getVisibility() == View.GONE
                        ? 0
                        : (int) context.getResources().getDimension(R.dimen.field_spacing_margin);
                layoutParams.setMargins(0, margin, 0, 0);
                viewHolder.mModifiedView.setLayoutParams(layoutParams);
            } else {
                viewHolder.mModifiedView.setVisibility(View.GONE);
            }

        } else {
            viewHolder.mCommentView.setVisibility(View.GONE);
            viewHolder.mTimeAgoView.setText(null);
            viewHolder.mModifiedView.setVisibility(View.GONE);
        }

        AppUtils.setResultFromNormalcy(AppUtils.ResultType.RESULT,
                getData().getValue1(),
                getData().getNormalcy1(),
                viewHolder.mResult1ValueView,
                true);
        AppUtils.setResultFromNormalcy(AppUtils.ResultType.RESULT,
                getData().getValue2(),
                getData().getNormalcy2(),
                viewHolder.mResult2ValueView,
                false);

        if (mDivider != null) {
            viewHolder.mDividerView.setText(mDivider);
            viewHolder.mDividerView.setTextColor(ContextCompat.getColor(context, R.color.ContentSecondary));
            viewHolder.mDividerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mDividerView.setVisibility(View.GONE);
        }

        // Only the left padding changes with the checkbox, to leave room for it; top, right and
        // bottom keep their current values.
        if (mCheckable) {
            viewHolder.mCheckView.setEnabled(mCheckEnabled);
            viewHolder.mCheckView.setVisibility(View.VISIBLE);
            viewHolder.itemView.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.list_item_with_checkbox_left_padding),
                    viewHolder.itemView.getPaddingTop(), viewHolder.itemView.getPaddingRight(),
                    viewHolder.itemView.getPaddingBottom());
            // Cleared before rebinding so the setChecked below, or a listener left from another
            // item on this recycled holder, does not report a change for the wrong item.
            viewHolder.mCheckView.setOnCheckedChangeListener(null);
            if (mCheckEnabled && mCallback != null) {
                viewHolder.mCheckView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    mSelected = isChecked;
                    // Reads the field again at event time rather than the callback seen at bind
                    // time, so a listener cleared later is not called.
                    final OnResultListItemListener<T> callback = ResultListItem.this.mCallback;
                    if (callback != null) {
                        callback.onItemCheckedChanged(ResultListItem.this, isChecked);
                    }
                });
            }
            viewHolder.mCheckView.setChecked(mSelected);
        } else {
            viewHolder.mCheckView.setVisibility(View.GONE);
            viewHolder.itemView.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.list_item_margin),
                    viewHolder.itemView.getPaddingTop(),
                    viewHolder.itemView.getPaddingRight(),
                    viewHolder.itemView.getPaddingBottom());
        }
        // TextUtils.isEmpty treats null and "" alike, so the value area is hidden only when
        // neither value has text.
        if (TextUtils.isEmpty(getData().getValue1()) && TextUtils.isEmpty(getData().getValue2())) {
            viewHolder.mLayoutValues.setVisibility(View.GONE);
        } else {
            viewHolder.mLayoutValues.setVisibility(View.VISIBLE);
        }
        viewHolder.mChevron.setVisibility(isItemClickable() && mShowChevron ? View.VISIBLE : View.GONE);
        // The base binding runs last, after all row-specific views are set.
        super.bindViewHolder(viewHolder);
    }

    public interface OnResultListItemListener<T> {
        void onItemCheckedChanged(ResultListItem<T> item, boolean isChecked);
    }

    public static class ViewHolder extends IItem.ViewHolder {
        public final TextView mNameView;
        public final TextView mResult1ValueView;
        public final TextView mDividerView;
        public final TextView mResult2ValueView;
        public final LinearLayout mLayoutValues;
        public final TextView mRangeView;
        public final TextView mTimeAgoView;
        public final ImageView mCommentView;
        public final ImageView mModifiedView;
        public final CheckBox mCheckView;
        public final ImageView mChevron;

        public ViewHolder(@NonNull final View view) throws IllegalArgumentException, NullPointerException {
            super(view);
            mNameView = (TextView) view.findViewById(R.id.result_nameView);
            mResult1ValueView = (TextView) view.findViewById(R.id.result1_valueView);
            mDividerView = (TextView) view.findViewById(R.id.result_valueDividerView);
            mResult2ValueView = (TextView) view.findViewById(R.id.result2_valueView);
            mLayoutValues = (LinearLayout) view.findViewById(R.id.layout_values);
            mRangeView = (TextView) view.findViewById(R.id.vital_rangeView);
            mTimeAgoView = (TextView) view.findViewById(R.id.vital_timeAgoView);
            mCommentView = (ImageView) view.findViewById(R.id.result_comment_ind);
            mModifiedView = (ImageView) view.findViewById(R.id.result_modified_ind);
            mCheckView = (CheckBox) view.findViewById(R.id.item_check);
            mChevron = (ImageView) view.findViewById(R.id.chevron);
            // A layout missing any of these ids fails here at construction, not later at bind
            // time.
            if (mNameView == null
                    || mResult1ValueView == null
                    || mDividerView == null
                    || mResult2ValueView == null
                    || mLayoutValues == null
                    || mRangeView == null
                    || mTimeAgoView == null
                    || mCommentView == null
                    || mModifiedView == null
                    || mCheckView == null
                    || mChevron == null) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
            // Expand the area clickable for the checkbox
            AppUtils.expandTouchArea(mCheckView, 50);
        }
    }
}
