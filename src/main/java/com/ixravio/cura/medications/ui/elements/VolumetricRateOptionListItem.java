/*
 * Displays one measurement as a checkable option row with a title, a formatted value with unit,
 * and a relative date. The text is formatted once in the constructor, while the checked and
 * enabled flags change through setters that call invalidate only on an actual change.
 * bindViewHolder copies the flags and all three texts onto the holder.
 */
package com.ixravio.cura.medications.ui.elements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.Measurement;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.utils.TimeCalculator;

import java.util.Objects;

public class VolumetricRateOptionListItem extends BaseListItem<Measurement> {
    /**
     * Both flags start false, so a new row shows its title unchecked and disabled until the
     * setters change them.
     */
    private boolean mChecked;
    private boolean mEnabled;
    private String mTitle;
    private String mValueUnit;
    private String mDate;

    public VolumetricRateOptionListItem(final Context aContext, final Measurement aMeasurement) {
        super(aMeasurement.title, aMeasurement);
        mTitle = aMeasurement.title;
        // Value and unit are joined through the title_detail_separator string resource, which
        // receives them as its two format arguments.
        mValueUnit = aContext.getString(R.string.title_detail_separator, aMeasurement.value, aMeasurement.unit);
        // The date text is fixed here relative to the moment of construction, and binding reuses
        // it unchanged.
        mDate = TimeCalculator.getTodayYesterdayDateTimeString(aContext, aMeasurement.dateTime);
    }

    @Override
    public void bindViewHolder(final IItem.ViewHolder aHolder) {
        final ViewHolder viewHolder = (ViewHolder)aHolder;

        viewHolder.mVolumetricTitle.setChecked(mChecked);
        viewHolder.mVolumetricTitle.setText(mTitle);
        viewHolder.mVolumetricTitle.setEnabled(mEnabled);
        viewHolder.mVolumetricValue.setText(mValueUnit);
        viewHolder.mVolumetricDate.setText(mDate);
        // The base bind runs last, after this row's own views are filled.
        super.bindViewHolder(viewHolder);
    }

    @Override
    public IItem.ViewHolder createViewHolder(final LayoutInflater aInflater, final ViewGroup aParent) throws IllegalArgumentException, NullPointerException {
        final View root = aInflater.inflate(R.layout.volumetric_rate_option_list_item, aParent, false);
        // A null inflate result fails here with a clear message instead of inside the ViewHolder
        // constructor.
        return new ViewHolder(Objects.requireNonNull(root, "View was not inflated"));
    }

    public boolean isChecked() {
        return mChecked;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setChecked(final boolean aChecked) {
        // Setting the current value again causes no redraw; the same holds for setEnabled below.
        if (mChecked != aChecked) {
            mChecked = aChecked;
            invalidate();
        }
    }


    public void setEnabled(final boolean aEnabled) {
        if (mEnabled != aEnabled) {
            mEnabled = aEnabled;
            invalidate();
        }
    }

    /**
     * IItem view holder
     */
    public static class ViewHolder extends IItem.ViewHolder {
        public final CheckedTextView mVolumetricTitle;
        public final TextView mVolumetricValue;
        public final TextView mVolumetricDate;

        public ViewHolder(final View aRootView) throws IllegalArgumentException, NullPointerException {
            super(aRootView);

            mVolumetricTitle = (CheckedTextView)aRootView.findViewById(R.id.volumetric_title);
            mVolumetricValue = (TextView)aRootView.findViewById(R.id.volumetric_value);
            mVolumetricDate = (TextView)aRootView.findViewById(R.id.volumetric_date);
        }
    }
}
