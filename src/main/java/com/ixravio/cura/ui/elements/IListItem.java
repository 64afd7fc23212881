package com.ixravio.cura.ui.elements;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

/**
 * An {@link IItem} that can be displayed in a {@link ListArrayRecyclerAdapter}
 *
 * @param <T> The type of object this item displays
 */
public interface IListItem<T> extends IItem<T> {
    /**
     * Invalidates this object, forcing it to hide itself if it was visible.
     * <p>
     * This method is intended to be overridden by extensions of {@link NestedItem} to remove itself from the reference
     * held by the parent. Implementations of {@link IListItem} that do not need the functionality of an {@link
     * androidx.recyclerview.widget.RecyclerView.Adapter}.
     */
    void invalidate();

    /**
     * Sets the {@link ListArrayRecyclerAdapter} for this item to use when notifying changes.
     *
     * @param adapter The adapter to notify when the item changes.
     */
    void setAdapter(RecyclerView.Adapter<IItem.ViewHolder> adapter);

    /**
     * Adds a {@link IListItem.ListItemClickListener} to the item.
     *
     * @param listener The listener to add.
     * @return This item, for method chaining.
     */
    IListItem<T> setListItemClickListener(ListItemClickListener listener);

    /**
     * Sets if this item should behave as a clickable item. This will override any default click states for the view, such as {@link
     * #hideChevron()}.
     *
     * @param clickable If this item should behave as a clickable item.
     * @return This item, for method chaining.
     */
    IListItem<T> setItemClickable(boolean clickable);

    /**
     * Hides the chevron
     *
     * @return This item, for method chaining.
     */
    IListItem<T> hideChevron();

    /**
     * A listener used for listening to click events for an {@link IListItem}.
     * <p>
     * Outside of clicking on the root view, this type of list item will not respond to any other clicks.
     */
    interface ListItemClickListener extends Serializable {
        /**
         * Called when the root view of this item is clicked.
         *
         * @param v The clicked view for this listener.
         */
        void onListItemClicked(View v);
    }
}
