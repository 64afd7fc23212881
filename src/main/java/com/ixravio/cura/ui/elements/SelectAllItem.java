package com.ixravio.cura.ui.elements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.Objects;

/**
 * This particular ListItem serves as a way to Select All or Deselect All items in a list.
 * Since the viewholder used for rendering this item can be different from any other viewholder in the ListView,
 * the ListView might call this item's getView continuously to reuse the convertView/viewholder.
 * Therefore, we have added the option of not setting the listener to avoid receiving many irrelevant calls just caused due to recycling of views.
 * This item sets and retains its state irrespective of whether its view is rendered or not.
 * Hence, any value that is set by using the {@link #setChecked(boolean)} is saved and the corresponding viewholder obtains it on next call to {@link #bindViewHolder(IItem.ViewHolder)}
 */
public class SelectAllItem extends BaseListItem<Boolean> {
    /**
     * Not serialized, so after deserialization there are no notifications until a listener is set
     * again.
     */
    private transient OnItemCheckedChangedListener mOnItemCheckedChangedListener;
    //Workaround to not set the actual checked state when getView() is called internally by the ListView
    private boolean mWithinGetView;

    /**
     * @hide
     */
    public SelectAllItem() {
        super();
        // Starts unchecked, so the data is non-null from the start.
        setData(false);
    }

    public static void onListItemClick(SelectAllItem.ViewHolder viewHolder) {
        // Toggling the box fires the change listener installed in bindViewHolder, which updates
        // the data and notifies.
        if (viewHolder == null) return;
        viewHolder.mCheckView.setChecked(!viewHolder.mCheckView.isChecked());
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Detached first so restoring the state on a recycled checkbox does not report a change to
        // this or a previous item.
        viewHolder.mCheckView.setOnCheckedChangeListener(null);

        // Raised around the programmatic set so callers can tell it apart from a user change
        // through isWithinGetView().
        mWithinGetView = true;
        // Null data is shown as unchecked, which avoids an unboxing NullPointerException.
        viewHolder.mCheckView.setChecked(getData() == null ? false : getData());
        mWithinGetView = false;
        // Attached only after the state is restored, so only user toggles and onListItemClick
        // update the data and notify.
        viewHolder.mCheckView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setData(isChecked);
            if (mOnItemCheckedChangedListener != null) {
                mOnItemCheckedChangedListener.onItemCheckedChanged(SelectAllItem.this, isChecked);
            }
        });
        super.bindViewHolder(holder);
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) throws IllegalArgumentException,
            NullPointerException {
        return new ViewHolder(inflater.inflate(R.layout.select_all_item, parent, false));
    }

    /**
     * Gets whether this item's view is currently under the call to the ListView's getView()
     *
     * @return true if currently under the ListView's getView()
     */
    public boolean isWithinGetView() {
        return mWithinGetView;
    }

    /**
     * Check the item. Note that calling this DOES NOT ensure that the listener is notified. Listener will be notified only if the
     * user changes the state of this check box manually.
     *
     * @param isChecked true for a checked checkbox
     */
    public void setChecked(boolean isChecked) {
        setData(isChecked);
        // Triggers a rebind, during which the listener is detached, so no notification fires.
        invalidate();
    }

    /**
     * Sets a listener for checking/unchecking the item.
     *
     * @param onItemCheckedChangedListener listener for the item
     * @param isInitiallyChecked false if the item should be initially unchecked, true otherwise
     * @return this item
     */
    public SelectAllItem setSelectionListener(OnItemCheckedChangedListener onItemCheckedChangedListener, boolean isInitiallyChecked) {
        mOnItemCheckedChangedListener = onItemCheckedChangedListener;
        // Sets the state without invalidating, so a bound view picks it up on its next bind.
        setData(isInitiallyChecked);
        return this;
    }

    /**
     * Interface definition for a callback to be invoked when a select all checkbox item is checked/unchecked.
     */
    public interface OnItemCheckedChangedListener {
        /**
         * Called when a select all checkbox item is checked/unchecked
         *
         * @param item      that was clicked for checking or unchecking
         * @param isChecked whether the item is checked or not
         */
        void onItemCheckedChanged(SelectAllItem item, boolean isChecked);
    }

    public static class ViewHolder extends IItem.ViewHolder {
        public final CheckBox mCheckView;

        /**
         * Constructor for ViewHolder
         *
         * @throws IllegalArgumentException
         * @throws NullPointerException
         */
        public ViewHolder(View layout) throws IllegalArgumentException, NullPointerException {
            super(layout);
            mCheckView = layout.findViewById(R.id.select_all_checkbox);
            Objects.requireNonNull(mCheckView, "ViewHolder failed to find all views");
        }
    }

}
