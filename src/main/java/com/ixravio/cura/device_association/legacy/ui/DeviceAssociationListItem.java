package com.ixravio.cura.device_association.legacy.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravio.cura.device_association.R;
import com.ixravio.cura.device_association.legacy.base.DeviceAssociationData;
import com.ixravio.cura.device_association.legacy.datamodel.common.Associations;
import com.ixravio.cura.ui.elements.BaseListItem;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;

import java.io.Serializable;

/**
 * Represents a item that contains the details of a device item.
 */
public class DeviceAssociationListItem extends BaseListItem<DeviceAssociationData> {

    /**
     * Custom ViewHolder for a Device Association list item which contains references to all the views used
     */
    public static class ViewHolder extends IItem.ViewHolder {
        // Device category
        public final TextView mCategoryView;
        // Device name view
        public final TextView mDeviceNameView;
        // Time associated view
        public final TextView mAssociateTimeView;
        // Check box
        public final CheckBox mCheckView;
        // Chevron view
        public final ImageView mChevron;

        /**
         * Creates a new Device ViewHolder instance for the specified View object.
         *
         * @param itemView View object, which is a row in the ListView.
         * @throws IllegalArgumentException if some view ID cannot be found
         * @throws NullPointerException if any of the views equal null
         */
        public ViewHolder(View itemView) throws IllegalArgumentException, NullPointerException {
            // The constructor throws if any view is missing, so bindViewHolder can use every field
            // without a null check.
            super(itemView);
            mCategoryView = (TextView) itemView.findViewById(R.id.device_category_view);
            mDeviceNameView = (TextView) itemView.findViewById(R.id.device_name_view);
            mAssociateTimeView = (TextView) itemView.findViewById(R.id.device_associate_time_view);
            mCheckView = (CheckBox) itemView.findViewById(R.id.item_check);
            mChevron = itemView.findViewById(R.id.chevron);
            if (mCategoryView == null || mDeviceNameView == null || mAssociateTimeView == null || mCheckView == null
                    || mChevron == null) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }

    /**
     * Listener interface for when the checked state of this item changes.
     */
    public interface OnItemCheckedChangedListener extends Serializable {
        /**
         * Called when the device item checked state has changed.
         *
         * @param item device item
         * @param isSelected True if the item is checked
         */
        void onItemCheckedChanged(DeviceAssociationListItem item, boolean isSelected);
    }
    /**
     * Whether this item is checkable
     */
    public final boolean mCheckable;
    /**
     * Whether this item is checked
     */
    public boolean mIsChecked;
    /**
     * On item checked changed listener to notify when the state of this item changes
     */
    public OnItemCheckedChangedListener mOnItemCheckedChangedListener;

    /**
     * Creates a new list item
     * @param context Context used to initialize the data object
     * @param checkable Whether this item can be checked
     * @param association The Associations object
     */
    public DeviceAssociationListItem(Context context, boolean checkable, Associations association) {
        // The checkable flag is fixed at construction; the summary list always builds items with
        // false.
        super(null, new DeviceAssociationData(context, association));
        mCheckable = checkable;
    }

    @Override
    public String getTitle() {
        return getData().getTitle();
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent)
            throws IllegalArgumentException, NullPointerException {
        View view = inflater.inflate(R.layout.device_association_item_legacy, parent, false);
        if (view == null) {
            throw new NullPointerException("View was not inflated");
        }
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder viewHolder) {
        // Don't do anything if we can't get the view reference
        if (viewHolder.itemView.getContext() == null || viewHolder.itemView.getResources() == null) {
            // Binding is skipped without a context or resources, leaving the recycled row showing
            // its previous content.
            return;
        }
        DeviceAssociationData data = getData();
        // Don't do anything if we don't have the item data
        if (data == null) {
            return;
        }
        // Update view data fields with this data
        Context context = viewHolder.itemView.getContext();
        ViewHolder holder = (ViewHolder) viewHolder;
        Associations association = data.getAssociation();

        holder.mCategoryView.setText(data.getDeviceCategory());
        // A device without a display name falls back to AppUtils.defaultField.
        holder.mDeviceNameView.setText(AppUtils.defaultField(viewHolder.itemView.getContext(),
                (association.device == null) ? null : association.device.display_name));
        // TimeCalculator is used to get a more user friendly time
        holder.mAssociateTimeView.setText(TimeCalculator.getDateTimeString(
                viewHolder.itemView.getContext(), association.start_dt_tm));

        if (mCheckable) {
            holder.mCheckView.setVisibility(View.VISIBLE);
            // Only the left padding changes, to make room for the check box; the other sides are
            // kept.
            viewHolder.itemView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.list_item_with_checkbox_left_padding),
                    viewHolder.itemView.getPaddingTop(), viewHolder.itemView.getPaddingRight(), viewHolder.itemView.getPaddingBottom());
            // Hook up a listener to watch for changes to our check box
            holder.mCheckView.setOnCheckedChangeListener(null);
            // The old listener is removed first so that restoring the state on a recycled view
            // does not notify the item it was last bound to.
            holder.mCheckView.setChecked(mIsChecked);
            holder.mCheckView.setOnCheckedChangeListener(new CheckedChangeListener(this));
        } else {
            holder.mCheckView.setVisibility(View.GONE);
            viewHolder.itemView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.list_item_margin),
                    viewHolder.itemView.getPaddingTop(), viewHolder.itemView.getPaddingRight(), viewHolder.itemView.getPaddingBottom());
        }
        // The chevron is shown only when the item is both clickable and set to show a chevron.
        holder.mChevron.setVisibility(isItemClickable() && mShowChevron ? View.VISIBLE : View.GONE);

        super.bindViewHolder(holder);
    }

    /**
     * Called when the list item is clicked. Toggles the checkbox if this item is checkable.
     *
     * @param holder The view holder of the item that was clicked
     */
    public void onListItemClick(DeviceAssociationListItem.ViewHolder holder) {
        // Toggle checkbox if we can
        if (holder != null && mCheckable) {
            // Toggling the box fires the listener attached in bindViewHolder, so state changes go
            // through one path.
            holder.mCheckView.setChecked(!holder.mCheckView.isChecked());
        }
    }

    /**
     * Set the checked state
     *
     * @param isSelected the new checked state
     */
    public void setChecked(boolean isSelected) {
        // Only notify the callback if the isSelected state has changed
        boolean wasSelected = mIsChecked;
        mIsChecked = isSelected;
        // The listener is notified only when the state actually changes, but invalidate runs every
        // time.
        if (mOnItemCheckedChangedListener != null && wasSelected != isSelected) {
            mOnItemCheckedChangedListener.onItemCheckedChanged(this, isSelected);
        }
        invalidate();
    }

    /**
     * @param listener      Listener to notify when the value of this list item changes
     * @param initialValue  The initial checked state
     * @return This list item for method chaining
     */
    public DeviceAssociationListItem setSelectionListener(OnItemCheckedChangedListener listener,
                                                                  boolean initialValue) {
        mOnItemCheckedChangedListener = listener;
        // The initial value is set directly, so it never triggers the listener.
        mIsChecked = initialValue;
        return this;
    }
}
