/*
 * Shows one MeasurementBase as a ResultListItem row by first copying its id, title, value, unit
 * and time into a Result, then adding an optional radio button and a required/optional label. The
 * stored state mShowRadio, mChecked and mRequiredness is applied to the view holder on each bind.
 * A populated item shows its value container, and an empty one shows the label instead. Radio
 * clicks pass the item's extra data to the listener, and hasSatisfiedRequiredField combines
 * requiredness with whether value1 is set.
 */
package com.ixravio.cura.medications.ui.elements;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.datamodel.common.Measurement;
import com.ixravio.cura.medications.datamodel.common.MeasurementBase;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IRequiredFields;
import com.ixravio.cura.ui.elements.ValueListItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.cura.vitals.datamodel.common.Result;
import com.ixravio.cura.vitals.ui.ResultListItem;

import java.io.Serializable;
import java.util.Objects;

import org.joda.time.DateTime;

public class MeasurementListItem extends ResultListItem<MeasurementBase> implements IRequiredFields {

    private static final String TAG = MeasurementListItem.class.getSimpleName();

    /**
     * The listener is Serializable as a type, but mCallback is transient, so onRadioClicked checks
     * it for null before calling it.
     */
    public interface OnMeasurementItemListener extends Serializable{
        /**
         * Invoked when the user clicks on the radio button
         * @param item item selected
         */
        void onSelectRadioButton(MeasurementBase item);
    }

    /**
     * Callback that will be notified by this list item
     */
    private transient final OnMeasurementItemListener mCallback;

    /**
     * Indicates if this item is required or not
     */
    private final ValueListItem.ValueRequiredness mRequiredness;

    /**
     * Whether we should show the radio button
     */
    private final boolean mShowRadio;

    /**
     * Whether this item is checked
     */
    private boolean mChecked;

    public MeasurementListItem(final Context context, MeasurementBase data, final OnMeasurementItemListener callback,
                               final ValueListItem.ValueRequiredness requiredness, final boolean showRadio) {
        // The Result is built by a static helper because instance state cannot be used before the
        // super call; data is also passed on as the item's payload.
        super(context, buildResultItem(context, data), false, data);
        this.mCallback = callback;
        this.mRequiredness = requiredness;
        this.mShowRadio = showRadio;
    }
    private static Result buildResultItem(Context context, MeasurementBase data){
        Result result = new Result();
        // Only an exact Measurement supplies an id; subclasses and other MeasurementBase types
        // keep the Result default. A null id maps to 0, "42" parses to 42, and non-numeric text
        // throws NumberFormatException.
        if(data.getClass().equals(Measurement.class)){
            String id = ((Measurement) data).id;
            result.id = id == null? 0 : Long.valueOf(id);
        }
        result.display = data.title;
        result.value = data.value;
        result.unit = data.unit;
        final DateTime dateTime = data.dateTime;
        // Without a dateTime, age stays unset, so bindViewHolder later hides the time-ago view for
        // this item.
        if(dateTime != null){
            result.date_time = dateTime;
            result.age = TimeCalculator.getTimeAgo(context, dateTime);
        }

        return result;
    }

    @Override
    public void bindViewHolder(final IItem.ViewHolder holder) {
        // The super bind runs first so the visibility and line limits set below take precedence
        // over what ResultListItem applies.
        super.bindViewHolder(holder);
        final MeasurementListItem.ViewHolder viewHolder = (MeasurementListItem.ViewHolder) holder;

        if (this.mShowRadio) {
            viewHolder.mRadioItem.setVisibility(View.VISIBLE);
            viewHolder.mRadioItem.setChecked(this.mChecked);
            // The listener is set on each bind, so a recycled holder reports clicks for the item
            // most recently bound to it.
            viewHolder.mRadioItem.setOnClickListener(this.getOnClickListener());
        } else {
            viewHolder.mRadioItem.setVisibility(View.GONE);
        }
        
        final Context context = holder.itemView.getContext();

        // Populated means value1 is non-null, the same test hasSatisfiedRequiredField relies on.
        if (this.isPopulated()) { // if we are populated show the value, otherwise the required optional text
            viewHolder.mContainerValue.setVisibility(View.VISIBLE);
            viewHolder.mRequiredOptional.setVisibility(View.GONE);
        } else {
            viewHolder.mContainerValue.setVisibility(View.GONE);
            viewHolder.mRequiredOptional.setVisibility(View.VISIBLE);

            // Only REQUIRED and OPTIONAL set text here; any other value leaves mRequiredOptional's
            // text unchanged.
            switch(this.mRequiredness) {
                case REQUIRED:
                    final String requiredText = AppUtils
                            .setHtmlTextColor(context.getString(R.string.required),
                            ContextCompat.getColor(context, R.color.ContentAttention), context);
                    viewHolder.mRequiredOptional.setText(AppUtils.formatTextFromHTML(requiredText));
                    break;
                case OPTIONAL:
                    final String optionalText = AppUtils
                            .setHtmlTextColor(context.getString(R.string.optional),
                                    ContextCompat.getColor(context, R.color.ContentTertiary), context);
                    viewHolder.mRequiredOptional.setText(AppUtils.formatTextFromHTML(optionalText));
                    break;
            }
        }

        final Result result = this.getData().getResult();
        // While an age is shown, the value is held to one line; without one, it may wrap without
        // limit.
        if ((result != null) && !TextUtils.isEmpty(result.age)) {
            viewHolder.mTimeAgoView.setVisibility(View.VISIBLE);
            viewHolder.mResult1ValueView.setMaxLines(1);
        } else {
            viewHolder.mTimeAgoView.setVisibility(View.GONE);
            viewHolder.mResult1ValueView.setMaxLines(Integer.MAX_VALUE);
        }
    }

    @Override
    public IItem.ViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent)
        throws IllegalArgumentException, NullPointerException {
        final View root = Objects.requireNonNull(inflater.inflate(R.layout.measurement_list_item, parent, false),
            "View was not inflated");
        return new MeasurementListItem.ViewHolder(root);
    }

    @Override
    public boolean hasSatisfiedRequiredField() {
        // An OPTIONAL item is always satisfied, while a REQUIRED item is satisfied only once
        // value1 is non-null.
        return !this.isRequiredField() || isPopulated();
    }

    /**
     * @return true if this has a non null value1
     */
    public boolean isPopulated() {
        return this.getData().getValue1() != null;
    }

    /**
     * @return true if the field is required to have a value
     */
    public boolean isRequiredField() {
        return this.mRequiredness == ValueListItem.ValueRequiredness.REQUIRED;
    }

    /**
     * Sets if this item is checked
     * @param checked - Whether checked or not
     */
    @Override
    public void setChecked(boolean checked) {
        // Repeated calls with the same state skip invalidate, so the row is redrawn only on a real
        // change.
        if (this.mChecked != checked) {
            this.mChecked = checked;
            this.invalidate();
        }
    }

    /**
     * Retrieves the on click listener for this items radio button
     *
     * @return the on click listener
     */
    private View.OnClickListener getOnClickListener() {
        // The lambda captures this item, so the callback receives this item's data even when the
        // holder is shared.
        return view -> onRadioClicked(view);
    }

    /**
     * Invoked when the radio button is clicked
     * @param view the view clicked
     */
    private void onRadioClicked(final View view) {
        // The listener receives the extra data of this item's data object rather than the built
        // Result.
        if(this.mCallback != null) this.mCallback.onSelectRadioButton(this.getData().getExtraData());
    }

    public static class ViewHolder extends ResultListItem.ViewHolder {

        /**
         * The radio button for this item
         */
        public final RadioButton mRadioItem;
        /**
         * Contains the title and value
         */
        public final LinearLayout mContainerValue;
        /**
         * Indicates whether this is required or optional
         */
        public final TextView mRequiredOptional;

        public ViewHolder(final View root) throws IllegalArgumentException, NullPointerException {
            super(root);
            this.mRadioItem = (RadioButton) root.findViewById(R.id.item_radio);
            this.mContainerValue = (LinearLayout) root.findViewById(R.id.measurement_container_value);
            this.mRequiredOptional = (TextView) root.findViewById(R.id.measurement_required_optional);

            // If any of the three views is missing from the layout, construction fails, so
            // bindViewHolder can use them without null checks.
            if ((this.mRadioItem == null) || (this.mContainerValue == null) || (this.mRequiredOptional == null)) {
                throw new NullPointerException(TAG + " viewHolder failed to find all views");
            }
        }
    }
}
